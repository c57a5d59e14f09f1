/*
 * Queues outgoing band packets for sending. init builds one BandRequestThread and one
 * ListenerManager, creating each only if it is missing. requestPacket wraps a packet in a Request,
 * appends it to that thread's queue and starts the thread's worker. init must run first, because
 * requestPacket reads both mManager and mBandRequestThread.
 */
package co.calvoto.visionHome.core;

import co.calvoto.visionHome.core.interfaces.SDKRequest;
import co.calvoto.visionHome.util.Converter;

/**
 * 요청 관리  <br>
 *
 */
class BandRequestManager {

    private BandRequestThread mBandRequestThread;
    private ListenerManager mListenerManager;
    private HGS_SDKManager mManager;

    /**
     * Holds one queued send. When a Request reaches the head of the queue, BandRequestThread
     * copies type, listener, maxCount and timeout into its own fields before writing the packet.
     */
    public class Request {
        byte type;
        byte[] packet;
        SDKRequest listener;
        int timeout;
        int maxCount;

        public Request(byte type, byte[] packet, SDKRequest listener, int timeout, int maxCount) {
            this.type = type;
            this.packet = packet;
            this.listener = listener;
            this.timeout = timeout;
            this.maxCount = maxCount;
        }
    }

    /**
     * Repeated calls keep the existing thread and its queue and only replace mManager; the thread
     * keeps the manager it was built with.
     */
    public void init(HGS_SDKManager manager) {
        mManager = manager;
        if (mBandRequestThread == null) {
            mBandRequestThread = new BandRequestThread(manager, this);
        }
        if (mListenerManager == null) {
            mListenerManager = new ListenerManager();
        }

    }

    public BandRequestThread getBandRequestThread() {
        return mBandRequestThread;
    }

    public ListenerManager getListenerManager() {
        return mListenerManager;
    }

    /**
     *
     * @param type
     * @param packet 항목 패킷
     * @param listener 리스너
     * @param maxCount max
     * @param timeout[0] 타임 아웃, BandRequestThread.REQUEST_TIME_OUT when left out
     */
    public void requestPacket(byte type, byte[] packet, SDKRequest listener, int maxCount, int... timeout) {

        // Only DISCONNECTED is refused, with code 6, and nothing is queued; CONNECTING passes
        // through and is queued. A null listener is allowed here.
        if (mManager.getConnectionState() == ConnectionState.DISCONNECTED) {
            CalvotoLogger.d("can not request ==> " + mManager.getConnectionState());
            if (listener != null)
                listener.onResult(6, null);
            return;
        }

        // packet[1] and packet[2] are read for logging, so packet needs at least three bytes or
        // this throws before anything is queued. With no timeout argument the Request gets
        // REQUEST_TIME_OUT (1000 ms). start() creates a worker only when none exists, so calls
        // made while one is running just add to the queue.
        CalvotoLogger.e(">>>>>>main = " + Converter.byteToHexString(packet[1]));
        CalvotoLogger.e(">>>>>>sub = " + Converter.byteToHexString(packet[2]));
        // 요청 리스트에 추가.
        mBandRequestThread.addRequestList(new Request(type, packet, listener, timeout.length > 0 ? timeout[0] : BandRequestThread.REQUEST_TIME_OUT, maxCount));
        // 요청
        mBandRequestThread.start();
    }
}
