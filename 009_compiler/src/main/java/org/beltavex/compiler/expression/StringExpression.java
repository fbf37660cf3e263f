package org.beltavex.compiler.expression;

import org.beltavex.compiler.ContextManager;

/**
 * String expression.this expression just record the string value.
 *
 */
public class StringExpression implements IExpression {
	/**
	 * The literal is returned unchanged by evaluate and toString; the context is never consulted.
	 */
	private String str=null;
	public StringExpression(String str){
		this.str=str;
	}
	/** 
	 * @see org.beltavex.compiler.expression.IExpression#evaluate(ContextManager)
	 */
	public  Object evaluate(ContextManager cm){
		return str;
	}
    /** (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString(){
    	return str;
    }
}
