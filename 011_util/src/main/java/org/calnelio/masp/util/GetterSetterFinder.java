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
import java.util.Map.Entry;
import java.util.Set;

/**
 * Use this class to find getters, setters, and fields of pojo classes. This
 * retrieves all public getters and setters, and all public fields, including
 * those declared by superclasses.
 * 
 */
public final class GetterSetterFinder
{

    private static final Map< Class< ? >, Map< String, Method >> GETTERS = new HashMap< Class< ? >, Map< String, Method >>();
    private static final Map< Class< ? >, Map< String, Method >> SETTERS = new HashMap< Class< ? >, Map< String, Method >>();
    private static final String GETTER_PREFIX = "get";
    private static final String IS_GETTER_PREFIX = "is";
    private static final String SETTER_PREFIX = "set";
    private static final Map< Class< ? >, List< Field >> CLASS_FIELDS = new HashMap< Class< ? >, List< Field >>();
    private static final Map< Class< ? >, List< Method >> GETTERS_OF_HIDDEN_FIELDS = new HashMap< Class< ? >, List< Method >>();
    /** the pairs of objects being compared by equals on this thread, so that objects referring to each other end */
    private static final ThreadLocal< List< Object[] >> COMPARED = ThreadLocal.withInitial(ArrayList::new);

    /**
     * Retrieves all setters of the given class and its superclasses.
     * 
     * @param c the class.
     * @return all setters, or null if the class is null.
     */
    @SuppressWarnings( "boxing" )
    public static Map< String, Method > getSetters(Class< ? > c)
    {

        if (c == null)
        {
            return null;
        }

        Map< String, Method > setters = SETTERS.get(c);

        if (setters == null)
        {
            initMethods(c);
            return SETTERS.get(c);
        }

        return setters;
    }

    /**
     * Retrieves all getters of the given class and its superclasses.
     * 
     * @param c the class.
     * @return all getters, or null if the class is null.
     */
    @SuppressWarnings( "boxing" )
    public static Map< String, Method > getGetters(Class< ? > c)
    {

        if (c == null)
        {
            return null;
        }

        Map< String, Method > getters = GETTERS.get(c);

        if (getters == null)
        {
            initMethods(c);
            return GETTERS.get(c);
        }

        return getters;
    }

    /**
     * Retrieves all methods and extracts the getters and setters.
     * 
     * @param c the class. Must not be null.
     */
    private static void initMethods(Class< ? > c)
    {

        Map< String, Method > getters = new HashMap< String, Method >();
        Map< String, Method > setters = new HashMap< String, Method >();

        Map< String, Class< ? >> types = new HashMap< String, Class< ? >>();

        Method[] methods = c.getMethods();
        for (Method method : methods)
        {
            if (Modifier.isStatic(method.getModifiers()))
            {
                continue;
            }

            if (method.getAnnotation(NoField.class) != null)
            {
                continue;
            }

            String methodName = method.getName();

            if (methodName.startsWith(GETTER_PREFIX))
            {
                extractGetter(methodName, method, getters, setters, types);
            }
            else if (methodName.startsWith(IS_GETTER_PREFIX))
            {
                extractBooleanGetter(methodName, method, getters, setters, types);
            }
            else if (methodName.startsWith(SETTER_PREFIX))
            {
                extractSetter(methodName, method, getters, setters, types);
            }
        }

        // Keep only fields that have both a getter and a setter.

        Set< String > gettersKeySet = getters.keySet();
        Set< String > settersKeySet = setters.keySet();
        gettersKeySet.retainAll(settersKeySet);
        settersKeySet.retainAll(gettersKeySet);

        GETTERS.put(c, Collections.unmodifiableMap(getters));
        SETTERS.put(c, Collections.unmodifiableMap(setters));
    }

