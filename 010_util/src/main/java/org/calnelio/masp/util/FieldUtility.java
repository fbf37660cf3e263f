package org.calnelio.masp.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static utility class to access object properties.
 * 
 */
public final class FieldUtility
{
	abstract private static class Accessor
	{
		private final Class<?> type;
		
		Accessor(Class<?> type)
		{
			this.type = type;
		}
		
		abstract Object get(Object object);
		
		abstract void set(Object object, Object value);
		
		Class<?> getType()
		{
			return type;
		}
	}
	
	private static final class FieldAccessor extends Accessor
	{
		private final Field field;
		
		FieldAccessor(Field field)
		{
			super(field.getType());
			this.field = field;
		}
		
		@Override
		Object get(Object object)
		{
			try
			{
				return field.get(object);
			}
			catch(IllegalArgumentException e)
			{
				throw new IllegalArgumentException("Failed to get value of field", e);
			}
			catch(IllegalAccessException e)
			{
				throw new IllegalArgumentException("Failed to access value of field", e);
			}
		}

		@Override
		void set(Object object, Object value)
		{
			try
			{
				field.set(object, value);
			}
			catch(IllegalArgumentException e)
			{
				throw new IllegalArgumentException("Failed to set value of field", e);
			}
			catch(IllegalAccessException e)
			{
				throw new IllegalArgumentException("Failed to access value of field", e);
			}
		}
	}
	
	private static final class GetterSetterAccessor extends Accessor
	{
		private final Method getter;
		private final Method setter;

		GetterSetterAccessor(Method getter, Method setter)
		{
			super(getter.getReturnType());
			this.getter = getter;
			this.setter = setter;
		}

		@Override
		Object get(Object object)
		{
			try
			{
				return getter.invoke(object);
			}
			catch(IllegalArgumentException e)
			{
				throw new IllegalArgumentException("Failed to invoke getter", e);
			}
			catch(IllegalAccessException e)
			{
				throw new IllegalArgumentException("Failed to access getter", e);
			}
			catch(InvocationTargetException e)
			{
				throw new IllegalArgumentException("Getter thrown an exception", e.getCause());
			}
		}

		@Override
		void set(Object object, Object value)
		{
			try
			{
				setter.invoke(object, value);
			}
			catch(IllegalArgumentException e)
			{
				throw new IllegalArgumentException("Failed to invoke setter", e);
			}
			catch(IllegalAccessException e)
			{
				throw new IllegalArgumentException("Failed to access setter", e);
			}
			catch(InvocationTargetException e)
			{
				throw new IllegalArgumentException("Setter thrown an exception", e.getCause());
			}
		}
	}
	
	private static final transient Map<Class<?>, Map<String, Accessor>> ACCESSORS = new HashMap<Class<?>, Map<String,Accessor>>();
	/** the pairs of objects being compared by equals on this thread, so that objects referring to each other end */
	private static final ThreadLocal<List<Object[]>> COMPARED = ThreadLocal.withInitial(ArrayList::new);
	private static final String GETTER_PREFIX = "get";
	private static final String IS_GETTER_PREFIX = "is";
	private static final String SETTER_PREFIX = "set";
		
	private static void extractGetter(
		String methodName,
		Method method,
		Map<String, Method> getters,
		Map<String, Method> setters,
		Map<String, Class<?>> types
	)
	{
		if(methodName.length() <= GETTER_PREFIX.length())
		{
			return;
		}
		
		if(method.getParameterTypes().length != 0)
		{
			return;
		}
		
		methodName = toLowerCaseFirst(methodName.substring(GETTER_PREFIX.length()));
		
		Class<?> fieldType = types.get(methodName);
		if(fieldType == null)
		{
			fieldType = method.getReturnType();
			if(fieldType == void.class)
			{
				return;
			}
			
			types.put(methodName, fieldType);
			getters.put(methodName, method);
			
			return;
		}
		
		if(fieldType.equals(method.getReturnType()))
		{
			getters.put(methodName, method);
		}
		else
		{
			setters.remove(methodName);
		}
	}
	
