/*
 * Checks the band protocol without a device: composing a feature frame, filling OTA frames and
 * reading them back, decoding swing floats, cutting a command out of a notification, hex text, and
 * mapping numeric codes to enum constants. Every frame check goes through BandPacket, whose STX,
 * checksum and ETX validators must all agree for a frame to count as well formed. Frames are
 * re-parsed from their own bytes, so a field written by a setter must come back unchanged through
 * the byte-array constructor. Lookups are tested for both found and unknown keys, because the
 * types differ in how they fail.
 */
package co.calvoto.visionHome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import co.calvoto.visionHome.core.HGSFeature;
import co.calvoto.visionHome.core.UUID;
import co.calvoto.visionHome.packet.BandPacket;
import co.calvoto.visionHome.packet.OTA_Data_Cfm;
import co.calvoto.visionHome.packet.OTA_Data_Req;
import co.calvoto.visionHome.packet.OTA_Start_Cfm;
import co.calvoto.visionHome.packet.OTA_Start_Req;
import co.calvoto.visionHome.packet.Packets;
import co.calvoto.visionHome.util.Converter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 14 to 17: feature and OTA frames, decoding, lookups. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    /**
     * Narrows each int to its low eight bits, so values above 0x7F can be written without casts;
     * 0xFF becomes the byte -1.
     */
    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void featureFrameAndLookupByType() {
        byte[] frame = Packets.getInstance(RuntimeEnvironment.getApplication())
                .composePacket(HGSFeature.HSG_GYRO_START_MSG);
        // The whole composed frame is compared byte for byte, so any change to framing or checksum
        // in composePacket fails here first.
        assertArrayEquals(bytes(0xAA, 0x23, 0x03, 0x23, 0x6F, 0x72, 0x2A, 0xA5, 0x5A, 0x7E), frame);
        BandPacket packet = new BandPacket(frame);
        assertTrue(packet.isValidSTX() && packet.isValidCS() && packet.isValidETX());

        // byType parses a decimal string, so "35" finds the gyro start feature, an unknown number
        // gives null, and text that is not a number throws instead of giving null.
        assertEquals(HGSFeature.HSG_GYRO_START_MSG, HGSFeature.byType("35"));
        assertEquals(HGSFeature.HSG_CONTROL_LASER_START, HGSFeature.byType("49"));
        assertNull(HGSFeature.byType("99"));
        assertThrows(NumberFormatException.class, () -> HGSFeature.byType("#or"));
    }

    @Test
    public void otaFramesPassTheirChecksUntilTheChecksumIsWrong() {
        OTA_Start_Req startReq = new OTA_Start_Req();
        startReq.setTotalLen(bytes(0x00, 0x10, 0x00, 0x00));
        startReq.setTotalPageNum(bytes(0x02, 0x00));
        OTA_Start_Cfm startCfm = new OTA_Start_Cfm();
        startCfm.setStatus((byte) 0x01);
        OTA_Data_Req dataReq = new OTA_Data_Req();
        dataReq.setSendNum((byte) 7);
        dataReq.setData(bytes(0xFF, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0x80));
        OTA_Data_Cfm dataCfm = new OTA_Data_Cfm();
        dataCfm.setPageNum(bytes(0x01, 0x00));

        // Each frame gets its checksum set before its bytes are copied into a plain BandPacket, so
        // the checks run on an independent buffer as a receiver would see it.
        for (BandPacket sent : new BandPacket[]{startReq, startCfm, dataReq, dataCfm}) {
            sent.setCS();
            BandPacket received = new BandPacket(sent.getPacket().clone());
            assertTrue(received.isValidSTX() && received.isValidCS() && received.isValidETX());
        }
        // Rebuilding each frame from its raw bytes proves every setter wrote to the offset the
        // matching getter reads.
        assertEquals(0x01, new OTA_Start_Cfm(startCfm.getPacket()).getStatus());
        assertArrayEquals(bytes(0x02, 0x00), new OTA_Start_Req(startReq.getPacket()).getTotalPageNum());
        assertEquals(7, new OTA_Data_Req(dataReq.getPacket()).getSendNum());
        assertArrayEquals(bytes(0x01, 0x00), new OTA_Data_Cfm(dataCfm.getPacket()).getPageNum());
        // the data frame's sum passes 0xFF, so only its low byte is kept
        assertEquals((byte) (0x96 + 0x0D + 7 + 0xFF + 55 + 0x80), dataReq.getCS());

        // Bumping the stored checksum by one is enough to fail the sum check; the next steps then
        // break the first byte and the ETX3 byte in turn, each failing only its own validator.
        startCfm.setCS((byte) (startCfm.getCS() + 1));
        assertFalse(startCfm.isValidCS());
        startCfm.getPacket()[0] = 0x55;
        assertFalse(startCfm.isValidSTX());
        startCfm.setETX3((byte) 0x7F);
        assertFalse(startCfm.isValidETX());
    }

    @Test
    public void swingInfoIsDecodedFromWireOrder() {
        // wire order: headspeed, ballspeed, dir, laun, sideSpin, backSpin, puttingTempo, carry, path, face
        ByteBuffer wire = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
        // Writes the floats 1 to 10 little-endian, so each value marks its position on the wire.
        for (int i = 1; i <= 10; i++) wire.putFloat(i);
        SwingInfoGyro swing = AlgorithmConverter.getSwingInfoGyro(AlgorithmConverter.createBuffer(wire.array(), 40));
        // Decoding reorders the fields: headspeed, first on the wire with value 1, lands in the
        // fourth constructor argument, and ballspeed (2) lands in the third.
        assertEquals(new SwingInfoGyro(4f, 3f, 2f, 1f, 6f, 5f, 8f, 9f, 10f, 7f), swing);
        // Little-endian 00 00 80 3F is the IEEE 754 single 0x3F800000, which is 1.0.
        assertEquals(1.0f, AlgorithmConverter.byteArrayToFloat(bytes(0x00, 0x00, 0x80, 0x3F)), 0f);
    }

    @Test
    public void commandIsTheFirstThreeBytesWithoutLineEnds() {
        // Only the first three bytes are read and line ends are dropped, so "35\n" gives "35" and
        // "#or\r\n" gives "#or".
        assertEquals("35", AlgorithmConverter.getNotiCMD(AlgorithmConverter.createBuffer("35\n".getBytes(), 3)));
        assertEquals("#or", AlgorithmConverter.getNotiCMD(AlgorithmConverter.createBuffer("#or\r\n".getBytes(), 3)));
    }

    @Test
    public void hexText() {
        // Each byte becomes two lowercase hex digits with a leading zero, so 0x0A gives "0a"; both
        // converters agree on this.
        assertEquals("0aff7e", AlgorithmConverter.byteArrayToHexString(bytes(0x0A, 0xFF, 0x7E)));
        assertEquals("0aff7e", Converter.ByteArrayToHexString(bytes(0x0A, 0xFF, 0x7E)));
        // An empty array gives null rather than text.
        assertNull(Converter.ByteArrayToHexString(new byte[0]));
        assertEquals("a5", Converter.byteToHexString((byte) 0xA5));
    }

    @Test
    public void lookupsThrowOrGiveNullOnUnknownKeys() {
        // The Companion.of lookups on these five types throw NoSuchElementException for an unknown
        // code instead of returning null.
        assertEquals(ClubType.CLUB_PUTTER, ClubType.Companion.of(15));
        assertEquals(DifficultyLevel.Tour, DifficultyLevel.Companion.of(4));
        assertEquals(HandType.HAND_RIGHT, HandType.Companion.of(1));
        assertEquals(ReadyMode.ADDRESS, ReadyMode.Companion.of(1));
        assertEquals(HGSSensorState.CONNECTING, HGSSensorState.Companion.of(5));
        assertThrows(NoSuchElementException.class, () -> ClubType.Companion.of(17));
        assertThrows(NoSuchElementException.class, () -> DifficultyLevel.Companion.of(5));
        assertThrows(NoSuchElementException.class, () -> HandType.Companion.of(2));
        assertThrows(NoSuchElementException.class, () -> ReadyMode.Companion.of(-1));
        assertThrows(NoSuchElementException.class, () -> HGSSensorState.Companion.of(6));

        // HGSCmd and HGSNoti differ: an unknown code gives null, so callers must check for it.
        assertEquals(HGSCmd.CMD_GYRO_BIAS, HGSCmd.Companion.of(102));
        assertNull(HGSCmd.Companion.of(21));
        assertEquals(HGSNoti.NOTI_GYRO_CMD, HGSNoti.Companion.of(240));
        assertEquals(HGSNoti.NOTI_CONTROL_BATTERYLEVEL, HGSNoti.Companion.of(165));
        assertNull(HGSNoti.Companion.of(5));

        assertEquals(100, UUID.byLevel("VISION_HOME-1.0"));
        assertEquals(200, UUID.byLevel("VISION_HOME-1.1"));
        // An unknown level string throws NullPointerException rather than giving a default.
        assertThrows(NullPointerException.class, () -> UUID.byLevel("VISION_HOME-2.0"));
    }
}
