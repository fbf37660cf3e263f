package ch.uzh.ifi.isparql.apf.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ReasoningTools;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.hp.hpl.jena.sparql.engine.binding.BindingFactory;
import com.hp.hpl.jena.sparql.engine.QueryIterator;
import com.hp.hpl.jena.sparql.engine.ExecutionContext;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterNullIterator;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterSingleton;
import com.hp.hpl.jena.sparql.expr.NodeValue;
import com.hp.hpl.jena.sparql.pfunction.PropFuncArg;
import com.hp.hpl.jena.sparql.pfunction.PropertyFunctionBase;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import owlsmx.exceptions.MatchingException;
import owlsmx.similaritymeasures.JensenShannonMeasure;
import owlsmx.tokenizer.PrimitiveConceptTokenizer;
import owlsmx.utils.CosineResultTriple;

import simpack.exception.InvalidVectorSizeException;
import simpack.measure.vector.Manhattan;
import simpack.util.Vector;

/**
 * -----------------------------------------------------------------------------
 *                                  DESCRIPTION
 * -----------------------------------------------------------------------------
 * ARQ Property Function for Manhattan Distance employing the Vector Space Model 
 * for on two concepts. 
 * 
 * It reasons on the fly whether a form of the ssp llm:output is part of the OWL-S 
 * model. Constructing token frequencies out of it. Then employing a Vector Space Model 
 * comparison of the terms mapped down onto their primitive concepts producing pcTFs 
 * (TFs for primitive concepts) as they are outcomes of tokenization.
 * The pcTFs are transformed to vectors and fed into a Manhattan Distance, thus a 
 * VSM is employed.
 * -----------------------------------------------------------------------------
 *                                 USE EXAMPLE
 * -----------------------------------------------------------------------------
 * It expects up to 4 parameters: (WebResource1 WebResource2 hasReasoning threshold)
 * and binds the similarity to the subject.
 *   
 * The latter two may be omitted; reasoning then defaults to "false" and the
 * similarity threshold to 0.0.
 * 
 * SELECT ?s1 ?s2 ?sim 
 * WHERE{
 * GRAPH <http://w3c/OWL-S/Service.owl>{
 * ?s0 <http://www.mindswap.org/2004/owl-s/1.1/Service.owl#presents> ?s1 .
 * ?s1 <http://www.mindswap.org/2004/owl-s/1.1/Profile.owl#hasOutput> ?s 
 * OPTIONAL{
 * ?sim simpack:manhattanVSMOutputs (?s1 ?s2 "false" "0.7") .
 * }
 * FILTER (! bound(?sim) || ?sim = 1.0)
 * }
 * }
 */
public class manhattanVSMOutputs extends PropertyFunctionBase {

	/**	Logger. */
	private static Log logger = LogFactory.getLog(manhattanVSMOutputs.class);

