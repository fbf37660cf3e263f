/*
 * Scores the first two arguments by Jaro-Winkler similarity; any further arguments are ignored.
 */
package ch.uzh.ifi.isparql.apf.simpack;

import com.wcohen.ss.JaroWinkler;

import java.util.List;

/**
 * Jaro-Winkler similarity of two names.
 */
public class jarowinkler extends LiteralMeasure {

	protected double similarity(List<String> args) {
		return new JaroWinkler().score(args.get(0), args.get(1));
	}
}
