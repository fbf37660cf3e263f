/*
 * Answers goal queries against indexed service descriptions: input hands each advertisement URL to
 * a RegistryIndex, and query reads a goal model, turns its inputs into a Pellet-backed ABox and
 * its outputs into an ASK query, then lets an IndexDiscoverer find candidates. Found matches
 * become operation-name strings, are sorted by rankMatchesInverse into exact, plug-in, subsume and
 * other tiers, and are returned as document URLs with the fragment removed. Subclasses fix seven
 * boolean options in configure, which the constructor runs before building the index. The
 * namespace-prefix map and counter are shared by buildGoal and buildAkb across all queries on one
 * instance.
 */
package sme2.sparqlent;

import app.discovery.DiscoveryMatch;
import app.discovery.Discoverer;
import app.discovery.IndexDiscoverer;
import sparql.goal.AbstractAskQuery;
import sparql.goal.QueryException;
import app.ontology.OntologyHierarchy;
import app.ontology.UriParts;
import sawsdl.entry.OwlsEntry;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.rdf.model.InfModel;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mindswap.pellet.jena.PelletReasonerFactory;

/**
 * A semantic matchmaker plug-in for SME2 that uses Jena in conjunction with Pellet. Given a service goal template, it builds an ABox (AKB) as well as an ASK query such that matching services make the query true given that ABox. Matches are then ranked as exact, plug-in, subsume or other.
 *
 */
public abstract class Sparqlent implements IMatchmakerPlugin {

	private static Log log = LogFactory.getLog(Sparqlent.class);

	/**
	 * Holds the advertised services; input fills it and query searches it, and it is built once
	 * with the exact and plug-in flags as they stand after configure.
	 */
	private RegistryIndex loader;

	// maps namespace URIs to generated prefixes
	private Map namespacePrefixes = new HashMap();

	// counter for generating namespace prefixes
	private long prefixCounter = 0;

	/**
	 * Flags set by configure: the first two are read only when the index is built, the
	 * class-expansion pair in buildAkb, and the search pair and collectAll on every query.
	 */
	protected boolean exactEnabled = true;
	protected boolean pluginEnabled = true;
	protected boolean superClassesEnabled = true;
	protected boolean subClassesEnabled = true;
	protected boolean pluginSearchEnabled = true;
	protected boolean subsumeSearchEnabled = true;
	protected boolean collectAll = true;

	/**
	 * Applies the subclass configuration and creates the service index.
	 */
	public Sparqlent() {
		// configure must come before the index is created because the index reads its flags; field
		// initializers have already run, so any flag configure leaves alone stays true.
		configure();
		this.loader = new RegistryIndex(exactEnabled, pluginEnabled);
	}

	/**
	 * Runs inside the base constructor, before any subclass field initializer, so an override
	 * should only assign the inherited flags.
	 */
	public abstract void configure();

	/**
	 * Indexes the service description found at the given URL.
	 *
	 * @param url
	 */
	@Override
	public void input(URL url) {
		if (log.isDebugEnabled()) log.debug("method input called with <" + url + ">");
		// Only the string form of the URL reaches the index, so a service must be input before a
		// query can find it.
		loader.indexService(url.toString());
	}

