package org.beltavex.compiler.handler;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.beltavex.compiler.Attribute;
import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;
import org.beltavex.compiler.expression.ExpressionFactory;
import org.beltavex.compiler.expression.ExpressionParseException;
import org.beltavex.compiler.expression.IExpression;

/**
 * This just a raw class,which handle the context management
 * This class is a template class,function of register context just implemented.
 * function process must be implemented due to the style of every handler is 
 * different.
 * 
 */
public abstract class Handler {
	private static final boolean DEBUG = false;
	/**
	 * space character written after each output token
	 */
	static final int space = ' ';

	/**
	 * these attributes should be ignored.(not to register into
	 * ContextManager)
	 */
	private static String[] strAttrIgnored = { "rule", "choice", "case" };

	/**
	 * Filled from strAttrIgnored in the static block below. Attributes with these names never
	 * become context entries.
	 */
	private static ArrayList attrIgnored;

	static {
		attrIgnored = new ArrayList();
		for (int i = 0; i < strAttrIgnored.length; i++)
			attrIgnored.add(strAttrIgnored[i]);
	}

	/**
	 * these truth should not be created to context, ContextManager.unregister
	 * will lead to an error.
	 * 
	 */
	private static String[] strCMIgnored = { "t", "func" };

	/**
	 * Elements named "t" or "func" get no context frame. process checks this both before and after
	 * handle, so register and unregister stay paired.
	 */
	protected static ArrayList cmIgnored;
	static {
		cmIgnored = new ArrayList();
		for (int i = 0; i < strCMIgnored.length; i++)
			cmIgnored.add(strCMIgnored[i]);
	}

	/**
	 * A single Result shared by every handler.
	 */
	private static Result result = new Result();

	/**
	 * Debug information collected when a breakpoint is hit.
	 */
	private static StringBuffer debugResults = new StringBuffer();
	

	/**
	 * get result
	 * 
	 * @return result
	 */
	public static Result getResult() {
		return result;
	}

	/**
	 * This is a template function.
	 * 
	 * @param element
	 *            ServiceSet element
	 * @param cm
	 *            ContextManager context manager
	 * @param os
	 *            OutputStream output stream
	 * 
	 */
	public void process(ServiceSet element, ContextManager cm, OutputStream os) {
		// Each processed element pushes one frame built from its attributes. handle runs inside
		// that frame, and the frame is popped afterwards.
		if (!cmIgnored.contains(element.getElementName().trim())) {
			Map map = getContext(element, cm);
			cm.register(map);
		}

		handle(element, cm, os);

		if (!cmIgnored.contains(element.getElementName().trim()))
			cm.unregister();
	}

	/**
	 * Handle the element
	 * 
	 * @param element
	 *            ServiceSet element
	 * @param cm
	 *            ContextManager context manager
	 * @param os
	 *            OutputStream output stream
	 */
	protected abstract void handle(ServiceSet element, ContextManager cm,
			OutputStream os);

	/**
	 * get Context information.
	 * 
	 * @param element
	 *            ServiceSet
	 * @param cm
	 *            ContextManager
	 * @return Map, context
	 */
	protected Map getContext(ServiceSet element, ContextManager cm) {
		// Attribute values are first tried as context keys, and only a null lookup makes the value
		// be parsed as an expression. A value naming an existing entry therefore maps to that
		// entry itself.
		Map map = new HashMap();
		for (int i = 0; i < element.getAttributeSize(); i++) {
			Attribute attr = element.getAttribute(i);
			if (!attrIgnored.contains(attr.getName().trim())) {
				String value = attr.getValue();
				Object obj = cm.get(value);
				if (obj != null) {
					map.put(attr.getName(), obj);
				} else {
					try {
						IExpression expr = ExpressionFactory.create(attr
								.getValue());
						map.put(attr.getName(), expr.evaluate(cm));

					} catch (ExpressionParseException ex) {
						// On a parse error the attribute is left out of the map and only the error
						// is printed.
						System.out.println(ex);
					}
				}
			}
		}
		return map;
	}

	/**
	 * 程序运行中遇到断点，将当前的context数据提取出来，以便于开发者进行调试
	 */
	private void dubugContext(ServiceSet element, ContextManager cm) {
		debugResults.append("\u7a0b\u5e8f\u505c\u6b62\u4e8e \"" + element.getElementName() + "\" \u65ad\u70b9\u5904\n");
		debugResults.append("\u4ee5\u4e0b\u662f \"" + element.getElementName() + "\" \u7684\u5c5e\u6027\u5217\u8868\n");
		// For each attribute that is not ignored and is not "debug", the context value under that
		// attribute's name is appended: a ServiceSet as XML, otherwise its toString or " null.".
		for (int i = 0; i < element.getAttributeSize(); i++) {
			Attribute attr = element.getAttribute(i);
			if (!attrIgnored.contains(attr.getName().trim())) {
				if (!attr.getName().equals("debug")) {
					debugResults.append(attr.getName() + " :\n");
					if (cm.get(attr.getName()) instanceof ServiceSet) {
						debugResults.append(((ServiceSet) cm.get(attr.getName())).toXML(0) + "\n");
					} else {
						if (cm.get(attr.getName()) == null) {
							debugResults.append(" null.\n");
						} else {
							debugResults.append(" " + cm.get(attr.getName()).toString() + "\n");
						}
					}
				}
			}
		}
		debugResults.append("\n\n");
	}
	
	/**
	 * Clear the debug buffer.
	 */
	public void clearBuffer() {
		// Empties the static buffer, which affects every Handler instance.
		debugResults.delete(0, debugResults.length());
	}

}
