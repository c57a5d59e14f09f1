package co.calvoto.visionHome.util;

import co.calvoto.visionHome.AlgorithmConverter;

/**
 * Hex text of the bytes that go to and come from the band, for the logs.
 */
public class Converter {

    public static String ByteArrayToHexString(byte[] src) {
        return AlgorithmConverter.byteArrayToHexString(src);
    }

    /**
     * Goes through the array form, so one byte prints just as it would inside an array.
     */
    public static String byteToHexString(byte b) {
        return ByteArrayToHexString(new byte[]{b});
    }
}