	/**
	 * Finds the services matching the goal template found at the given URL.
	 *
	 * @param url
	 * @return a table mapping the given URL to a Vector of matching service URLs
	 */
	@Override
	public Hashtable query(URL url) {
		log.error("processing query <" + url + "> ...");
		if (log.isDebugEnabled()) log.debug("processing query <" + url + "> ...");

		// The goal description is parsed once here; its inputs feed the AKB and its outputs the
		// ASK goal, and both models are closed before returning.
		Model query_model = ModelFactory.createDefaultModel().read(url.toString());
		// Used only in the log message below.
		String query_uri = ServiceQueries.getServiceUri(query_model);
		InfModel abox = buildAkb(query_model);
		Query query = buildGoal(query_model);
		List res = null;
		try {
			// The ask query pairs the goal with the akb namespace registered in buildAkb; the
			// discoverer then gets the index, the inference model, this query and both search
			// flags.
			AbstractAskQuery q = new AbstractAskQuery(query, abox.getNsPrefixURI("akb"));
			Discoverer d = new IndexDiscoverer(this.loader, abox, q, this.pluginSearchEnabled, this.subsumeSearchEnabled);

			log.info("searching matches for " + query_uri);
			List matchUris;
			// collectAll picks findRelaxed over findExact; either list must hold DiscoveryMatch
			// objects, since toUriStrings casts every element.
			if (collectAll) {
				matchUris = d.findRelaxed();
			} else {
				matchUris = d.findExact();
			}
			List matches = toUriStrings(matchUris);
			assert matchUris.size() == matches.size();

			// Ranking reads the goal and each offer again from their URIs to compare their input
			// and output class sets.
			res = rankMatchesInverse(matches, url.toString());

		} catch (QueryException e) {
			StringWriter w = new StringWriter();
			abox.write(w);
			log.error("cannot create goal for query: " + url.toString() + "; akb is:\n" + w.toString() + "\n"
							+ "goal query is:\n" + query.toString());
		}

		// No matches yields a table with no entry at all, rather than the URL mapped to an empty
		// Vector.
		Hashtable map = new Hashtable();
		if (res != null && !res.isEmpty()) {
			Vector vec = new Vector(res.size());
			Iterator it = res.iterator();
			while (it.hasNext()) {
				String st = (String) it.next();
				assert st.indexOf("#") != -1;
				try {
					// Each string must contain '#'; the part before it is kept, so "doc.owl#Op"
					// becomes "doc.owl", and several operations of one document add the same URL
					// more than once.
					URL add = new URL(st.substring(0, st.indexOf("#")));
					vec.add(add);
				} catch (MalformedURLException e) {
					// A malformed offer is logged and skipped, so the Vector can be shorter than
					// res.
					log.error("offer <" + st + "> is not a valid URL: " + e);
				}
			}
			map.put(url, vec);
		}
		if (log.isDebugEnabled()) {
			StringBuffer buf = new StringBuffer();
			buf.append("answer set:\n");
			Vector answers = (Vector) map.get(url);
			if (answers != null) {
				Iterator it = answers.iterator();
				while (it.hasNext()) {
					URL add = (URL) it.next();
					buf.append(add.toString()).append("\n");
				}
			}
			log.debug(buf.toString());
		}

		log.error("... done with query <" + url + ">");

		query_model.close();
		abox.close();

		return map;
	}

	/**
	 * Sorts the matched offers into four tiers by comparing the request's input and output class
	 * URIs with each offer's, returning exact, then plug-in, subsume and other, each in discovery
	 * order.
	 */
	private List rankMatches(List matchedServiceUris, String requestUri) {

		List exact = new ArrayList();
		List plugin = new ArrayList();
		List subsume = new ArrayList();
		List other = new ArrayList();

		Model m = ModelFactory.createDefaultModel().read(requestUri);
		assert m != null;
		Map inputs = ServiceQueries.getInputs(m);
		Map outputs = ServiceQueries.getOutputs(m);
		Collection in = inputs.values();
		Collection out = outputs.values();

		Iterator it = matchedServiceUris.iterator();
		while (it.hasNext()) {
			String offerUri = (String) it.next();
			Model o = ModelFactory.createDefaultModel().read(offerUri);
			assert o != null;
			Map inputs2 = ServiceQueries.getInputs(o);
			Map outputs2 = ServiceQueries.getOutputs(o);
			Collection in2 = inputs2.values();
			Collection out2 = outputs2.values();

			// Tests run from strictest to loosest, and an offer lands only in the first tier whose
			// test passes.
			if (isExactMatch(in, out, in2, out2)) exact.add(offerUri);
			else if (isPluginMatch(in, out, in2, out2)) plugin.add(offerUri);
			else if (isSubsumeMatch(in, out, in2, out2)) subsume.add(offerUri);
			else {
				if (log.isWarnEnabled()) log.warn("other kind of match: <" + offerUri + ">");
				other.add(offerUri);
			}
			o.close();
		}

		assert exact.size() + plugin.size() + subsume.size() + other.size() == matchedServiceUris.size();
		List res = new ArrayList(matchedServiceUris.size());
		Iterator exactIter = exact.iterator();
		while (exactIter.hasNext()) {
			String str = (String) exactIter.next();
			res.add(new String(str));
		}
		exactIter = plugin.iterator();
		while (exactIter.hasNext()) {
			String str = (String) exactIter.next();
			res.add(new String(str));
		}
		exactIter = subsume.iterator();
		while (exactIter.hasNext()) {
			String str = (String) exactIter.next();
			res.add(new String(str));
		}
		exactIter = other.iterator();
		while (exactIter.hasNext()) {
			String str = (String) exactIter.next();
			res.add(new String(str));
		}

		if (log.isInfoEnabled()) {
			StringBuffer buf = new StringBuffer();
			buf.append("exact: ").append(exact.size()).append("\n");
			buf.append("plug-in: ").append(plugin.size()).append("\n");
			buf.append("subsume: ").append(subsume.size()).append("\n");
			buf.append("other: ").append(other.size());
			log.info(buf.toString());
		}

		m.close();
		return res;
	}

