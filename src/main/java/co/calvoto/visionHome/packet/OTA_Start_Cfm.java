/*
 * Confirm frame answering an OTA start request, whose one-byte payload is a status value at index
 * 3. It can be built for sending or wrap a received array; in a received array the DL byte must be
 * 1 for the checksum and trailer to be read at the right place.
 */
package co.calvoto.visionHome.packet;

public class OTA_Start_Cfm extends BandPacket {

    final static byte ML = 1;

    public OTA_Start_Cfm(byte[] packet) {
        super(packet);
    }

    public OTA_Start_Cfm() {
        super(ML);
        setSTX(BandConstants.STX);
        setMT(Const.BLE_OTA_START_CFM);
        // DL is ML (1), otherwise the trailer offsets shift.
        setDL(ML);
        setETX1(BandConstants.ETX1);
        setETX2(BandConstants.ETX2);
        setETX3(BandConstants.ETX3);
    }

    /**
     * Reads index 3 directly without checking DL or the checksum, so call isValidCS on a received
     * frame first.
     */
    public byte getStatus() {
        return mRawPacket[PL.STATUS.getPos()];
    }

    public void setStatus(byte status) {
        mRawPacket[PL.STATUS.getPos()] = status;
    }


    public enum PL{
        STATUS  (3,1),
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
