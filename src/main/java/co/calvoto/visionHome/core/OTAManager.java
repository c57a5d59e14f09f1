/*
 * Drives an over-the-air transfer as a chain of writes on a worker queue. The constructor
 * registers a write callback with the Bluetooth LE manager, so each completed GATT write schedules
 * the next step. onOTAStart resets the packet index and schedules the first step itself. For each
 * packet index, a step loads the page slice from totalBuff when the index is 0, reports progress,
 * advances the index and hands an empty response to the band request thread. When the index
 * reaches pagePacketNum, the step resets it and sends nothing, so the chain stops. The result
 * listener then gets 0 on completion or 1 on failure.
 */
package co.calvoto.visionHome.core;

import android.content.Context;

import co.calvoto.visionHome.core.interfaces.OnCompleteListener;
import co.calvoto.visionHome.core.interfaces.SDKRequest;
import co.calvoto.visionHome.util.PoolWorkerRunnable;
import co.calvoto.visionHome.util.WorkQueue;

class OTAManager extends BaseBandManager {

    private OnCompleteListener mOTAOnCompleteListener;
    private SDKRequest mOTASdkRequestListener;

    /**
     * Packet position within the current page. Worker runnables read and update it.
     */
    private int mOTAPacketIndex = 0;

    /**
     * Reused for every progress report, so the listener gets the same array each time and its
     * contents change with the next packet.
     */
    private int mProgressData[] = new int[2];
    private OTAData mOTAData;

    // ota transfer page send packet length
    private int mPageTotalLen = 256;

    public OTAManager(Context context, HGS_SDKManager hgs_sdkManager) {
        super(context, hgs_sdkManager);
        setWriteGattCharacterListener();
        // Replaces the initial 256. This page length is used both for copy offsets and for
        // progress.
        mPageTotalLen = 2048;
    }

    public void setOTAData(OTAData data) {
        mOTAData = data;
    }

    public void setOTASdkRequestListener(SDKRequest sdkRequest) {
        mOTASdkRequestListener = sdkRequest;
    }

    public void setOTAOnCompleteListener(OnCompleteListener listener) {
        mOTAOnCompleteListener = listener;
    }

    private void setWriteGattCharacterListener() {
        if (getWbBluetoothLeManager() != null) {
            getWbBluetoothLeManager().setWriteGattCharacterListener(mWriteGattCharacterListener);
        }
    }

    private WriteGattCharacterListener mWriteGattCharacterListener = new WriteGattCharacterListener() {
        @Override
        public void onWriteGattCharacteristic() {
            doWriteGattCharacteristic();
        }
    };

    public void onOTAStart() {
        CalvotoLogger.e("onOTAStart");
        mOTAPacketIndex = 0;
        doWriteGattCharacteristic();
    }

    public void onOTAFail() {
        CalvotoLogger.e("onOTAFail");
        if (mOTASdkRequestListener != null) {
            mOTASdkRequestListener.onResult(1, null);
        }
    }

    public void onOTAComplete() {
        CalvotoLogger.e("onOTAComplete");

        if (mOTASdkRequestListener != null) {
            mOTASdkRequestListener.onResult(0, null);
        }
    }

    private void doWriteGattCharacteristic() {
        try {
            WorkQueue.getInstance().execute(new PoolWorkerRunnable(-1) {
                @Override
                public void run() {
                    super.run();

                    try {
                        CalvotoLogger.e("[" + mOTAPacketIndex + " / " + mOTAData.pagePacketNum + "]");

                        // Once every packet of the page has been handled, the else branch resets
                        // the index and sends nothing, which ends the write chain.
                        if (mOTAPacketIndex < mOTAData.pagePacketNum) {

                            if (mOTAPacketIndex == 0) {

                                byte b[] = new byte[mPageTotalLen];

                                // At index 0 the packet term is (1*12 - 12) = 0, so srcPos is just
                                // the page offset; for example, pageNum 3 gives 3*2048 = 6144.
                                int srcPos = ((mOTAPacketIndex + 1) * 12 - 12) + (mPageTotalLen * mOTAData.pageNum);
                                CalvotoLogger.e("srcPos : " + srcPos);
                                // On the last page only remindTotalDataLen bytes are copied, and
                                // the rest of the 2048-byte buffer stays zero.
                                if (mOTAData.pageNum == mOTAData.totalPageNum) {
                                    System.arraycopy(mOTAData.totalBuff, srcPos, b, 0,
                                            mOTAData.remindTotalDataLen);
                                } else {

                                    System.arraycopy(mOTAData.totalBuff, srcPos, b, 0, mPageTotalLen);
                                }

                                mOTAData.pageBuff = b;
                            }

                            byte sendData[] = new byte[0];

                            CalvotoLogger.i("index = " + mOTAPacketIndex + ",OnCompleteListener = " + mOTAOnCompleteListener + "RequestListener" + mOTASdkRequestListener);

                            // Progress is the byte offset of this packet (12 bytes each) plus the
                            // page byte offset, reported against totalDataLen with code 16.
                            mProgressData[0] = mOTAPacketIndex * 12 + (mOTAData.pageNum * mPageTotalLen);
                            mProgressData[1] = mOTAData.totalDataLen;
                            if (mOTAOnCompleteListener != null) {
                                mOTAOnCompleteListener.onResult(16, mProgressData);
                            }

                            mOTAPacketIndex++;

                            // Answers the band request thread with a zero-length payload after the
                            // index has already been advanced.
                            getRequestManager().getBandRequestThread().response(sendData);

                        } else {

                            mOTAPacketIndex = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
