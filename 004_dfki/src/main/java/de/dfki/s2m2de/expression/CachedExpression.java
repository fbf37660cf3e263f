package de.dfki.s2m2de.expression;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CachedExpression<Domain extends Comparable<Domain>, Range> extends
		AbstractExpression<Domain, Range> {

	private static final String ID_PREFIX = "exp";
	/**
	 * Shared by all instances, so ids run exp0, exp1 and so on in construction order.
	 */
	private static int nextId = 0;

	private String id;

	protected Expression<Domain, Range> wrappedExpression;
	protected Range lastValue = null;

	protected Domain lastEntity1 = null;
	protected Domain lastEntity2 = null;

	public CachedExpression(Expression<Domain, Range> wrappedExpression) {
		this.wrappedExpression = wrappedExpression;
		id = ID_PREFIX + nextId++;
	}

	public Range evaluate(Domain entity1, Domain entity2)
			throws ExpressionEvaluationException {
		// The null checks skip the cache on the first call, and matches are decided by compareTo,
		// not equals.
		if (lastEntity1 != null && lastEntity2 != null
				&& entity1.compareTo(lastEntity1) == 0
				&& entity2.compareTo(lastEntity2) == 0) {
			return lastValue;
		}
		// Only one pair is kept, so alternating between two pairs re-evaluates on every call.
		lastEntity1 = entity1;
		lastEntity2 = entity2;
		lastValue = wrappedExpression.evaluate(entity1, entity2);
		return lastValue;
	}

	public void decompile(Document targetDoc, Element parentElem) {
		Element cachedElem = targetDoc.createElement("cached");
		parentElem.appendChild(cachedElem);
		// Looks up this id in the target document; finding it means this instance was already
		// written there.
		if (targetDoc.getElementById(id.toString()) == null) {
			wrappedExpression.decompile(targetDoc, cachedElem);
			cachedElem.setAttribute("id", id);
			// Marks the attribute as a DOM ID so that the getElementById lookup above finds it on
			// later calls.
			cachedElem.setIdAttribute("id", true);
		} else {
			// Later occurrences get an empty "cached" element whose "expression" attribute points
			// back to the full copy.
			Attr idref = targetDoc.createAttribute("expression");
			idref.setValue(id); 
			cachedElem.setAttributeNode(idref);
		}
	}

	public String getId() {
		return id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#getSubExpressions()
	 */
	public List<Expression<?, ?>> getSubExpressions() {
		List<Expression<?, ?>> result = new Vector<Expression<?, ?>>();
		result.add(this.wrappedExpression);
		return result;
	}
}
