/*
 * Reports a scan status code, the device (possibly null) and its signal strength.
 */
package co.calvoto.visionHome.core.scan;

import android.bluetooth.BluetoothDevice;

public interface DeviceScanCallback {

    void onBandScanCallback(int errorCode, BluetoothDevice bluetoothDevice, int rssi);
}
