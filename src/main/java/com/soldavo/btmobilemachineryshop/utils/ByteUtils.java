package com.soldavo.btmobilemachineryshop.utils;

/**
 * Byte helpers for the command frame.
 */
public class ByteUtils {

    /**
     * Turns eight '0'/'1' characters into the byte they spell, the first character being the
     * highest bit: "00000010" gives 2 and "10000000" gives (byte) 0x80.
     */
    public static byte decodeBinaryString(String binary) {
        return (byte) Integer.parseInt(binary, 2);
    }
}