	/**
	 * Same tiering as rankMatches and the one query calls: the request model is read from
	 * requestUri, each offer URI is read as its own model, and the concept values of their input
	 * and output maps are compared.
	 */
	private List rankMatchesInverse(List matchedServiceUris, String requestUri) {

		List exact = new ArrayList();
		List plugin = new ArrayList();
		List subsume = new ArrayList();
		List other = new ArrayList();

		Model m = ModelFactory.createDefaultModel().read(requestUri);
		assert m != null;
		Map inputs = ServiceQueries.getInputs(m);
		Map outputs = ServiceQueries.getOutputs(m);
		Collection in = inputs.values();
		Collection out = outputs.values();

		Iterator it = matchedServiceUris.iterator();
		while (it.hasNext()) {
			String offerUri = (String) it.next();
			// Each offer is fetched and parsed once per query, and its model is closed right after
			// classification.
			Model o = ModelFactory.createDefaultModel().read(offerUri);
			assert o != null;
			Map inputs2 = ServiceQueries.getInputs(o);
			Map outputs2 = ServiceQueries.getOutputs(o);
			Collection in2 = inputs2.values();
			Collection out2 = outputs2.values();

			// Order decides the tier: an offer passing both exact and plug-in tests counts only as
			// exact, and one passing plug-in and subsume counts as plug-in.
			if (isExactMatch(in, out, in2, out2)) exact.add(offerUri);
			else if (isPluginMatch(in, out, in2, out2)) plugin.add(offerUri);
			else if (isSubsumeMatch(in, out, in2, out2)) subsume.add(offerUri);
			else {
				if (log.isWarnEnabled()) log.warn("other kind of match: <" + offerUri + ">");
				other.add(offerUri);
			}
			o.close();
		}

		assert exact.size() + plugin.size() + subsume.size() + other.size() == matchedServiceUris.size();
		// The result is as long as the input; for example, tier sizes 1, 0, 2 and 1 give four URIs
		// with the exact one first and the other one last.
		List res = new ArrayList(matchedServiceUris.size());
		Iterator exactIter = exact.iterator();
		while (exactIter.hasNext()) {
			String str = (String) exactIter.next();
			res.add(new String(str));
		}
		exactIter = plugin.iterator();
		while (exactIter.hasNext()) {
			String str = (String) exactIter.next();
			res.add(new String(str));
		}
		exactIter = subsume.iterator();
		while (exactIter.hasNext()) {
			String str = (String) exactIter.next();
			res.add(new String(str));
		}
		exactIter = other.iterator();
		while (exactIter.hasNext()) {
			String str = (String) exactIter.next();
			res.add(new String(str));
		}

		if (log.isInfoEnabled()) {
			StringBuffer buf = new StringBuffer();
			buf.append("exact: ").append(exact.size()).append("\n");
			buf.append("plug-in: ").append(plugin.size()).append("\n");
			buf.append("subsume: ").append(subsume.size()).append("\n");
			buf.append("other: ").append(other.size());
			log.info(buf.toString());
		}

		m.close();
		return res;
	}

	/**
	 * Compares class URIs verbatim with no hierarchy lookup; an offer with no inputs passes the
	 * first loop and a request with no outputs passes the second, so both empty gives true.
	 */
	private static boolean isExactMatch(Collection in, Collection out, Collection in2, Collection out2) {

		// service offer must demand a subset of the task request's inputs
		Iterator demands = in2.iterator();
		while (demands.hasNext()) {
			String provideUri = (String) demands.next();
			if (!in.contains(provideUri)) return false;
		}

		// service offer must provide all of the task request's outputs
		Iterator provides = out.iterator();
		while (provides.hasNext()) {
			String demandUri = (String) provides.next();
			if (!out2.contains(demandUri)) return false;
		}

		return true;
	}

