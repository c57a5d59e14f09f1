/*
 * Scans for bands with the BluetoothLeScanner API, filtering on RXTX_SERVICE_UUID so only matching
 * advertisers reach addDevice. scanLeDevice fetches the adapter lazily and refetches the scanner
 * on each call. It then posts one shared period-end runnable on the handler before starting the
 * scan. At period end or on a manual stop mScanning is cleared, and results that still arrive are
 * ignored. Period end reports code 5, a null scan result code 1 with rssi -1, and a disabled
 * adapter code 3.
 */
package co.calvoto.visionHome.core.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.ParcelUuid;

import co.calvoto.visionHome.core.BleConstants;
import co.calvoto.visionHome.core.CalvotoLogger;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BluetoothManagerLollipop extends ScanManager {
    private static final String TAG = BluetoothManagerLollipop.class.getSimpleName();

    public ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            CalvotoLogger.i("mScanning = " + mScanning + ", " + "callbackType : " + callbackType + ", mBandScanCallback = "
                    + mDeviceScanCallback + ", mScanning : " + mScanning + ",result : " + result);
            // The null check comes before the mScanning check, so a null result is reported even
            // after the scan has ended.
            if (result == null) {
                mDeviceScanCallback.onBandScanCallback(1, null, -1);
                return;
            }
            if (!mScanning) {
                return;
            }
            CalvotoLogger.i("mBluetoothAdapter = " + mBluetoothAdapter);
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                return;
            }
            BluetoothDevice device = result.getDevice();
            int rssi = result.getRssi();
            addDevice(device, rssi);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            CalvotoLogger.e("onScanFailed, errorCode = " + errorCode);
        }
    };

    private BluetoothLeScanner mLeScanner;

    /**
     * One shared instance, so that removeCallbacks in a manual stop can find the posted copy.
     */
    private Runnable mScanRunnable = new Runnable() {
        @Override
        public void run() {
            mScanning = false;
            // The scanner is fetched again because getBluetoothLeScanner gives null while
            // Bluetooth is off. In that case the runnable only clears the flag, with no stopScan
            // and no code 5.
            mLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (mLeScanner == null || mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                return;
            }
            mLeScanner.stopScan(mScanCallback);
            if (mDeviceScanCallback != null) {
                mDeviceScanCallback.onBandScanCallback(5, null, 0);
            }
        }
    };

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
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = getAdapter();
        }
        mLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        CalvotoLogger.d("new scan :" + enable + ", old scan : " + mScanning + ", SCAN_PERIOD : " + SCAN_PERIOD);
        if (enable) {
            // A repeated enable while scanning returns early, so no second period end is posted.
            if (mScanning) {
                return;
            }
            // Posted even when mLeScanner is null, so the flag is still cleared after the period.
            // For example, a 10000 ms period ends the scan 10 s later.
            mHandler.postDelayed(mScanRunnable, SCAN_PERIOD);
            mScanning = true;
            CalvotoLogger.e("current mScanning = " + mScanning + ", mLeScanner = " + mLeScanner);
            if (mLeScanner != null) {
                CalvotoLogger.e("call start scan....");
                List<ScanFilter> filters = new ArrayList<ScanFilter>();
                // Only advertisements carrying the RXTX_SERVICE_UUID service pass, and default
                // settings are used for scan mode and reporting.
                ScanFilter scanFilter = new ScanFilter.Builder()
                        .setServiceUuid(new ParcelUuid(BleConstants.VISION_HOME.RXTX_SERVICE_UUID))
                        .build();
                ScanSettings settings = new ScanSettings.Builder().build();
                filters.add(scanFilter);
                mLeScanner.startScan(filters, settings, mScanCallback);
            }
        } else {
            mScanning = false;
            if (mLeScanner != null) {
                // Removal sits inside the null check, so with no scanner the posted period end
                // stays queued and runs later.
                mHandler.removeCallbacks(mScanRunnable);
                mLeScanner.stopScan(mScanCallback);
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
    }
}
