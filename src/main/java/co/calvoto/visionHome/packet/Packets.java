package co.calvoto.visionHome.packet;

import android.content.Context;

import co.calvoto.visionHome.core.HGSFeature;

import java.nio.charset.StandardCharsets;

/**
 * Builds the frames that are written to the band.
 */
public class Packets {

    private static Packets sInstance;

    private Packets() {
    }

    public static synchronized Packets getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Packets();
        }
        return sInstance;
    }

    /**
     * STX, MT = the feature's main code, DL = the length of its sub-message, the sub-message's
     * ASCII bytes, CS, ETX; only the sub-message's bytes while Const.ENABLE_STX_ETX is off.
     */
    public byte[] composePacket(HGSFeature feature) {
        byte[] payload = feature.getSubMsg().getBytes(StandardCharsets.US_ASCII);
        // With framing off the band gets the bare sub-message, with no main code and no length.
        if (!Const.ENABLE_STX_ETX) {
            return payload;
        }
        // DL holds one byte; the casts keep only the low 8 bits of the length.
        BandPacket packet = new BandPacket((byte) payload.length);
        packet.setSTX(BandConstants.STX);
        packet.setMT((byte) feature.getMainMsg());
        packet.setDL((byte) payload.length);
        System.arraycopy(payload, 0, packet.getPacket(), Band_Packet.PL.getPos(), payload.length);
        // CS is set only after STX, MT, DL and the payload are in the frame.
        packet.setCS();
        packet.setETX1(BandConstants.ETX1);
        packet.setETX2(BandConstants.ETX2);
        packet.setETX3(BandConstants.ETX3);
        return packet.getPacket();
    }
}
