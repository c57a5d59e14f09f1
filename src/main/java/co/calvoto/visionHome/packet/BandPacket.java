/*
 * Wraps a raw byte frame: a start byte at index 0, message-type (MT) and length (DL) fields, a
 * payload whose length mML sets, one checksum byte and three end bytes, with offsets taken from
 * the Band_Packet layout table. Subclasses either build an outgoing frame with the length
 * constructor and fill it through the setters, or wrap a received array, where the length byte
 * decides where checksum and trailer are read. isValidSTX, isValidCS and isValidETX then check a
 * frame against BandConstants.
 */
package co.calvoto.visionHome.packet;

import static co.calvoto.visionHome.packet.Band_Packet.*;

public class BandPacket {
    protected byte[] mRawPacket;
    /**
     * Payload length that every checksum and trailer offset is based on; it is set by the length
     * constructor or read from the DL byte, never by setDL.
     */
    byte mML;
    byte[] mDlBytes = new byte[DL.getLen()];

    public BandPacket(byte ml) {
        // Sized as payload start plus ml payload bytes plus the checksum and three end bytes, so
        // the checksum lands at PL.getPos()+ml.
        mRawPacket = new byte[PL.getPos() + ml + CS.getLen() + ETX1.getLen() + ETX2.getLen() + ETX3.getLen()];
        setMl(ml);
    }

    /**
     * Only moves the offset base; the DL byte inside the array is written separately by setDL.
     */
    public void setMl(byte ml) {
        mML = ml;
    }

    public BandPacket(byte[] packet) {
        setPacket(packet);
    }

    public void setPacket(byte[] packet) {
        // Keeps the caller's array itself, so later setter calls write into that same array.
        mRawPacket = packet;
        // The frame's own length byte decides where the checksum and end bytes are looked up; a
        // value too large for the array makes those reads throw ArrayIndexOutOfBoundsException.
        mML = mRawPacket[DL.getPos()];
    }

    public byte[] getPacket() {
        return mRawPacket;
    }

    public void setSTX(byte val) {
        mRawPacket[0] = val;
    }

    public byte getSTX() {
        return mRawPacket[0];
    }

    public boolean isValidSTX(){
        if( mRawPacket[STX.getPos()] == BandConstants.STX) {
            return true;
        }else{
            return false;
        }
    }

    public void setMT(byte val) {
        mRawPacket[MT.getPos()] = val;
    }

    public byte getMT() {
        return mRawPacket[MT.getPos()];
    }

    public void setDL(byte val) {
        mRawPacket[DL.getPos()] = val;
    }

    public byte getDLBytes() {
        return mRawPacket[DL.getPos()];
    }

    /**
     * Returns the cached mML, not the array byte; getDLBytes gives what the DL position actually
     * holds.
     */
    public short getDL(){return mML;}

    public boolean equalMsgType(byte msgType){
        if( mRawPacket[MT.getPos()] == msgType) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Call after all payload fields are written, since later field changes leave the stored
     * checksum stale.
     */
    public void setCS() {
        mRawPacket[PL.getPos() + mML] = sumCS();
    }

    public void setCS(byte cs) {
        mRawPacket[PL.getPos() + mML] = cs;
    }

    public byte getCS() {
        return mRawPacket[PL.getPos() + mML];
    }

    /**
     * Adds each byte from index 1 through mML+2 as an unsigned 0–255 value and keeps the low 8
     * bits. For example, if indices 1 and 2 held 0x96 and 0x0D and the rest were zero, the sum
     * 150+13=163 returns (byte)0xA3.
     */
    public byte sumCS(){
        int checkSum=0;
        for(int i= 1; i<=mML+2; i++){
            if(mRawPacket[i] < 0){
                checkSum += (mRawPacket[i] + 0x100);
            }else{
                checkSum += mRawPacket[i];
            }
        }
        return (byte)checkSum;
    }

    public boolean isValidCS(){
        // Recomputes the sum over the current bytes and compares it with the byte stored at
        // PL.getPos()+mML.
        if( sumCS() == getCS() ) {
            return true;
        }else{
            return false;
        }
    }

    public void setETX1(byte val) {
        mRawPacket[PL.getPos() + mML + CS.getLen()] = val;
    }

    public byte getETX1() {
        return mRawPacket[PL.getPos() + mML + CS.getLen()];
    }

    public void setETX2(byte val) {
        mRawPacket[PL.getPos() + mML + CS.getLen() + ETX1.getLen()] = val;
    }

    public byte getETX2() {
        return mRawPacket[PL.getPos() + mML + CS.getLen() + ETX1.getLen()];
    }

    public void setETX3(byte val) {
        mRawPacket[PL.getPos() + mML + CS.getLen() + ETX1.getLen() + ETX2.getLen()] = val;
    }

    public byte getETX3() {
        return mRawPacket[PL.getPos() + mML + CS.getLen() + ETX1.getLen() + ETX2.getLen()];
    }

    public boolean isValidETX(){
        // All three end bytes must match in order, the first sitting right after the checksum.
        if ( (mRawPacket[PL.getPos() + mML + CS.getLen()] == BandConstants.ETX1) &&
            (mRawPacket[PL.getPos() + mML + CS.getLen() + ETX1.getLen()] == BandConstants.ETX2) &&
            (mRawPacket[PL.getPos() + mML + CS.getLen() + ETX1.getLen() + ETX2.getLen()] == BandConstants.ETX3) ){
            return true;
        }else{
            return false;
        }
    }
}
