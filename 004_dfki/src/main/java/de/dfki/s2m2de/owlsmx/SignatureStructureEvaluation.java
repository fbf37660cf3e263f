/*
 * Scores how well one concept signature matches another. It mixes a best-match concept similarity
 * with a size-agreement term, weighting them by gamma and 1 - gamma. Gamma defaults to 0.5.
 */
package de.dfki.s2m2de.owlsmx;

import de.dfki.s2m2de.expression.AbstractExpression;
import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.ExpressionEvaluationException;
import de.dfki.s2m2de.inference.dl.pellet.StructuralConceptSimilarity;

import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignatureStructureEvaluation 
	extends AbstractExpression<Collection<URI>, Double> {

	protected StructuralConceptSimilarity conceptStructSim;
	protected double gamma = 0.5;
	
	public SignatureStructureEvaluation(StructuralConceptSimilarity conceptStructSim) {
		this.conceptStructSim = conceptStructSim;
	}
	
	public SignatureStructureEvaluation(StructuralConceptSimilarity conceptStructSim, double gamma) {
		this.conceptStructSim = conceptStructSim;
		this.gamma = gamma;
	}
	
	@Override
	public List<Expression<?, ?>> getSubExpressions() {
		List<Expression<?, ?>> result = new Vector<Expression<?, ?>>();
		result.add(conceptStructSim);
		return result;
	}
	
	@Override
	public void decompile(Document targetDoc, Element parentElem) {
		Element elem = targetDoc.createElement("signaturestructure");
		// Records gamma as an attribute and nests the concept similarity element inside, mirroring
		// getSubExpressions.
		elem.setAttribute("gamma", ""+gamma);
		parentElem.appendChild(elem);
		conceptStructSim.decompile(targetDoc, elem);
	}
	
	public Double evaluate(Collection<URI> tgPts1, Collection<URI> tgPts2) throws ExpressionEvaluationException {
		
		double conceptSim;
		
		// Each concept in the first collection takes its best similarity in the second, and the
		// results are averaged. For example, best matches of 0.8 and 0.4 give 0.6. An empty second
		// collection gives 0.0, while an empty first collection gives 1.0.
		if(tgPts1.size() > 0) {
			double sum = 0.0;
			for(URI concept1 : tgPts1) {
				double maxSim = 0.0;
				for(URI concept2 : tgPts2) {
					double sim = conceptStructSim.evaluate(concept1, concept2);
					if(sim > maxSim)
						maxSim = sim;
				}
				sum += maxSim;
			}
			conceptSim = sum / tgPts1.size(); 
		}
		else conceptSim = 1.0;
		
		// With gamma 1.0 the size term would carry no weight, so it is skipped.
		if(gamma == 1.0) return conceptSim;

		
		int maxSize = Math.max(tgPts1.size(), tgPts2.size());
		double sigSim = 1.0;
		// For sizes 2 and 3, sigSim = 1 - 1/3 ≈ 0.667. When both collections are empty, maxSize is
		// 0 and the division is avoided, leaving 1.0.
		if(maxSize != 0)
			sigSim =
				1.0 - (double)Math.abs(tgPts1.size() - tgPts2.size()) / (double)maxSize;
		
		// With gamma 0.5, conceptSim 0.6 and sigSim 0.667, the result is 0.5*0.6 + 0.5*0.667 ≈
		// 0.633.
		return gamma * conceptSim + (1.0 - gamma) * sigSim;
	}
}