	/**
	 * Like exact, except that an offer input also passes when one of its subclasses is a request
	 * input, and a requested output passes when one of its direct subclasses is among the offer's
	 * outputs.
	 */
	private boolean isPluginMatch(Collection in, Collection out, Collection in2, Collection out2) {

		// plug-in inputs
		Iterator demands = in2.iterator();
		while (demands.hasNext()) {
			String provideUri = (String) demands.next();
			if (!matchesConcept(provideUri, in)) return false;
		}

		// plug-in outputs
		Iterator provides = out.iterator();
		while (provides.hasNext()) {
			String demandUri = (String) provides.next();
			if (!matchesConceptPlugin(demandUri, out2)) return false;
		}

		return true;
	}

	/**
	 * Same input rule as plug-in, but outputs accept a subclass found by listSubClasses rather
	 * than listDirectSubClasses, so an offer that fails only the direct-subclass test lands here.
	 */
	private boolean isSubsumeMatch(Collection in, Collection out, Collection in2, Collection out2) {

		// subsume inputs
		Iterator demands = in2.iterator();
		while (demands.hasNext()) {
			String provideUri = (String) demands.next();
			if (!matchesConcept(provideUri, in)) return false;
		}

		// subsume outputs
		Iterator provides = out.iterator();
		while (provides.hasNext()) {
			String demandUri = (String) provides.next();
			if (!matchesConcept(demandUri, out2)) return false;
		}

		return true;
	}

	private boolean matchesConcept(String uri, Collection offeredConcepts) {
		return matchesConceptInDirection(uri, offeredConcepts, false);
	}

	private boolean matchesConceptPlugin(String uri, Collection offeredConcepts) {
		return matchesConceptInDirection(uri, offeredConcepts, true);
	}

	/**
	 * True when uri itself, or one of the subclasses OntologyHierarchy lists for it, is in
	 * offeredConcepts; direct selects listDirectSubClasses instead of listSubClasses.
	 */
	private static boolean matchesConceptInDirection(String uri, Collection offeredConcepts, boolean direct) {
		boolean found = false;
		// A verbatim hit skips the hierarchy lookup.
		if (!offeredConcepts.contains(uri)) {
			List list;
			if (direct) list = OntologyHierarchy.getInstance().listDirectSubClasses(uri);
			else list = OntologyHierarchy.getInstance().listSubClasses(uri);
			Iterator subs = list.iterator();
			while (subs.hasNext()) {
				String compareTo = (String) subs.next();
				if (offeredConcepts.contains(compareTo)) {
					found = true;
					break;
				}
			}
		} else {
			found = true;
		}
		return found;
	}

	/*
	 * Builds the goal ASK query from the RDF description of the service goal's outputs.
	 */
	private Query buildGoal(Model goal) {

		// Maps each output container name to its class URI; every entry adds one typed blank-node
		// pattern to the ASK body.
		Map containers = ServiceQueries.getOutputs(goal);
		StringBuffer prefixes = new StringBuffer();
		StringBuffer patterns = new StringBuffer();

		prefixes.append("PREFIX rdf: <").append(RDF.getURI()).append("> ");

		Iterator it = containers.keySet().iterator();
		while (it.hasNext()) {
			String containerName = (String) it.next();
			String paramClassUri = (String) containers.get(containerName);
			try {
				UriParts uri = new UriParts(paramClassUri);
				// Reuses a namespace's prefix or assigns the next one, ns0, ns1 and so on; the
				// counter only grows, so numbering carries on across queries.
				if (!namespacePrefixes.containsKey(uri.getBase())) {
					namespacePrefixes.put(uri.getBase(), "ns" + prefixCounter++);
				}
				String prefix = (String) namespacePrefixes.get(uri.getBase());

				// A PREFIX line is appended for every output, so a namespace shared by several
				// outputs is declared several times.
				prefixes.append("PREFIX ").append(prefix).append(": <").append(uri.getBase()).append("> ");

				// Hyphens become underscores to form the blank-node label: an output named "out-1"
				// typed ns0:Price gives "_:out_1 a ns0:Price . ". Blank nodes in a pattern act as
				// unnamed variables, so the ASK holds when some resource of each class exists.
				patterns.append("_:").append(containerName.replaceAll("-", "_")).append(" a ").append(prefix).append(":")
								.append(uri.getFragment()).append(" . ");
			} catch (URISyntaxException e) {
				// A bad type URI drops only that output, so the goal asks for fewer classes.
				log.error("skipping output " + containerName + ", because its type URI <" + paramClassUri
								+ "> has bad syntax: ", e);
			}
		}

		StringBuffer buf = new StringBuffer();
		buf.append(prefixes);
		buf.append("ASK { ");
		buf.append(patterns);
		buf.append("} ");

		// With no usable outputs the text is an ASK over an empty group pattern, which is true.
		Query query = QueryFactory.create(buf.toString());
		assert query != null;
		if (log.isDebugEnabled()) {
			log.debug("goal is:\n" + query.toString());
		}
		return query;
	}

