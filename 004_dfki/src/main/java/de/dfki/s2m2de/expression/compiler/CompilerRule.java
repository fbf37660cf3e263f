/*
 * Declares a rule that tests whether it fits a DOM element and builds an expression from that
 * element.
 */
package de.dfki.s2m2de.expression.compiler;

import de.dfki.s2m2de.expression.Expression;

import org.w3c.dom.Element;

public interface CompilerRule {

	public boolean applicableTo ( Element source );
	
	public Expression<?,?> apply ( Element source );
	
}
