package cn.org.bjca.client.utils;

import cn.org.bjca.client.valuebean.P7AttachInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.util.Store;

/**
 * Turns a detached PKCS#7 (CMS) signature of a file into an attached one, streaming the file,
 * and reads such an attached signature back without loading its content. Both work on DER with
 * definite lengths; the content is one primitive OCTET STRING.
 * <pre>
 * ContentInfo ::= SEQUENCE { contentType OID, [0] EXPLICIT SignedData }
 * SignedData  ::= SEQUENCE { version, digestAlgorithms SET, encapContentInfo,
 *                            [0] certificates OPTIONAL, [1] crls OPTIONAL, signerInfos SET }
 * encapContentInfo ::= SEQUENCE { eContentType OID, [0] EXPLICIT OCTET STRING OPTIONAL }
 * </pre>
 */
public class P7SignUtil {

	private static final int SEQUENCE = 0x30;
	private static final int OID = 0x06;
	private static final int OCTET_STRING = 0x04;
	private static final int EXPLICIT_0 = 0xA0;

	/**
	 * Writes to out the attached form of p7Detach, whose content is the rest of in. Both
	 * streams are closed.
	 */
	public static void decorateP7DetachWithFile(byte[] p7Detach, FileInputStream in, FileOutputStream out)
			throws IOException {
		try {
			SignedParts p = SignedParts.read(new DerReader(new ByteArrayInputStream(p7Detach)), false);
			long len = in.getChannel().size() - in.getChannel().position();
			byte[] octetHeader = header(OCTET_STRING, len);
			byte[] contentHeader = header(EXPLICIT_0, octetHeader.length + len);
			long eciLen = p.eContentType.length + contentHeader.length + octetHeader.length + len;
			byte[] eciHeader = header(SEQUENCE, eciLen);
			long sdLen = p.head.length + eciHeader.length + eciLen + p.tail.length;
			byte[] sdHeader = header(SEQUENCE, sdLen);
			byte[] sdTag = header(EXPLICIT_0, sdHeader.length + sdLen);
			long ciLen = p.contentType.length + sdTag.length + sdHeader.length + sdLen;

			OutputStream bout = new BufferedOutputStream(out, 64 * 1024);
			bout.write(header(SEQUENCE, ciLen));
			bout.write(p.contentType);
			bout.write(sdTag);
			bout.write(sdHeader);
			bout.write(p.head);
			bout.write(eciHeader);
			bout.write(p.eContentType);
			bout.write(contentHeader);
			bout.write(octetHeader);
			byte[] buf = new byte[64 * 1024];
			long left = len;
			while (left > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				if (n < 0) {
					throw new EOFException("the file ended " + left + " bytes early");
				}
				bout.write(buf, 0, n);
				left -= n;
			}
			bout.write(p.tail);
			bout.flush();
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}

	/**
	 * Reads an attached PKCS#7 signature from in (and closes it): the signer certificate, the
	 * digest algorithm, the offset and length of the content in the stream, and the detached
	 * form of the signature.
	 */
	public static P7AttachInfo unloadPlainFromP7Attach(BufferedInputStream in) throws IOException {
		try {
			DerReader r = new DerReader(in);
			SignedParts p = SignedParts.read(r, true);
			if (p.contentLen > Integer.MAX_VALUE) {
				throw new IOException("the signed content is too long: " + p.contentLen);
			}
			byte[] eci = concat(header(SEQUENCE, p.eContentType.length), p.eContentType);
			byte[] sd = concat(p.head, eci, p.tail);
			sd = concat(header(SEQUENCE, sd.length), sd);
			byte[] ci = concat(p.contentType, header(EXPLICIT_0, sd.length), sd);
			byte[] detached = concat(header(SEQUENCE, ci.length), ci);

			CMSSignedData signed = new CMSSignedData(detached);
			Collection<SignerInformation> signers = signed.getSignerInfos().getSigners();
			if (signers.isEmpty()) {
				throw new IOException("the signature has no signer");
			}
			SignerInformation signer = signers.iterator().next();
			Store<X509CertificateHolder> store = signed.getCertificates();
			@SuppressWarnings("unchecked") // SignerId is a raw Selector
			Collection<X509CertificateHolder> certs = store.getMatches(signer.getSID());
			if (certs.isEmpty()) {
				certs = store.getMatches(null);
			}
			if (certs.isEmpty()) {
				throw new IOException("the signature holds no certificate");
			}
			return new P7AttachInfo(certs.iterator().next().getEncoded(), digestName(signer.getDigestAlgOID()),
					p.contentIndex, (int) p.contentLen, detached);
		} catch (CMSException e) {
			throw new IOException("not a PKCS#7 signature: " + e.getMessage(), e);
		} finally {
			in.close();
		}
	}

	private static String digestName(String oid) throws IOException {
		if ("1.2.156.10197.1.401".equals(oid)) {
			return "SM3";
		}
		if ("1.3.14.3.2.26".equals(oid)) {
			return "SHA1";
		}
		if ("2.16.840.1.101.3.4.2.1".equals(oid)) {
			return "SHA256";
		}
		throw new IOException("unsupported digest algorithm " + oid);
	}

	/** The tag and the DER length octets for a value of len bytes. */
	private static byte[] header(int tag, long len) {
		if (len < 0x80) {
			return new byte[] { (byte) tag, (byte) len };
		}
		int n = 0;
		for (long v = len; v != 0; v >>>= 8) {
			n++;
		}
		byte[] h = new byte[2 + n];
		h[0] = (byte) tag;
		h[1] = (byte) (0x80 | n);
		for (int i = 0; i < n; i++) {
			h[1 + n - i] = (byte) (len >>> (8 * i));
		}
		return h;
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}

	/** The parts of a SignedData other than the content, as encoded bytes. */
	private static final class SignedParts {
		/** contentType OID (TLV). */
		byte[] contentType;
		/** version and digestAlgorithms (TLVs). */
		byte[] head;
		/** eContentType OID (TLV). */
		byte[] eContentType;
		/** certificates, crls and signerInfos (TLVs). */
		byte[] tail;
		/** Where the content's value starts in the stream, and its length (attached only). */
		long contentIndex;
		long contentLen;

		/** Reads a ContentInfo; the content is skipped when attached, else must be absent. */
		static SignedParts read(DerReader r, boolean attached) throws IOException {
			SignedParts p = new SignedParts();
			r.expect(SEQUENCE);
			p.contentType = r.tlv(OID);
			r.expect(EXPLICIT_0);
			long sdEnd = r.expect(SEQUENCE) + r.pos;
			p.head = concat(r.tlv(-1), r.tlv(-1));
			long eciEnd = r.expect(SEQUENCE) + r.pos;
			p.eContentType = r.tlv(OID);
			if (attached) {
				if (r.pos == eciEnd) {
					throw new IOException("the signature holds no content");
				}
				r.expect(EXPLICIT_0);
				p.contentLen = r.expect(OCTET_STRING);
				p.contentIndex = r.pos;
				r.skip(p.contentLen);
			}
			if (r.pos != eciEnd) {
				throw new IOException(attached ? "unexpected data after the content" : "the signature is not detached");
			}
			List<byte[]> tail = new ArrayList<byte[]>();
			while (r.pos < sdEnd) {
				tail.add(r.tlv(-1));
			}
			p.tail = concat(tail.toArray(new byte[tail.size()][]));
			return p;
		}
	}

	/** Reads DER headers and values from a stream and counts the bytes read. */
	private static final class DerReader {
		private final InputStream in;
		private final ByteArrayOutputStream headerBytes = new ByteArrayOutputStream();
		long pos;

		DerReader(InputStream in) {
			this.in = in;
		}

		/** Reads a header with the given tag (-1: any single-byte tag) and returns the value's length. */
		long expect(int tag) throws IOException {
			headerBytes.reset();
			int t = readByte();
			if (tag >= 0 && t != tag) {
				throw new IOException("expected tag 0x" + Integer.toHexString(tag) + " at " + (pos - 1)
						+ ", found 0x" + Integer.toHexString(t));
			}
			int b = readByte();
			if (b < 0x80) {
				return b;
			}
			int n = b & 0x7F;
			if (n == 0 || n > 7) {
				throw new IOException("indefinite or too large length at " + (pos - 1));
			}
			long len = 0;
			for (int i = 0; i < n; i++) {
				len = (len << 8) | readByte();
			}
			return len;
		}

		/** Reads a whole TLV (tag -1: any) and returns its bytes. */
		byte[] tlv(int tag) throws IOException {
			long len = expect(tag);
			if (len > Integer.MAX_VALUE - 16) {
				throw new IOException("element too long: " + len);
			}
			byte[] head = headerBytes.toByteArray();
			byte[] tlv = new byte[head.length + (int) len];
			System.arraycopy(head, 0, tlv, 0, head.length);
			readFully(tlv, head.length, (int) len);
			return tlv;
		}

		void skip(long n) throws IOException {
			while (n > 0) {
				long s = in.skip(n);
				if (s <= 0) {
					if (in.read() < 0) {
						throw new EOFException();
					}
					s = 1;
				}
				n -= s;
				pos += s;
			}
		}

		private void readFully(byte[] b, int off, int len) throws IOException {
			while (len > 0) {
				int n = in.read(b, off, len);
				if (n < 0) {
					throw new EOFException();
				}
				off += n;
				len -= n;
				pos += n;
			}
		}

		private int readByte() throws IOException {
			int b = in.read();
			if (b < 0) {
				throw new EOFException();
			}
			pos++;
			headerBytes.write(b);
			return b;
		}
	}
}
