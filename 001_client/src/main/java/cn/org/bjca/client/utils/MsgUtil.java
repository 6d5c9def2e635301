/*
 * Maps the numeric state ids of server replies to English texts and builds the lines logged when a
 * call fails. The table is filled once in the static initializer and is only read afterwards.
 * getErrMsgByStateId looks an id up and falls back to a text naming the id. makeErrorLog joins a
 * call's state, message and detail into one line, and makeParamsLog shortens each parameter to at
 * most SHOWN bytes or characters so that large data is not logged in full.
 */
package cn.org.bjca.client.utils;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.util.encoders.Base64;

/**
 * Texts for the state ids of the server's replies, and the lines logged when a call fails.
 */
public class MsgUtil {

	/** How much of a byte[] or String parameter makeParamsLog shows. */
	private static final int SHOWN = 24;

	/**
	 * Keys are boxed state ids; nothing outside the static block writes to this map.
	 */
	private static final Map<Integer, String> MESSAGES = new HashMap<Integer, String>();

	static {
		// Ordinal words for the per-parameter codes: index i names parameter i + 1.
		String[] nth = { "first", "second", "third", "fourth", "fifth" };
		MESSAGES.put(0, "success");
		MESSAGES.put(1, "unknown error");
		MESSAGES.put(10001, "the operation failed or the answer is no");
		MESSAGES.put(10002, "not enough parameters");
		MESSAGES.put(10003, "the result is empty");
		MESSAGES.put(10004, "a parameter has the wrong type");
		MESSAGES.put(10010, "a parameter is too long");
		MESSAGES.put(10020, "a parameter is out of range");
		MESSAGES.put(10030, "a parameter is null or invalid");
		// Fills three runs of five codes, 10011–10015, 10021–10025 and 10031–10035; for example, i
		// = 2 gives 10013 "the third parameter is too long", 10023 and 10033. The statement after
		// the loop then replaces the text set here for 10021.
		for (int i = 0; i < nth.length; i++) {
			MESSAGES.put(10011 + i, "the " + nth[i] + " parameter is too long");
			MESSAGES.put(10021 + i, "the " + nth[i] + " parameter is out of range");
			MESSAGES.put(10031 + i, "the " + nth[i] + " parameter is invalid");
		}
		// 10021 is also the answer to an unknown application name
		MESSAGES.put(10021, "the first parameter is out of range (unknown application name)");
		MESSAGES.put(10060, "no right to use the internal ECC private key");
		MESSAGES.put(20000, "service unavailable");
		MESSAGES.put(20001, "the server's reply is incomplete");
		MESSAGES.put(20002, "operation code not supported");
		MESSAGES.put(20003, "Base64 encoding or decoding error");
		MESSAGES.put(30000, "the operation raised an exception");
		MESSAGES.put(30001, "the operation failed");
		MESSAGES.put(30002, "the operation timed out");
		MESSAGES.put(30003, "not supported (operation or algorithm)");
		MESSAGES.put(40001, "file not found");
		MESSAGES.put(40002, "can't open the file for reading");
		MESSAGES.put(40003, "can't close the file after reading");
		MESSAGES.put(40004, "can't open the file for writing");
		MESSAGES.put(40005, "can't close the file after writing");
		MESSAGES.put(40006, "can't save the file");
		MESSAGES.put(40007, "can't read the file");
		MESSAGES.put(50000, "data store error");
		MESSAGES.put(50101, "the signing certificate or public key does not exist");
		MESSAGES.put(50102, "the signing certificate or public key already exists");
		MESSAGES.put(50103, "can't save the signing certificate or public key");
		MESSAGES.put(50104, "the encryption certificate or public key does not exist");
		MESSAGES.put(50105, "the encryption certificate or public key already exists");
		MESSAGES.put(50106, "can't save the encryption certificate or public key");
		MESSAGES.put(50201, "the timestamp key does not exist");
		MESSAGES.put(50202, "the timestamp key already exists");
		MESSAGES.put(50203, "can't save the timestamp key");
		MESSAGES.put(60001, "connection timed out");
		MESSAGES.put(60002, "connection refused");
		MESSAGES.put(60003, "server unreachable");
		MESSAGES.put(301000301, "null pointer");
		MESSAGES.put(301000302, "index out of range");
		MESSAGES.put(301000303, "undefined error");
		MESSAGES.put(301000304, "a parameter is empty");
		MESSAGES.put(301000305, "a parameter has the wrong format");
		MESSAGES.put(301000306, "a parameter is too long");
		MESSAGES.put(301000307, "can't connect to the server");
	}

	/**
	 * Never returns null: an id missing from the table, such as 42, gives "unknown error (state
	 * 42)".
	 */
	public static String getErrMsgByStateId(int stateId) {
		String msg = MESSAGES.get(stateId);
		return msg != null ? msg : "unknown error (state " + stateId + ")";
	}

	/** One log line for a failed call. */
	public static String makeErrorLog(int state, String errMsg, String detailMsg, String methodSig) {
		// errMsg and detailMsg are appended as they are, so a null shows as "null".
		return methodSig + " failed: state=" + state + ", message=" + errMsg + ", detail=" + detailMsg;
	}

	/**
	 * One log line describing the parameters of a failed call: a byte[] by its length and the
	 * start of its Base64, a String by its start and length, anything else by its value.
	 */
	public static String makeParamsLog(Object... params) {
		StringBuilder sb = new StringBuilder("params:");
		// A null array (passed as (Object[]) null) gives "params: null", while a call with no
		// arguments gives just "params:".
		if (params == null) {
			return sb.append(" null").toString();
		}
		for (int i = 0; i < params.length; i++) {
			Object p = params[i];
			// Each entry is labelled by its index, e.g. "params: [0] ..., [1] ...".
			sb.append(i == 0 ? " [" : ", [").append(i).append("] ");
			if (p instanceof byte[]) {
				byte[] b = (byte[]) p;
				// For a 100-byte array, the first 24 bytes are encoded as 32 Base64 characters
				// with no padding, giving "byte[100] <32 chars>...". An array of 24 bytes or fewer
				// is shown whole, without "...".
				byte[] head = new byte[Math.min(b.length, SHOWN)];
				System.arraycopy(b, 0, head, 0, head.length);
				sb.append("byte[").append(b.length).append("] ").append(Base64.toBase64String(head));
				if (head.length < b.length) {
					sb.append("...");
				}
			} else if (p instanceof String) {
				String s = (String) p;
				// A 30-character string shows as String(30) followed by its first 24 characters
				// and "...". The length is counted in UTF-16 chars.
				sb.append("String(").append(s.length()).append(") \"")
						.append(s.length() > SHOWN ? s.substring(0, SHOWN) + "..." : s).append('"');
			} else {
				// A null element appears as "null"; Integer and Boolean values appear through
				// toString.
				sb.append(p);
			}
		}
		return sb.toString();
	}

	/**
	 * Each call returns a new ParamValidator.
	 */
	public static ParamValidator makeParamValidator() {
		return new ParamValidator();
	}
}
