/*
 * Static helpers that copy a slice out of a byte or short array, or join several such arrays into
 * one new array.
 */
package speex.zenbevo.waninspeex.impl;

public class Util {

    public static byte[] cutArray(byte[] buffer, int start, int size) {
        byte[] data = new byte[size];
        // System.arraycopy throws IndexOutOfBoundsException when start + size runs past the end of
        // buffer.
        System.arraycopy(buffer, start, data, 0, size);
        return data;
    }

    public static short[] cutArray(short[] buffer, int start, int size) {
        short[] data = new short[size];
        System.arraycopy(buffer, start, data, 0, size);
        return data;
    }

    public static byte[] mergeArray(byte[]... data) {
        // Null entries are skipped in both passes, so {1,2}, null, {3} gives {1,2,3}, and no
        // arguments gives an empty array.
        int size = 0;
        for (int i = 0; i < data.length; i++) {
            byte[] b = data[i];
            if (b != null)
                size += b.length;
        }
        byte[] bs = new byte[size];
        int index = 0;
        for (int p = 0; p < data.length; p++) {
            byte[] b = data[p];
            if (b != null) {
                System.arraycopy(b, 0, bs, index, b.length);
                index += data[p].length;
            }
        }
        return bs;
    }

    public static short[] mergeArray(short[]... data) {
        int size = 0;
        for (int i = 0; i < data.length; i++) {
            short[] b = data[i];
            if (b != null)
                size += b.length;
        }
        // Same two-pass sizing and copy as the byte version.
        short[] bs = new short[size];
        int index = 0;
        for (int p = 0; p < data.length; p++) {
            short[] b = data[p];
            if (b != null) {
                System.arraycopy(b, 0, bs, index, b.length);
                index += data[p].length;
            }
        }
        return bs;
    }

}
