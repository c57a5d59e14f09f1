/*
 * Scans for bands with the older BluetoothAdapter.startLeScan call, which is given no filter here,
 * so every advertising device reaches addDevice. Each result is moved onto the shared handler and
 * dropped there if the scan has ended or Bluetooth is off. A runnable posted on the same handler
 * ends the scan after the period and reports code 5. A disabled adapter yields code 3 at once when
 * a callback is set.
 */
package co.calvoto.visionHome.core.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;

import co.calvoto.visionHome.core.CalvotoLogger;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class BluetoothManagerKitkat extends ScanManager {
    private static final String TAG = BluetoothManagerKitkat.class.getSimpleName();

    private BluetoothAdapter.LeScanCallback mLeScanCallback = (device, rssi, scanRecord) -> {
        // Posting puts each result on the handler's thread, the same thread the period-end
        // runnable runs on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mScanning) {
                    return;
                }
                if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                    return;
                }
                addDevice(device, rssi);
            }
        });
    };

    /**
     * The pending period end, kept so a manual stop can cancel it with removeCallbacks.
     */
    private Runnable mScanRunnable;

    @Override
    public void start(long scanPeriod) {
        super.start(scanPeriod);
    }

    @Override
    public void scanLeDevice(final boolean enable, long scanPeriod) {
        if (!isBluetoothEnabled() && mDeviceScanCallback != null) {
            mDeviceScanCallback.onBandScanCallback(3, null, 0);
            return;
        }

        SCAN_PERIOD = scanPeriod;
        CalvotoLogger.d("scanLeDevice :" + enable + " ,SCAN_PERIOD : " + SCAN_PERIOD);
        if (enable) {
            // Posted before the scan starts. After SCAN_PERIOD ms it stops the scan and reports
            // code 5, unless a manual stop removed it first.
            mScanRunnable = new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    if (mLeScanCallback == null || mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                        return;
                    }
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    if (mDeviceScanCallback != null) {
                        mDeviceScanCallback.onBandScanCallback(5, null, 0);
                    }
                }
            };
            // For example, start(10000) schedules the stop 10 s out. mScanning is set before
            // startLeScan so that the first posted results are not discarded.
            mHandler.postDelayed(mScanRunnable, SCAN_PERIOD);
            mScanning = true;

            // When Bluetooth was enabled, the check at the top went through getAdapter, which
            // filled mBluetoothAdapter.
            boolean isStartLeScan = mBluetoothAdapter.startLeScan(mLeScanCallback);
            CalvotoLogger.e("isStartLeScan : " + isStartLeScan);
        } else {
            mScanning = false;
            // Removing the pending period end keeps a manual stop from also reporting code 5
            // later.
            mHandler.removeCallbacks(mScanRunnable);
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    @Override
    public void stop() {
        super.stop();
    }
}
