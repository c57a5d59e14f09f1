/*
 * Request frame that opens an OTA transfer, announcing the total firmware length in four bytes and
 * the page count in two, a 6-byte payload at indices 3 to 8. Both fields are written as raw byte
 * arrays, so the caller chooses the byte order.
 */
package co.calvoto.visionHome.packet;

import java.util.Arrays;

public class OTA_Start_Req extends BandPacket {

    final static byte ML = 6;

    public OTA_Start_Req(byte[] packet) {
        super(packet);
    }

    public OTA_Start_Req() {
        super(ML);
        setSTX(BandConstants.STX);
        setMT(Const.BLE_OTA_START_REQ);
        setDL(ML);
        setETX1(BandConstants.ETX1);
        setETX2(BandConstants.ETX2);
        setETX3(BandConstants.ETX3);
    }

    /**
     * Copies val.length bytes starting at index 3; val should be 4 long, since a longer array
     * overwrites TOTAL_PAGE_NUM at index 7.
     */
    public void setTotalLen(byte[] val) {
        System.arraycopy( val, 0, mRawPacket, PL.TOTAL_LENTH.getPos(), val.length );
    }

    public byte[] getTotalLen() {
        return Arrays.copyOfRange(mRawPacket, PL.TOTAL_LENTH.getPos(), PL.TOTAL_LENTH.getPos() + PL.TOTAL_LENTH.getLen()) ;
    }

    /**
     * Expects 2 bytes, for indices 7 and 8, which end the 6-byte payload.
     */
    public void setTotalPageNum(byte[] val) {
        System.arraycopy( val, 0, mRawPacket, PL.TOTAL_PAGE_NUM.getPos(), val.length );
    }

    public byte[] getTotalPageNum() {
        return Arrays.copyOfRange(mRawPacket, PL.TOTAL_PAGE_NUM.getPos(), PL.TOTAL_PAGE_NUM.getPos() + PL.TOTAL_PAGE_NUM.getLen()) ;
    }


    public enum PL{
        TOTAL_LENTH  (3,4),
        TOTAL_PAGE_NUM (7,2),
        ;
        private final int pos;
        private final int len;
        PL(int pos, int len){
            this.pos = pos;
            this.len = len;
        }
        public int getPos(){
            return pos;
        }
        public int getLen(){
            return len;
        }
    }
}
