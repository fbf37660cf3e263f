/*
 * Registers the request description in the same registry as the offers, so it is read and viewed
 * the same way. For each new request URI it sorts every offer's view by URI and then by the
 * setup's ranking order, and appends the offers' URIs to one result list. The request's services
 * are unregistered afterwards, whether matching succeeds or fails.
 */
package de.dfki.s2m2de;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import de.dfki.s2m2de.expression.ExpressionEvaluationException;
import de.dfki.s2m2de.service.ServiceRegistry;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ViewGenerationException;

/**
 * Matches a request against the registered services: the request is read as the services are, each
 * offer's view is compared with the request's by the setup's ranking order, and the offers are
 * answered best first.
 */
public class MatchingEngine {

	protected ServiceRegistry serviceRegistry;

	protected MatchingSetup setup;

	public MatchingEngine(ServiceRegistry serviceRegistry, MatchingSetup setup) {
		this.serviceRegistry = serviceRegistry;
		this.setup = setup;
	}

	public ServiceRegistry getServiceRegistry() {
		return serviceRegistry;
	}

	public Vector<MatchingResult> match(URL request) throws IOException, ViewGenerationException, ExpressionEvaluationException {
		// Copied before the request is registered, because getServices returns the registry's live
		// key set and would otherwise take in the request too.
		Set<URI> offers = new HashSet<URI>(serviceRegistry.getServices());
		Set<URI> requests = new HashSet<URI>(serviceRegistry.registerServices(request));
		// A service that was already registered stays an offer, and is neither matched as a
		// request nor unregistered below.
		requests.removeAll(offers);
		Vector<MatchingResult> results = new Vector<MatchingResult>();
		try {
			for (URI requestUri : requests) {
				final ServiceView requestView = serviceRegistry.getViewOnService(requestUri, setup.getViewExtractor());
				List<ServiceView> offerViews = new ArrayList<ServiceView>();
				for (URI offer : offers) {
					offerViews.add(serviceRegistry.getViewOnService(offer, setup.getViewExtractor()));
				}
				// Collections.sort is stable, so offers that the ranking order ties keep this URI
				// order and the result order stays deterministic.
				Collections.sort(offerViews);
				// A comparator cannot throw a checked exception. It stores the latest failure here
				// and treats that pair as a tie, and the failure is rethrown once the sort ends.
				final ExpressionEvaluationException[] failure = new ExpressionEvaluationException[1];
				Collections.sort(offerViews, new Comparator<ServiceView>() {
					public int compare(ServiceView offer1, ServiceView offer2) {
						try {
							return setup.getRankingOrder().compare(requestView, offer1, offer2);
						} catch (ExpressionEvaluationException e) {
							failure[0] = e;
							return 0;
						}
					}
				});
				if (failure[0] != null) {
					throw failure[0];
				}
				for (ServiceView offer : offerViews) {
					results.add(new MatchingResult(offer.getService()));
				}
			}
		} finally {
			// Unregistering also drops the views cached for the request.
			for (URI requestUri : requests) {
				serviceRegistry.unregisterService(requestUri);
			}
		}
		return results;
	}
}
