package cn.org.bjca.client.exceptions;

/**
 * The application name is not known to the server.
 */
public class ApplicationNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApplicationNotFoundException(String message) {
		super(message);
	}
}
