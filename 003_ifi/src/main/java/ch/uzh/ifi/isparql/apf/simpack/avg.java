/*
 * Averages a count-prefixed list of scores taken from the object arguments and binds the result,
 * as a plain string, to the subject variable. The first object argument says how many scores
 * follow. An optional argument after the scores is a cutoff, and any average below it is reported
 * as "0.0".
 */
package ch.uzh.ifi.isparql.apf.simpack;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.engine.binding.Binding;
import com.hp.hpl.jena.sparql.engine.binding.BindingFactory;
import com.hp.hpl.jena.sparql.engine.QueryIterator;
import com.hp.hpl.jena.sparql.engine.ExecutionContext;
import com.hp.hpl.jena.sparql.engine.iterator.QueryIterSingleton;
import com.hp.hpl.jena.sparql.expr.NodeValue;
import com.hp.hpl.jena.sparql.pfunction.PropFuncArg;
import com.hp.hpl.jena.sparql.pfunction.PropertyFunctionBase;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class avg  extends PropertyFunctionBase {

	@SuppressWarnings("unchecked")
	public QueryIterator exec(Binding binding, PropFuncArg subject,Node predicate, PropFuncArg object, ExecutionContext execCxt) {
		
		subject = subject.evalIfExists(binding);
		Node subjectNode = subject.getArg();

		object = object.evalIfExists(binding);
		List<Node> args = object.getArgList();
		double size = args.size();
		// The count must be an integer literal. For example, the arguments ("3" "0.2" "0.4" "abc"
		// "0.5") mean three scores followed by a cutoff of 0.5.
		int numScores = Integer.valueOf(object.getArg(0).getLiteralLexicalForm());
		
		Double result = 0.0;
		for (int i = 1; i <= numScores; i++) {
			Node node = object.getArg(i);
			try {
				// A score that does not parse adds nothing but still counts in the divisor. In the
				// example the sum is 0.6 and the average is 0.6 / 3 = 0.2.
				double score = Double.valueOf(node.getLiteralLexicalForm());
				result = result + score;
			} catch (NumberFormatException ex) {
				
			} finally {
				result = result + 0.0;
			}
			
		}
		double threshold = 0.0;
		if (object.getArgList().size() > 1 + numScores) {
			Node thresholdNode = object.getArg(1 + numScores);
			threshold = Double.valueOf(thresholdNode.getLiteralLexicalForm());
			System.out.println(threshold);
		}
		
		result = result / numScores;
		
		
		// This changes the JVM-wide default locale, so the formatter writes a '.' decimal point
		// that Double.valueOf can read back on the next steps.
		Locale.setDefault(Locale.US);
		NumberFormat formatter = new DecimalFormat("0.00000000000000000");
		String formatted = formatter.format(result);
		
		// The comparison uses the value rounded to 17 decimals. In the example, 0.2 against a
		// cutoff of 0.5 yields "0.0".
		if(Double.valueOf(formatted) < threshold){
			formatted = "0.0";
		}
		
		
		NodeValue nv = NodeValue.makeString(formatted);
		Var var = Var.alloc(subjectNode);

		Binding bind = BindingFactory.binding(binding, var, nv.asNode());
		return QueryIterSingleton.create(bind, execCxt);
   }	

}
