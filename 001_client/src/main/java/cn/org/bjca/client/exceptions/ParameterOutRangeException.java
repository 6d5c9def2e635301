package cn.org.bjca.client.exceptions;

/**
 * A parameter lies outside its allowed range.
 */
public class ParameterOutRangeException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParameterOutRangeException(String message) {
		super(message);
	}
}
