package de.dfki.isem;

import de.dfki.s2m2de.expression.AbstractExpression;
import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.ExpressionEvaluationException;
import de.dfki.s2m2de.inference.InferenceException;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.semanticweb.owlapi.model.OWLClassExpression;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements approximate concept subsumption through concept contraction and abduction,
 * rated by the information content of direct common subsumers.
 * 
 */
public class ApproximatedConceptSubsumption extends AbstractExpression<URI, Double> {
	protected ISeMReasoner reasoner;
	
	protected ApproximatedConceptSubsumption(ISeMReasoner reasoner) {
		this.reasoner = reasoner;
	}
	
	/**
	 * Arguments are (D, C), while the contraction below takes them as (C, D).
	 */
	public Double evaluate(URI conceptD, URI conceptC) throws ExpressionEvaluationException {
		try {
			/* Compute conceptK wrt conceptD and conceptC */
			OWLClassExpression conceptK = reasoner.contract(conceptC, conceptD);
			// A failed contraction or abduction yields a score of 0.0 rather than an exception.
			if (conceptK == null) return 0.0;
				
			/* Compute conceptCPrime wrt conceptK and conceptD */
			OWLClassExpression conceptCPrime = reasoner.abduce(conceptK, conceptD);
			if (conceptCPrime == null) return 0.0;
			
			/* icC is the information content of conceptC */
			double icC = -Math.log(reasoner.getProbability(conceptC));
			// A probability of 0 makes the log infinite, so such a concept is treated as carrying
			// no information, which keeps the ratios below finite.
			if (Double.isInfinite(icC)) icC = 0.0;
			
			/* icD is the information content of conceptD */
			double icD = -Math.log(reasoner.getProbability(conceptD));
			if (Double.isInfinite(icD)) icD = 0.0;			
			
			/* icCPrime is the information content of conceptCPrime */
			double icCPrime;
			double probCPrime = reasoner.getProbability(conceptCPrime);
			// When C' has probability 0, the reasoner's lower bound is used instead, so its
			// information content stays finite.
			if (probCPrime > 0.0) 
				icCPrime = -Math.log(probCPrime);
			else
				icCPrime = -Math.log(reasoner.getProbabilityLowerBound());
		
			/* Compute the similarity between conceptCPrime and conceptD based on the 
			 * information content of their most informative direct common subsumer dcs */
			Set<URI> dcsCPrimeD = reasoner.getDirectCommonSubsumers(conceptD, conceptCPrime);
			// If there are no direct common subsumers, this stays -1.0 and the similarity comes
			// out negative. For example, icMaxdcs 2, icCPrime 3 and icD 1 give 2*2/(3+1) = 1.0.
			double icMaxdcs = -1.0;
			double ic;
			for (URI dcs : dcsCPrimeD) {
				ic = -Math.log(reasoner.getProbability(dcs));
				if (ic > icMaxdcs) icMaxdcs = ic;
			}
			double simInfCPrimeD = 2.0 * icMaxdcs / (icCPrime + icD);
			
			/* Compute the similarity between conceptCPrime and conceptC based on the 
			 * information content of their most informative direct common subsumer dcs */
			Set<URI> dcsCPrimeC = reasoner.getDirectCommonSubsumers(conceptC, conceptCPrime);
			// Reset so that the maximum found for D does not carry over.
			icMaxdcs = -1.0;
			for (URI dcs : dcsCPrimeC) {
				ic = -Math.log(reasoner.getProbability(dcs));
				if (ic > icMaxdcs) icMaxdcs = ic;
			}
			double simInfCPrimeC = 2.0 * icMaxdcs / (icCPrime + icC);
			
			/* Compute the similarity between conceptD and conceptC wrt conceptCPrime */
			double simInf = simInfCPrimeD - (1 - simInfCPrimeC);
			
			/* Return the similarity */
			return simInf;
		} catch (InferenceException e) {
				throw new ExpressionEvaluationException("Unable to compute approximate concept subsumption " +
						"for " + conceptC + " and " + conceptD + ".", e);
		}
	}
	
	public List<Expression<?, ?>> getSubExpressions() {
		return Collections.emptyList();
	}
	
	public void decompile(Document targetDoc, Element parentElem) {
	}
}
