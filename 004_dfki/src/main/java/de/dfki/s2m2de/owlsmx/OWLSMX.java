package de.dfki.s2m2de.owlsmx;

import de.dfki.s2m2de.MatchingEngine;
import de.dfki.s2m2de.MatchingSetup;
import de.dfki.s2m2de.inference.dl.pellet.PelletReasoner;
import de.dfki.s2m2de.service.ConceptIdentifier;
import de.dfki.s2m2de.service.ServiceComponent;
import de.dfki.s2m2de.service.ServiceRegistry;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ViewGenerationException;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Set;

public class OWLSMX extends MatchingEngine {
	
	protected PelletReasoner pellet;
	
	/**
	 * Protected; instances are created through OWLSMXFactory.
	 */
	protected OWLSMX(
		ServiceRegistry serviceRegistry,
		MatchingSetup setup,
		PelletReasoner pellet) {
		
		super(serviceRegistry, setup);
		this.pellet = pellet;
	}
	
	public void registerServices(URL descriptionUrl) {
		try {
			Set<URI> services = serviceRegistry.registerServices(descriptionUrl);
        	/*
        	 * The following preparatory step (optional in principle)
        	 * does some pre-computation on the knowldege base that
        	 * the matcher is going to use. As it sees all concepts
        	 * mentioned in the services, it sees most of the concepts
        	 * it is going to deal with at query time, so it can
        	 * pre-compute a lot of things.
        	 */
			for(URI service : services) {
				// Views are always taken with the M0 extractor here, whatever extractor the
				// matching setup uses.
				ServiceView serviceView = 
					serviceRegistry.getViewOnService(
						service, 
						OWLSMXFactory.getOWLSM0ViewExtractor()
					);
				
				// Only components with a ConceptIdentifier are pre-processed; all others are
				// skipped.
				for(ServiceComponent component : serviceView.getComponents("input")) {
					if(component.hasCharacteristic(ConceptIdentifier.class)) {
						pellet.processClass(component.castTo(ConceptIdentifier.class).toURI());
					}
				}
				for(ServiceComponent component : serviceView.getComponents("output")) {
					if(component.hasCharacteristic(ConceptIdentifier.class)) {
						pellet.processClass(component.castTo(ConceptIdentifier.class).toURI());
					}
				}
			}
		}
		catch(IOException ex) {
			// Failures are only printed. If a view fails, the remaining services in the set are
			// not pre-processed.
			ex.printStackTrace();
		}
		catch (ViewGenerationException ex) {
			ex.printStackTrace();
		}
	}
	
	
	
	
}
