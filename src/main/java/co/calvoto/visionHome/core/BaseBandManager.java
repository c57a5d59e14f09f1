/*
 * Base for band command classes. It holds the context and the SDK manager, builds a packet for an
 * HGSFeature through the Packets singleton, and submits it to the manager's BandRequestManager
 * with an explicit retry count and timeout.
 */
package co.calvoto.visionHome.core;

import android.content.Context;

import co.calvoto.visionHome.core.interfaces.SDKRequest;
import co.calvoto.visionHome.packet.Packets;
import co.calvoto.visionHome.util.Converter;

/**
 * 요청 명령의 기본 클래스
 *
 */
class BaseBandManager {

    Context mContext;

    HGS_SDKManager mManager;
    byte msgType;


    public BaseBandManager(Context context, HGS_SDKManager manager) {
        mContext = context;
        mManager = manager;
    }

    /**
     * Looked up on every call, so it always returns the manager's current BandRequestManager.
     */
    protected BandRequestManager getRequestManager() {
        return mManager.getBandRequestManager();
    }

    protected WbBluetoothLeManager getWbBluetoothLeManager() {
        return mManager.getWbBluetoothLeManager();
    }

    /**
     * A null packet is answered with code 1 and never queued, and the listener must be non-null in
     * that case. Because timeout is always passed, REQUEST_TIME_OUT is never used through this
     * path.
     */
    protected void requestBandPacket(byte type, byte[] packet, SDKRequest listener, int maxCount, int timeout) {
        CalvotoLogger.e("[Request Packet] : " + Converter.ByteArrayToHexString(packet));
        if (packet == null) {
            listener.onResult(1, null);
        } else {
            // maxCount is passed before timeout, the opposite of the order in which Request's
            // constructor takes them.
            getRequestManager().requestPacket(type, packet, listener, maxCount, timeout);
        }
    }

    /**
     * A null returned here and passed to requestBandPacket is answered with code 1.
     */
    protected byte[] composePacket(HGSFeature feature) {
        return Packets.getInstance(mContext).composePacket(feature);
    }

}
