/*
 * Sends queued packets to the band one at a time by writing them to the GATT write characteristic,
 * driven by a PoolWorker thread. addRequestList appends under the list lock and start() creates
 * the worker if there is none. On each pass the worker calls request(), which writes the head and
 * then calls checkRetry(); checkRetry drops that head and either leaves the worker to wait
 * mWaitTimeOut before the next head or closes it when the queue is empty. mRetryCount, mMaxCount,
 * mCurrentType and mSDKRequest are shared between the worker and callers, and success/fail report
 * to the listener of the head sent last.
 */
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

    public static final int REQUEST_SYNC_TIME_OUT = 1000; // 1 sec
    /**
     * This is the default that BandRequestManager.requestPacket uses when no timeout is given. It
     * is not final, so changing it affects only requests queued afterwards.
     */
    public static int REQUEST_TIME_OUT = 1000; // 1 sec
    public int mWaitTimeOut = 1000; // 1 sec 실제 타임아웃 처리는 이 값으로 함.
    public HGS_SDKManager mManager;
    public BandRequestManager mBandRequestManager;
    private Handler mHandler;
    /**
     * Request 리스트 <br>
     */
    private final LinkedList<BandRequestManager.Request> mRequestList;
    /**
     * Read from the manager once, in the constructor, and used only in checkRetry's log.
     */
    UUID mUUID;
    /**
     * Overwritten from each head's maxCount in request(); the initial 3 matters only for the first
     * check, before anything has been sent.
     */
    private int mMaxCount = 3;// 최대 시도 횟수
    /**
     * Incremented on every worker pass, and reset to 0 by remove(), close() and the non-empty
     * branch of checkRetry.
     */
    private int mRetryCount = 0;// 현재 시도 횟수
    private PoolWorker mWorker;
    /**
     * Set from the head's type in request(), reset to 0 by close(), and logged by isValidationMsg.
     */
    private byte mCurrentType = 0;
    /**
     * Kept after its Request is removed, so success() and fail() reach the listener of the last
     * packet written until the next head is sent.
     */
    private SDKRequest mSDKRequest;

    public BandRequestThread(HGS_SDKManager manager, BandRequestManager bandRequestManager) {
        mManager = manager;
        mRequestList = new LinkedList<>();
        mBandRequestManager = bandRequestManager;
        // Bound to the main looper, so the reconnection scheduled after a failed write runs on the
        // main thread.
        mHandler = new Handler(Looper.getMainLooper());
        mUUID = mManager.getUUID();
    }

    /**
     * setStart(true) comes before Thread.start() so that run() enters its loop instead of exiting
     * at once.
     */
    public synchronized void start() {
        CalvotoLogger.d("mWorker : " + mWorker);

        if (mWorker == null) {
            CalvotoLogger.d("mWorker start");
            mWorker = new PoolWorker("GZQueue:#");
            mWorker.setStart(true);

            synchronized (mWorker) {
                mWorker.start();
            }
        }
    }

    /**
     * Called only from the worker's loop. The head's fields are read under the mRequestList lock
     * so addRequestList cannot swap the head mid-read.
     */
    private void request() {
        // 큐 체크
        if (!isRequestQueueEmpty()) {
            try {
                synchronized (mRequestList) {
                    if (!mRequestList.isEmpty()) {
                        // 현재 처리 타입
                        mCurrentType = mRequestList.get(0).type;
                        mSDKRequest = mRequestList.get(0).listener;
                        this.mMaxCount = mRequestList.get(0).maxCount;
                        this.mWaitTimeOut = mRequestList.get(0).timeout;
                        byte[] sendPacket = mRequestList.get(0).packet;
                        try {
                            CalvotoLogger.i("request, type : " + Converter.byteToHexString(mCurrentType) + ", subType : " + Converter.byteToHexString(sendPacket[0]) + ", mSDKRequest = " + mSDKRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 요청
                        BluetoothGattCharacteristic characteristic = mManager.getWbBluetoothLeManager().getWriteGattCharacteristic();
                        characteristic.setValue(sendPacket);
                        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        // If the hex string of the characteristic's value is empty, the head is
                        // dropped through checkRetry without being written.
                        String packet = Converter.ByteArrayToHexString(characteristic.getValue());// 패킷 체크

                        if(TextUtils.isEmpty(packet)) {
                            checkRetry();
                            return;
                        }
                        // The write result is only logged; checkRetry drops the head whether the
                        // write returned true or false, so a false result is not resent.
                        boolean status = mManager.getWbBluetoothLeManager().getBluetoothGatt().writeCharacteristic(characteristic);
                        CalvotoLogger.e("status : " + status);
                        checkRetry();
                    }
                }
            } catch (Exception e) {
                // An exception here, such as a null characteristic or GATT object, skips
                // checkRetry. The head therefore stays queued and is written again on the worker's
                // next pass, and a reconnection is also posted for 1000 ms later.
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
     * Writes a packet directly, outside the queue, with no retry and no listener. It locks on this
     * object, the same lock that start() uses.
     */
    public synchronized void response(byte[] packet) {
        CalvotoLogger.e("response : " + packet);
        BluetoothGattCharacteristic characteristic = mManager.getWbBluetoothLeManager().getWriteGattCharacteristic();
        characteristic.setValue(packet);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        boolean status = mManager.getWbBluetoothLeManager().getBluetoothGatt().writeCharacteristic(characteristic);
        CalvotoLogger.i("ota status : " + status);
    }

    /**
     * Called from request() right after each write. For example, with queue [A, B]: A is written,
     * then removed, and B remains, so the retry count resets. Because the worker itself is the
     * caller, its state is RUNNABLE and it is neither notified nor replaced; it waits mWaitTimeOut
     * and then sends B. A call from another thread while the worker is waiting notifies it, so B
     * is sent at once.
     */
    public void checkRetry() {

        CalvotoLogger.e("checkRetry>>>>>>>>>>>>>>>>>>" + "mUUID = " + mUUID + " currentType " + mCurrentType);

        if (mBandRequestManager != null) {
            CalvotoLogger.e("");

            try {
                if (mRequestList.size() > 0)
                    CalvotoLogger.d("thread is running, retry count -> " + mRetryCount + ", Max count -> " + mMaxCount + ", type : " + Converter.byteToHexString(mRequestList.get(0).packet[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 큐 객체 제거
        CalvotoLogger.e("");
        // The head is dropped here whatever the outcome of the write.
        remove();
        CalvotoLogger.e("");


        if (mRequestList.size() > 0) { // 다시 쳌해서 카운트가 있으면
            mRetryCount = 0;

            CalvotoLogger.i("checkRetry, mWorker :" + mWorker);

            // A worker parked in wait() is notified; one in any other non-runnable state is
            // replaced by a fresh thread. It is read once, as another thread's close() may null it.
            PoolWorker worker = mWorker;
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
            // When the queue is empty, close() stops the worker; the next start() creates a new
            // one.
            close();
        }
    }

    /**
     * Does the same as the tail of checkRetry without removing anything. Unlike checkRetry, it
     * replaces the worker whenever it is not waiting, including when it is RUNNABLE.
     */
    public void afterCheckRetry() {
        CalvotoLogger.e("");
        if (mRequestList.size() > 0) { // 다시 쳌해서 카운트가 있으면
            mRetryCount = 0;

            CalvotoLogger.i("checkRetry, mWorker :" + mWorker);
            PoolWorker worker = mWorker;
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

    /**
     * Drops only the head. Calling this and then afterCheckRetry matches checkRetry, except when
     * the worker is RUNNABLE.
     */
    public void beforeCheckRetry() {
        CalvotoLogger.e("beforeCheckRetry");

        remove();
    }

    public void closeAll() {
        CalvotoLogger.i("closeAll : " + mWorker);
        // Holding the list lock keeps addRequestList and request() out while the queue is cleared.
        // mSDKRequest is left as it was.
        synchronized (mRequestList) {
            close();
            mRequestList.clear();
        }
    }

    /**
     * isStart is cleared before the interrupt so the worker's InterruptedException handler returns
     * instead of continuing. A worker that is not waiting stops at its next loop check, or its
     * next wait() throws at once. The finally block nulls mWorker even if the interrupt throws, so
     * the next start() builds a new worker.
     */
    public void close() {
        CalvotoLogger.i("close");
        try {
            mRetryCount = 0;

            if (mWorker != null) {
                mWorker.setStart(false);
                CalvotoLogger.i("interrrupt");
                mWorker.interrupt();
            } else {
                CalvotoLogger.i("mWorker is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mWorker = null;
            mCurrentType = 0;
        }
    }

    private void remove() {
        CalvotoLogger.i("remove()");
        mRetryCount = 0;
        // Java monitors are reentrant, so addRequestList can call this while it already holds the
        // lock.
        synchronized (mRequestList) {
            if (!isRequestQueueEmpty()) {
                BandRequestManager.Request req = mRequestList.remove(0);
                CalvotoLogger.e("==========remove msg = " + Converter.byteToHexString(req.packet[0]) + ", subMsg = " + Converter.byteToHexString(req.packet[1]) + ", mRequestList size = " + mRequestList.size());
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
            // Code 0 means success; the object is passed through unchanged.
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
        // With a null listener nothing happens, not even the reconnection that code 2 otherwise
        // triggers before the listener is told.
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
        // Reads packet[1], so packets need at least two bytes.
        byte currentSubType;
        byte nextSubType = request.packet[1]; // ppg 측정 중지 요청 확인용

        // The head is read, dropped and the new request added under the queue lock, so the worker
        // cannot send and remove that head in between; the worker sends the next head on its
        // next pass.
        synchronized (mRequestList) {
            if (mRequestList.size() > 0) {
                currentSubType = mRequestList.get(0).packet[1];
                CalvotoLogger.e("currentSubType = " + Converter.byteToHexString(currentSubType) + ", nextSubType = " + nextSubType);
                // Example: with queue [X(sub 1), Y], adding Z with sub 2 removes X, giving [Y, Z].
                // Only the head is checked.
                if (currentSubType == 1 && nextSubType == 2) {
                    CalvotoLogger.i("ppg measuring stop");
                    remove();
                }
            }
            mRequestList.add(request);
        }

        CalvotoLogger.i("addRequestList : " + request.type + ", size : " + mRequestList.size());

    }

    /**
     * Returns true when the queue is empty.
     */
    private boolean isRequestQueueEmpty() {
        // Called both inside and outside the list lock; it only reads size() and logs.
        if (mRequestList.size() == 0) {
            CalvotoLogger.i("mRequestList is null");
            return true;
        } else {
            CalvotoLogger.i("mRequestList size is " + mRequestList.size());
            return false;
        }
    }

    // get request listener

    public SDKRequest getSDKRequest() {
        return mSDKRequest;
    }

    public LinkedList<BandRequestManager.Request> getRequestList() {
        return mRequestList;
    }

    /**
     * Logs the sent and received types and returns true on every path.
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
        /**
         * Written by other threads through setStart and read at the top of each loop pass.
         */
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
                            CalvotoLogger.d("thread is running, retry count -> " + mRetryCount + ", Max count -> " + mMaxCount + ", type : " + Converter.byteToHexString(mRequestList.get(0).packet[0]));
                        } catch (Exception e) {
                            CalvotoLogger.e("log error");
                            e.printStackTrace();
                        }

                        // The count is compared before it is incremented. For example, with
                        // maxCount 3 and a head whose write keeps throwing, passes at counts 0, 1
                        // and 2 write the head, and the pass at count 3 times out. A successful
                        // write resets the count through remove(), so normally only maxCount 0 or
                        // below reaches this branch.
                        if (mRetryCount++ >= mMaxCount) {

                            CalvotoLogger.i("REQUEST TIME OUT!!!!!!");

                            if (!mRequestList.isEmpty()) {
                                // Type 9 reconnects without telling the listener. Other types go
                                // through fail(2), which reconnects only when a listener is set.
                                // Returning leaves mWorker set and the head queued.
                                if (mRequestList.getFirst().type == 9) {
                                    mManager.bandDisconnectAndReConnection();
                                } else {
                                    fail(2);
                                }
                            } else {
                                fail(2);
                            }
                            return;
                        }

                        request();
                        CalvotoLogger.i("wait : " + mWaitTimeOut);
                        // wait() releases this worker's monitor so checkRetry or afterCheckRetry
                        // on another thread can notify it. It ends early on a notify or an
                        // interrupt.
                        this.wait(mWaitTimeOut);

                    } catch (InterruptedException e) {
                        CalvotoLogger.i("InterruptedException, isStart : " + isStart);

                        // An interrupt that does not come from close() leaves isStart true, and
                        // the loop simply starts another pass.
                        if (!isStart) {
                            return;
                        }
                        continue;

                    } catch (Exception e) {
                        // Any other exception ends the worker silently; mWorker stays non-null, so
                        // start() will not make a new one until close() runs.
                        return;
                    }
                }
                // Logged at the end of every pass, not only when the worker exits.
                CalvotoLogger.i("Request Thread is dead.");
            }
        }
    }

}
