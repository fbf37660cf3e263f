/*
 * Stand-in for SimPack (not served): TF-IDF weighting over a corpus of texts, handed on to
 * SecondString's TFIDF, which is trained on the corpus when it is built.
 */
package simpack.measure.weightingscheme;

import java.util.ArrayList;

import com.wcohen.ss.BasicStringWrapperIterator;
import com.wcohen.ss.TFIDF;
import com.wcohen.ss.api.StringWrapper;

public class StringTFIDF {

	private final TFIDF tfidf = new TFIDF();

	public StringTFIDF(ArrayList<StringWrapper> corpus) {
		tfidf.train(new BasicStringWrapperIterator(corpus.iterator()));
	}

	/** The cosine of the two texts' TF-IDF vectors. */
	public double getSimilarity(String text1, String text2) {
		return tfidf.score(tfidf.prepare(text1), tfidf.prepare(text2));
	}
}
