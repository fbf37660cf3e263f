package es.bratano.emma.sme2;

import de.dfki.sme2.IMatchmakerPlugin;

import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Used as a thread to evaluate the exact matchmaking inside the filtering matchmaker.
 */
public class InternalMatchmakerThread extends Thread {

	/* Plugin to perform the exact matchmaking */
	private IMatchmakerPlugin plugin;
	/* Related services to evaluate */
	private List<URL> relatedServices;
	/* Results of this matchmaker */
	private Hashtable<URL, Vector<URL>> resultHash;
	/* Services not yet registered */
	private List<URL> notYetRegisteredServices;
	/* Current queried service */
	private URL queryUrl;
	/* Logger */
	private Logger logger = Logger.getLogger(InternalMatchmakerThread.class);
	
	/**
	 * The lists are kept by reference, so run() changes the caller's addedServices list when it
	 * removes entries.
	 */
	public InternalMatchmakerThread(IMatchmakerPlugin internalMatchmaker, List<URL> relatedServices, List<URL> addedServices, URL queryUrl) {
		
		this.plugin = internalMatchmaker;
		this.relatedServices = relatedServices;
		this.notYetRegisteredServices = addedServices;
		this.queryUrl = queryUrl;
		
		this.resultHash = new Hashtable<URL, Vector<URL>>();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		
		try {
			/*
			 * Register the services selected by the filtering that are not registered yet. Services still
			 * unregistered afterwards are added to the results, as they may be potential matches.
			 */
			for (URL service : this.relatedServices) {
				try {
					if (this.notYetRegisteredServices.contains(service)) {
						this.plugin.input(service);
						// A service is removed only after input() returns. If registration throws,
						// the service stays pending, is retried on later queries, and meanwhile is
						// reported as a potential match.
						this.notYetRegisteredServices.remove(service);
					}	
				} catch (Exception e) {
					this.logger.warn("[InternalMatchmaker] Unable to register service " + service.toString(), e);
				}
			}
			
			/* Matchmake */
			this.resultHash.putAll(this.plugin.query(this.queryUrl));
			
			/* Add the new potential matches */
			Vector<URL> queryResult = this.resultHash.get(this.queryUrl);
			
			// Every still-pending service is appended, including ones the filter did not select.
			// For example, 10 inputs with 3 selected and registered leave 7 appended.
			if (queryResult != null) {
				this.resultHash.get(this.queryUrl).addAll(this.notYetRegisteredServices);
			} else { 
				// With no entry for the query, the filtered services plus all pending ones form
				// the result.
				queryResult = new Vector<URL>();	
				queryResult.addAll(this.relatedServices);
				queryResult.addAll(this.notYetRegisteredServices);
				this.resultHash.put(this.queryUrl, queryResult);
			}
		} catch (Exception e) {
			// Any failure leaves resultHash as filled so far, possibly empty.
			this.logger.error("Internal matchmaker thread evaluation error", e);
		}
	}
	
	/**
	 * @return the resultHash
	 */
	public Hashtable<URL, Vector<URL>> getResultHash() {
		return this.resultHash;
	}
}
