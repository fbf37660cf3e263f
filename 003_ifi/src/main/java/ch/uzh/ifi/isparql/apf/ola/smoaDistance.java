package ch.uzh.ifi.isparql.apf.ola;

import ch.uzh.ifi.isparql.apf.simpack.LiteralMeasure;

import java.util.List;

/**
 * SMOA, Stoilos et al.'s string metric for ontology alignment, of the two service names (lower
 * case), as a similarity in [0, 1]: (comm - diff + winkler + 1) / 2, comm being the share of both
 * names covered by their common substrings (the longest taken out repeatedly while longer than 2),
 * diff the Hamacher product (p = 0.6) of the shares left unmatched, winkler the common prefix
 * (up to 4) times 0.1 times (1 - comm). Written here, as no served library has it.
 */
public class smoaDistance extends LiteralMeasure {

	protected double similarity(List<String> args) {
		String s1 = args.get(0).toLowerCase();
		String s2 = args.get(1).toLowerCase();
		int length1 = s1.length();
		int length2 = s2.length();
		if (length1 + length2 == 0) {
			return 1;
		}
		int common = 0;
		while (true) {
			int best = 0, start1 = 0, start2 = 0;
			for (int i = 0; i < s1.length(); i++) {
				for (int j = 0; j < s2.length(); j++) {
					int k = 0;
					while (i + k < s1.length() && j + k < s2.length() && s1.charAt(i + k) == s2.charAt(j + k)) {
						k++;
					}
					if (k > best) {
						best = k;
						start1 = i;
						start2 = j;
					}
				}
			}
			if (best <= 2) {
				break;
			}
			common += 2 * best;
			s1 = s1.substring(0, start1) + s1.substring(start1 + best);
			s2 = s2.substring(0, start2) + s2.substring(start2 + best);
		}
		double comm = (double) common / (length1 + length2);
		double rest1 = length1 == 0 ? 0 : (double) s1.length() / length1;
		double rest2 = length2 == 0 ? 0 : (double) s2.length() / length2;
		double p = 0.6;
		double product = rest1 * rest2;
		double diff = product == 0 ? 0 : product / (p + (1 - p) * (rest1 + rest2 - product));
		int prefix = 0;
		String n1 = args.get(0).toLowerCase(), n2 = args.get(1).toLowerCase();
		while (prefix < 4 && prefix < n1.length() && prefix < n2.length() && n1.charAt(prefix) == n2.charAt(prefix)) {
			prefix++;
		}
		double winkler = prefix * 0.1 * (1 - comm);
		return (comm - diff + winkler + 1) / 2;
	}
}
