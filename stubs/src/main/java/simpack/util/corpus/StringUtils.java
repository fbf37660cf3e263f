/*
 * Stand-in for SimPack (not served): text cleaning for a corpus.
 */
package simpack.util.corpus;

public class StringUtils {

	/**
	 * The text in lower case, with every run of characters that are neither letters nor digits
	 * made one blank; "" when nothing is left.
	 */
	public static String clean(String text) {
		return text.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
	}
}
