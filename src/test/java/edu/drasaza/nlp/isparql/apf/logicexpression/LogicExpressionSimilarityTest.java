/*
 * Checks LogicExpressionSimilarity's score: the matched share of the requested atoms, with 0 for
 * an empty request or a null list of conditions.
 */
package edu.drasaza.nlp.isparql.apf.logicexpression;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.AtomicExpression;

/** The share of the requested atoms that a service's atoms match. */
public class LogicExpressionSimilarityTest {

	/**
	 * The type is 0 for a class atom and 1 for a property atom; the second argument may be null.
	 */
	static AtomicExpression atom(int type, String predicate, String argument1, String argument2) {
		AtomicExpression atom = new AtomicExpression(type);
		atom.setPredicate(predicate);
		atom.setArgument1(argument1);
		atom.setArgument2(argument2);
		return atom;
	}

	@Test
	public void matchedShareOfTheRequestedAtoms() {
		Vector<AtomicExpression> requests = new Vector<AtomicExpression>(Arrays.asList(atom(0, "Book", "book", null),
				atom(1, "hasPrice", "book", "price")));
		// a class atom matches on its one argument, a property atom on both
		assertEquals(1.0, new LogicExpressionSimilarity().getExpressionsSimilarity(requests, new Vector<AtomicExpression>(Arrays.asList(
				atom(0, "Book", "book", "other"), atom(1, "hasPrice", "book", "price")))), 0);
		// Novel does not match Book, so only hasPrice counts; the extra cost atom adds nothing,
		// giving 1 of 2 = 0.5.
		assertEquals(0.5, new LogicExpressionSimilarity().getExpressionsSimilarity(requests, new Vector<AtomicExpression>(Arrays.asList(
				atom(0, "Novel", "book", null), atom(1, "hasPrice", "book", "price"), atom(1, "hasPrice", "book", "cost")))), 0);
		// nothing requested, or no conditions: 0
		assertEquals(0.0, new LogicExpressionSimilarity().getExpressionsSimilarity(new Vector<AtomicExpression>(), requests), 0);
		assertEquals(0.0, new LogicExpressionSimilarity().getExpressionsSimilarity(requests, null), 0);
	}
}
