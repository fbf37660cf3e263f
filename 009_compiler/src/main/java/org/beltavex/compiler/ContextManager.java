/*
 * Keeps a stack of maps as nested scopes: register pushes one, unregister pops the newest, and get
 * searches newest to oldest so inner entries shadow outer ones.
 */
package org.beltavex.compiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContextManager {

	private ArrayList array;

	public ContextManager() {
		array = new ArrayList();
	}

	public void register(Map context) {
		array.add(context);
	}

	public void register(Object key, ServiceSet value) {
		Map context = new HashMap();

		context.put(key, value);

		array.add(context);
	}
	
	// add data into buffer
	public void add(Object obj)
	{
		// With no scope registered the object is dropped; otherwise it is stored as its own key.
		if(array.size() > 0) {
			top().put(obj, obj);
		}
	}
	
	public Map top() {
		if(array.size() > 0) {
			return (Map)((Map)array.get(array.size()-1));
		}
		
		return null;
	}

	public Object get(Object key) {
		for(int i=array.size()-1;i>=0; i--) {
			Map context = (Map)array.get(i);	
			Object obj = context.get(key);
			
			// Null values count as absent, so older scopes are still searched.
			if(obj != null) {
				return obj;
			}
		}	
		
		return null;
	}

	public void unregister() {
		if(array.size() > 0) {
			array.remove(array.size()-1);
		}
	}

}
