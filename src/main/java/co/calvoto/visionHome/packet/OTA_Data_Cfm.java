/*
 * Confirm frame for one OTA data transfer, carrying a status byte and a two-byte page number in a
 * 3-byte payload. It is either built with default header and trailer bytes for sending or wraps a
 * received array for reading.
 */
package co.calvoto.visionHome.packet;

import java.util.Arrays;

public class OTA_Data_Cfm extends BandPacket {

    /**
     * Payload length: STATUS (1 byte) plus PAGE_NUM (2 bytes), covering indices 3 to 5.
     */
    final static byte ML = 3;

    public OTA_Data_Cfm(byte[] packet) {
        super(packet);
    }

    public OTA_Data_Cfm() {
        super(ML);
        setSTX(BandConstants.STX);
        setMT(Const.BLE_OTA_DATA_CFM);
        setDL(ML);
        setETX1(BandConstants.ETX1);
        setETX2(BandConstants.ETX2);
        setETX3(BandConstants.ETX3);
    }

    public byte getStatus() {
        return mRawPacket[PL.STATUS.getPos()];
    }

    public void setStatus(byte status) {
        mRawPacket[PL.STATUS.getPos()] = status;
    }

    /**
     * Returns a copy, so changing it does not touch the frame.
     */
    public byte[] getPageNum() {
        return Arrays.copyOfRange(mRawPacket, PL.PAGE_NUM.getPos(), PL.PAGE_NUM.getPos() + PL.PAGE_NUM.getLen()) ;
    }

    /**
     * Copies val.length bytes, so val should be 2 long; a longer array runs past the field, and a
     * shorter one leaves old bytes in place.
     */
    public void setPageNum(byte[] val) {
        System.arraycopy( val, 0, mRawPacket, PL.PAGE_NUM.getPos(), val.length );
    }

    public enum PL{
        STATUS  (3,1),
        PAGE_NUM (4,2),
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
