package de.dfki.s2m2de.expression;

/**
 * This class describes objects that are able to evaluate service level
 * literals and return objects of the given kind.
 * 
 */
public abstract class LiteralExpression<Range> extends
		AbstractExpression<String, Range> {

}
