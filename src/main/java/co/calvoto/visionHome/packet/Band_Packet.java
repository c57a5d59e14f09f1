package co.calvoto.visionHome.packet;

/**
 * Fields of a band frame: STX, MT and DL, then the payload (PL) of DL bytes, then CS and the
 * three ETX bytes. The places of CS and ETX given here are those of an empty payload; BandPacket
 * moves them on by the payload length.
 */
public enum Band_Packet {
    STX(0, 1),
    MT(1, 1),
    DL(2, 1),
    /**
     * PL has no fixed length. With DL = 3, CS moves to 6 and ETX1 to ETX3 move to 7, 8 and 9, for
     * a 10-byte frame (7 + DL).
     */
    PL(3, 0),
    CS(3, 1),
    ETX1(4, 1),
    ETX2(5, 1),
    ETX3(6, 1),
    ;
    private final int pos;
    private final int len;
    Band_Packet(int pos, int len){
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
