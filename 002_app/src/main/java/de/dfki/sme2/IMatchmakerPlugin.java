package de.dfki.sme2;

import java.net.URL;
import java.util.Hashtable;

/**
 * 
 * Interface for semantic matchmaker plugins.
 *
 */
public interface IMatchmakerPlugin {
	/**
	 * Input method for publishing service advertisements to the matchmaker.
	 * @param serviceUrl The URL of a semantic service description advertised by a provider.
	 */
	public void input(URL serviceUrl);
	
	/**
	 * Method for querying a service goal template.
	 * @param goal The URL of a goal template
	 * @return A HashTable containing as keys request URIs and as values all matching services in the form of a Vector of URLs referring to service advertisements
	 */
	public Hashtable query(URL goal);

}
