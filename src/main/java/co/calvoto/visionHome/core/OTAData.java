/*
 * Mutable holder for the bookkeeping of an over-the-air transfer: the whole image buffer, the
 * current page buffer, a send buffer and the counters that OTAManager reads. toString prints only
 * the counters and leaves out all three arrays.
 */
package co.calvoto.visionHome.core;

public class OTAData {

    public int totalDataLen = 0;	// byte[] length

    public int totalPageNum = 0;	// byte[] length contain page num

    /**
     * OTAManager multiplies this by its page length to find the page's byte offset in totalBuff.
     */
    public int pageNum = 0;	        // byte[] index

    /**
     * OTAManager keeps sending packets for the current page while its packet index is below this
     * count.
     */
    public int pagePacketNum = 0;	// page buffer contain packet num

    /**
     * Number of bytes copied for the page whose pageNum equals totalPageNum.
     */
    public int remindTotalDataLen = 0;

    public int remindDataLen = 0;

    public int sendCnt = 0;


    public int totalSendCnt = 0;

    public byte[] totalBuff = null;

    public byte[] sendBuff = null;

    public byte[] pageBuff = null;

    @Override
    public String toString() {
        return "OTAData{" +
                "totalDataLen=" + totalDataLen +
                ", totalPageNum=" + totalPageNum +
                ", pageNum=" + pageNum +
                ", pagePacketNum=" + pagePacketNum +
                ", remindTotalDataLen=" + remindTotalDataLen +
                ", remindDataLen=" + remindDataLen +
                ", sendCnt=" + sendCnt +
                ", totalSendCnt=" + totalSendCnt +
                '}';
    }
}