    /**
     * Extracts a getter from the given getter candidate and store it in the
     * given getters map. It also stores the field's type into types.
     * Afterwards it links this getter with the setter with the same field name
     * in setters.
     * 
     * @param methodName the method name. Must not be null.
     * @param method the method to extract the field from. Must not be null.
     * @param getters the map with the getters accessed by their field names.
     * @param setters the map with the setters accessed by their field names.
     * @param types the map with the field types accessed by their field names.
     */
    private static void extractGetter(String methodName, Method method, Map< String, Method > getters, Map< String, Method > setters, Map< String, Class< ? >> types)
    {

        if (methodName.length() <= GETTER_PREFIX.length())
        {
            return;
        }

        if (method.getParameterTypes().length != 0)
        {
            return;
        }

        methodName = methodName.substring(GETTER_PREFIX.length());

        Class< ? > fieldType = types.get(methodName);

        if (fieldType == null)
        {
            fieldType = method.getReturnType();
            if (fieldType == Void.TYPE)
            {
                // Return type void is no type
                return;
            }
            types.put(methodName, fieldType);
            getters.put(methodName, method);
        }
        else
        {
            // Link getter with setter

            if (fieldType.equals(method.getReturnType()))
            {
                getters.put(methodName, method);
            }
            else
            {
                setters.remove(methodName);
            }
        }
    }

    /**
     * Extracts a boolean getter from the given getter candidate which starts
     * with is instead of get and store it in the given getters map. It also
     * stores the field's type into types. Afterwards it links this getter with
     * the setter with the same field name in setters.
     * 
     * @param methodName the method name. Must not be null.
     * @param method the method to extract the field from. Must not be null.
     * @param getters the map with the getters accessed by their field names.
     * @param setters the map with the setters accessed by their field names.
     * @param types the map with the field types accessed by their field names.
     */
    private static void extractBooleanGetter(String methodName, Method method, Map< String, Method > getters, Map< String, Method > setters, Map< String, Class< ? >> types)
    {

        if (methodName.length() <= IS_GETTER_PREFIX.length())
        {
            return;
        }

        if (method.getParameterTypes().length != 0)
        {
            return;
        }

        methodName = methodName.substring(IS_GETTER_PREFIX.length());

        Class< ? > fieldType = types.get(methodName);

        if (fieldType == null)
        {
            fieldType = method.getReturnType();
            if (fieldType != Boolean.TYPE && fieldType != Boolean.class)
            {
                return;
            }
            types.put(methodName, fieldType);
            getters.put(methodName, method);
        }
        else
        {
            if (fieldType != Boolean.TYPE && fieldType != Boolean.class)
            {
                return;
            }

            // Link getter with setter

            if (fieldType.equals(method.getReturnType()))
            {
                getters.put(methodName, method);
            }
            else
            {
                setters.remove(methodName);
            }
        }
    }

    /**
     * Extracts a setter from the given setter candidate and store it in the
     * given setters map. It also stores the field's type into types.
     * Afterwards it links this setter with the getter with the same field name
     * in getters.
     * 
     * @param methodName the method name. Must not be null.
     * @param method the method to extract the field from. Must not be null.
     * @param getters the map with the getters accessed by their field names.
     * @param setters the map with the setters accessed by their field names.
     * @param types the map with the field types accessed by their field names.
     */
    private static void extractSetter(String methodName, Method method, Map< String, Method > getters, Map< String, Method > setters, Map< String, Class< ? >> types)
    {

        if (methodName.length() <= SETTER_PREFIX.length())
        {
            return;
        }

        Class< ? > returnType = method.getReturnType();

        if (returnType == null || !returnType.equals(Void.TYPE))
        {
            // Not a Setter
            return;
        }

        Class< ? >[] parameterTypes = method.getParameterTypes();
        if (parameterTypes.length == 1)
        {
            methodName = methodName.substring(SETTER_PREFIX.length());

            Class< ? > fieldType = types.get(methodName);

            if (fieldType == null)
            {
                fieldType = parameterTypes[0];
                if (fieldType == Void.TYPE)
                {
                    // Value type void is no type
                    return;
                }
                types.put(methodName, fieldType);
                setters.put(methodName, method);
            }
            else
            {
                // Link setter with getter

                if (fieldType.equals(parameterTypes[0]))
                {
                    setters.put(methodName, method);
                }
                else
                {
                    getters.remove(methodName);
                }
            }
        }
    }

