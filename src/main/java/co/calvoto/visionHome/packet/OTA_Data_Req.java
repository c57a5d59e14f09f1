/*
 * Request frame that carries one chunk of OTA firmware: a one-byte send number followed by 12 data
 * bytes, 13 in all. The no-argument constructor fills the header and trailer for sending, but the
 * checksum still has to be set after the fields are written.
 */
package co.calvoto.visionHome.packet;

import java.util.Arrays;

public class OTA_Data_Req extends BandPacket {

    final static byte ML = 13;

    public OTA_Data_Req(byte[] packet) {
        super(packet);
    }

    public OTA_Data_Req() {
        super(ML);
        setSTX(BandConstants.STX);
        setMT(Const.BLE_OTA_DATA_REQ);
        // DL is ML (13), so the checksum and trailer offsets match the allocated size.
        setDL(ML);
        setETX1(BandConstants.ETX1);
        setETX2(BandConstants.ETX2);
        setETX3(BandConstants.ETX3);
    }

    public byte[] getData() {
        return Arrays.copyOfRange(mRawPacket, PL.DATA.getPos(), PL.DATA.getPos() + PL.DATA.getLen()) ;
    }

    /**
     * Expects val to be 12 bytes long; a shorter final chunk leaves bytes from an earlier chunk in
     * the tail of DATA.
     */
    public void setData(byte[] val) {
        System.arraycopy( val, 0, mRawPacket, PL.DATA.getPos(), val.length );
    }

    public byte getSendNum() {
        return mRawPacket[PL.SEND_NUM.getPos()];
    }

    public void setSendNum(byte status) {
        mRawPacket[PL.SEND_NUM.getPos()] = status;
    }

    public enum PL{
        SEND_NUM  (3,1),
        /**
         * DATA ends at index 15, which is 3 + ML - 1, so it fills the rest of the payload exactly.
         */
        DATA (4,12),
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
