package de.dfki.s2m2de.service;

/**
 * A logical expression of a service's specification (a precondition, an effect), as theorem provers
 * take them.
 */
public interface SpecificationExpression {
}
