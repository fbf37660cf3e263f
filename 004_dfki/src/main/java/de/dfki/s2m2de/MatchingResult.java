package de.dfki.s2m2de;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

/**
 * One ranked offer: its service and the description it came from.
 */
public class MatchingResult {

	protected URI offer;

	public MatchingResult(URI offer) {
		this.offer = offer;
	}

	public URI getOffer() {
		return offer;
	}

	/** The URL of the offer's description (its URI without the fragment). */
	public URL getOfferSource() {
		try {
			return new URL(offer.toString().replaceAll("#.*", ""));
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toString() {
		return offer.toString();
	}
}
