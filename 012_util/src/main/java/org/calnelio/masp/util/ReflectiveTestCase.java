package org.calnelio.masp.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

/**
 * Generic test case for objects created with a specific interface.
 * 
 */
public abstract class ReflectiveTestCase<T> extends TestCase {

  /**
   * Class under test. Subclasses should cast this object where necessary for more specific method access.
   */
  protected final T testObject;

  /**
   * The interface that is implemented by the test object.
   */
  private final Class<?> testInterface;

  /**
   * A null varargs array becomes an empty list, so no exceptions are allowed.
   */
  private static <T> List<T> asList(T[] array) {
    return array == null ? Collections.<T> emptyList() : Arrays.asList(array);
  }

  /**
   * Most objects do not allow NULL values to be passed. These objects don't have to include the exceptions to ignore in their constructor
   * call.
   * 
   * @param object
   *          the class under test.
   */
  protected ReflectiveTestCase(T object) {
    // IllegalArgumentException is the default allowed exception, because null arguments are
    // expected to be rejected with it.
    this(object, null, IllegalArgumentException.class, true);
  }

  protected ReflectiveTestCase(T object, boolean testConstructors) {
    this(object, null, IllegalArgumentException.class, testConstructors);
  }

  /**
   * Most objects do not allow NULL values to be passed. These objects don't have to include the exceptions to ignore in their constructor
   * call.
   * 
   * @param object
   *          the class under test.
   * @param testClass
   *          the interface under test, e.g. some abstract superclass. If <code>null</code> is used instead the instance returned by
   *          <code>object.getClass()</code> will be used.
   */
  protected ReflectiveTestCase(T object, Class<? super T> testClass) {
    this(object, testClass, IllegalArgumentException.class, true);
  }

  protected ReflectiveTestCase(T object, Class<? super T> testClass, boolean testConstructors) {
    this(object, testClass, IllegalArgumentException.class, testConstructors);
  }

  /**
   * Some objects accept NULL for specific methods or constructors. The test should be aware of them.
   * 
   * @param object
   *          the class under test.
   * @param allowedUncheckedExceptions
   *          RuntimeExceptions that contradicting NULL parameters and are allowed. These exceptions will be treated as if throws clauses in
   *          the method or constructor under test.
   */
  protected ReflectiveTestCase(T object, Class<? super T> testClass, Class<? extends RuntimeException>... allowedUncheckedExceptions) {
    this(object, testClass, asList(allowedUncheckedExceptions), true);
  }

  /**
   * Some objects accept NULL for specific methods or constructors. The test should be aware of them. 
   * 
   * @param object the class under test
   * @param testClass the interface to test
   * @param allowedUncheckedException the single allowed Exception
   * @param testConstructors {@code true} if the constructors should be tested
   */
  protected ReflectiveTestCase(T object, Class<? super T> testClass, Class<? extends RuntimeException> allowedUncheckedException,
      boolean testConstructors) {
    this(object, testClass, Collections.<Class<? extends RuntimeException>> singleton(allowedUncheckedException), testConstructors);
  }

  /**
   * Some objects accept NULL for specific methods or constructors. The test should be aware of them. 
   * 
   * @param object the class under test
   * @param testClass the interface to test
   * @param allowedUncheckedExceptions the exceptions that may be thrown
   * @param testConstructors {@code true} if the constructors should be tested
   */
  protected ReflectiveTestCase(T object, Class<? super T> testClass, Collection<Class<? extends RuntimeException>> allowedUncheckedExceptions,
      boolean testConstructors) {
    // Rejected up front, because a null object would make getClass and every reflective call fail.
    if (object == null) {
      throw new IllegalArgumentException("object is null");
    }
    constructorsTest = testConstructors;
    if (allowedUncheckedExceptions != null) {
      // allowedExceptions is declared at the end of the class, but its initializer runs before
      // this constructor body, so it is never null here.
      allowedExceptions.addAll(allowedUncheckedExceptions);
    }
    // Without an explicit interface, the runtime class of the object is tested.
    if (testClass == null) {
      this.testInterface = object.getClass();
    } else {
      this.testInterface = testClass;
    }
    this.testObject = object;
  }

  /**
   * isInstance also matches subclasses. Allowing RuntimeException would therefore accept every
   * unchecked exception.
   */
  private boolean isAllowed(Throwable t) {
    // if an exception is "allowed" in this test case then also all subclass exceptions are "allowed" 
    for (Class<? extends RuntimeException> c : allowedExceptions) {
      if (c.isInstance(t)) {
        return true;
      }
    }
    return false;
  }

  public final void testNullParametersInMethods() {
    // getDeclaredMethods only covers methods declared directly on the interface under test, not
    // inherited ones. Non-public ones end in IllegalAccessException and are skipped.
    for (Method method : testInterface.getDeclaredMethods()) {
      testNullParametersInMethod(method);
    }
  }