	/** This function takes two OWL-S profile and returns the syntactic similarity
	 * of their outputs.
	 */
	@Override
	public QueryIterator exec(Binding binding, PropFuncArg subject,
			Node predicate, PropFuncArg object, ExecutionContext execCxt) {

		//evaluate the subject of this ssp
		subject = subject.evalIfExists(binding);

		//bound or unbound subjects can come in
		Node s = subject.getArg();

		//evaluate object node of this ssp
		object = object.evalIfExists(binding);

		// The list must hold at least two arguments; the first two are the resources to compare.
		Node arg1 = object.getArg(0);
		Node arg2 = object.getArg(1);

		boolean doInfer = false;
		double threshold = 0.0d;

		// Reasoning turns on only for the exact lexical form "true". Any other third argument
		// leaves it off, as when omitted.
		if(object.getArgList().size() >= 3){
			Node arg3 = object.getArg(2);	
			if(arg3.getLiteralLexicalForm().equals("true")){
				doInfer = true;
			} else 
				if(arg3.getLiteralLexicalForm().equals("false")){
					doInfer = false;
				}
		}

		// The fourth argument must parse as a double, such as "0.7"; otherwise Double.valueOf
		// throws NumberFormatException.
		if(object.getArgList().size() >= 4){
			Node arg4 = object.getArg(3);
			threshold = Double.valueOf(arg4.getLiteralLexicalForm());	
		}


		String a = null;
		String b = null;

		// Both arguments must be literals or both must be URIs. Literals give their lexical form,
		// URIs their URI string.
		if(arg1.isLiteral() && arg2.isLiteral()){
			a = arg1.getLiteralLexicalForm();
			b = arg2.getLiteralLexicalForm();
		} else {
			if(arg1.isURI() && arg2.isURI()){
				a = arg1.getURI();
				b = arg2.getURI();		
			} else {
				// Any other combination yields no solution, so inside OPTIONAL the similarity
				// variable stays unbound.
				System.out.println("Error: Node types unequal.");
				System.out.println(arg1.toString());
				System.out.println(arg2.toString());
				return new QueryIterNullIterator(execCxt);
			}
		}

		if(logger.isDebugEnabled())
			System.out.println(a + " <==> " + b);

		// Each value needs a '#', and only the text before the last one is unfolded:
		// "base#Profile" unfolds "base". Without a '#', substring receives -1 and throws.
		String unfoldedOutputs1 = ReasoningTools.unfoldConcepts(a.substring(0,a.lastIndexOf("#")),"output", doInfer);
		String unfoldedOutputs2 = ReasoningTools.unfoldConcepts(b.substring(0,b.lastIndexOf("#")),"output", doInfer);		

		PrimitiveConceptTokenizer tokenizer = new PrimitiveConceptTokenizer();		
		Map tf1 = tokenizer.getTokenFrequencies(unfoldedOutputs1);
		Map tf2 = tokenizer.getTokenFrequencies(unfoldedOutputs2);
		
		double[] weightedPC1;
		double[] weightedPC2;

		JensenShannonMeasure jsMX = new JensenShannonMeasure();
		jsMX.setWeigth(201);
		CosineResultTriple TFs = null;
		try {
			// Both frequency maps go into one call, so the two term arrays are produced together
			// for the comparison below.
			TFs = jsMX.getTFArrays(tf1, tf2);
		} catch (MatchingException e) {
			e.printStackTrace();
		}

		weightedPC1 = jsMX.weigthAndNormalizeTerms(TFs.term1);
		weightedPC2 = jsMX.weigthAndNormalizeTerms(TFs.term2);
		
		Vector<Double> vPC1 = new Vector<Double>();
		Vector<Double> vPC2 = new Vector<Double>();

		// simpack vectors hold boxed values, so each weighted term is copied across in order.
		for (double d : weightedPC1) {
			vPC1.add(d);
		}

		for (double d : weightedPC2) {
			vPC2.add(d);
		}

		Manhattan m = null;

		try {
			// The measure takes both vectors at once, and its constructor can reject them with
			// InvalidVectorSizeException.
			m = new Manhattan(vPC1, vPC2);
		} catch (InvalidVectorSizeException e) {
			e.printStackTrace();
		}

		double sim = m.getSimilarity();

		// A value under the threshold is reported as 0.0, not dropped, so the row still gets a
		// value. With threshold 0.7, a value of 0.65 becomes 0.0.
		if(sim < threshold)
			sim = 0.0d;
		
		// NaN compares false against the threshold, so this separate check is needed to report it
		// as 0.0.
		if(Double.isNaN(sim))
			sim = 0.0d;

		NodeValue nv = NodeValue.makeDouble(sim);

		/** Approach:
		 * Create a QueryIterator using the current binding and the extended binding.
		 * Return it.
		 */

		Binding bind = BindingFactory.binding(binding, Var.alloc(s), nv.asNode());

		// Exactly one solution per call: the incoming binding plus the subject variable set to the
		// value as an xsd:double.
		return QueryIterSingleton.create(bind, execCxt);
	}

}
