package edu.drasaza.nlp.isparql.apf.logicexpression;

import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.AtomicExpression;
import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ConditionTools;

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

import java.util.Vector;

/**
 * SPARQL property function that binds its subject to a precondition/effect similarity of two
 * processes.
 */
public class LogicExpressionSimilarity extends PropertyFunctionBase{

	public static void main(String []args){
	}
	/**
	 * Computes the share of the given requests that are matched by an
	 * expression among the services with the same predicate and arguments.
	 * 
	 * @param requests  	the expressions to be matched
	 * @param services  	the expressions to match against
	 * @return          	matches divided by the number of requests, or 0
	 */
	public double getExpressionsSimilarity(Vector<AtomicExpression> requests, Vector<AtomicExpression> services) {
		double sim = 0;
		double simTol = 0;
		if(requests == null || services == null) {
			return sim;
		}
		
		if(requests.size() == 0){
			return sim;
		}
		
		// Each request scores once for every matching service expression. So requests {A, B}
		// against services {A, A, B} give 3 / 2 = 1.5.
		for(AtomicExpression request : requests){
			for(AtomicExpression service :services){
				// Predicates must be equal first. Types 1 to 3 then need both arguments equal,
				// type 0 only argument1, and any other type never matches.
				if(service.getPredicate().equals(request.getPredicate())){
					if(service.getType() == 1 || service.getType() == 2 || service.getType() == 3){
						if(service.getArgument1().equals(request.getArgument1()) && 
								service.getArgument2().equals(request.getArgument2())){
							simTol += 1.0;
						}
					}
					else if(service.getType() == 0){
						if(service.getArgument1().equals(request.getArgument1())){
							simTol += 1.0;
						}
					}
				}
			}
		}
		
		
		// For example, 3 requests with 2 matches give 0.667.
		sim = simTol / requests.size();
		return sim;
	}

	/**
	 * Distance between two strings.
	 * @param first  the first string
	 * @param second the second string
	 * @return       0 if the strings are equal, 1 otherwise
	 */
	public double getObjectDistance(String first, String second){
		if(first.equals(second)){
			return 0;
		}
		
		return 1.0;	
	}
	
	/**
	 *  Binds the subject to the average of the precondition and effect
	 *  similarities of the two given processes.
	 */
	@Override
	public QueryIterator exec(Binding binding, PropFuncArg subject,
			Node predicate, PropFuncArg object, ExecutionContext execCxt) {
		
		// Evaluating against the current binding turns already-bound variables into their values.
		subject = subject.evalIfExists(binding);
		Node s = subject.getArg();
		
		object = object.evalIfExists(binding);
		/*
		 * access to arguments 1 and 2
		 */
		Node arg1 = object.getArg(0);
		Node arg2 = object.getArg(1);
		
		/*
		 * Check if we need to perform RDFS Ontology inference
		 */
		boolean doInfer = false;
		// An optional third argument of "true" or "false" sets doInfer. Any other value leaves it
		// false.
		if(object.getArgList().size() >= 3){
			Node arg3 = object.getArg(2);
			if(arg3.getLiteralLexicalForm().equals("true")){
				doInfer = true;
			}else if(arg3.getLiteralLexicalForm().equals("false")){
				doInfer = false;
			}
		}
		/*
		 * Check whether to return only those similarities higher than certain value
		 */
		double threshold = 0;
		if(object.getArgList().size() >= 4){
			Node arg4 = object.getArg(3);
			// A fourth argument that is not numeric throws NumberFormatException.
			threshold = Double.valueOf(arg4.getLiteralLexicalForm());
		}
		
		/*
		 * Compute similarity depending on value types. Literals are treated as strings.
		 */
		String first = null;
		String second = null;
		// Both arguments must be literals or both URIs. A mixed pair yields no binding, so the
		// solution is dropped.
		if(arg1.isLiteral() && arg2.isLiteral()){
			first = arg1.getLiteralLexicalForm();
			second = arg2.getLiteralLexicalForm();
		}else if(arg1.isURI() && arg2.isURI()){
			first = arg1.getURI();
			second = arg2.getURI();
		}else{
			System.out.println("Error: Node types unequal.");
			System.out.println(arg1.toString());
			System.out.println(arg2.toString());
			return new QueryIterNullIterator(execCxt);
		}
		
		first = first.substring(0, first.lastIndexOf("#"));
		second = second.substring(0, second.lastIndexOf("#"));
		Vector<AtomicExpression> servicePreCondition = ConditionTools.getProcessCondition(first, "precondition");
		Vector<AtomicExpression> requestPreCondition = ConditionTools.getProcessCondition(second, "precondition");
		
		Vector<AtomicExpression> serviceEffect = ConditionTools.getProcessCondition(first, "effect");
		Vector<AtomicExpression> requestEffect = ConditionTools.getProcessCondition(second, "effect");
		
		// Argument order differs between the two calls. The precondition score is divided by the
		// first argument's precondition count, the effect score by the second argument's effect
		// count.
		double simPre = getExpressionsSimilarity(servicePreCondition, requestPreCondition);
		double simEffect = getExpressionsSimilarity(requestEffect,serviceEffect);
		
		// For example, a precondition score of 1.0 and an effect score of 0.5 give 0.75.
		double sim = (simPre+simEffect)/2;
		
		NodeValue nv = NodeValue.makeDouble(sim);
		// Exactly one solution is produced, extending the incoming binding with the subject set to
		// the score.
		Binding bind = BindingFactory.binding(binding,Var.alloc(s),nv.asNode());
		return QueryIterSingleton.create(bind,execCxt);
	}
}
