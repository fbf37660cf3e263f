package org.beltavex.compiler.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * HandlerFactory used to create Handler by Register key&value(Handler type) of 
 * one tag.
 * 
 */
public final class HandlerFactory {
	/**
	 * Map key is tag name, value is object definition,such e.g. Handler
	 * Class.So the register will register one tag with its element's
	 * responsible Handler.The Handler will register all attributive variables
	 * into ContextManager in order to let them be unique.
	 */
	private static Map map = new HashMap();

	/**
	 * the default Handler.
	 */
	private static Handler defaultHandler = null;

	static {
		// The default handler serves every tag with no registered entry, and also a null name.
		registerDefaultHandler(new DefaultHandler());
		// Each tag maps to one shared handler instance used for every element with that tag.
		register("switch", new SwitchHandler());
		register("func", new FuncHandler());
		register("definition", new DefinitionsHandler());

		register("t", new THandler());

		register("input", new InputHandler());
		register("output", new OutputHandler());
		register("invoke", new InvokerHanlder());

	}

	/**
	 * Get hander.
	 * 
	 * @param name
	 *            the Handler's name,it is a tag.
	 * @return Handler
	 */
	public static Handler getHandler(String name) {
		if (name == null)
			return defaultHandler;
		// The lookup is exact and case-sensitive; callers trim names before asking.
		Handler result = (Handler) map.get(name);
		if (result != null)
			return result;
		return defaultHandler;
	}

	/**
	 * Register default Handler.
	 * 
	 * @param handler
	 *            the default Handler.
	 */
	public static void registerDefaultHandler(Handler handler) {
		defaultHandler = handler;
	}

	/**
	 * Register Un-default Handler.
	 * 
	 * @param name
	 *            the tag of Handler responsible for.
	 * @param handler
	 *            the Handler match with tag.
	 */
	public static void register(String name, Handler handler) {
		// Registering the same name again replaces the earlier handler.
		map.put(name, handler);
	}

	/**
	 * Unregister a handler.
	 * 
	 * @param name
	 *            the tag of Handler responsible for.
	 * 
	 */
	public static void unregister(String name) {
		// After removal the tag is served by the default handler.
		map.remove(name);
	}

}
