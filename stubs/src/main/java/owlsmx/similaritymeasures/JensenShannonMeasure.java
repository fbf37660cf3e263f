/*
 * Stand-in for the OWLS-MX matchmaker library (not served): the Jensen-Shannon measure's term vectors.
 * getTFArrays lays two term-frequency maps over their common vocabulary; weigthAndNormalizeTerms
 * multiplies the frequencies by the weight and normalizes them into a distribution (sum 1).
 */
package owlsmx.similaritymeasures;

import java.util.Map;
import java.util.TreeSet;

import owlsmx.exceptions.MatchingException;
import owlsmx.utils.CosineResultTriple;

public class JensenShannonMeasure extends SimilarityMeasure {

	private int weigth = 1;

	public String getName() {
		return "Jensen-Shannon";
	}

	public void setWeigth(int weigth) {
		this.weigth = weigth;
	}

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

	public double[] weigthAndNormalizeTerms(double[] terms) {
		double[] weighted = new double[terms.length];
		double sum = 0;
		for (int i = 0; i < terms.length; i++) {
			weighted[i] = terms[i] * weigth;
			sum += weighted[i];
		}
		for (int i = 0; i < terms.length && sum > 0; i++) {
			weighted[i] = weighted[i] / sum;
		}
		return weighted;
	}
}
