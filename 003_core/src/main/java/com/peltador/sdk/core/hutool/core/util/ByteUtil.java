package com.peltador.sdk.core.hutool.core.util;

import java.nio.ByteOrder;

/**
 * hutool 的 {@link cn.hutool.core.util.ByteUtil} 加上码串所需的定长和无符号转换
 *
 * Every method here writes or reads exactly the bytes it is given, so a value always occupies
 * its field's fixed width in the code.
 */
public class ByteUtil extends cn.hutool.core.util.ByteUtil {

    /**
     * int 转定长字节数组: the low size bytes of value, e.g. 1000 with size 4 gives 00 00 03 E8 in
     * big-endian order. Higher bytes are dropped, so the caller checks the range first.
     *
     * @param value     数值
     * @param size      字节数
     * @param byteOrder 字节序
     * @return size 个字节
     */
    public static byte[] intToFixByte(int value, int size, ByteOrder byteOrder) {
        return longToFixByte(value & 0xFFFFFFFFL, size, byteOrder);
    }

    /**
     * long 转定长字节数组: the low size bytes of value, e.g. 300 with size 2 gives 01 2C in
     * big-endian order. Sizes above 8 are padded with zero bytes on the high side.
     *
     * @param value     数值
     * @param size      字节数
     * @param byteOrder 字节序
     * @return size 个字节
     */
    public static byte[] longToFixByte(long value, int size, ByteOrder byteOrder) {
        byte[] result = new byte[size];
        for (int i = 0; i < size && i < Long.BYTES; i++) {
            // i counts from the lowest byte.
            byte b = (byte) (value >>> (8 * i));
            if (ByteOrder.LITTLE_ENDIAN == byteOrder) {
                result[i] = b;
            } else {
                result[size - 1 - i] = b;
            }
        }
        return result;
    }

    /**
     * 字节数组转无符号 int, meant for 1 to 4 bytes: 01 2C gives 300 and FF gives 255. Four bytes
     * above Integer.MAX_VALUE come out negative; use bytesToUnSignLong for those.
     *
     * @param bytes     字节数组
     * @param byteOrder 字节序
     * @return 无符号数值
     */
    public static int bytesToUnInt(byte[] bytes, ByteOrder byteOrder) {
        return (int) bytesToUnSignLong(bytes, byteOrder);
    }

    /**
     * 字节数组转无符号 long: 00 00 03 E8 gives 1000 and FF FF FF FF gives 4294967295. An empty
     * array gives 0. Of an array longer than 8 bytes only the low 8 count.
     *
     * @param bytes     字节数组
     * @param byteOrder 字节序
     * @return 无符号数值
     */
    public static long bytesToUnSignLong(byte[] bytes, ByteOrder byteOrder) {
        long value = 0;
        for (int i = 0; i < bytes.length; i++) {
            byte b = ByteOrder.LITTLE_ENDIAN == byteOrder ? bytes[bytes.length - 1 - i] : bytes[i];
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * 调整数值字节数组到指定长度: drops high zero bytes or pads zero bytes on the high side, so the
     * 8 bytes of 300 with len 2 give 01 2C and with len 10 give 00 .. 00 01 2C.
     *
     * @param bytes     数值字节数组, e.g. from longToBytes
     * @param len       目标长度
     * @param byteOrder 字节序
     * @return len 个字节; null when a dropped byte is not zero, i.e. the value does not fit in len
     *         bytes (a negative number never fits)
     */
    public static byte[] adjustArray(byte[] bytes, Integer len, ByteOrder byteOrder) {
        boolean little = ByteOrder.LITTLE_ENDIAN == byteOrder;
        byte[] result = new byte[len];
        int drop = bytes.length - len;
        for (int i = 0; i < drop; i++) {
            // The high bytes sit at the start in big-endian order and at the end in little-endian.
            if (bytes[little ? bytes.length - 1 - i : i] != 0) {
                return null;
            }
        }
        int keep = Math.min(len, bytes.length);
        if (little) {
            System.arraycopy(bytes, 0, result, 0, keep);
        } else {
            System.arraycopy(bytes, bytes.length - keep, result, len - keep, keep);
        }
        return result;
    }
}
