package ch.uzh.ifi.isparql.apf.ola;

import ch.uzh.ifi.isparql.apf.simpack.LiteralMeasure;

import java.util.List;

import org.simmetrics.metrics.StringMetrics;

/**
 * Levenshtein distance of the two service names, as a similarity (simmetrics).
 */
public class levenshteinDistance extends LiteralMeasure {

	protected double similarity(List<String> args) {
		return StringMetrics.levenshtein().compare(args.get(0), args.get(1));
	}
}
