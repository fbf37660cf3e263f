package org.beltavex.compiler.expression;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.beltavex.compiler.ContextManager;

/**
 * String Seperate Expression splits a String into a list of tokens
 * using the given separator characters.
 *
 */
public class StringSeperateExpression extends CompositeExpression {
	/**
	 * Evaluate the expression.
	 */
	public Object evaluate(ContextManager cm) {
		if(this.parameter.size()!=2) return null;
		Object value=((IExpression)this.parameter.get(0)).evaluate(cm);
		// Every character of seperator is a delimiter and empty tokens are dropped, so "a,,b;c"
		// with ",;" gives [a, b, c]. A first value that is not a String gives null.
		String seperator=(String)((IExpression)this.parameter.get(1)).evaluate(cm);
		if(value!=null&&value instanceof String){
			String str=(String)value;
			List<String> result=new ArrayList<String>();
			StringTokenizer tokenizer=new StringTokenizer(str,seperator);
			while(tokenizer.hasMoreTokens()){
				result.add(tokenizer.nextToken());
			}
			return result;
		}
		return null;
	}
}