	private static void extractBooleanGetter(
		String methodName,
		Method method,
		Map<String, Method> getters,
		Map<String, Method> setters,
		Map<String, Class<?>> types
	)
	{
		if(methodName.length() <= IS_GETTER_PREFIX.length())
		{
			return;
		}
		
		if(method.getParameterTypes().length != 0)
		{
			return;
		}
		
		methodName = toLowerCaseFirst(methodName.substring(IS_GETTER_PREFIX.length()));
		
		Class<?> fieldType = types.get(methodName);
		if(fieldType == null)
		{
			fieldType = method.getReturnType();
			if(fieldType != boolean.class && fieldType != Boolean.class)
			{
				return;
			}
			
			types.put(methodName, fieldType);
			getters.put(methodName, method);
			
			return;
		}
		
		if(fieldType == boolean.class || fieldType == Boolean.class)
		{
			if(fieldType.equals(method.getReturnType()))
			{
				getters.put(methodName, method);
			}
			else
			{
				setters.remove(methodName);
			}
		}
	}
	
	private static void extractSetter(
		String methodName,
		Method method,
		Map<String, Method> getters,
		Map<String, Method> setters,
		Map<String, Class<?>> types
	)
	{
		if(methodName.length() <= SETTER_PREFIX.length())
		{
			return;
		}
				
		if(method.getReturnType() != void.class)
		{
			return;
		}
		
		Class<?>[] parameterTypes = method.getParameterTypes();
		if(parameterTypes.length != 1)
		{
			return;
		}
		
		methodName = toLowerCaseFirst(methodName.substring(SETTER_PREFIX.length()));
		
		Class<?> fieldType = types.get(methodName);
		if(fieldType == null)
		{
			fieldType = parameterTypes[0];
			if(fieldType == void.class)
			{
				return;
			}
			
			types.put(methodName, fieldType);
			setters.put(methodName, method);
			
			return;
		}
		
		if(fieldType.equals(parameterTypes[0]))
		{
			setters.put(methodName, method);
		}
		else
		{
			getters.remove(methodName);
		}
	}
	
	private static List<Field> getAllFields(Class<?> objectClass)
	{
		List<Field> fields = new LinkedList<Field>();
		for(Field field : objectClass.getFields())
		{
			if(Modifier.isStatic(field.getModifiers()))
			{
				continue;
			}
			
			if(field.getAnnotation(NoField.class) != null)
			{
				continue;
			}
			
			fields.add(field);
		}
		
		return fields;
	}
	
	/**
	 * Return string representation of specified object. String representation is in the form:
	 * <pre><<code>object.getClass().getSimpleName()</code>>[field_name_1=field_value_1, field_name_2=field_value_2, ...]</pre>
	 * 
	 * @param object
	 *            any object
	 * 
	 * @return string representation of specified object
	 */
	public static String toString(Object object)
	{
		if(object == null)
		{
			return "null";
		}
		
		StringBuffer buffer = new StringBuffer(100);
		buffer.append(object.getClass().getSimpleName());
		Map<String, Object> fields = getNonNullFields(object);
		buffer.append('[');
		if(fields.isEmpty())
		{
			buffer.append(']');
			return buffer.toString();
		}
		
		Iterator<Map.Entry<String, Object>> i = fields.entrySet().iterator();
		for(;;)
		{
			Map.Entry<String, Object> entry = i.next();
			buffer.append(entry.getKey());
			buffer.append('=');
			buffer.append(entry.getValue());
			
			if(i.hasNext())
			{
				buffer.append(", ");
			}
			else
			{
				buffer.append(']');
				return buffer.toString();
			}
		}
	}
	
	/**
	 * Set field value
	 * 
	 * @param object
	 *            object
	 * @param fieldName
	 *            field name
	 * @param value
	 *            field value
	 * 
	 * @throws IllegalArgumentException
	 *             if <code>object</code> is <code>null</code> or <code>fieldName</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             if field is not accessible
	 */
	public static void setFieldValue(Object object, String fieldName, Object value)
	{
		if(object == null)
		{
			throw new IllegalArgumentException("object is null");
		}
		
		if(fieldName == null)
		{
			throw new IllegalArgumentException("fieldName is null");
		}
		
		set(object, fieldName, value);
	}
	
	private static void set(Object object, String fieldName, Object value)
	{
		if(object == null)
		{
			throw new IllegalArgumentException("object is null");
		}
		
		if(fieldName == null)
		{
			throw new IllegalArgumentException("fieldName is null");
		}
		
		Accessor accessor = getClassAccessors(object.getClass()).get(fieldName);
		if(accessor == null)
		{
			throw new IllegalArgumentException("No field \"" + fieldName + "\" exists is class " + object.getClass().getName());
		}
		
		accessor.set(object, value);
	}
	
