/*
 * Loads input values into the current context frame. Each attribute value is evaluated as an
 * expression. A String result is parsed into a ServiceSet, wrapped in a new parent set, and stored
 * under the attribute name.
 */
package org.beltavex.compiler.handler;

import java.io.OutputStream;

import org.beltavex.compiler.Attribute;
import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;
import org.beltavex.compiler.expression.ExpressionFactory;
import org.beltavex.compiler.expression.IExpression;

public class InputHandler extends Handler {
	/**
	 * Overrides process, so no context frame is pushed or popped and handle is never reached;
	 * entries go into whatever frame is on top.
	 */
	public void process(ServiceSet element, ContextManager cm, OutputStream os) {
		for (int i = 0; i < element.getAttributeSize(); i++) {
			Attribute attr = element.getAttribute(i);
			String name = attr.getName();
			String value = attr.getValue();
			// Any exception skips only that attribute, and non-String results store nothing.
			try {
				IExpression expr = ExpressionFactory.create(value);
				Object obj = expr.evaluate(cm);
				if (obj instanceof String) {
					ServiceSet ss = ServiceSet.create(obj.toString());
					ServiceSet set = new ServiceSet();
					set.add(ss);
					cm.top().put(name, set);
				}
			} catch (Exception ex) {

			}
		}
	}

	protected void handle(ServiceSet element, ContextManager cm, OutputStream os) {

	}

}
