/*
 * Stand-in for the OWLS-MX matchmaker library (not served): the loss-of-information (constraint) similarity
 * of two term sets, 1 - (|A u B| - |A n B|) / (|A| + |B|).
 */
package owlsmx.similaritymeasures;

import java.util.Map;

import owlsmx.exceptions.MatchingException;
import owlsmx.utils.CosineResultTriple;

public class ConstraintSimilarity extends SimilarityMeasure {

	public String getName() {
		return "Loss of information";
	}

	public double computeSimilarity(Map tf1, Map tf2) throws MatchingException {
		CosineResultTriple tfs = getTFArrays(tf1, tf2);
		double[] a = tfs.term1;
		double[] b = tfs.term2;
		int all = 0, common = 0, sizes = 0;
		for (int i = 0; i < a.length; i++) {
			all++;
			common += a[i] > 0 && b[i] > 0 ? 1 : 0;
			sizes += (a[i] > 0 ? 1 : 0) + (b[i] > 0 ? 1 : 0);
		}
		return 1 - (double) (all - common) / sizes;
	}
}
