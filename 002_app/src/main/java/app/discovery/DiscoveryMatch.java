/*
 * Pairs a service entry with the condition it matched and, for relaxed matches, the relaxed
 * condition that was used. A null relaxed condition marks an exact match, and equals, hashCode and
 * toString all branch on that null. For display, toString parses the condition as RDF and prints
 * it back as Turtle.
 */
package app.discovery;

import sawsdl.entry.ServiceEntry;
import app.ontology.UriParts;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.StringReader;

public final class DiscoveryMatch {

	private ServiceEntry service;
	private String condition;
	private String relaxedCondition;

	
	public DiscoveryMatch(ServiceEntry service, String condition, String relaxedCondition){
		this.service = service;
		this.condition = condition;
		this.relaxedCondition = relaxedCondition;
	}
	
	/**
	 * Builds an exact match, since the relaxed condition is left null.
	 */
	public DiscoveryMatch(ServiceEntry service, String condition){
		this(service, condition, null);
	}

	private boolean isRelaxed() {
		if (this.relaxedCondition != null) {
			return true;
		}
		return false;
	}

	public final ServiceEntry getService() {
		return service;
	}

	private String getCondition() {
		return condition;
	}
	
	private String getRelaxedCondition(){
		return relaxedCondition;
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		
		if (isRelaxed())
			sb.append("Relaxed march with:" + "\n");
		else
			sb.append("Exact match with:" + "\n");

		sb.append(service + "\n");
		sb.append("outcome: " + "\n");
		// Reads the condition in Jena's default RDF/XML syntax with an empty base, so a condition
		// that is not valid RDF/XML makes toString throw.
		Model model = ModelFactory.createDefaultModel();
		model.read(new StringReader(condition), "");
		sb.append(UriParts.toTurtle(model));
		
		if (isRelaxed()) 
			sb.append("\nrelaxed condition: \n" + relaxedCondition + "\n");
	
		return sb.toString();
	}
	
	@Override
	public final boolean equals(Object obj){
		if (obj != null && obj instanceof DiscoveryMatch) {
			if (this == obj)
				return true;
			DiscoveryMatch other = (DiscoveryMatch) obj;
			if (service.equals(other.service)
					&& condition.equals(other.condition)
					&& (relaxedCondition == null
							? other.relaxedCondition == null
							: relaxedCondition.equals(other.relaxedCondition)))
				return true;
			return false;
		}
		return false;
	}

	@Override
	public final int hashCode(){
		// Hashes the concatenation of service URI, condition and, only if set, relaxed condition;
		// an exact match therefore hashes just the URI followed by the condition.
		StringBuffer sb = new StringBuffer();
		sb.append(service.getUri());
		sb.append(condition);
		if (relaxedCondition != null)
			sb.append(relaxedCondition);		
		int hashcode = sb.toString().hashCode();
		return hashcode;
	}	
	
	
	

}
