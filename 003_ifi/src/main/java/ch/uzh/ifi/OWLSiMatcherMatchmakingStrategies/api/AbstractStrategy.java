package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.sparql.lang.Parser;
import com.hp.hpl.jena.sparql.lang.ParserFactory;
import com.hp.hpl.jena.sparql.lang.ParserRegistry;

/**
 * Base of the strategies: the prolog declaring the OWL-S 1.1 prefixes their queries use,
 * the line separator, and default names.
 */
public abstract class AbstractStrategy implements IStrategy {

	public static String NL = System.getProperty("line.separator");

	public static String prolog =
		"PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>" + NL +
		"PREFIX service: <http://www.daml.org/services/owl-s/1.1/Service.owl#>" + NL +
		"PREFIX profile: <http://www.daml.org/services/owl-s/1.1/Profile.owl#>";

	/**
	 * iSPARQL reads an IMPRECISE { ... } block as the plain group it encloses. Every strategy
	 * query is parsed in the default query syntax, so the parser of that syntax is wrapped once
	 * here: it drops the keyword and hands the query on to ARQ's own parser.
	 */
	static {
		final ParserFactory arq = ParserRegistry.findFactory(Syntax.defaultQuerySyntax);
		ParserRegistry.addFactory(Syntax.defaultQuerySyntax, new ParserFactory() {
			public boolean accept(Syntax syntax) {
				return arq.accept(syntax);
			}

			public Parser create(final Syntax syntax) {
				return new Parser() {
					public Query parse(Query query, String queryString) {
						return arq.create(syntax).parse(query, queryString.replaceAll("IMPRECISE\\s*\\{", "{"));
					}
				};
			}
		});
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	public String getShortName() {
		return getName().replaceAll("Strategy$", "");
	}
}
