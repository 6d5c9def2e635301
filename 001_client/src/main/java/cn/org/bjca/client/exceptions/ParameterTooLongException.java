package cn.org.bjca.client.exceptions;

/**
 * A parameter is longer than the server allows.
 */
public class ParameterTooLongException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParameterTooLongException(String message) {
		super(message);
	}
}
