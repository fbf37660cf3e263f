/*
 * Evaluates the expression text held in a func element only for its side effects. The result is
 * discarded and nothing is written to the output stream.
 */
package org.beltavex.compiler.handler;

import java.io.OutputStream;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;
import org.beltavex.compiler.expression.ExpressionFactory;
import org.beltavex.compiler.expression.ExpressionParseException;
import org.beltavex.compiler.expression.IExpression;

/**
 * FuncHandler handle a special tag:"func"
 * 
 */
public class FuncHandler extends Handler {
	/**
	 * @see org.beltavex.compiler.handler.Handler#handle(ServiceSet, ContextManager,
	 *      OutputStream)
	 */
	protected void handle(ServiceSet element, ContextManager cm,
			OutputStream os) {
		String value = element.getElementValue().trim();
		try {
			// Parse errors and ClassCastException are printed to standard output and otherwise
			// ignored, so processing goes on with the next element.
			IExpression expr = ExpressionFactory.create(value);
			expr.evaluate(cm);

		} catch (ExpressionParseException ex) {

			System.out.println(ex);
		} catch (ClassCastException ex) {

			System.out.println("The result of func must be String.");
		}
	}
}
