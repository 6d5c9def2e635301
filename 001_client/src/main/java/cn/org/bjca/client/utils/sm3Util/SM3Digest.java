package cn.org.bjca.client.utils.sm3Util;

/**
 * The SM3 digest (GB/T 32905), as BouncyCastle computes it.
 */
public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest {
}
