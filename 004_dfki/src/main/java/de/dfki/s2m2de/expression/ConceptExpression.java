package de.dfki.s2m2de.expression;

import java.net.URI;

/**
 * This interface describes objects that are able to evaluate concepts and
 * return objects of the given kind.
 * 
 */
public interface ConceptExpression<Range> extends Expression<URI, Range> {
}
