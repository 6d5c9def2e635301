/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1UTF8String;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;

/**
 * Group W: PMS bulk encryption. The request is the client's PmsData DER, SEQUENCE {op (1
 * encrypt, 0 decrypt), algType, transType, SEQUENCE OF UTF8String}; the reply is the same with
 * the results. Each string is encrypted as UTF-8 with the server's PMS key, algType being a
 * symmetric id of group S (400 SM4-CBC, 401 SM4-ECB, 1022 3DES-CBC; CBC ciphers start with
 * their random iv), and written as Base64 (transType 0) or hex (transType 1).
 */
final class PmsCommands {

    private PmsCommands() {
    }

    static void register(SigningServer server) {
        byte[] pmsKey = new byte[24];
        server.keys.random.nextBytes(pmsKey);
        server.on(5200, r -> {
            ASN1Sequence in = ASN1Sequence.getInstance(r.bytes(0));
            int op = ASN1Integer.getInstance(in.getObjectAt(0)).intValueExact();
            int alg = ASN1Integer.getInstance(in.getObjectAt(1)).intValueExact();
            int trans = ASN1Integer.getInstance(in.getObjectAt(2)).intValueExact();
            if (trans != 0 && trans != 1 || !KeyManagementCommands.symmetric(alg)) {
                return Reply.error(Reply.UNSUPPORTED, "unsupported algType " + alg + " or transType " + trans);
            }
            byte[] key = Arrays.copyOf(pmsKey, KeyManagementCommands.keyLength(alg));
            int ivLength = alg == 401 ? 0 : alg == 1022 ? 8 : 16;
            ASN1EncodableVector out = new ASN1EncodableVector();
            for (ASN1Encodable item : ASN1Sequence.getInstance(in.getObjectAt(3))) {
                String text = ASN1UTF8String.getInstance(item).getString();
                if (op == 1) {
                    byte[] iv = new byte[ivLength];
                    server.keys.random.nextBytes(iv);
                    byte[] cipher = Arrays.concatenate(iv, KeyManagementCommands.cipher(alg, true, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8)));
                    out.add(new DERUTF8String(trans == 0 ? Base64.toBase64String(cipher) : Hex.toHexString(cipher)));
                } else {
                    byte[] cipher = trans == 0 ? Base64.decode(text) : Hex.decode(text);
                    byte[] plain = KeyManagementCommands.cipher(alg, false, key, Arrays.copyOf(cipher, ivLength)).doFinal(cipher, ivLength, cipher.length - ivLength);
                    out.add(new DERUTF8String(new String(plain, StandardCharsets.UTF_8)));
                }
            }
            return Reply.ok(new DERSequence(new ASN1Encodable[]{in.getObjectAt(0), in.getObjectAt(1), in.getObjectAt(2), new DERSequence(out)}).getEncoded());
        });
    }
}
