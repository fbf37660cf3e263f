package de.dorlaza.jiactng.servicematcher;

import java.net.URI;
import java.net.URL;
import java.util.Set;
import java.util.Vector;

import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.SWRLRule;

/**
 * What the matcher knows of an OWL-S service (or a request): its profile, name and text, the
 * concepts of its inputs and outputs, and the SWRL rules of its preconditions and effects.
 */
public class ServiceDescription {

	private final URI serviceURI;
	private final URI profileURI;
	private final String serviceName;
	private final String textDescription;
	private final Vector<OWLClass> inputs;
	private final Vector<OWLClass> outputs;
	private final Set<SWRLRule> preconditions;
	private final Set<SWRLRule> effects;
	private final URL source;

	public ServiceDescription(URI serviceURI, URI profileURI, String serviceName, String textDescription, Vector<OWLClass> inputs,
			Vector<OWLClass> outputs, Set<SWRLRule> preconditions, Set<SWRLRule> effects, URL source) {
		this.serviceURI = serviceURI;
		this.profileURI = profileURI;
		this.serviceName = serviceName;
		this.textDescription = textDescription;
		this.inputs = inputs;
		this.outputs = outputs;
		this.preconditions = preconditions;
		this.effects = effects;
		this.source = source;
	}

	public URI getServiceURI() {
		return serviceURI;
	}

	public URI getProfileURI() {
		return profileURI;
	}

	public String getServiceName() {
		return serviceName;
	}

	public Vector<OWLClass> getInputs() {
		return inputs;
	}

	public Vector<OWLClass> getOutputs() {
		return outputs;
	}

	public Set<SWRLRule> getPreconditions() {
		return preconditions;
	}

	public Set<SWRLRule> getEffects() {
		return effects;
	}

	public URL getSource() {
		return source;
	}
}