	/**
	 * Get field value
	 * 
	 * @param object
	 *            object
	 * @param fieldName
	 *            field name
	 * 
	 * @return field value
	 * 
	 * @throws IllegalArgumentException
	 *             if <code>object</code> is <code>null</code> or <code>fieldName</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             if field is not accessible
	 */
	public static Object getFieldValue(Object object, String fieldName)
	{
		if(object == null)
		{
			throw new IllegalArgumentException("object is null");
		}
		
		if(fieldName == null)
		{
			throw new IllegalArgumentException("fieldName is null");
		}
		
		return get(object, fieldName);
	}
	
	private static Object get(Object object, String fieldName)
	{
		if(object == null)
		{
			throw new IllegalArgumentException("object is null");
		}
		
		if(fieldName == null)
		{
			throw new IllegalArgumentException("fieldName is null");
		}
		
		Accessor accessor = getClassAccessors(object.getClass()).get(fieldName);
		if(accessor == null)
		{
			throw new IllegalArgumentException("No field \"" + fieldName + "\" exists is class " + object.getClass().getName());
		}
		
		return accessor.get(object);
	}
	
	/**
	 * Get field type.
	 * 
	 * @param object
	 *            object
	 * @param fieldName
	 *            field name
	 * 
	 * @return field type
	 * 
	 * @throws IllegalArgumentException
	 *             if <code>object</code> is <code>null</code> or <code>fieldName</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             if field is not accessible
	 */
	public static Class<?> getFieldType(Object object, String fieldName)
	{
		if(object == null)
		{
			throw new IllegalArgumentException("object is null");
		}
		
		if(fieldName == null)
		{
			throw new IllegalArgumentException("fieldName is null");
		}
		
		Accessor accessor = getClassAccessors(object.getClass()).get(fieldName);
		if(accessor == null)
		{
			throw new IllegalArgumentException("No field \"" + fieldName + "\" exists is class " + object.getClass().getName());
		}
		
		return accessor.getType();
	}
	
	/**
	 * Get names of fields accessible through this class
	 * 
	 * @param type
	 *            any class or interface
	 * 
	 * @return set of field names
	 */
	public static Set<String> getFieldNames(Class<?> type)
	{
		return getClassAccessors(type).keySet();
	}
	
	/**
	 * Returns non-null values of properties of given object. Properties with <code>null</code> values are left out.
	 * 
	 * @param object
	 *            object
	 * 
	 * @return property names mapped to values
	 * 
	 * @throws IllegalArgumentException
	 *             if object is null
	 */
	public static Map<String, Object> getNonNullFields(Object object)
	{
		if(object == null)
		{
			throw new IllegalArgumentException("o is null");
		}
		
		Map<String, Object> fields = getFields(object);
		for(Iterator<?> i = fields.values().iterator(); i.hasNext();)
		{
			if(i.next() == null)
			{
				i.remove();
			}
		}
		
		return fields;
	}
	
	/**
	 * Returns values of properties of given object.
	 * 
	 * @param object
	 *            object
	 * 
	 * @return property names mapped to values
	 * 
	 * @throws IllegalArgumentException
	 *             if object is null
	 */
	public static Map<String, Object> getFields(Object object)
	{
		if(object == null)
		{
			throw new IllegalArgumentException("o is null");
		}
		
		Map<String, Object> values = new HashMap<String, Object>();
		for(Map.Entry<String, Accessor> entry : getClassAccessors(object.getClass()).entrySet())
		{
			values.put(entry.getKey(), entry.getValue().get(object));
		}
		
		return values;
	}
	
	private static synchronized Map<String, Accessor> getClassAccessors(Class<?> objectClass)
	{
		Map<String, Accessor> accessors = ACCESSORS.get(objectClass);
		return accessors == null ? initClassAccessors(objectClass) : accessors;
	}
	
