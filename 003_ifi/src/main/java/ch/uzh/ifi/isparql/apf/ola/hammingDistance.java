package ch.uzh.ifi.isparql.apf.ola;

import ch.uzh.ifi.isparql.apf.simpack.LiteralMeasure;

import java.util.List;

/**
 * Hamming distance of the two service names, as a similarity: 1 less the share of the longer
 * name's positions that differ (the extra length differing too). Written here, as the served
 * libraries' Hamming distance takes strings of the same length only.
 */
public class hammingDistance extends LiteralMeasure {

	protected double similarity(List<String> args) {
		String s1 = args.get(0);
		String s2 = args.get(1);
		int length = Math.max(s1.length(), s2.length());
		if (length == 0) {
			return 1;
		}
		int distance = length - Math.min(s1.length(), s2.length());
		for (int i = 0; i < Math.min(s1.length(), s2.length()); i++) {
			if (s1.charAt(i) != s2.charAt(i)) {
				distance++;
			}
		}
		return 1 - (double) distance / length;
	}
}
