/*
 * Stand-in for SimPack (not served): TF-IDF weighting over a corpus of texts. The corpus's document
 * frequencies are counted when it is built.
 */
package simpack.measure.weightingscheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import com.wcohen.ss.api.StringWrapper;

public class StringTFIDF {

	private final int documents;
	private final Map<String, Integer> documentFrequencies = new HashMap<String, Integer>();

	public StringTFIDF(ArrayList<StringWrapper> corpus) {
		documents = corpus.size();
		for (StringWrapper document : corpus) {
			for (String term : new HashSet<String>(java.util.Arrays.asList(document.unwrap().split("\\s+")))) {
				Integer count = documentFrequencies.get(term);
				documentFrequencies.put(term, count == null ? 1 : count + 1);
			}
		}
	}
}
