/*
 * Two string helpers: one builds a random alphanumeric string of a given length, and the other is
 * a hand-written Base64 encoder that walks the input six bits at a time.
 */
package com.melnefen.newad.core.support;

import java.util.Random;

/**
 * 字符串工具
 */
public class StringUtil {
    /**
     * 产生指定长度的字符串
     *
     * @param length 字符串长度
     *
     * @return 指定长度的字符串
     */
    public static String randomString(final int length) {
        String str = "";
        final String randstr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";
        final int clen = randstr.length();
        final Random rd = new Random();
        // Each character is drawn from the 62-symbol alphabet above. A length of zero or less
        // gives an empty string.
        for (int i = 0; i < length; i++) {
            final int index = Math.abs(rd.nextInt()) % clen;
            str += randstr.charAt(index);
        }
        return str;
    }

    /**
     * 对字节数组进行base64
     *
     * @param bytes 字节数组
     *
     * @return 字符串
     */
    public static String base64Encode(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        final int arrlen = bytes.length;
        // count is the input length in bits. t is the bit offset of the next six-bit group, and s
        // is the byte holding its first bit.
        final int count = arrlen * 8;
        final String tbl = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        byte b0 = 0;
        byte b1;
        int s = 0;
        int t = 0;
        int x = 0;
        // x=0 means the group is the top six bits of bytes[s], and y=0 means it is the low six
        // bits. Otherwise the group joins the low 6-y bits of bytes[s] with the top y bits of
        // bytes[s+1]; for example x=2,y=4 is followed by x=4,y=2.
        int y = 6;
        while (t + 6 <= count) {
            if (x > 0 && y > 0) {
                b0 = (byte) ((bytes[s] & 0xFF) << y);
                b1 = (byte) ((bytes[s + 1] & 0xFF) >> (8 - y));
                b0 |= b1;
                b0 &= 0x3F;
                x = 8 - y;
                y = 6 - x;
            } else if (x == 0) {
                b0 = (byte) ((bytes[s] & 0xFF) >> (8 - y));
                b0 &= 0x3F;
                x = 2;
                y = 4;
            } else if (y == 0) {
                b0 = (byte) (bytes[s] & 0x3F);
                x = 0;
                y = 6;
            }
            sb.append(tbl.charAt(b0));
            t += 6;
            s = t / 8;
        }
        // The leftover 2 or 4 bits are shifted left and zero-filled into one last group, so the
        // single byte 0x4D gives 'T' from the loop and 'Q' here.
        if (t < count) {
            b0 = (byte) (bytes[arrlen - 1] << (6 - (count - t)) & 0x3F);
            sb.append(tbl.charAt(b0));
        }
        // count % 3 equals the number of '=' needed: 8 bits gives 2, 16 gives 1 and 24 gives 0, so
        // "M" encodes to "TQ==" and an empty array to "".
        for (int i = 0; i < count % 3; i++) {
            sb.append("=");
        }
        return sb.toString();
    }

}
