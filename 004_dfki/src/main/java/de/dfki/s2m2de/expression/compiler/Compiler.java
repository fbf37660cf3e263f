/*
 * Holds the list of CompilerRule objects handed to its constructor; compile takes a DOM element
 * and is declared to return an expression.
 */
package de.dfki.s2m2de.expression.compiler;

import de.dfki.s2m2de.expression.Expression;

import java.util.List;

import org.w3c.dom.Element;

public class Compiler {

	protected List<CompilerRule> compilerRules;
	
	public Compiler ( List<CompilerRule> compilerRules ) {
		this.compilerRules = compilerRules;
	}
	
	public Expression<?,?> compile ( Element source ) {
		
		return null;
		
	}
	 
	
}
