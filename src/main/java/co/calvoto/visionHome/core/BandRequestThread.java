package co.calvoto.visionHome.core;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import co.calvoto.visionHome.core.interfaces.SDKRequest;
import co.calvoto.visionHome.util.Converter;

import java.util.LinkedList;

/**
 * 요청 관리 쓰레드 <br>
 *
 */
class BandRequestThread {

    public static final int REQEUST_SYNC_TIME_OUT = 1000; // 1 sec
    public static int REQEUST_TIME_OUT = 1000; // 1 sec
    public int WAIT_TIME_OUT = 1000; // 1 sec 실제 타임아웃 처리는 이 값으로 함.
    public HGS_SDKManager mManager;
    public BandRequestManager mBandRequestManager;
    private Handler mHandler;
    /**
     * Request 리스트 <br>
     */
    private final LinkedList<BandRequestManager.Request> mRequestTypeList;
    UUID UUid;
    /**
     * Overwritten from the head request's maxCount on every send.
     */
    private int MAX_COUNT = 3;// 최대 시도 횟수
    /**
     * Counts sends of the head request; reset to 0 whenever the head is removed or the worker is
     * closed.
     */
    private int RETRY_COUNT = 0;// 현재 시도 횟수
    private PoolWorker threads;
    private byte mCurrentType = 0;
    private SDKRequest mSDKRequest;

    public BandRequestThread(HGS_SDKManager manager, BandRequestManager bandRequestManager) {
        mManager = manager;
        mRequestTypeList = new LinkedList<>();
        mBandRequestManager = bandRequestManager;
        mHandler = new Handler(Looper.getMainLooper());
        UUid = mManager.getUUID();
    }

    public synchronized void start() {
        CalvotoLogger.d("threads : " + threads);

        if (threads == null) {
            CalvotoLogger.d("threads start");
            threads = new PoolWorker("GZQueue:#");
            threads.setStart(true);

            synchronized (threads) {
                threads.start();
            }
        }
    }

