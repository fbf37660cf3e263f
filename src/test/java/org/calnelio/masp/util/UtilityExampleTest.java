/*
 * Tests FieldUtility and GetterSetterFinder on small beans, and ReflectiveTestCase on two beans
 * that handle null differently. Person mixes a public field, a private field with accessors, and a
 * field marked NoField. Team checks equality of array contents and Node checks equality of objects
 * that refer to each other. Each equality check is made with both utilities.
 */
package org.calnelio.masp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.junit.Test;

/** The README's example, and ReflectiveTestCase run on a good and a bad bean. */
public class UtilityExampleTest {
	public static class Person {
		public int age;
		private String name;
		/**
		 * Marked NoField, so it is left out of field names and equality, and reading it by name
		 * throws IllegalArgumentException.
		 */
		@NoField public String secret;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	/**
	 * Rejects null with a declared IllegalArgumentException, which ReflectiveTestCase accepts.
	 */
	public static class Strict {
		private String name = "";
		public void setName(String name) {
			if (name == null) throw new IllegalArgumentException("name is null");
			this.name = name;
		}
		public String getName() { return name; }
	}

	/**
	 * Has no getter. Passing null to setName throws NullPointerException from trim.
	 */
	public static class Careless {
		private String name = "";
		public void setName(String name) { this.name = name.trim(); }
	}

	public static class Team {
		public String[] members;
	}

	public static class Node {
		public String name;
		public Node other;
	}

	public static class StrictCase extends ReflectiveTestCase<Strict> {
		/**
		 * TestSuite creates cases through a no-argument constructor, which passes the bean to test
		 * to ReflectiveTestCase.
		 */
		public StrictCase() { super(new Strict()); }
	}

	public static class CarelessCase extends ReflectiveTestCase<Careless> {
		public CarelessCase() { super(new Careless()); }
	}

	@Test
	public void readmeExample() {
		Person p = new Person();
		FieldUtility.setFieldValue(p, "name", "Ada");
		FieldUtility.setFieldValue(p, "age", 36);
		// secret is absent from the names because of NoField.
		assertEquals(new HashSet<String>(Arrays.asList("age", "name")), FieldUtility.getFieldNames(Person.class));
		assertEquals("Ada", GetterSetterFinder.getFieldValue(p, "name"));
		assertEquals(int.class, GetterSetterFinder.getFieldType(p, "age"));
		// The text lists name before age.
		assertEquals("Person[name=Ada, age=36]", GetterSetterFinder.toString(p));

		Person q = new Person();
		GetterSetterFinder.setFieldValue(q, "name", "Ada");
		q.age = 36;
		q.secret = "other";
		// Equal although secret differs, since that field is excluded from the comparison.
		assertTrue(FieldUtility.equals(p, q));
		q.age = 37;
		assertFalse(GetterSetterFinder.equals(p, q));
	}

	@Test
	public void equalsComparesArrayContents() {
		Team a = new Team();
		a.members = new String[] { "Ada" };
		Team b = new Team();
		b.members = new String[] { "Bob" };
		assertFalse(FieldUtility.equals(a, b));
		assertFalse(GetterSetterFinder.equals(a, b));
		b.members = new String[] { "Ada" };
		assertTrue(FieldUtility.equals(a, b));
		assertTrue(GetterSetterFinder.equals(a, b));
		// Values of different types, here a String and an Integer, compare unequal.
		assertFalse(FieldUtility.equals((Object) "1", (Object) 1));
		assertFalse(GetterSetterFinder.equals((Object) "1", (Object) 1));
	}

	@Test
	public void equalsEndsOnObjectsReferringToEachOther() {
		// Two separate two-node cycles. Equality must stop on the cycle, and changing d's name
		// must be found one step into it.
		Node a = new Node(), b = new Node(), c = new Node(), d = new Node();
		a.name = c.name = "parent";
		b.name = d.name = "child";
		a.other = b;
		b.other = a;
		c.other = d;
		d.other = c;
		assertTrue(FieldUtility.equals(a, c));
		assertTrue(GetterSetterFinder.equals(a, c));
		d.name = "other";
		assertFalse(FieldUtility.equals(a, c));
		assertFalse(GetterSetterFinder.equals(a, c));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownField() {
		FieldUtility.getFieldValue(new Person(), "secret");
	}

	@Test
	public void reflectiveTestCaseAllowsDeclaredExceptionsOnly() {
		TestResult strict = new TestResult();
		new TestSuite(StrictCase.class).run(strict);
		assertTrue(strict.wasSuccessful());

		TestResult careless = new TestResult();
		new TestSuite(CarelessCase.class).run(careless);
		// Only Careless fails: its undeclared NullPointerException from a null argument counts as
		// one failure.
		assertEquals(1, careless.failureCount());
		assertTrue(careless.failures().nextElement().exceptionMessage().contains("thrown undeclared java.lang.NullPointerException"));
	}
}
