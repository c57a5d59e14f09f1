/*
 * Single-method listener that WbBluetoothLeManager stores and returns through its setter and
 * getter.
 */
package co.calvoto.visionHome.core;

public interface WriteGattCharacterListener {

    void onWriteGattCharacteristic();
}
