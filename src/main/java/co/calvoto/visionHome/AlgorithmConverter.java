/*
 * Decodes the fixed-size byte payloads that arrive with sensor notifications into Java values: a
 * three-byte command string and a forty-byte block of ten little-endian floats. createBuffer
 * copies the leading bytes into a new buffer. The getters wrap that buffer's backing array from
 * position zero and pull bytes in sequence through readBytes, so fields must be read in the exact
 * order they are laid out.
 */
package co.calvoto.visionHome;

import co.calvoto.visionHome.core.CalvotoLogger;
import co.calvoto.visionHome.util.Converter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class AlgorithmConverter {

    /**
     * Arrays.copyOfRange pads with zeros when size exceeds src.length, so a short payload yields
     * trailing zero bytes rather than an error. After put the buffer's position sits at size,
     * which is why the getters wrap array() instead of reading this buffer directly.
     */
    public static ByteBuffer createBuffer(byte[] src, int size) {
        ByteBuffer srcBuffer = ByteBuffer.allocate(size);
        srcBuffer.put(Arrays.copyOfRange(src, 0, size));
        return srcBuffer;
    }

    public static String getNotiCMD(ByteBuffer byteBuffer) {
        ByteBuffer wrap = ByteBuffer.wrap(byteBuffer.array());
        // Uses the platform default charset; any CR or LF characters among the three bytes are
        // stripped, so the returned command can be shorter than three characters.
        String cmd = new String(readBytes(wrap, 3));
        cmd = cmd.replaceAll("(\r\n|\r|\n|\n\r)", "");
        return cmd;
    }

    public static SwingInfoGyro getSwingInfoGyro(ByteBuffer byteBuffer) {
        ByteBuffer wrap = ByteBuffer.wrap(byteBuffer.array());

        CalvotoLogger.i("::::: swingInfoGyro " + Converter.ByteArrayToHexString(byteBuffer.array()));
        // Ten consecutive 4-byte fields: headspeed at offset 0, ballspeed at 4, and so on through
        // face at 36, for 40 bytes in total. Note that the constructor takes them in a different
        // order than they are read.
        float headspeed = byteArrayToFloat(readBytes(wrap, 4));
        float ballspeed = byteArrayToFloat(readBytes(wrap, 4));
        float dir = byteArrayToFloat(readBytes(wrap, 4));
        float laun = byteArrayToFloat(readBytes(wrap, 4));
        float sideSpin = byteArrayToFloat(readBytes(wrap, 4));
        float backSpin = byteArrayToFloat(readBytes(wrap, 4));
        float puttingTempo = byteArrayToFloat(readBytes(wrap, 4));
        float carry = byteArrayToFloat(readBytes(wrap, 4));
        float path = byteArrayToFloat(readBytes(wrap, 4));
        float face = byteArrayToFloat(readBytes(wrap, 4));
        CalvotoLogger.i("::::swingInfoGyro ballspeed " + ballspeed);
        SwingInfoGyro swingInfoGyro = new SwingInfoGyro(laun, dir, ballspeed, headspeed, backSpin, sideSpin, carry, path, face, puttingTempo);
        wrap.clear();
        return swingInfoGyro;
    }

    /**
     * ByteBuffer.get throws BufferUnderflowException when fewer than size bytes remain.
     */
    private static byte[] readBytes(ByteBuffer byteBuffer, int size) {
        byte[] ret = new byte[size];
        byteBuffer.get(ret);
        return ret;
    }

    public static float byteArrayToFloat(byte[] src) {

        // Little-endian means the first byte is least significant, so the bytes 00 00 80 3F decode
        // to 1.0f.
        final ByteBuffer wrap = ByteBuffer.wrap(src).order(ByteOrder.LITTLE_ENDIAN);

        return wrap.getFloat();
    }

    public static String byteArrayToHexString(byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder(src.length * 2);

        for (int x = 0; x < src.length; x++) {
            // Prefixing "0" and keeping the last two characters pads single digits: 0x0A gives
            // "00a", which becomes "0a", and 0xFF gives "0ff", which becomes "ff". Null or empty
            // input returns null, not "".
            String hexNumber = "0" + Integer.toHexString(0xff & src[x]);
            sb.append(hexNumber.substring(hexNumber.length() - 2));
        }
        return sb.toString();
    }
}
