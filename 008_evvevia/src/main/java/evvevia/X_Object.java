/*
 * Holds one service description: a URI, a name, and sets of input and output concept terms that
 * callers add one at a time and read back. print writes these to standard output along with the
 * taxonomy set.
 */
package evvevia;

import aterm.ATermAppl;

import java.net.URI;
import java.util.HashSet;

import org.mindswap.pellet.utils.ATermUtils;

public class X_Object {

	URI uri;
	HashSet<ATermAppl> taxonomicalConcepts;
	/**
	 * The getters return these live sets rather than copies, so changes made by a caller show up
	 * in this object.
	 */
	public HashSet<ATermAppl> inputs=new HashSet<ATermAppl>();
	public HashSet<ATermAppl> outputs=new HashSet<ATermAppl>();
	String serviceName;
	

	X_Object() {
		taxonomicalConcepts = new HashSet<ATermAppl>();
	}
	
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	
	public URI getUri() {
		return uri;
	}

	public void setUri(URI uri) {
		this.uri = uri;
	}

	/**
	 * Adds rather than replaces, so repeated calls accumulate, and an equal term added twice is
	 * kept once.
	 */
	public void setInput(ATermAppl qi){
		this.inputs.add(qi);
	}
	public void setOutput(ATermAppl qo){
		this.outputs.add(qo);
	}
	
	public HashSet<ATermAppl> getInputs()
	{
		return inputs;
	}

	public HashSet<ATermAppl> getOutputs()
	{
		return outputs;
	}

	// Always reports the generic OWL-S Profile class as the only taxonomy concept.
	public HashSet<ATermAppl> getTaxonomicalConcepts() {
		// A new set is built on every call, so changes a caller makes to the result do not carry
		// over.
		HashSet<ATermAppl> taxonomicalConcepts=new HashSet<ATermAppl>();
		taxonomicalConcepts.add(ATermUtils
				.makeTermAppl("http://www.daml.org/services/owl-s/1.1/Profile.owl#Profile"));

		return taxonomicalConcepts;
	}

	
	public void print()
	{
		System.out.println("URI: "+uri);
		System.out.println("Inputs: "+inputs);
		System.out.println("Outputs: "+outputs);
		System.out.println("Taxonomy: "+this.getTaxonomicalConcepts());
		
	}
	
}
