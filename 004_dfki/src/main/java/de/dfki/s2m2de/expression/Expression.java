package de.dfki.s2m2de.expression;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Any expression that analyzes two entities and returns either a
 * {@link Boolean} or {@link Double} value.
 * 
 */
public interface Expression<Domain, Range> {

	/**
	 * This method evaluates this expression for the given entity-pair.
	 * 
	 * @param entity1
	 * @param entity2
	 * @return the value of this expression for the given entity-pair.
	 * @throws ExpressionEvaluationException
	 *             wrapping occured exceptions.
	 */
	public Range evaluate(Domain entity1, Domain entity2)
			throws ExpressionEvaluationException;

	/**
	 * This method decompiles an expression tree into XML elements and appends
	 * them to the given element.
	 * 
	 * @param targetDoc
	 *            is the document handler for this process.
	 * @param parentElem
	 *            is the current element.
	 */
	public void decompile(Document targetDoc, Element parentElem);

	/**
	 * This method returns a label for this expression. It will typically be
	 * used to label the node of this expression in a graphical representation
	 * of the expression tree.
	 * 
	 * @return the label of this expression.
	 */
	public String getName();

	/**
	 * Direct children of this node. The implementations here build a new list on each call, leaves
	 * return an empty list, and set-based operators list children in set iteration order.
	 */
	public List<Expression<?, ?>> getSubExpressions();
}
