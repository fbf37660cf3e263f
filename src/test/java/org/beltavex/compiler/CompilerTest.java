/*
 * Tests the compiler that turns a WSDL and an XML grammar, both parsed into ServiceSet trees, into
 * text. The output is normalized to single spaces and compared with EXPECTED, a two-method Java
 * interface. The tests also cover ServiceSet path queries, the context-map form of compile,
 * unknown rules, switch defaults, expression evaluation through ContextManager, and missing or
 * malformed input.
 */
package org.beltavex.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.beltavex.compiler.expression.ExpressionFactory;
import org.beltavex.compiler.expression.ExpressionParseException;
import org.beltavex.compiler.ui.Console;
import org.junit.Test;

public class CompilerTest {
	static final String WSDL = "009_compiler/example/StockQuote.wsdl";
	static final String BNF = "009_compiler/example/JavaInterface.bnf";
	/**
	 * Stored already normalized, so it can be compared directly with normalize(output).
	 */
	public static final String EXPECTED = "public interface StockQuotePortType { "
			+ "public String getLastTradePrice ( String tickerSymbol ); "
			+ "public String getCompanyName ( String tickerSymbol ); }";

	/**
	 * Collapses every run of whitespace to one space and trims the ends, so "a\n  b " becomes "a
	 * b" and output layout never affects a comparison.
	 */
	static String normalize(String text) {
		return text.replaceAll("\\s+", " ").trim();
	}

	/**
	 * Parses XML from an in-memory string as UTF-8, so tests can build small inline grammars.
	 */
	static ServiceSet parse(String xml) {
		return new SAXServiceSetParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	static String compile(String wsdl, String bnf) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The compiler is a single shared instance obtained through getInstance.
		Compiler.getInstance().compile(parse(wsdl), parse(bnf), out);
		return normalize(out.toString());
	}

	@Test
	public void consoleTurnsTheExampleIntoAJavaInterface() throws Exception {
		File java = File.createTempFile("StockQuote", ".java");
		// Arguments are the WSDL path, the grammar path and the output file path.
		Console.main(new String[] { WSDL, BNF, java.getPath() });
		assertEquals(EXPECTED, normalize(new String(Files.readAllBytes(java.toPath()), StandardCharsets.UTF_8)));
	}

	@Test
	public void compileOverloadsAndServiceSetPaths() throws Exception {
		ServiceSet wsdl = ServiceSet.create(WSDL);
		// Path steps are separated by a backslash, written "\\" in the Java literal.
		assertEquals(2, wsdl.filter("definitions\\portType\\operation").getChildSetSize());
		assertEquals("StockQuotePortType", wsdl.selector("definitions\\portType", "name"));
		// The three-argument filter keeps only children whose name attribute equals the value,
		// here one message.
		assertEquals(1, wsdl.filter("definitions\\message", "name", "PriceResponse").getChildSetSize());
		// filter returns null when no element lies on the path, not an empty set.
		assertNull(wsdl.filter("definitions\\binding"));

		ServiceSet bnf = ServiceSet.create(BNF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Compiler.getInstance().compile(wsdl, bnf, out);
		assertEquals(EXPECTED, normalize(out.toString()));

		// the context form, as <invoke> uses it: S is the unnamed root holding the WSDL
		ServiceSet root = new ServiceSet("", "");
		root.add(wsdl);
		Map context = new HashMap();
		context.put("S", root);
		out = new ByteArrayOutputStream();
		// This overload takes the grammar path plus a context map instead of two parsed trees.
		Compiler.getInstance().compile(BNF, context, out);
		assertEquals(EXPECTED, normalize(out.toString()));
	}

	@Test
	public void unknownRuleWritesNothingAndTheRestGoesOn() {
		// The unknown rule writes nothing, and the terminals on both sides are still written, "a"
		// and "b" joined by one space.
		assertEquals("a b", compile("<definitions/>",
				"<definition><start><t>a</t><missing/><t>b</t></start></definition>"));
	}

	@Test
	public void switchWithoutMatchingCaseTakesTheDefaultOrNothing() {
		String cases = "<x case=\"document\"><t>doc</t></x>";
		// choice names the start element's kind attribute. "rpc" matches no case, so the default
		// branch runs; without a default nothing is written; "document" selects its case.
		assertEquals("other", compile("<definitions/>", "<definition><start kind=\"rpc\"><switch choice=\"kind\">"
				+ cases + "<y default=\"true\"><t>other</t></y></switch></start></definition>"));
		assertEquals("", compile("<definitions/>", "<definition><start kind=\"rpc\"><switch choice=\"kind\">"
				+ cases + "</switch></start></definition>"));
		assertEquals("doc", compile("<definitions/>", "<definition><start kind=\"document\"><switch choice=\"kind\">"
				+ cases + "</switch></start></definition>"));
	}

	@Test
	public void tailLeavesTheStoredValueAndAddStoresIntoTheTopContext() throws Exception {
		ContextManager cm = new ContextManager();
		Map context = new HashMap();
		context.put("L", new ArrayList(Arrays.asList("a", "b")));
		ServiceSet wsdl = ServiceSet.create(WSDL);
		int children = wsdl.getChildSetSize();
		context.put("S", wsdl);
		cm.register(context);
		// The expression returns the tail of L without changing the stored list, as the next
		// assertion checks.
		assertEquals(Arrays.asList("b"), ExpressionFactory.create("\u03c0(L)").evaluate(cm));
		assertEquals(Arrays.asList("a", "b"), cm.get("L"));
		// On a ServiceSet the result has one child fewer, while the original keeps all its
		// children.
		assertEquals(children - 1, ((ServiceSet) ExpressionFactory.create("\u03c0(S)").evaluate(cm)).getChildSetSize());
		assertEquals(children, wsdl.getChildSetSize());
		// add stores into the most recently registered context, where get finds it again.
		cm.add("x");
		assertEquals("x", cm.get("x"));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingInputFile() throws Exception {
		// ServiceSet.create returns null for a missing file, whereas Console throws
		// FileNotFoundException, which the test expects.
		assertNull(ServiceSet.create("no/such.wsdl"));
		Console.main(new String[] { "no/such.wsdl", BNF, "no/such.java" });
	}

	@Test(expected = ExpressionParseException.class)
	public void unclosedExpression() throws Exception {
		// The closing parenthesis is missing, so create must throw ExpressionParseException.
		ExpressionFactory.create("\u03bb(S,definitions");
	}
}
