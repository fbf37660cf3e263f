package ch.uzh.ifi.isparql.apf.ola;

import ch.uzh.ifi.isparql.apf.simpack.LiteralMeasure;

import java.util.List;

import org.simmetrics.metrics.StringMetrics;

/**
 * Jaro measure of the two service names, as a similarity (simmetrics).
 */
public class jaroMeasure extends LiteralMeasure {

	protected double similarity(List<String> args) {
		return StringMetrics.jaro().compare(args.get(0), args.get(1));
	}
}