  @SuppressWarnings("unchecked")
  public final void testNullParametersInConstructors() {
    if (constructorsTest) {
      // Uses the runtime class of the test object, not the interface under test, and only its
      // public constructors. The cast is needed because getConstructors returns wildcard
      // constructors.
      for (Constructor<T> constructor : (Constructor<T>[]) testObject.getClass().getConstructors()) {
        testNullParametersInConstructor(constructor);
      }
    }
  }

  private void testNullParametersInMethod(Method method) {
    // Do not test static methods. There's no object under test that changes its internal state.
    if (Modifier.isStatic(method.getModifiers())) {
      return;
    }
    try {
      // All arguments are null. When a parameter is primitive, invoke cannot unbox null and throws
      // IllegalArgumentException before the method runs, so such methods are skipped below instead
      // of being tested.
      method.invoke(testObject, new Object[method.getParameterTypes().length]);
    } catch (IllegalArgumentException e) { // if the task is failed the method may not be reached!
      return;
    } catch (IllegalAccessException e) {
      // cannot test it, better break up...
      return;
    } catch (InvocationTargetException e) {
      Throwable t = e.getTargetException();
      // is a specified runtime exception?
      if (isAllowed(t)) {
        return; // fine
      }
      // is a checked exception? Check throws
      Class<?>[] exceptionTypes = method.getExceptionTypes();
      // Any type named in the throws clause is accepted, including unchecked ones, and so are its
      // subclasses.
      for (Class<?> exceptionClass : exceptionTypes) {
        if (exceptionClass.isInstance(t)) {
          return; // fine
        }
      }
      fail(testObject.getClass().getName() + "." + method.getName() + " thrown undeclared " + t.getClass().getName()
          + " when called with null parameters.");
    }
  }

  private void testNullParametersInConstructor(Constructor<T> constructor) {
    try {
      constructor.newInstance(new Object[constructor.getParameterTypes().length]);
    } catch (IllegalArgumentException e) { // if the task is failed the method may not be reached!
      return;
    } catch (InstantiationException e) {
      // cannot test it, better break up...
      return;
    } catch (IllegalAccessException e) {
      // cannot test it, better break up...
      return;
    } catch (InvocationTargetException e) {
      Throwable t = e.getTargetException();
      // is a specified runtime exception?
      if (isAllowed(t)) {
        return; // fine
      }
      // is a checked exception? Check throws
      Class<?>[] exceptionTypes = constructor.getExceptionTypes();
      for (Class<?> exceptionClass : exceptionTypes) {
        if (exceptionClass.isInstance(t)) {
          return; // fine
        }
      }
      fail(testObject.getClass().getName() + "'s constructor '" + constructor.toGenericString() + "' thrown undeclared " + t.getClass().getName()
          + " when called with null parameters.");
    }
  }

  protected final void testValidParameters(String methodName, Object[] parameters, Object expectedResult) {
    testValidParameters(getMethodByName(methodName), parameters, expectedResult);
  }

  protected final void testValidParameters(Method method, Object[] parameters, Object expectedResult) {
    if (method == null) {
      throw new IllegalArgumentException("method is null");
    }
    // The method must be declared exactly on the interface under test. An inherited method
    // returned by getMethodByName is rejected here.
    if (!method.getDeclaringClass().equals(testInterface)) {
      throw new IllegalArgumentException("method is not declared in the interface under test");
    }

    try {
      // With the default assertEqualResults, only completion without an exception is checked, not
      // the returned value.
      assertEqualResults(expectedResult, method.invoke(testObject, parameters));
    } catch (IllegalArgumentException e) { // if the task is failed the method may not be reached!
      fail(method.getName() + " thrown " + e.getClass().getName() + " for valid parameters" + ", message: " + e.getMessage());
    } catch (IllegalAccessException e) {
      fail(method.getName() + " thrown " + e.getClass().getName() + " for valid parameters" + ", message: " + e.getMessage());
    } catch (InvocationTargetException e) {
      // getTargetException gives the exception thrown by the invoked method itself, not the
      // reflective wrapper.
      Throwable t = e.getTargetException();
      fail(method.getName() + " thrown " + t.getClass().getName() + " for valid parameters" + ", message: " + t.getMessage());
    }
  }

  /**
   * Does nothing by default. Subclasses override it to compare the expected and actual results.
   */
  protected void assertEqualResults(Object expectedResult, Object createdResult) {
    // overwrite this for further checks with the result 
  }

  protected final Method getMethodByName(String name) {
    if (name == null) {
      // A null name yields null, which testValidParameters then rejects with
      // IllegalArgumentException.
      return null;
    }
    // getMethods includes inherited public methods. For overloads the first name match is
    // returned, and that order is not specified.
    for (Method m : testInterface.getMethods()) {
      if (m.getName().equals(name)) {
        return m;
      }
    }
    return null;
  }

  /**
   * Exceptions that are thrown for contradicting NULL parameters if they may be thrown if classes are used as they are intended.
   */
  private final Set<Class<? extends RuntimeException>> allowedExceptions = new HashSet<Class<? extends RuntimeException>>();

  /**
   * Indicates whether or not to test the constructor with {@code null} values.
   */
  private final boolean constructorsTest;
}
