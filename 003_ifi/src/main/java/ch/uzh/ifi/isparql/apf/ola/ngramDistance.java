package ch.uzh.ifi.isparql.apf.ola;

import ch.uzh.ifi.isparql.apf.simpack.LiteralMeasure;

import java.util.List;

import org.simmetrics.metrics.StringMetrics;

/**
 * N-gram (3-gram) distance of the two service names, as a similarity (simmetrics).
 */
public class ngramDistance extends LiteralMeasure {

	protected double similarity(List<String> args) {
		return StringMetrics.qGramsDistance().compare(args.get(0), args.get(1));
	}
}
