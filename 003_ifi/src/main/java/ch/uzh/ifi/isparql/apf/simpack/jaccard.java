package ch.uzh.ifi.isparql.apf.simpack;

import com.wcohen.ss.Jaccard;

import java.util.List;

/**
 * Jaccard similarity of the tokens of two names.
 */
public class jaccard extends LiteralMeasure {

	protected double similarity(List<String> args) {
		return new Jaccard().score(args.get(0), args.get(1));
	}
}
