package cn.org.bjca.client.exceptions;

/**
 * The client could not be set up: no usable settings, or a file it needs is missing.
 */
public class InitException extends Exception {

	private static final long serialVersionUID = 1L;

	public InitException(String message) {
		super(message);
	}
}
