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

import java.util.ArrayList;
import java.util.List;

/**
 * The common part of the property functions that compute a similarity from their arguments:
 * ?sim simpack:f (arg...) binds it, as a double (0 when it is not a number).
 */
public abstract class LiteralMeasure extends PropertyFunctionBase {

	/**
	 * The similarity.
	 *
	 * @param args the arguments: a URI as it is, a literal by its lexical form
	 */
	protected abstract double similarity(List<String> args) throws Exception;

	public QueryIterator exec(Binding binding, PropFuncArg subject, Node predicate, PropFuncArg object, ExecutionContext execCxt) {
		subject = subject.evalIfExists(binding);
		object = object.evalIfExists(binding);
		List<String> args = new ArrayList<String>();
		for (Node node : object.getArgList()) {
			args.add(node.isURI() ? node.getURI() : node.getLiteralLexicalForm());
		}

		double sim;
		try {
			sim = similarity(args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (Double.isNaN(sim)) {
			sim = 0.0;
		}
		Binding bind = BindingFactory.binding(binding, Var.alloc(subject.getArg()), NodeValue.makeDouble(sim).asNode());
		return QueryIterSingleton.create(bind, execCxt);
	}
}
