package cn.org.bjca.client.utils.valuebean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1UTF8String;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * A bulk encryption or decryption request to the server (code 5200), and its reply, in DER:
 * <pre>
 * PmsData ::= SEQUENCE {
 *     op         INTEGER,   -- 1 encrypt, 0 decrypt
 *     algType    INTEGER,
 *     transType  INTEGER,
 *     inData     SEQUENCE OF UTF8String }
 * </pre>
 * The reply has the same form, with the results in inData, in request order.
 */
public class PmsData {

	private final int op;

	private final int algType;

	private final int transType;

	private final List<String> inDataStrList;

	public PmsData(int op, int algType, int transType, List<String> inDataStrList) {
		this.op = op;
		this.algType = algType;
		this.transType = transType;
		this.inDataStrList = inDataStrList;
	}

	/** Reads the DER form. */
	public PmsData(byte[] der) throws IOException {
		try {
			ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(der));
			op = ASN1Integer.getInstance(seq.getObjectAt(0)).intValueExact();
			algType = ASN1Integer.getInstance(seq.getObjectAt(1)).intValueExact();
			transType = ASN1Integer.getInstance(seq.getObjectAt(2)).intValueExact();
			ASN1Sequence strs = ASN1Sequence.getInstance(seq.getObjectAt(3));
			inDataStrList = new ArrayList<String>(strs.size());
			for (int i = 0; i < strs.size(); i++) {
				inDataStrList.add(ASN1UTF8String.getInstance(strs.getObjectAt(i)).getString());
			}
		} catch (RuntimeException e) {
			throw new IOException("not a PmsData: " + e.getMessage(), e);
		}
	}

	public byte[] toDEREncoded() throws IOException {
		ASN1EncodableVector strs = new ASN1EncodableVector();
		for (String s : inDataStrList) {
			strs.add(new DERUTF8String(s));
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(op));
		v.add(new ASN1Integer(algType));
		v.add(new ASN1Integer(transType));
		v.add(new DERSequence(strs));
		return new DERSequence(v).getEncoded(ASN1Encoding.DER);
	}

	public List<String> getInDataStrList() {
		return inDataStrList;
	}
}
