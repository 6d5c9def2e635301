package cn.org.bjca.client.exceptions;

/**
 * The exchange with the signing server failed.
 */
public class SVSConnectException extends Exception {

	private static final long serialVersionUID = 1L;

	public SVSConnectException(String message) {
		super(message);
	}
}
