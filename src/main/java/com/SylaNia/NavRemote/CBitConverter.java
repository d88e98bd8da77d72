/*
 * Packs and unpacks 32-bit ints in byte arrays. Two readers decode four bytes from startindex in
 * little- or big-endian order and return 0 when endindex - startindex is under 4. One writer
 * stores a value little-endian and does nothing if fewer than four bytes remain.
 */
package com.SylaNia.NavRemote;

//C++ BitConverter クラス
public class CBitConverter {
    // int
    private static final int INT32_SIZE = 4;

    // 取得（ リトルエンディアン ）
    public static int ConvertInt32(byte[] data, int startindex, int endindex)
    {
        int ret = 0;
        if (endindex - startindex < INT32_SIZE) {
            return ret;
        }

        ret = 0;
        // Masking stops sign extension, so byte 0xFF is not ORed in as -1. Example: bytes 01 02 03
        // 04 give 0x04030201.
        ret |= data[startindex] & 0x000000FF;
        ret |= data[startindex+1] << 8 & 0x0000FF00;
        ret |= data[startindex+2] << 16 & 0x00FF0000;
        ret |= data[startindex+3] << 24 & 0xFF000000;
        return ret;
    }
    // 取得（ ビックエンディアン ）
    public static int ConvertBigEndianInt32(byte[] data, int startindex, int endindex)
    {
        int ret = 0;
        if (endindex - startindex < INT32_SIZE) {
            return ret;
        }

        ret = 0;
        // No mask is needed here, because shifting by 24 pushes the sign-extended bits out of the
        // int.
        ret |= data[startindex] << 24 ;
        ret |= data[startindex+1] << 16 & 0x00FF0000;
        ret |= data[startindex+2] << 8 & 0x0000FF00 ;
        ret |= (data[startindex+3] & 0x000000FF);
        return ret;
    }

    // 設定（ リトルエンディアン ）
    public static void ConvertInt32TOByte(byte[] data, int startIndex, int value) {
        int maxSize = data.length - startIndex;
        if (maxSize < INT32_SIZE) {
            return;
        }

        data[startIndex] = (byte)(value & 0xFF);
        data[startIndex + 1] = (byte)(value >>> 8 & 0xFF);
        data[startIndex + 2] = (byte)(value >>> 16 & 0xFF);
        data[startIndex + 3] = (byte)(value >>> 24 & 0xFF);
    }

    // float
    public static final double DBL_EPSILON = 1e-10 ;
}
