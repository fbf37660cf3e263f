package de.dfki.s2m2de.service;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the descriptions of the registered services and the views extracted from them. The
 * registered event handlers are told of each service registered.
 */
public abstract class ServiceRegistry {

	protected final Map<URI, Object> descriptions = new LinkedHashMap<URI, Object>();

	protected final Map<ViewExtractor, Map<URI, ServiceView>> views = new HashMap<ViewExtractor, Map<URI, ServiceView>>();

	protected final List<RegistryEventHandler> eventHandlers = new LinkedList<RegistryEventHandler>();

	/**
	 * Reads the service descriptions found at the URL.
	 *
	 * @return each service's URI with its description
	 */
	protected abstract Map<URI, Object> readServices(URL descriptionUrl) throws IOException;

	public Set<URI> registerServices(URL descriptionUrl) throws IOException {
		Map<URI, Object> services = readServices(descriptionUrl);
		descriptions.putAll(services);
		for (URI service : services.keySet()) {
			for (RegistryEventHandler handler : eventHandlers) {
				handler.handle(service);
			}
		}
		return services.keySet();
	}

	public void unregisterService(URI service) {
		descriptions.remove(service);
		for (Map<URI, ServiceView> extracted : views.values()) {
			extracted.remove(service);
		}
	}

	public Set<URI> getServices() {
		return descriptions.keySet();
	}

	public void addEventHandler(RegistryEventHandler handler) {
		eventHandlers.add(handler);
	}

	public ServiceView getViewOnService(URI service, ViewExtractor viewExtractor) throws ViewGenerationException {
		if (!views.containsKey(viewExtractor)) {
			views.put(viewExtractor, new HashMap<URI, ServiceView>());
		}
		ServiceView view = views.get(viewExtractor).get(service);
		if (view == null) {
			view = viewExtractor.extract(service, descriptions.get(service));
			views.get(viewExtractor).put(service, view);
		}
		return view;
	}
}