	/*
	 * Populates the akb from the given RDF description of the individuals' memberships and wraps it in a Pellet inference model.
	 */
	private InfModel buildAkb(Model query) {

		// Maps each input parameter name to its class URI; every entry becomes one anonymous
		// individual typed by that class.
		Map individuals = ServiceQueries.getInputs(query);
		assert individuals != null;

		Model abox = ModelFactory.createDefaultModel();
		abox.setNsPrefix("rdf", RDF.getURI());
		abox.setNsPrefix("rdfs", RDFS.getURI());
		abox.setNsPrefix("owl", OWL.getURI());
		// The millisecond timestamp makes the akb namespace differ between queries built at
		// different times; query reads it back through getNsPrefixURI("akb").
		abox.setNsPrefix("akb", "http://www.example.com/akb_" + System.currentTimeMillis() + "#");

		Iterator it = individuals.keySet().iterator();
		while (it.hasNext()) {
			String paramName = (String) it.next();
			String paramClassUri = (String) individuals.get(paramName);

			try {
				UriParts uri = new UriParts(paramClassUri);
				if (!namespacePrefixes.containsKey(uri.getBase())) {
					namespacePrefixes.put(uri.getBase(), "ns" + prefixCounter++);
				}
				// Registers the shared prefix on this model as well, so the debug Turtle output
				// can abbreviate the namespace.
				abox.setNsPrefix((String) namespacePrefixes.get(uri.getBase()), uri.getBase());

				// A blank resource, so individuals have no URI and are told apart only within this
				// model.
				Resource ind = abox.createResource();
				abox.add(ind, RDF.type, abox.createResource(paramClassUri));

				// Superclass expansion adds one rdf:type triple per class that listSuperClasses
				// returns, on top of the declared class.
				if (this.superClassesEnabled) {
					List superConcepts = OntologyHierarchy.getInstance().listSuperClasses(paramClassUri);
					Iterator supers = superConcepts.iterator();
					while (supers.hasNext()) {
						String superClass = (String) supers.next();
						abox.add(ind, RDF.type, abox.createResource(superClass));
					}
				}
				// Subclass expansion likewise types the same individual with every class
				// listSubClasses returns, so it is also an instance of narrower classes than the
				// declared one.
				if (this.subClassesEnabled) {
					List subClasses = OntologyHierarchy.getInstance().listSubClasses(paramClassUri);
					Iterator subs = subClasses.iterator();
					while (subs.hasNext()) {
						String subClass = (String) subs.next();
						abox.add(ind, RDF.type, abox.createResource(subClass));
					}
				}
			} catch (URISyntaxException e) {
				log.error("skipping input " + paramName + ", because its type URI <" + paramClassUri
								+ "> has bad syntax: ", e);
			}
		}

		// Pellet reasons over the asserted triples; the discoverer and the ask query use this
		// inference model, not the raw ABox.
		InfModel akb = ModelFactory.createInfModel(PelletReasonerFactory.theInstance().create(), abox);
		assert akb != null;
		if (log.isDebugEnabled()) {
			log.debug("akb is:\n" + UriParts.toTurtle(akb));
		}
		return akb;
	}

	/*
	 * Transforms match objects to the operation names of the matched services.
	 */
	private static List toUriStrings(List matchObjects) {
		// Each match must wrap an OwlsEntry; only its operation name is kept, and query later cuts
		// that name at '#' to get the document URL.
		List msgs = new ArrayList();
		Iterator it = matchObjects.iterator();
		while (it.hasNext()) {
			DiscoveryMatch match = (DiscoveryMatch) it.next();
			assert match.getService() instanceof OwlsEntry;
			String uri = new String(((OwlsEntry) match.getService()).getOperationName());
			msgs.add(uri);
		}
		return msgs;
	}
}
