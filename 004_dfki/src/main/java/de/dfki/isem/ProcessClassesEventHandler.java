/*
 * Responds to a registry event for one service by building that service's view with the stored
 * extractor, then passing the URI of each input and output component that carries a concept
 * identifier to the Pellet reasoner's processClass.
 */
package de.dfki.isem;

import de.dfki.s2m2de.inference.dl.pellet.PelletReasoner;
import de.dfki.s2m2de.service.ConceptIdentifier;
import de.dfki.s2m2de.service.RegistryEventHandler;
import de.dfki.s2m2de.service.ServiceComponent;
import de.dfki.s2m2de.service.ServiceRegistry;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ViewExtractor;
import de.dfki.s2m2de.service.ViewGenerationException;

import java.net.URI;

public class ProcessClassesEventHandler implements RegistryEventHandler {
	protected ServiceRegistry registry;
	protected PelletReasoner pellet;
	protected ViewExtractor viewExtractor;
	
	public ProcessClassesEventHandler(ServiceRegistry registry, PelletReasoner pellet, ViewExtractor viewExtractor) {
		this.registry = registry;
		this.pellet = pellet;
		this.viewExtractor = viewExtractor;
	}
	
	public void handle(URI serviceUri) {
	    try {
	    	ServiceView serviceView = registry.getViewOnService(serviceUri,viewExtractor);
	    	// Inputs are handled before outputs, and castTo runs only after hasCharacteristic
	    	// confirms a ConceptIdentifier.
	    	for (ServiceComponent component : serviceView.getComponents("input")) {
	    		if (component.hasCharacteristic(ConceptIdentifier.class)) {
	    			pellet.processClass(component.castTo(ConceptIdentifier.class).toURI());	    			
	    		}
	    	}
	    	for (ServiceComponent component : serviceView.getComponents("output")) {
	    		if (component.hasCharacteristic(ConceptIdentifier.class)) {
	    			pellet.processClass(component.castTo(ConceptIdentifier.class).toURI());	    			
	    		}
	    	}
	    } catch (ViewGenerationException e) {
			// A failed view generation is printed here and not rethrown, so handle returns
			// normally.
			e.printStackTrace();
		}		
	}
}
