/*
 * Stand-in for the OWLS-MX matchmaker library (not served): the Jensen-Shannon measure's term vectors.
 * getTFArrays (of every measure) lays two term-frequency maps over their common vocabulary; weigthAndNormalizeTerms
 * multiplies the frequencies by the weight and normalizes them into a distribution (sum 1);
 * computeSimilarity is 1 less the Jensen-Shannon divergence (base 2) of the two distributions, 0
 * when a text has no term.
 */
package owlsmx.similaritymeasures;

import java.util.Map;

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

	public double computeSimilarity(Map tf1, Map tf2) throws MatchingException {
		if (tf1 != null && tf2 != null && (tf1.isEmpty() || tf2.isEmpty())) {
			return 0;
		}
		CosineResultTriple tfs = getTFArrays(tf1, tf2);
		double[] p = weigthAndNormalizeTerms(tfs.term1);
		double[] q = weigthAndNormalizeTerms(tfs.term2);
		double divergence = 0;
		for (int i = 0; i < p.length; i++) {
			double m = (p[i] + q[i]) / 2;
			divergence += (p[i] > 0 ? p[i] * Math.log(p[i] / m) : 0) + (q[i] > 0 ? q[i] * Math.log(q[i] / m) : 0);
		}
		return 1 - divergence / 2 / Math.log(2);
	}
}
