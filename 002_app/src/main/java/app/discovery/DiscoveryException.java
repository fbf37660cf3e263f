package app.discovery;

/**
 * Checked exception whose only public constructor is the no-argument one, so code outside this
 * class cannot attach a message or a cause.
 */
public final class DiscoveryException extends Exception {

	/**
	 * Leaves both the message and the cause null.
	 */
	public DiscoveryException() {
		
	}

	/**
	 * Constructs a {@code DiscoveryException}
	 * with the {@linkplain #getMessage()} method returning the specified
	 * detail message and the {@linkplain #getCause()} method returning
	 * the specified cause
	 *
	 * @param message
	 * The detail message.
	 * @param cause
	 * The cause, or <tt>null</tt> if undefined
	 */
	
	private DiscoveryException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a {@code DiscoveryException}
	 * with the {@linkplain #getMessage()} method returning the specified
	 * detail message
	 *
	 * @param message
	 * The detail message.
	 */
	private DiscoveryException(String message) {
		super(message);
	}

	/**
	 * Constructs a {@code DiscoveryException}
	 * with the {@linkplain #getCause()} method returning the specified
	 * cause and the {@linkplain #getMessage()} method returning the result of
	 * {@code cause.toString()}&ltor {@code null} if
	 * {@code cause==null}&gt.
	 *
	 * @param cause
	 * The cause, or <tt>null</tt> if undefined.
	 */
	private DiscoveryException(Throwable cause) {
		super(cause);
	}

}
