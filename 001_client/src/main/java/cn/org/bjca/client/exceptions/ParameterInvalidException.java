package cn.org.bjca.client.exceptions;

/**
 * A parameter has a value the server or the client does not accept.
 */
public class ParameterInvalidException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParameterInvalidException(String message) {
		super(message);
	}
}
