package ch.uzh.ifi.isparql.apf.ola;

import ch.uzh.ifi.isparql.apf.simpack.LiteralMeasure;

import java.util.List;

import org.simmetrics.metrics.StringMetrics;

/**
 * Jaro-Winkler measure of the two service names, as a similarity (simmetrics).
 */
public class jaroWinklerMeasure extends LiteralMeasure {

	protected double similarity(List<String> args) {
		return StringMetrics.jaroWinkler().compare(args.get(0), args.get(1));
	}
}
