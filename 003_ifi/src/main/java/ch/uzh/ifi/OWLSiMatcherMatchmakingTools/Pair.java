/*
 * Holds one match: a service's URL and its similarity, kept as text; both are set once by the
 * constructor and only read after that.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingTools;

import java.net.URL;

/**
 * A matched service and its similarity.
 */
public class Pair {

	private URL service;

	private String similarity;

	public Pair(URL service, String similarity) {
		this.service = service;
		this.similarity = similarity;
	}

	public URL getService() {
		return service;
	}

	public String getSimilarity() {
		return similarity;
	}
}
