/*
 * Stand-in for the SecurityUtil class of an outside library of the signing client, which no
 * registry serves. Written from the calls the client makes.
 */
package cn.org.bjca.security;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;

import java.util.ArrayList;
import java.util.List;

/**
 * Digests of PKCS#7 signatures and of plain data.
 */
public class SecurityUtil {

    private static final SecurityUtil INSTANCE = new SecurityUtil();

    private SecurityUtil() {
    }

    public static SecurityUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The message digests that the signers of a PKCS#7 signed (or signed-and-enveloped) message
     * signed: the messageDigest value of each signer's authenticated attributes, in signer order.
     * Null when the message holds none or cannot be parsed.
     */
    public byte[][] getHashDataFromP7Sign(byte[] p7) {
        try {
            List<byte[]> found = new ArrayList<byte[]>();
            collect(ASN1Primitive.fromByteArray(p7), found);
            return found.isEmpty() ? null : found.toArray(new byte[found.size()][]);
        } catch (Exception e) {
            return null;
        }
    }

    /** Plain digest of data; alg is "SM3", "SHA1"/"SHA-1" or "SHA256"/"SHA-256". Null for another alg. */
    public byte[] hashByData(String alg, byte[] data) {
        Digest d;
        if ("SM3".equalsIgnoreCase(alg)) {
            d = new SM3Digest();
        } else if ("SHA1".equalsIgnoreCase(alg) || "SHA-1".equalsIgnoreCase(alg)) {
            d = new SHA1Digest();
        } else if ("SHA256".equalsIgnoreCase(alg) || "SHA-256".equalsIgnoreCase(alg)) {
            d = new SHA256Digest();
        } else {
            return null;
        }
        byte[] out = new byte[d.getDigestSize()];
        d.update(data, 0, data.length);
        d.doFinal(out, 0);
        return out;
    }

    /** Walks the structure and keeps the value of every messageDigest attribute. */
    private static void collect(ASN1Encodable node, List<byte[]> found) {
        if (node instanceof ASN1TaggedObject) {
            // [0] EXPLICIT content and [0] IMPLICIT sets (certificates, authenticated attributes)
            collect(((ASN1TaggedObject) node).getBaseObject(), found);
            return;
        }
        if (node instanceof ASN1Sequence) {
            ASN1Sequence seq = (ASN1Sequence) node;
            if (seq.size() == 2 && PKCSObjectIdentifiers.pkcs_9_at_messageDigest.equals(seq.getObjectAt(0))
                    && seq.getObjectAt(1) instanceof ASN1Set) {
                ASN1Set values = (ASN1Set) seq.getObjectAt(1);
                if (values.size() > 0 && values.getObjectAt(0) instanceof ASN1OctetString) {
                    found.add(((ASN1OctetString) values.getObjectAt(0)).getOctets());
                }
                return;
            }
            for (ASN1Encodable e : seq) {
                collect(e, found);
            }
        } else if (node instanceof ASN1Set) {
            for (ASN1Encodable e : (ASN1Set) node) {
                collect(e, found);
            }
        }
    }
}
