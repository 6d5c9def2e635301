package cn.org.bjca.client.exceptions;

/**
 * An error that no other client exception describes.
 */
public class UnkownException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnkownException(String message) {
		super(message);
	}
}
