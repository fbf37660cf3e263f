/*
 * Stand-in for the OWLS-MX matchmaker library (not served): a named text similarity measure of two
 * term-frequency maps; getTFArrays lays the maps over their common vocabulary.
 */
package owlsmx.similaritymeasures;

import java.util.Map;
import java.util.TreeSet;

import owlsmx.exceptions.MatchingException;
import owlsmx.utils.CosineResultTriple;

public abstract class SimilarityMeasure {

	public abstract String getName();

	public abstract double computeSimilarity(Map tf1, Map tf2) throws MatchingException;

	public CosineResultTriple getTFArrays(Map tf1, Map tf2) throws MatchingException {
		if (tf1 == null || tf2 == null) {
			throw new MatchingException("no term frequencies");
		}
		TreeSet<Object> terms = new TreeSet<Object>(tf1.keySet());
		terms.addAll(tf2.keySet());
		double[] term1 = new double[terms.size()];
		double[] term2 = new double[terms.size()];
		int i = 0;
		for (Object term : terms) {
			term1[i] = tf1.containsKey(term) ? ((Number) tf1.get(term)).doubleValue() : 0;
			term2[i] = tf2.containsKey(term) ? ((Number) tf2.get(term)).doubleValue() : 0;
			i++;
		}
		return new CosineResultTriple(term1, term2);
	}

	protected static double dot(double[] x, double[] y) {
		double sum = 0;
		for (int i = 0; i < x.length; i++) {
			sum += x[i] * y[i];
		}
		return sum;
	}
}
