/*
 * Computes the direct common subsumers of one or more concept URIs with the Pellet classifier. It
 * intersects the full superclass sets of all the concepts, then keeps the common ancestors of
 * greatest depth as reported by pellet.getDepth. Unlike the sibling checks, it does not call
 * processClass first.
 */
package de.dfki.s2m2de.inference.dl.pellet;

import com.clarkparsia.modularity.IncrementalClassifier;

import de.dfki.s2m2de.inference.InferenceException;
import de.dfki.s2m2de.inference.dl.DirectCommonSubsumers;

import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.owlapi.reasoner.OWLReasonerRuntimeException;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PelletDirectCommonSubsumers extends DirectCommonSubsumers {

	protected IncrementalClassifier internalReasoner;
	protected PelletReasoner pellet;
	protected OWLDataFactory factory;	
	
	protected PelletDirectCommonSubsumers(PelletReasoner pellet) {
		super();		
		this.pellet = pellet;
		this.internalReasoner = pellet.classifier; 
		this.factory = internalReasoner.getRootOntology().getOWLOntologyManager().getOWLDataFactory();		
	}

	@Override
	public Set<URI> infer(List<URI> entities) throws InferenceException {
		if (entities.isEmpty())
			throw new InferenceException("Computation of direct common subsumers for 0 entities not possible.");
		else {
			// A single concept is its own answer: its URI is returned as is, without consulting
			// the reasoner.
			if (entities.size() == 1)
				return Collections.singleton(entities.get(0));
			else {
				Set<OWLClass> commonAncestors = new HashSet<OWLClass>();
				Set<OWLClass> otherAncestors = new HashSet<OWLClass>();
				
				try {			
					
					// Start with the ancestors of the first concept
					commonAncestors = 
							internalReasoner.getSuperClasses(factory.getOWLClass(IRI.create(entities.get(0))), false).getFlattened();					
										
					// Passing false to getSuperClasses gives all superclasses, not just the direct
					// ones. Each pass shrinks commonAncestors to the classes shared so far; for
					// example, {Thing, B, C} and {Thing, C, E} leave {Thing, C}.
					for (int i=1; i<entities.size(); i++) {
						// Get ancestors of subsequent concepts				
						otherAncestors =  
								internalReasoner.getSuperClasses(factory.getOWLClass(IRI.create(entities.get(i))), false).getFlattened();	
						
						Set<OWLClass> tempAncestors = new HashSet<OWLClass>(); 
						
						// Intersect with common ancestors to reduce the set
						for (OWLClass ancestor : commonAncestors) 
							if (otherAncestors.contains(ancestor))
								tempAncestors.add(ancestor);
						
						commonAncestors = tempAncestors;
					}
				}
				catch (OWLReasonerRuntimeException e) {					
					throw new InferenceException("Unable to compute direct common subsumers.", e);					
				}
												
				// Compute the concepts with max depth				
				int max = 0;	
				// owl:Thing seeds the result with max 0, so an empty intersection returns just
				// {Thing}, and ancestors of depth 0 join Thing rather than replace it.
				Set<URI> dcs = new HashSet<URI>();
				dcs.add(factory.getOWLThing().getIRI().toURI());
				
				for (OWLClass ancestor : commonAncestors) {
					try {
						int depth = pellet.getDepth(ancestor);
						
						// A deeper ancestor clears the set: if getDepth gives C 2 and Thing 0,
						// {Thing, C} ends as {C}. All ancestors tied at the top depth are kept,
						// and ancestors with negative depths never enter.
						if (depth > max) {
							max = depth;
							dcs.clear();
							dcs.add(ancestor.getIRI().toURI());
						}
						else
							if (depth == max) 
								dcs.add(ancestor.getIRI().toURI());	
					}
					catch (OWLReasonerRuntimeException e) {						
						// Ancestors whose depth cannot be computed are skipped
					}
				}
				
				return dcs;
			}
		}
	}
	
	public void decompile(Document targetDoc, Element parentElem) {
		Element elem = targetDoc.createElement("dcs");
		elem.setAttribute("reasoner", "pellet");				
		parentElem.appendChild(elem);				
	}
	
}
