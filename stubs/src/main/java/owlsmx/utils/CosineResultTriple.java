/*
 * Stand-in for the OWLS-MX matchmaker library (not served): the term frequencies of two texts over
 * their common vocabulary, position by position.
 */
package owlsmx.utils;

public class CosineResultTriple {

	public double[] term1;
	public double[] term2;

	public CosineResultTriple(double[] term1, double[] term2) {
		this.term1 = term1;
		this.term2 = term2;
	}
}