    /**
     * Sends the head of the queue without removing it, then calls checkRetry, which drops it, so
     * each request is written once per call.
     */
    private void request() {
        // 큐 체크
        if (!isVerifyRequestQueue()) {
            try {
                synchronized (mRequestTypeList) {
                    if (!mRequestTypeList.isEmpty()) {
                        // 현재 처리 타입
                        mCurrentType = mRequestTypeList.get(0).type;
                        mSDKRequest = mRequestTypeList.get(0).listener;
                        this.MAX_COUNT = mRequestTypeList.get(0).maxCount;
                        this.WAIT_TIME_OUT = mRequestTypeList.get(0).timeout;
                        byte[] sendPacket = mRequestTypeList.get(0).packet;
                        try {
                            CalvotoLogger.i("request, type : " + Converter.byteToHexString(mCurrentType) + ", subType : " + Converter.byteToHexString(sendPacket[0]) + ", mSDKRequest = " + mSDKRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 요청
                        BluetoothGattCharacteristic characteristice = mManager.getWbBluetoothLeManager().getWriteGattCharacteristic();
                        characteristice.setValue(sendPacket);
                        characteristice.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        String packet = Converter.ByteArrayToHexString(characteristice.getValue());// 패킷 체크

                        // An empty value after setValue is not written; the request is dropped
                        // like a sent one.
                        if(TextUtils.isEmpty(packet)) {
                            checkRetry();
                            return;
                        }
                        // Writes use WRITE_TYPE_NO_RESPONSE, so success here means only that the
                        // write was queued locally.
                        boolean status = mManager.getWbBluetoothLeManager().getBluetoothGatt().writeCharacteristic(characteristice);
                        CalvotoLogger.e("status : " + status);
                        checkRetry();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CalvotoLogger.e("1000 ms delay and try to connect");
                        mManager.bandDisconnectAndReConnection();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Writes a packet directly, bypassing the queue, retry count and listener.
     */
    public synchronized void response(byte[] packet) {
        CalvotoLogger.e("response : " + packet);
        BluetoothGattCharacteristic characteristice = mManager.getWbBluetoothLeManager().getWriteGattCharacteristic();
        characteristice.setValue(packet);
        characteristice.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        boolean status = mManager.getWbBluetoothLeManager().getBluetoothGatt().writeCharacteristic(characteristice);
        CalvotoLogger.i("ota status : " + status);
    }

    /**
     * Drops the head request, then wakes a waiting worker for the next one, or closes the worker
     * once the queue is empty.
     */
    public void checkRetry() {

        CalvotoLogger.e("checkRetry>>>>>>>>>>>>>>>>>>" + "UUid = " + UUid + " currentType " + mCurrentType);

        if (mBandRequestManager != null) {
            CalvotoLogger.e("");

            try {
                if (mRequestTypeList.size() > 0)
                    CalvotoLogger.d("thread is running, retry count -> " + RETRY_COUNT + ", Max count -> " + MAX_COUNT + ", type : " + Converter.byteToHexString(mRequestTypeList.get(0).packet[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 큐 객체 제거
        CalvotoLogger.e("");
        remove();
        CalvotoLogger.e("");


        if (mRequestTypeList.size() > 0) { // 다시 쳌해서 카운트가 있으면
            RETRY_COUNT = 0;

            CalvotoLogger.i("checkRetry, threads :" + threads);

            // A worker parked in wait() is notified; one in any other non-runnable state is
            // replaced by a fresh thread. It is read once, as another thread's close() may null it.
            PoolWorker worker = threads;
            if (worker != null && worker.isAlive()) {
                synchronized (worker) {
                    if (worker.getState() == Thread.State.TIMED_WAITING || worker.getState() == Thread.State.WAITING) {
                        CalvotoLogger.e("notify");
                        worker.notify();
                    } else {
                        CalvotoLogger.e("next start");
                        if (worker.getState() != Thread.State.RUNNABLE) {
                            close();
                            start();
                        }
                    }
                }
            }

        } else {
            CalvotoLogger.e("checkRetry ----> close");
            close();
        }
    }

    /**
     * Same as checkRetry without removing the head; unlike it, any non-waiting worker, even a
     * running one, is restarted.
     */
    public void afterCheckRetry() {
        CalvotoLogger.e("");
        if (mRequestTypeList.size() > 0) { // 다시 쳌해서 카운트가 있으면
            RETRY_COUNT = 0;

            CalvotoLogger.i("checkRetry, threads :" + threads);
            PoolWorker worker = threads;
            if (worker != null && worker.isAlive()) {
                synchronized (worker) {
                    if (worker.getState() == Thread.State.TIMED_WAITING || worker.getState() == Thread.State.WAITING) {
                        CalvotoLogger.e("notify");
                        worker.notify();

                    } else {
                        CalvotoLogger.e("next start");
                        close();
                        start();
                    }
                }
            }

        } else {
            CalvotoLogger.e("checkRetry ----> close");
            close();
        }

    }

    public void beforeCheckRetry() {
        CalvotoLogger.e("beforeCheckRetry");

        remove();
    }

    /**
     * Holds the queue lock so no request can be added between stopping the worker and clearing the
     * list.
     */
    public void closeAll() {
        CalvotoLogger.i("closeAll : " + threads);
        synchronized (mRequestTypeList) {
            close();
            mRequestTypeList.clear();
        }
    }

    /**
     * Clearing isStart before interrupt makes the worker exit instead of looping after
     * InterruptedException.
     */
    public void close() {
        CalvotoLogger.i("close");
        try {
            RETRY_COUNT = 0;

            if (threads != null) {
                threads.setStart(false);
                CalvotoLogger.i("interrrupt");
                threads.interrupt();
            } else {
                CalvotoLogger.i("threads is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally so the next start() always builds a new worker even if stopping threw.
            threads = null;
            mCurrentType = 0;
        }
    }

    private void remove() {
        CalvotoLogger.i("remove()");
        RETRY_COUNT = 0;
        synchronized (mRequestTypeList) {
            // On an empty queue nothing is removed.
            if (!isVerifyRequestQueue()) {
                BandRequestManager.Request req = mRequestTypeList.remove(0);
                CalvotoLogger.e("==========remove msg = " + Converter.byteToHexString(req.packet[0]) + ", subMsg = " + Converter.byteToHexString(req.packet[1]) + ", mRequestTypeList size = " + mRequestTypeList.size());
            }
        }
    }

    /**
     * 성공
     *
     * @param object
     */
    public void success(Object object) {
        CalvotoLogger.i("success(), mSDKRequest : " + mSDKRequest);
        if (mSDKRequest != null) {
            mSDKRequest.onResult(0, object);
        }
    }

    /**
     * 실패
     *
     * @param code
     */
    public void fail(int code) {
        CalvotoLogger.d("mSDKRequest : " + mSDKRequest + "");
        if (mSDKRequest != null) {
            if (2 == code) {
                mManager.bandDisconnectAndReConnection();
            }
            mSDKRequest.onResult(code, null);
        }
    }

    /**
     * 히스토리를 관리
     *
     * @param request 요청
     */
    public void addRequestList(BandRequestManager.Request request) {
        CalvotoLogger.i(":::>>>addRequestList");
        // Reads packet[0] and packet[1], so packets need at least two bytes.
        byte aaType = (byte) (request.packet[0] & 0xFF);
        byte sensorType;
        byte nextSubType = (byte) (request.packet[1] & 0xFF); // ppg 측정 중지 요청 확인용

        // The head is read, dropped and the new request added under the queue lock, so the worker
        // cannot send and remove that head in between; the worker sends the next head on its
        // next pass.
        synchronized (mRequestTypeList) {
            if (mRequestTypeList.size() > 0) {
                sensorType = (mRequestTypeList.get(0)).packet[1];
                CalvotoLogger.e("currentSubType = " + Converter.byteToHexString(sensorType) + ", nextSubType = " + nextSubType);
                // When the head's packet[1] is 1 and the new one's is 2, the head is dropped first
                // so the new request need not wait behind it.
                if (sensorType == 1 && nextSubType == 2) {
                    CalvotoLogger.i("ppg measuring stop");
                    remove();
                }
            }
            mRequestTypeList.add(request);
        }

        CalvotoLogger.i("addRequestList : " + request.type + ", size : " + mRequestTypeList.size());

    }

    /**
     * Returns true when the queue is empty, despite the name.
     */
    private boolean isVerifyRequestQueue() {
        if (mRequestTypeList.size() == 0) {
            CalvotoLogger.i("mRequestTypeList is null");
            return true;
        } else {
            CalvotoLogger.i("mRequestTypeList size is " + mRequestTypeList.size());
            return false;
        }
    }

    // get request listneer

    public SDKRequest getSDKRequest() {
        return mSDKRequest;
    }

    public LinkedList<BandRequestManager.Request> getRequestList() {
        return mRequestTypeList;
    }

    /**
     * Always returns true; the bytes are only logged.
     */
    public boolean isValidationMsg(byte mainMsg) {

        try {
            CalvotoLogger.e("send msg = " + Converter.byteToHexString(mCurrentType) + ", received msg = " + Converter.byteToHexString(mainMsg));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 시간 관리 쓰레드
     *
     */
    private class PoolWorker extends Thread {
        private boolean isStart;

        public PoolWorker(String name) {
            super(name);
        }

        public void setStart(boolean start) {
            isStart = start;
        }

        @Override
        public void run() {
            CalvotoLogger.e(":isStart = " + isStart);
            while (isStart) {

                synchronized (this) {
                    try {

                        try {
                            CalvotoLogger.d("thread is running, retry count -> " + RETRY_COUNT + ", Max count -> " + MAX_COUNT + ", type : " + Converter.byteToHexString(mRequestTypeList.get(0).packet[0]));
                        } catch (Exception e) {
                            CalvotoLogger.e("log error");
                            e.printStackTrace();
                        }

                        // Post-increment: with maxCount 3 the head is sent on passes 0, 1 and 2
                        // and times out on the fourth wake, about 3 × timeout ms after the first
                        // send.
                        if (RETRY_COUNT++ >= MAX_COUNT) {

                            CalvotoLogger.i("REQUEST TIME OUT!!!!!!");

                            if (!mRequestTypeList.isEmpty()) {
                                // A timed-out request of type 9 triggers a reconnect instead of a
                                // failure callback to its listener.
                                if (mRequestTypeList.getFirst().type == 9) {
                                    mManager.bandDisconnectAndReConnection();
                                } else {
                                    fail(2);
                                }
                            } else {
                                fail(2);
                            }
                            // After a timeout the worker ends and the timed-out request stays at
                            // the head of the queue.
                            return;
                        }

                        request();
                        CalvotoLogger.i("wait : " + WAIT_TIME_OUT);
                        // Waits up to the head's timeout; checkRetry's notify ends the wait early
                        // for the next request.
                        this.wait(WAIT_TIME_OUT);

                    } catch (InterruptedException e) {
                        CalvotoLogger.i("InterruptedException, isStart : " + isStart);

                        if (!isStart) {
                            return;
                        }
                        continue;

                    } catch (Exception e) {
                        // Any other exception ends the worker silently; threads stays non-null, so
                        // start() will not make a new one until close() runs.
                        return;
                    }
                }
                CalvotoLogger.i("Request Thread is dead.");
            }
        }
    }

}
