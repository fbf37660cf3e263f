/*
 * Stand-in for SimPack (not served): two vectors of different sizes were compared.
 */
package simpack.exception;

public class InvalidVectorSizeException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidVectorSizeException(String message) {
		super(message);
	}
}
