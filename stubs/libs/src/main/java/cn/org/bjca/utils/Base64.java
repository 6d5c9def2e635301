/*
 * Stand-in for the Base64 class of an outside library of the signing client, which no registry
 * serves. Written from the calls the client makes.
 */
package cn.org.bjca.utils;

/**
 * Standard Base64, by BouncyCastle.
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] decode(String data) {
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }

    public static String toBase64String(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.toBase64String(data);
    }
}
