/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.security.KeyPair;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * Group L: public-key encryption to a certificate (SM2 as C1||C3||C2, RSA as PKCS#1 v1.5) and
 * decryption with the server's key. 19 takes C1||C3||C2 or the DER SM2Cipher of GM/T 0009 (as in
 * an envelope's encryptedKey) and tries the encryption key, then the signing key, so data sent
 * to either server certificate comes back.
 */
final class PublicKeyCommands {

    private PublicKeyCommands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        server.on(18, r -> {
            PublicKey key = Keys.cert(r.bytes(0)).getPublicKey();
            if ("RSA".equals(key.getAlgorithm())) {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", Keys.BC);
                rsa.init(Cipher.ENCRYPT_MODE, key, keys.random);
                return Reply.ok(rsa.doFinal(r.bytes(1)));
            }
            SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
            sm2.init(true, new ParametersWithRandom(ECUtil.generatePublicKeyParameter(key), keys.random));
            return Reply.ok(sm2.processBlock(r.bytes(1), 0, r.bytes(1).length));
        });
        server.on(19, r -> {
            byte[] cipher = r.bytes(0)[0] == 0x30 ? raw(ASN1Sequence.getInstance(r.bytes(0))) : r.bytes(0);
            for (KeyPair pair : new KeyPair[]{keys.encKey, keys.signKey}) {
                try {
                    SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
                    sm2.init(false, ECUtil.generatePrivateKeyParameter(pair.getPrivate()));
                    return Reply.ok(sm2.processBlock(cipher, 0, cipher.length));
                } catch (InvalidCipherTextException | RuntimeException e) {
                    // not for this key, or not an SM2 cipher text
                }
            }
            return Reply.error(Reply.NO, "the cipher text does not decrypt with the server's keys");
        });
    }

    /** C1||C3||C2 of a DER SM2Cipher {x, y, hash, cipherText}. */
    private static byte[] raw(ASN1Sequence der) {
        byte[] c1 = Arrays.concatenate(new byte[]{4}, BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(der.getObjectAt(0)).getValue()),
                BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(der.getObjectAt(1)).getValue()));
        return Arrays.concatenate(c1, ASN1OctetString.getInstance(der.getObjectAt(2)).getOctets(), ASN1OctetString.getInstance(der.getObjectAt(3)).getOctets());
    }
}
