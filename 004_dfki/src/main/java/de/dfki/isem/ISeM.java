/*
 * Matching engine that passes its service registry and matching setup unchanged to the
 * MatchingEngine constructor.
 */
package de.dfki.isem;

import de.dfki.s2m2de.MatchingEngine;
import de.dfki.s2m2de.MatchingSetup;
import de.dfki.s2m2de.service.ServiceRegistry;

/**
 * Service matching engine.
 * 
 */
public class ISeM extends MatchingEngine {

	protected ISeM(ServiceRegistry serviceRegistry, MatchingSetup setup) {
		super(serviceRegistry, setup);
	}
}
