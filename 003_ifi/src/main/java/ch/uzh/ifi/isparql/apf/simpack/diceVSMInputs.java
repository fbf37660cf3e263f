/*
 * Measures how alike the inputs of two concepts are with the Dice coefficient and binds the
 * result, as an xsd:double, to the subject variable. The arguments are two concept names, both
 * literals or both URIs, an optional "true"/"false" inference flag and an optional threshold. The
 * text before each name's last '#' is unfolded by ReasoningTools for "input" and tokenized into
 * term frequencies. JensenShannonMeasure weights these into two arrays, which simpack Dice
 * compares. Results below the threshold or NaN are reported as 0.0.
 */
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
import simpack.measure.vector.Dice;
import simpack.util.Vector;

public class diceVSMInputs extends PropertyFunctionBase {
	
	private static Log logger = LogFactory.getLog(diceVSMInputs.class);

	public QueryIterator exec(Binding binding, PropFuncArg subject,Node predicate, PropFuncArg object, ExecutionContext execCxt) {
		
		subject = subject.evalIfExists(binding);
		Node subjectNode = subject.getArg();

		object = object.evalIfExists(binding);
		
		Node arg1 = object.getArg(0);
		Node arg2 = object.getArg(1);
		
		boolean doInfer = false;
		// A third argument that is neither "true" nor "false" leaves inference off.
		if(object.getArgList().size() >= 3){
			Node arg3 = object. getArg(2);
			if(arg3.getLiteralLexicalForm().equals("true")){
				doInfer=true;		
			} else if(arg3.getLiteralLexicalForm().equals("false")){
				doInfer=false;
			}
		}

		double threshold = 0.0;
		// The fourth argument must parse as a double; without it, the threshold stays 0.0.
		if(object.getArgList().size() >= 4){
			Node arg4 = object.getArg(3);
			threshold = Double.valueOf(arg4.getLiteralLexicalForm());
		}
		
		String concept1 = null;
		String concept2 = null;
		
		//Parameters can be passed either as URIs or as literals
		if (arg1.isLiteral() && arg2.isLiteral()) {
			concept1 = arg1.getLiteralLexicalForm();
			concept2 = arg2.getLiteralLexicalForm();
		} else if (arg1.isURI() && arg2.isURI()) {
			concept1 = arg1.getURI();
			concept2 = arg2.getURI();
		} else {
			System.out.println("Error: Node types unequal.");
			System.out.println(arg1.toString());
			System.out.println(arg2.toString());
			// If the two concept nodes differ in kind, the empty iterator removes this solution
			// from the query output.
			return new QueryIterNullIterator(execCxt);
		}
		if(logger.isDebugEnabled()){
			System.out.println(concept1 + " <==> " + concept2);
		}
	
		String unfoldedInputs1;
		String unfoldedInputs2;
		
		// Both names need a '#'. Without one, lastIndexOf returns -1 and substring throws. For
		// example, "svc.owl#In" is reduced to "svc.owl".
		unfoldedInputs1 = ReasoningTools.unfoldConcepts(concept1.substring(0, concept1.lastIndexOf("#")), "input",doInfer);
		unfoldedInputs2 = ReasoningTools.unfoldConcepts(concept2.substring(0, concept2.lastIndexOf("#")), "input",doInfer);
		
		// compute pc similarity
		PrimitiveConceptTokenizer tokenizer = new PrimitiveConceptTokenizer(); 
		// The frequency maps from the two unfolded input strings feed the measure's term arrays.
		Map pc1 = tokenizer.getTokenFrequencies(unfoldedInputs1); 
		Map pc2 = tokenizer.getTokenFrequencies(unfoldedInputs2);
		
		
		JensenShannonMeasure jsMX = new JensenShannonMeasure();
		jsMX.setWeigth(201);
		
		CosineResultTriple TFs = null;
		try {
			TFs = jsMX.getTFArrays(pc1, pc2);
		} catch (MatchingException ex) {
			ex.printStackTrace();
		}
		
		double[] weightedPC1 = jsMX.weigthAndNormalizeTerms(TFs.term1);
		double[] weightedPC2 = jsMX.weigthAndNormalizeTerms(TFs.term2);
		
		// Dice takes simpack Vectors, so the weighted arrays are copied into them in order.
		Vector<Double> vPC1 = new Vector<Double>();
		Vector<Double> vPC2 = new Vector<Double>();
		
		for(double value: weightedPC1){
			vPC1.add(value);
		}
		for(double value: weightedPC2){
			vPC2.add(value);
		}
		
		Dice measure = null;
		try {
			measure = new Dice (vPC1, vPC2);
		} catch (InvalidVectorSizeException e) {
			e.printStackTrace();
		}
		
		double sim = measure.getSimilarity();
		
		// The threshold test comes first. A NaN fails the < comparison, so it is only zeroed by
		// the NaN check after it. For example, sim 0.2 with threshold 0.3 gives 0.0.
		if(sim < threshold)
			sim = 0.0;
		
		if(Double.isNaN(sim))
			sim = 0.0;
		
		NodeValue nv = NodeValue.makeDouble(sim);
		// The subject must be a variable. The new binding extends the caller's binding with it and
		// is returned as the single solution.
		Var var = Var.alloc(subjectNode);

		Binding bind = BindingFactory.binding(binding, var, nv.asNode());
		return QueryIterSingleton.create(bind, execCxt);	
	}
}
