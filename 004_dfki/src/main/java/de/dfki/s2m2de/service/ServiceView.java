/*
 * Groups a service's components by type name and orders views by their service URI.
 */
package de.dfki.s2m2de.service;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * What a view extractor sees of a service: its components by type ("input", "output", ...).
 * Views are ordered by their services' URIs.
 */
public class ServiceView implements Comparable<ServiceView> {

	protected final URI service;

	protected final Map<String, Collection<ServiceComponent>> components = new HashMap<String, Collection<ServiceComponent>>();

	public ServiceView(URI service) {
		this.service = service;
	}

	public URI getService() {
		return service;
	}

	public void addComponent(String type, ServiceComponent component) {
		// Each type's list is created on first use and keeps components in insertion order.
		if (!components.containsKey(type)) {
			components.put(type, new LinkedList<ServiceComponent>());
		}
		components.get(type).add(component);
	}

	public Collection<ServiceComponent> getComponents(String type) {
		Collection<ServiceComponent> typed = components.get(type);
		// An unknown type gets the immutable empty list, which throws on add. A known type returns
		// the live list.
		return typed == null ? Collections.<ServiceComponent>emptyList() : typed;
	}

	public int compareTo(ServiceView other) {
		return service.compareTo(other.service);
	}
}
