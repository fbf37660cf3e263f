/*
 * Stand-in for the OWLS-MX matchmaker library (not served): a service matched with a request, its
 * degree of match (0 EXACT, 1 PLUGIN, 2 SUBSUMES, 3 SUBSUMED-BY, 4 NEAREST NEIGHBOUR, 5 FAIL) and its
 * text similarity. Ordered by degree, then by similarity (highest first), then by URI.
 */
package de.dfki.owlsmx.data;

import java.net.URI;

public class MatchedService implements Comparable<MatchedService> {

	public URI serviceURI;

	public int degreeOfMatch;

	public double similarity;

	public MatchedService(URI serviceURI, int degreeOfMatch, double similarity) {
		this.serviceURI = serviceURI;
		this.degreeOfMatch = degreeOfMatch;
		this.similarity = similarity;
	}

	public URI getServiceURI() {
		return serviceURI;
	}

	public int compareTo(MatchedService other) {
		if (degreeOfMatch != other.degreeOfMatch) {
			return degreeOfMatch - other.degreeOfMatch;
		}
		if (similarity != other.similarity) {
			return Double.compare(other.similarity, similarity);
		}
		return serviceURI.compareTo(other.serviceURI);
	}
}