	private static synchronized Map<String, Accessor> initClassAccessors(Class<?> objectClass)
	{
		Map<String, Accessor> accessors = ACCESSORS.get(objectClass);
		if(accessors == null)
		{
			accessors = new HashMap<String, Accessor>();
			
			for(Field field : getAllFields(objectClass))
			{
				accessors.put(toLowerCaseFirst(field.getName()), new FieldAccessor(field));
			}
			
			Map<String, Method> getters = new HashMap<String, Method>();
			Map<String, Method> setters = new HashMap<String, Method>();
			Map<String, Class<?>> types = new HashMap<String, Class<?>>();
			for(Method method : objectClass.getMethods())
			{
				if(Modifier.isStatic(method.getModifiers()))
				{
					continue;
				}
				
				if(method.getAnnotation(NoField.class) != null)
				{
					continue;
				}
				
				String methodName = method.getName();
				
				if(methodName.startsWith(GETTER_PREFIX))
				{
					extractGetter(methodName, method, getters, setters, types);
				}
				else if(methodName.startsWith(IS_GETTER_PREFIX))
				{
					extractBooleanGetter(methodName, method, getters, setters, types);
				}
				else if(methodName.startsWith(SETTER_PREFIX))
				{
					extractSetter(methodName, method, getters, setters, types);
				}
			}
			
			// only properties with both a matching getter and setter are kept
			Set<String> gettersKeySet = getters.keySet();
			Set<String> settersKeySet = setters.keySet();
			gettersKeySet.retainAll(settersKeySet);
			settersKeySet.retainAll(gettersKeySet);
			for(String fieldName : gettersKeySet)
			{
				accessors.put(fieldName, new GetterSetterAccessor(getters.get(fieldName), setters.get(fieldName)));
			}
			
			accessors = Collections.unmodifiableMap(accessors);
			ACCESSORS.put(objectClass, accessors);
		}
		
		return accessors;
	}
	
	private static String toLowerCaseFirst(String s)
	{
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}
	
	/**
	 * Returns <code>true</code> if objects specified <code>o1</code> and <code>o2</code> are equals. Two <code>null</code> objects are
	 * equal. If <code>o1</code> has no non-null properties and implements {@link java.lang.Comparable} then
	 * <code>o1.compareTo(o2) == 0</code> is returned; otherwise the non-null properties of both objects are compared recursively.
	 * 
	 * @param <T>
	 *            type of the objects which will be compared
	 * @param o1
	 *            first object
	 * @param o2
	 *            second object
	 * 
	 * @return <code>true</code> if objects specified <code>o1</code> and <code>o2</code> are equals
	 */
	public static <T> boolean equals(T o1, T o2)
	{
		if(o1 == null)
		{
			return o2 == null;
		}
		else if(o2 == null)
		{
			return false;
		}
		
		Map<String, Object> fields1 = getNonNullFields(o1);
		Map<String, Object> fields2 = getNonNullFields(o2);
		
		if(fields1.isEmpty() && Comparable.class.isInstance(o1))
		{
			try
			{
				return Comparable.class.cast(o1).compareTo(o2) == 0;
			}
			catch(ClassCastException e)
			{
				// fall back to comparing properties
			}
		}
		
		if(!compare(o1, o2, fields1, fields2))
		{
			return false;
		}
		
		if(fields1.isEmpty())
		{
			return Arrays.deepEquals(new Object[] { o1 }, new Object[] { o2 });
		}
		
		return true;
	}
	
	/**
	 * Compares the entries of both maps, which hold the properties of o1 and o2.
	 * A pair reached again while it is being compared counts as equal there.
	 */
	private static boolean compare(Object o1, Object o2, Map<?, ?> map1, Map<?, ?> map2)
	{
		for(Object[] pair : COMPARED.get())
		{
			if(pair[0] == o1 && pair[1] == o2)
			{
				return true;
			}
		}
		Object[] pair = { o1, o2 };
		COMPARED.get().add(pair);
		try
		{
			return compare(map1, map2);
		}
		finally
		{
			COMPARED.get().remove(pair);
		}
	}
	
	private static boolean compare(Map<?, ?> map1, Map<?, ?> map2)
	{
		if(map1.size() != map2.size())
		{
			return false;
		}
		
		for(Map.Entry<?, ?> entry : map1.entrySet())
		{
			if(!equals(entry.getValue(), map2.get(entry.getKey())))
			{
				return false;
			}
		}
		
		return true;
	}
	
	private FieldUtility()
	{}
}
