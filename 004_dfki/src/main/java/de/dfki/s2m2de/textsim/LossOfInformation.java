package de.dfki.s2m2de.textsim;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * OWLS-MX's loss-of-information measure of two texts of primitive concepts, as a similarity:
 * 1 - (|A u B| - |A n B|) / (|A| + |B|) over their sets of terms; 0 when both are empty.
 */
public class LossOfInformation extends TextSimilarityMeasure {

	public Double evaluate(String text1, String text2) {
		Set<String> terms1 = terms(text1);
		Set<String> terms2 = terms(text2);
		if (terms1.isEmpty() && terms2.isEmpty()) {
			return 0.0;
		}
		Set<String> common = new HashSet<String>(terms1);
		common.retainAll(terms2);
		int all = terms1.size() + terms2.size() - common.size();
		return 1 - (double) (all - common.size()) / (terms1.size() + terms2.size());
	}

	static Set<String> terms(String text) {
		Set<String> terms = new HashSet<String>(Arrays.asList(text.trim().toLowerCase().split("\\s+")));
		terms.remove("");
		return terms;
	}
}
