/*
 * Shared base for the Bluetooth LE band scanners. It holds the context, adapter, handler and
 * result callback set by init, plus the scanning flag and period that subclasses read and write.
 * start and stop route into scanLeDevice, which does nothing here, so only a subclass actually
 * scans. Found devices go through addDevice, which turns each into callback code 0 when it has
 * both address and name, or 1 otherwise. The handler comes only from init, so init must run before
 * a subclass scans.
 */
package co.calvoto.visionHome.core.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import co.calvoto.visionHome.core.CalvotoLogger;

public class ScanManager implements DeviceScan {
    protected Context mContext;
    protected Handler mHandler;
    protected BluetoothAdapter mBluetoothAdapter;
    protected DeviceScanCallback mDeviceScanCallback;
    /**
     * Scan length in milliseconds. Subclasses overwrite it on each scanLeDevice call, so 10000
     * holds only until the first call.
     */
    protected long SCAN_PERIOD = 10000;
    protected boolean mScanning = false;

    /**
     * 스캔 매니저 초기화
     */
    public void init(Context context, BluetoothAdapter bleAdapter, DeviceScanCallback bandScanCallback, Handler handler) {
        CalvotoLogger.d("WbBluetoothManager generate");
        mContext = context;
        mBluetoothAdapter = bleAdapter;
        mDeviceScanCallback = bandScanCallback;
        mHandler = handler;
    }

    /**
     * 블루투스어댑터 얻기
     */
    public BluetoothAdapter getAdapter() {
        // Fills the adapter lazily from the system BluetoothManager. With neither an adapter nor a
        // context it returns null.
        if (mBluetoothAdapter == null && mContext != null) {
            BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }

        return mBluetoothAdapter;
    }

    /**
     * 밴드 스캔 callback 세팅
     */
    public void setBandScanCallback(DeviceScanCallback bandScanCallback) {
        this.mDeviceScanCallback = bandScanCallback;
    }

    public void unBandScanCallback() {
        this.mDeviceScanCallback = null;
    }

    public void addDevice(BluetoothDevice device, int rssi) {
        try {
            if (mDeviceScanCallback != null) {
                // A device with an empty address or name is still passed on, but as code 1 rather
                // than 0.
                if (device == null || TextUtils.isEmpty(device.getAddress()) || TextUtils.isEmpty(device.getName())) {
                    mDeviceScanCallback.onBandScanCallback(1, device, rssi);
                } else {
                    mDeviceScanCallback.onBandScanCallback(0, device, rssi);
                }
            } else {
                CalvotoLogger.e("mBandScanCallback = " + mDeviceScanCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scanLeDevice(final boolean enable, long scanPeriod) {
    }

    /**
     * 블루투스 사용 가능 상태 확인
     */
    public boolean isBluetoothEnabled() {
        // Goes through getAdapter first so that the field read by isEnabled is filled. A null
        // adapter gives false.
        boolean isBleEnabled = getAdapter() != null && mBluetoothAdapter.isEnabled();
        CalvotoLogger.d("isBluetoothEnabled :" + isBleEnabled);
        return isBleEnabled;
    }

    /**
     * sdk 에서 밴드 스캔 시작
     */
    @Override
    public void start(long scanPeriod) {
        CalvotoLogger.d("start mScanning = " + mScanning);
        // A start while a scan runs is ignored, so no second period-end runnable is posted.
        if (mScanning) {
            return;
        }
        scanLeDevice(true, scanPeriod);
    }

    /**
     * sdk 에서 밴드 스캔 중지
     */
    @Override
    public void stop() {
        CalvotoLogger.d("stop");
        // Cleared before the subclass stop, so results the subclass callbacks receive after this
        // point are dropped.
        mScanning = false;
        scanLeDevice(false, 0);
    }

    public boolean isScanning() {
        return mScanning;
    }
}