    /**
     * Retrieves the fields of the given object with non-null values.
     * <p>
     * Note that this method does not check the caller's permissions to access
     * the fields.
     * 
     * @param o the object to retrieve the values from. Must not be null.
     * @return the fields with non-null values mapped to their values. Never
     * null.
     */
    public static Map< Field, Object > getNonNullFields(Object o)
    {

        Map< Field, Object > nonNullFields = new HashMap< Field, Object >();

        Class< ? > c = o.getClass();

        List< Field > allFields = getFields(c);

        Iterator< Field > i = allFields.iterator();

        while (i.hasNext())
        {
            Field field = i.next();

            try
            {
                Object value;

                value = field.get(o);

                if (value != null)
                {
                    nonNullFields.put(field, value);
                }

            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                // Inaccessible fields are dropped from the cached list
                i.remove();
                e.printStackTrace();
            }
        }

        return nonNullFields;
    }

    /**
     * Retrieves the getter of the given object with non-null values. A getter
     * can have a value while the corresponding field is null (hidden field).
     * <p>
     * Note that this method does not check the caller's permissions to access
     * the methods.
     * 
     * @param o the object to retrieve the values from. Must not be null.
     * @return the getter with non-null values mapped to their values of the
     * object. Never null.
     */
    public static Map< Method, Object > getNonNullGettersOfHiddenFields(Object o)
    {

        Map< Method, Object > nonNullGetters = new HashMap< Method, Object >();

        Class< ? > c = o.getClass();

        List< Method > getters = getGettersOfHiddenFields(c);

        Iterator< Method > i = getters.iterator();

        while (i.hasNext())
        {
            Method getter = i.next();

            try
            {
                Object value;

                value = getter.invoke(o, (Object[]) null);

                if (value != null)
                {
                    nonNullGetters.put(getter, value);
                }
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                // Inaccessible getters are dropped from the cached list
                i.remove();
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        }

        return nonNullGetters;
    }

    /**
     * Retrieves the non-static, visible fields of the given class. Note that
     * this method does not check the caller's permissions to access the fields.
     * <p>
     * This is a cached list of fields for speed purposes.
     * 
     * @param c the class to retrieve the fields from. Must not be null.
     * @return all non-static, visible fields of the given class. Never null.
     */
    public static List< Field > getFields(Class< ? > c)
    {
        List< Field > fields = CLASS_FIELDS.get(c);

        if (fields == null)
        {
            fields = new LinkedList< Field >();
            Field[] tmp = c.getFields();
            for (Field field : tmp)
            {
                if (Modifier.isStatic(field.getModifiers()))
                {
                    continue;
                }

                if (field.getAnnotation(NoField.class) != null)
                {
                    continue;
                }
                fields.add(field);
            }

            CLASS_FIELDS.put(c, fields);
        }

        return fields;
    }

    /**
     * Retrieves all getters of hidden fields of the given class. A getter can
     * have a value while the corresponding field is null (hidden field).
     * <p>
     * Note that this method does not check the caller's permissions to access
     * the methods.
     * <p>
     * This is a cached list of getters of hidden fields for speed purposes.
     * 
     * @param c the class to retrieve the fields from. Must not be null.
     * @return all getters of hidden fields of the given class. Never null.
     */
    private static List< Method > getGettersOfHiddenFields(Class< ? > c)
    {
        List< Method > getters = GETTERS_OF_HIDDEN_FIELDS.get(c);

        if (getters == null)
        {
            Map< String, Method > getterMap = new HashMap< String, Method >(getGetters(c));

            List< Field > fields = getFields(c);
            for (Field field : fields)
            {
                String fieldName = field.getName();

                if (getterMap.remove(fieldName) != null)
                {
                    continue;
                }

                char firstChar = fieldName.charAt(0);
                getterMap.remove(Character.toUpperCase(firstChar) + fieldName.substring(1));
            }

            getters = new ArrayList< Method >(getterMap.values());

            GETTERS_OF_HIDDEN_FIELDS.put(c, getters);
        }

        return getters;
    }

    /**
     * Builds a string representation of the given objects's fields an their
     * values.
     * <p>
     * Note that this method does not check the caller's permissions to access
     * the methods/fields.
     * 
     * @param o an object or null.
     * @return a String with all fields and their values. Never null.
     */
    @SuppressWarnings( "boxing" )
    public static String toString(Object o)
    {
        if (o == null)
        {
            return "null";
        }

        StringBuffer buffer = new StringBuffer(100);

        Class< ? > c = o.getClass();

        buffer.append(c.getSimpleName());

        Map< Method, Object > getters = GetterSetterFinder.getNonNullGettersOfHiddenFields(o);
        Map< Field, Object > fields = GetterSetterFinder.getNonNullFields(o);

        int count = getters.size() + fields.size();

        buffer.append('[');

        if (count == 0)
        {
            buffer.append(']');
            return buffer.toString();
        }

        Iterator< Entry< Method, Object >> gettersIt = getters.entrySet().iterator();
        while (gettersIt.hasNext())
        {
            Entry< Method, Object > entry = gettersIt.next();

            String fieldName = entry.getKey().getName();

            if (fieldName.startsWith(GETTER_PREFIX))
            {
                fieldName = fieldName.substring(GETTER_PREFIX.length());
            }
            else
            {
                fieldName = fieldName.substring(IS_GETTER_PREFIX.length());
            }

            buffer.append(Character.toLowerCase(fieldName.charAt(0)) + fieldName.substring(1));

            buffer.append('=');
            buffer.append(entry.getValue());

            if (--count < 1)
            {
                buffer.append(']');
                return buffer.toString();
            }
            buffer.append(", ");
        }

        Iterator< Entry< Field, Object >> fieldsIt = fields.entrySet().iterator();
        while (fieldsIt.hasNext())
        {
            Entry< Field, Object > entry = fieldsIt.next();
            buffer.append(entry.getKey().getName());

            buffer.append('=');
            buffer.append(entry.getValue());

            if (--count < 1)
            {
                buffer.append(']');
                return buffer.toString();
            }
            buffer.append(", ");
        }

        return buffer.toString();
    }

    /**
     * Sets the given value of the given field of the given object. If the field
     * is not found an IllegalArgumentException is thrown.
     * <p>
     * Note that this method does not check the caller's permissions to access
     * the methods/fields.
     * 
     * @param object the object to set the value on. Must not be null.
     * @param fieldName the name of the field. Must not be null.
     * @param newValue the value to set.
     * @throws IllegalArgumentException if object or fieldName are null.
     */
    public static void setFieldValue(Object object, String fieldName, Object newValue)
    {
        if (object == null)
        {
            throw new IllegalArgumentException("object is null");
        }

        if (fieldName == null)
        {
            throw new IllegalArgumentException("fieldName is null");
        }

        set(object, fieldName, newValue);
    }

    /**
     * Sets the given value of the given field of the given object. If the field
     * is not found an IllegalArgumentException is thrown.
     * 
     * @param object the object to set the value on. Must not be null.
     * @param fieldName the name of the field. Must not be null.
     * @param newValue the value to set.
     * @throws IllegalArgumentException if object or fieldName are null.
     */
    private static void set(Object object, String fieldName, Object newValue)
    {
        Map< String, Method > setters = getSetters(object.getClass());

        char firstChar = fieldName.charAt(0);
        String nameWithoutFirstChar = fieldName.substring(1);
        String upperCase = Character.toUpperCase(firstChar) + nameWithoutFirstChar;

        Method setter = setters.get(upperCase);

        if (setter != null)
        {
            // Setter with upper case name is found
            try
            {
                setter.invoke(object, newValue);
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalArgumentException("Failed to access setter: " + setter, e);
            }
            catch (InvocationTargetException e)
            {
                throw new IllegalArgumentException("Failed to invoke setter: " + setter, e);
            }
            return;
        }

        // Setter not found try to access the field

        String lowerCase = Character.toLowerCase(firstChar) + nameWithoutFirstChar;

        List< Field > fields = getFields(object.getClass());

        Field f = null;

        for (Field field : fields)
        {
            if (lowerCase.equals(field.getName()))
            {
                f = field;
                break;
            }

            if (upperCase.equals(field.getName()))
            {
                f = field;
                break;
            }
        }

        if (f == null)
        {
            // Setter OR field not found
            throw new IllegalArgumentException("Failed to access field: " + fieldName + " of " + object.getClass().getName() + ": " + object);
        }

        try
        {
            f.set(object, newValue);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalArgumentException("Failed to set new value of field: " + fieldName + " of " + object.getClass().getName() + ": " + object, e);
        }
    }

    /**
     * Returns the given field of the given object. If the field is not found an
     * IllegalArgumentException is thrown.
     * <p>
     * Note that this method does not check the caller's permissions to access
     * the methods/fields.
     * 
     * @param object the object to get the value on. Must not be null.
     * @param fieldName the name of the field. Must not be null.
     * @return the field value. Can be null.
     * @throws IllegalArgumentException if object or fieldName are null.
     */
    public static Object getFieldValue(Object object, String fieldName)
    {
        if (object == null)
        {
            throw new IllegalArgumentException("object is null");
        }

        if (fieldName == null)
        {
            throw new IllegalArgumentException("fieldName is null");
        }

        return get(object, fieldName);
    }

    /**
     * Returns the given field of the given object. If the field is not found an
     * IllegalArgumentException is thrown.
     * 
     * @param object the object to get the value on. Must not be null.
     * @param fieldName the name of the field. Must not be null.
     * @return the field value. Can be null.
     * @throws IllegalArgumentException if object or fieldName are null.
     */
    private static Object get(Object object, String fieldName)
    {
        Map< String, Method > getters = getGetters(object.getClass());

        char firstChar = fieldName.charAt(0);
        String nameWithoutFirstChar = fieldName.substring(1);
        String upperCase = Character.toUpperCase(firstChar) + nameWithoutFirstChar;

        Method getter = getters.get(upperCase);

        if (getter != null)
        {
            // Getter with upper case name is found
            try
            {
                return getter.invoke(object);
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalArgumentException("Failed to access getter: " + getter, e);
            }
            catch (InvocationTargetException e)
            {
                throw new IllegalArgumentException("Failed to invoke getter: " + getter, e);
            }
        }

        // Getter not found try to access the field

        String lowerCase = Character.toLowerCase(firstChar) + nameWithoutFirstChar;

        List< Field > fields = getFields(object.getClass());

        Field f = null;

        for (Field field : fields)
        {
            if (lowerCase.equals(field.getName()))
            {
                f = field;
                break;
            }

            if (upperCase.equals(field.getName()))
            {
                f = field;
                break;
            }
        }

        if (f == null)
        {
            // Getter OR field not found
            throw new IllegalArgumentException("Failed to access field: " + fieldName + " of " + object.getClass().getName() + ": " + object);
        }

        try
        {
            return f.get(object);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalArgumentException("Failed to get value of field: " + fieldName + " of " + object.getClass().getName() + ": " + object, e);
        }
    }

    /**
     * Returns the type of the given field of the given object. If the field is
     * not found an IllegalArgumentException is thrown.
     * <p>
     * Note that this method does not check the caller's permissions to access
     * the methods/fields.
     * 
     * @param object the object to get the type on. Must not be null.
     * @param fieldName the name of the field to get the type. Must not be null.
     * @return the field type. Never null.
     * @throws IllegalArgumentException if object or fieldName are null.
     */
    public static Class< ? > getFieldType(Object object, String fieldName)
    {
        if (object == null)
        {
            throw new IllegalArgumentException("object is null");
        }

        if (fieldName == null)
        {
            throw new IllegalArgumentException("fieldName is null");
        }

        Map< String, Method > getters = getGetters(object.getClass());

        char firstChar = fieldName.charAt(0);
        String nameWithoutFirstChar = fieldName.substring(1);
        String upperCase = Character.toUpperCase(firstChar) + nameWithoutFirstChar;

        Method getter = getters.get(upperCase);

        if (getter != null)
        {
            // Getter with upper case name is found
            return getter.getReturnType();
        }

        // Getter not found try to access the field

        String lowerCase = Character.toLowerCase(firstChar) + nameWithoutFirstChar;

        List< Field > fields = getFields(object.getClass());

        Field f = null;

        for (Field field : fields)
        {
            if (lowerCase.equals(field.getName()))
            {
                f = field;
                break;
            }

            if (upperCase.equals(field.getName()))
            {
                f = field;
                break;
            }
        }

        if (f == null)
        {
            // Getter OR field not found
            throw new IllegalArgumentException("Failed to access field: " + fieldName + " of " + object.getClass().getName() + ": " + object);
        }

        return f.getType();

    }

    /**
     * Compares the given objects. Compares all fields and hidden fields of the
     * two objects.
     * 
     * @param o1 an object or null.
     * @param o2 an object or null.
     * @return true if all fields are equal.
     */
    public static < T > boolean equals(T o1, T o2)
    {
        if (o1 == null)
        {
            return o2 == null;
        }

        if (o2 == null)
        {
            return false;
        }

        Map< Field, Object > fields1 = GetterSetterFinder.getNonNullFields(o1);
        Map< Field, Object > fields2 = GetterSetterFinder.getNonNullFields(o2);

        if (!compare(o1, o2, fields1, fields2))
        {
            return false;
        }

        Map< Method, Object > getters1 = GetterSetterFinder.getNonNullGettersOfHiddenFields(o1);
        Map< Method, Object > getters2 = GetterSetterFinder.getNonNullGettersOfHiddenFields(o2);

        if (!compare(o1, o2, getters1, getters2))
        {
            return false;
        }

        if (fields1.isEmpty() && getters1.isEmpty() && Comparable.class.isInstance(o1))
        {

            try
            {
                @SuppressWarnings( "unchecked" )
                Comparable< T > comparable = Comparable.class.cast(o1);
                return comparable.compareTo(o2) == 0;
            }
            catch (ClassCastException e)
            {
                // objects of incompatible types are not equal
                return false;
            }
        }

        if (fields1.isEmpty() && getters1.isEmpty())
        {
            return Arrays.deepEquals(new Object[] { o1 }, new Object[] { o2 });
        }

        return true;
    }

    /**
     * Compares each entry in both maps.
     * 
     * @param map1 the first map to be compared. Must not be null.
     * @param map2 the second map to be compared. Must not be null.
     * @return true if all elements are equal.
     */
    private static boolean compare(Map< ?, ? > map1, Map< ?, ? > map2)
    {
        if (map1.size() != map2.size())
        {
            return false;
        }

        for (Entry< ?, ? > entry : map1.entrySet())
        {
            if (!equals(entry.getValue(), map2.get(entry.getKey())))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares the entries of both maps, which hold the properties of o1 and o2.
     * A pair reached again while it is being compared counts as equal there.
     */
    private static boolean compare(Object o1, Object o2, Map< ?, ? > map1, Map< ?, ? > map2)
    {
        for (Object[] pair : COMPARED.get())
        {
            if (pair[0] == o1 && pair[1] == o2)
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

    private GetterSetterFinder()
    {

    }
}
