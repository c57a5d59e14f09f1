package co.calvoto.visionHome.packet;

import java.util.Arrays;

/**
 * OTA data chunk: MT 0x96 with a 13-byte payload made of 1 send counter and 12 data bytes,
 * starting at offset 3.
 */
public class OTA_Data_Req extends BandPacket {

    final static byte ML = 13;

    public OTA_Data_Req(byte[] packet) {
        super(packet);
    }

    public OTA_Data_Req() {
        super(ML);
        setSTX((byte)0xAA);
        setMT((byte)0x96);
        // 0x0D equals ML (13). Both must change together.
        setDL((byte)0x0D);
        setETX1((byte)0xA5);
        setETX2((byte) 0x5A);
        setETX3((byte)0x7E);
    }

    public byte[] getData() {
        return Arrays.copyOfRange(mRawPacket, PL.DATA.getPos(), PL.DATA.getPos() + PL.DATA.getLen()) ;
    }

    public void setData(byte[] val) {
        // val should be at most 12 bytes. Longer input runs into the checksum and ETX bytes.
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
