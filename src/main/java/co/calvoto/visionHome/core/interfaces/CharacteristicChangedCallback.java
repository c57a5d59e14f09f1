/*
 * Receives a GATT characteristic whose value was reported as changed.
 */
package co.calvoto.visionHome.core.interfaces;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicChangedCallback {

	void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);
}
