/*
 * Routes data and connection events coming from the band. init collects collaborators from the
 * manager, then registers this object for characteristic changes and mGattCallback for GATT events
 * on WbBluetoothLeManager. Each notified value goes straight to
 * AlgorithmManager.computeSensorData. On disconnect, an OTAManager, if set, is told the update
 * failed and is then dropped. BandRequestManager.init must have run beforehand, because the
 * listener manager and request thread are taken from it.
 */
package co.calvoto.visionHome.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import co.calvoto.visionHome.AlgorithmManager;
import co.calvoto.visionHome.core.interfaces.CharacteristicChangedCallback;

/**
 * 응답 패킷 관리 <br>
 *
 */
class BandResponseManager implements CharacteristicChangedCallback {

    private static final int PRIORITY_HIGH = 1;
    public BandRequestThread mBandRequestThread;
    public ListenerManager mListenerManager;
    private Context mContext;
    private HGS_SDKManager mPwb_sdkManager;
    private BandRequestManager mBandRequestManager;
    private OTAManager mOTAManager;
    private AlgorithmManager mAlgorithmManager;

    /**
     * mBandRequestManager is fetched first because the next two fields come from it. The callbacks
     * are registered last, once every field they use is set.
     */
    public void init(HGS_SDKManager manager) {
        mContext = manager.getContext();
        mPwb_sdkManager = manager;
        mBandRequestManager = mPwb_sdkManager.getBandRequestManager();
        mAlgorithmManager = manager.getAlgorithmManager();
        mListenerManager = mBandRequestManager.getListenerManager();
        mBandRequestThread = mBandRequestManager.getBandRequestThread();
        mPwb_sdkManager.getWbBluetoothLeManager().setCharacteristicChangedCallback(this);
        mPwb_sdkManager.getWbBluetoothLeManager().setBluetoothGattCallback(mGattCallback);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        // The characteristic's current value is passed on directly; nothing is copied or checked
        // here.
        parsePacketFromBand(characteristic.getValue());
    }

    /**
     * No parsing happens here and nothing is sent to the request thread; the whole packet goes to
     * computeSensorData.
     */
    public void parsePacketFromBand(byte[] receiveData) {
        //프로토콜에 따라서 패킷 처리
        mAlgorithmManager.computeSensorData(receiveData);
    }

    /**
     * Only onConnectionStateChange is overridden; the other GATT callbacks keep
     * BluetoothGattCallback's empty defaults.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            if (newState == BluetoothProfile.STATE_DISCONNECTED) {// OTA 중 연결 끊김 처리
                CalvotoLogger.e("BandResponseManager, STATE_DISCONNECTED");
                // Nulling the manager after onOTAFail means a second disconnect event does not
                // report a second failure.
                if (mOTAManager != null) {
                    mOTAManager.onOTAFail();
                    mOTAManager = null;
                }
            }
        }
    };
}
