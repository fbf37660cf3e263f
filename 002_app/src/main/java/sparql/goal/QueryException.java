package sparql.goal;

/**
 * A class implementing an exception that may occur when processing SPARQL
 * queries.
 */
public final class QueryException extends Exception
{
	/**
	 * Default constructor.
	 */
	public QueryException() {
		super();
	}

	/**
	 * Constructor defining an exception with a custom message.
	 */
	public QueryException(String message) {
		super(message);
	}

	/**
	 * Constructor defining an exception with a cause.
	 */
	private QueryException(Throwable cause) {
		// The constructors taking a cause are private, so code outside this class can only build
		// this exception with a message or with none.
		super(cause);
	}

	/**
	 * Constructor defining an exception with a custom message and a cause.
	 */
	private QueryException(String message, Throwable cause) {
		super(message, cause);
	}
}
