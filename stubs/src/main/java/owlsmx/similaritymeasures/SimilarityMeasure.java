/*
 * Stand-in for the OWLS-MX matchmaker library (not served): a named text similarity measure.
 */
package owlsmx.similaritymeasures;

public abstract class SimilarityMeasure {

	public abstract String getName();
}
