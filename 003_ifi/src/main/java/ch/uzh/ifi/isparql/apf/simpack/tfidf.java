package ch.uzh.ifi.isparql.apf.simpack;

import com.wcohen.ss.api.StringWrapper;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import simpack.measure.weightingscheme.StringTFIDF;

/**
 * TF-IDF cosine similarity of two texts, weighted over the corpus the plug-ins load from the
 * working directory, OWLSTCv3_Corpus.ser.
 */
public class tfidf extends LiteralMeasure {

	private static StringTFIDF TFIDF;

	@SuppressWarnings("unchecked")
	private static synchronized StringTFIDF corpus() throws Exception {
		if (TFIDF == null) {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream("OWLSTCv3_Corpus.ser"));
			TFIDF = new StringTFIDF((ArrayList<StringWrapper>) in.readObject());
			in.close();
		}
		return TFIDF;
	}

	protected double similarity(List<String> args) throws Exception {
		return corpus().getSimilarity(args.get(0), args.get(1));
	}
}
