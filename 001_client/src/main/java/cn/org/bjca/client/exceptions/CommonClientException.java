package cn.org.bjca.client.exceptions;

/**
 * Unchecked. The message is kept in its own field and the cause in history; the message-and-cause
 * constructor also hands both to the superclass, so getCause() and the stack trace show the cause.
 */
public class CommonClientException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String message;

	protected Throwable history = null;

	/** 错误码 */
	private int errCode;

	/** 错误信息描述 */
	private String detailMsg;

	public CommonClientException(String message, Throwable cause) {
		super(message, cause);
		this.history = cause;
		this.message = message;
	}

	public CommonClientException(String message) {
		this.message = message;
	}

	/**
	 * Only this constructor sets errCode. The other constructors leave it at 0, which is the same
	 * value as the success code.
	 */
	public CommonClientException(int errCode, String message, String detailMsg) {
		this.errCode = errCode;
		this.message = message;
		this.detailMsg = detailMsg;
	}

	/**
	 * Omits errCode and detailMsg. Appends the cause's toString only, without its frames, and
	 * returns an empty string when both message and history are null.
	 */
	@Override
	public String toString() {
		StringBuffer exString = new StringBuffer();

		if (this.message != null) {
			exString.append(" Error Message：" + this.message);
		}

		if (this.history != null) {
			exString.append("\r\n Error StackTrace:\n");
			exString.append(this.history.toString());
		}

		return exString.toString();
	}

	/**
	 * @return the message
	 */
	@Override
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the errCode
	 */
	public int getErrCode() {
		return errCode;
	}

	/**
	 * @param errCode
	 *            the errCode to set
	 */
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	/**
	 * @return the detailMsg
	 */
	public String getDetailMsg() {
		return detailMsg;
	}

	/**
	 * @param detailMsg
	 *            the detailMsg to set
	 */
	public void setDetailMsg(String detailMsg) {
		this.detailMsg = detailMsg;
	}
}
