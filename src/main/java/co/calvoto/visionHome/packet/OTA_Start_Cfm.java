package co.calvoto.visionHome.packet;

/**
 * OTA start acknowledgement: MT 0x95 with a single status byte as payload.
 */
public class OTA_Start_Cfm extends BandPacket {

    final static byte ML = 1;

    public OTA_Start_Cfm(byte[] packet) {
        super(packet);
    }

    public OTA_Start_Cfm() {
        super(ML);
        setSTX((byte)0xAA);
        setMT((byte)0x95);
        // DL 0x01 must match ML, otherwise the trailer offsets shift.
        setDL((byte)0x01);
        setETX1((byte)0xA5);
        setETX2((byte) 0x5A);
        setETX3((byte)0x7E);
    }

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
