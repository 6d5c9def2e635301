package cn.org.bjca.client.utils;

import cn.org.bjca.client.utils.sm3Util.SM3Digest;

import java.math.BigInteger;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

/**
 * SM3 with the signer's Z value (GB/T 32918.2): after addId, the digest is SM3(Z || M), the
 * digest an SM2 signature is made on.
 */
public class DigestUtil extends SM3Digest {

	private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

	/**
	 * Computes Z = SM3(ENTL || ID || a || b || Gx || Gy || x || y) for the public key (x, y) and
	 * the user ID, and feeds it to the digest. Call it once, before any update.
	 */
	public void addId(BigInteger x, BigInteger y, byte[] userId) {
		ECPoint g = SM2.getG().normalize();
		int bits = userId.length * 8;
		SM3Digest z = new SM3Digest();
		z.update((byte) (bits >> 8));
		z.update((byte) bits);
		z.update(userId, 0, userId.length);
		feed(z, SM2.getCurve().getA().toBigInteger());
		feed(z, SM2.getCurve().getB().toBigInteger());
		feed(z, g.getAffineXCoord().toBigInteger());
		feed(z, g.getAffineYCoord().toBigInteger());
		feed(z, x);
		feed(z, y);
		byte[] zValue = new byte[z.getDigestSize()];
		z.doFinal(zValue, 0);
		update(zValue, 0, zValue.length);
	}

	private static void feed(SM3Digest d, BigInteger v) {
		byte[] b = BigIntegers.asUnsignedByteArray(32, v);
		d.update(b, 0, b.length);
	}
}
