package ch.uzh.ifi.isparql.apf.ola;

import ch.uzh.ifi.isparql.apf.simpack.LiteralMeasure;

import java.util.List;

import org.simmetrics.metrics.StringMetrics;

/**
 * Needleman-Wunsch distance (gap cost 2) of the two service names, as a similarity (simmetrics).
 */
public class needlemanWunch2Distance extends LiteralMeasure {

	protected double similarity(List<String> args) {
		return StringMetrics.needlemanWunch().compare(args.get(0), args.get(1));
	}
}
