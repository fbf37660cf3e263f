/*
 * Stand-in for the OWLS-MX matchmaker library (not served): splits an unfolded concept text into its
 * primitive concepts (the blank-separated tokens) and counts them.
 */
package owlsmx.tokenizer;

import java.util.Map;
import java.util.TreeMap;

public class PrimitiveConceptTokenizer {

	public Map getTokenFrequencies(String text) {
		Map<String, Integer> frequencies = new TreeMap<String, Integer>();
		for (String token : text.trim().split("\\s+")) {
			if (token.length() > 0) {
				Integer count = frequencies.get(token);
				frequencies.put(token, count == null ? 1 : count + 1);
			}
		}
		return frequencies;
	}
}
