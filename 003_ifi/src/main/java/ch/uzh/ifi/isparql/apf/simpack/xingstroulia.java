package ch.uzh.ifi.isparql.apf.simpack;

import java.util.List;

import org.simmetrics.metrics.StringMetrics;

/**
 * Xing and Stroulia's name similarity: the share of adjacent character pairs that two names have
 * in common (2 |common| / (|pairs1| + |pairs2|)).
 */
public class xingstroulia extends LiteralMeasure {

	protected double similarity(List<String> args) {
		return StringMetrics.simonWhite().compare(args.get(0), args.get(1));
	}
}
