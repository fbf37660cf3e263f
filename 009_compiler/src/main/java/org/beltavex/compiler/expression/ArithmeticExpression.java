/*
 * Evaluates a single integer arithmetic expression given as a string. evaluate passes the string
 * from its one argument to getValue, which pulls tokens from an ExpressionTokenizer and keeps two
 * stacks. Multiplications and divisions are applied as soon as their right operand arrives, while
 * additions and subtractions stay on the stacks and are applied left to right at end of input.
 * Malformed input or division by zero raises ArithmeticExpressionParseException, which evaluate
 * turns into a printed stack trace and a null result.
 */
package org.beltavex.compiler.expression;

import java.util.Stack;

import org.beltavex.compiler.ContextManager;

// this grammar looks like this:
// ArithmeticExpression ==> digit 
//                          ArithmeticExpression '+' ArithmeticExpression
//                          ArithmeticExpression '-' ArithmeticExpression
//                          ArithmeticExpression '*' ArithmeticExpression
//                          ArithmeticExpression '/' ArithmeticExpression
public class ArithmeticExpression extends CompositeExpression {
	// only one parameter. the result is Integer
    public Object evaluate(ContextManager cm) {
        if (parameter.size() == 1) {
            Object value = ( (IExpression) parameter.get(0)).evaluate(cm);
            // A non-String argument value, or any argument count other than one, yields null.
            if (value != null && value instanceof String) {
            	try {
					return new Integer(getValue(value.toString()));
				} catch (ArithmeticExpressionParseException e) {
					e.printStackTrace();
					return null;
				}
            }
        }
        return null;
    }
    
    // 根据计算公式，进行计算
    // 数据全部按照int处理
    // the algorithm of this method consider Operator precedence
    protected int getValue(String expr) throws ArithmeticExpressionParseException {
    	int value;
    	// Example 2+3*4: numbers becomes [2] and ops [+]. Then 3 is pushed and '*' is pushed, and
    	// 4 folds 3*4 into 12, leaving numbers [2,12] and ops [+]. At end of input this gives 14.
    	Stack numbers = new Stack();
    	Stack operators = new Stack();
    	ExpressionTokenizer tokenizer = new ExpressionTokenizer(expr);
    	while(true) {
    		int token = tokenizer.nextToken();
    		switch(token) {
    		// Parsing over logic.
    		case ExpressionTokenizer.TT_EOF:
    			// Must have the same number of numbers and operators and the last number of number list is not null
    	    	Integer _number = (Integer)numbers.pop();
    	    	// A valid expression leaves exactly one more number than operators, so after the
    	    	// pop the two counts match. For 2+ or -5 the counts differ and parsing fails.
    	    	if(numbers.size()!=operators.size() || _number == null) {
    	    		throw new ArithmeticExpressionParseException();
    	    	}
    	    	numbers.push(_number);
    	    	// the remaining '+' and '-' are applied from left to right
    			value = ((Integer) numbers.get(0)).intValue();
		    	for (int i = 0; i < operators.size(); i++) {
		    		Integer tmp = ( (Integer) numbers.get(i + 1));
		    		char op=( (Character) operators.get(i)).charValue();
			    	switch (op) {
			    		case '+':
			    			value+=tmp.intValue();
				    		break;
				    	case '-':
					    	value -= tmp.intValue();
						    break;
		                
		            }
				}
    			return value;
    			
    		// Operator
    		case ExpressionTokenizer.TT_WORD:
    			char ch = tokenizer.cval;
                switch (ch) {
                	case '*':
	                case '/':
	                case '+':
	                case '-':
                    operators.push(new Character(ch));
                }
                break;
    		case ExpressionTokenizer.TT_NUMBER:
    			Integer n;
    			
    			
    			// A leading number has no pending operator to combine with.
    			if(operators.empty()) {
    				numbers.push(new Integer(tokenizer.nval));
    				break;
    			}
    			char tmp_op = ((Character)operators.peek()).charValue();
    			switch (tmp_op) {
		                // consideration for operator precedence
		            	case '*':
		                    operators.pop();
		                    n = (Integer) numbers.pop();
		                    if(n == null) {
		                    	throw new ArithmeticExpressionParseException();
		                    }
		                    // Integer overflow wraps silently, and division truncates toward zero,
		                    // so 7/2 gives 3.
		                    value = (n.intValue() * tokenizer.nval);
		                    numbers.push(new Integer(value));
		                    break;
		                case '/':
		                    operators.pop();
		                    n = (Integer) numbers.pop();
		                    if(n == null || tokenizer.nval == 0) {
		                    	throw new ArithmeticExpressionParseException();
		                    }
		                    value = (n.intValue() / tokenizer.nval);
		                    numbers.push(new Integer(value));
		                    break;
		                default:
		                	numbers.push(new Integer(tokenizer.nval));
	            }  
                break;
    		}
    		
    	}
    }
}
