/*
 * Scores how similar two concepts are as exp(-alpha*l) times tanh(beta*h), using the hierarchy of
 * the given reasoner. Here h is the depth below Thing of their shallowest direct common subsumer,
 * and l is the sum of both concepts' distances up to it. With positive weights, a deeper shared
 * ancestor raises the score and longer paths lower it.
 */
package de.dfki.s2m2de.inference.dl.pellet;

import com.clarkparsia.modularity.IncrementalClassifier;

import de.dfki.s2m2de.inference.InferenceException;
import de.dfki.s2m2de.inference.NonStandardInferenceCapability;
import de.dfki.s2m2de.inference.dl.NotSupportedException;

import java.net.URI;
import java.util.List;
import java.util.Set;

import org.semanticweb.owlapi.reasoner.OWLReasonerRuntimeException;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StructuralConceptSimilarity extends
		NonStandardInferenceCapability<URI, Double> {
	protected IncrementalClassifier internalReasoner;
	protected PelletReasoner pellet;
	protected OWLDataFactory factory;
	
	/**
	 * alpha scales the path-length penalty and beta the depth reward; the three-argument
	 * constructor replaces both.
	 */
	private double alpha = 0.2;
	private double beta = 0.6;
	
	public StructuralConceptSimilarity(PelletReasoner pellet) {
		this.pellet = pellet;
		this.internalReasoner = pellet.classifier;
		
		this.factory = internalReasoner.getReasoner().getManager().
				getOWLDataFactory();
	}
	
	public StructuralConceptSimilarity(PelletReasoner pellet,
			double alpha, double beta) {
		this.pellet = pellet;
		this.internalReasoner = pellet.classifier;
		
		this.factory = internalReasoner.getReasoner().getManager().
				getOWLDataFactory();
		
		this.alpha = alpha;
		this.beta = beta;
	}

	@Override
	public Double infer(List<URI> entities) throws InferenceException {
		// Exactly two concepts are required; any other count, including zero, raises
		// InferenceException.
		if (entities.size() != 2) {
			throw new InferenceException("Invalid number of arguments (" +
					entities.size() + ") for structural similarity " +
					"computation capability.");
		}
		
		return this.infer(entities.get(0), entities.get(1));
	}

	public Double infer(URI concept1, URI concept2) throws InferenceException {
		try {
			Set<URI> dcs = this.pellet.getDirectCommonSubsumers().
					infer(concept1, concept2);
			URI minDcs = null;
			int h = Integer.MAX_VALUE;
			
			// Keeps the subsumer with the smallest depth; the strict comparison keeps the first
			// one found when depths tie.
			for (URI oneDcs : dcs) {
				int depth = this.pellet.getDepth(oneDcs);
				if (depth < h) {
					minDcs = oneDcs;
					h = depth;
				}
			}
			
			int l = this.pellet.getDistanceToAncestor(concept1, minDcs) + 
				this.pellet.getDistanceToAncestor(concept2, minDcs);
			// exp(-alpha * l) * tanh(beta * h)
			double betah = beta * h;
			// tanh is built from exponentials. Worked case with the defaults, h = 2 and l = 3:
			// exp(-0.6) ≈ 0.549 times tanh(1.2) ≈ 0.834 gives about 0.458. When Thing is the
			// chosen subsumer, h is 0 and the score is 0.
			double expbetah = Math.exp(betah);
			double expminusbetah = 1.0 / expbetah;
			double result = Math.exp((-alpha)*l) * 
				((expbetah - expminusbetah) / (expbetah + expminusbetah));
			
			return result;
			
		} catch (OWLReasonerRuntimeException e) {
			throw new InferenceException("Unable to compute structural " +
					"similarity.", e);
		}
		  catch (NotSupportedException e) {
			throw new InferenceException("Unable to compute structural " +
					"similarity.", e);
		}
	}
	
	@Override
	public void decompile(Document targetDoc, Element parentElem) {
		// Stores the reasoner name and both weights as attributes of a structsim element under the
		// given parent, using the default string form of each double, such as 0.2.
		Element elem = targetDoc.createElement("structsim");
		elem.setAttribute("reasoner", "pellet");
		elem.setAttribute("alpha", this.alpha + "");
		elem.setAttribute("beta", this.beta + "");
		
		parentElem.appendChild(elem);
	}
}
