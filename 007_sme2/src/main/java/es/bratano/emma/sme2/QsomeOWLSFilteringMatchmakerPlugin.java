/*
 * Builds the SPARQL filter for the some-parameters case: a service is kept if at least one input
 * or output of its profile has a process:parameterType naming the class, or a subclass, of any one
 * parameter of the query service. Unlike the all-parameters filter, a single ?input and a single
 * ?output variable are used, and every candidate type of every query input and output is chained
 * into one long UNION. A query service with no inputs and no outputs produces only the shared head
 * and the closing brace, which selects every service presenting a profile. A null return (I/O or
 * URI error) makes the base query return an empty table.
 */
package es.bratano.emma.sme2;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.IOException;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;

import org.mindswap.owl.OWLFactory;
import org.mindswap.owl.OWLIndividualList;
import org.mindswap.owl.OWLKnowledgeBase;
import org.mindswap.owl.OWLType;
import org.mindswap.owls.process.variable.Input;
import org.mindswap.owls.process.variable.Output;
import org.mindswap.owls.service.Service;

/**
 * Filtering for the case OWLS-MX QSome.
 */
public class QsomeOWLSFilteringMatchmakerPlugin extends FilteringMatchmakerPlugin implements IMatchmakerPlugin {
	
	public QsomeOWLSFilteringMatchmakerPlugin(String internalMatchmakerClass) {
		super(internalMatchmakerClass);
	}
	
	/**
	 * Takes the internal matchmaker path, relative to the plugins directory, from the
	 * emma.qsome.internalMatchmaker configuration key.
	 */
	public QsomeOWLSFilteringMatchmakerPlugin() {
		super(Configuration.getString("emma.qsome.internalMatchmaker"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.bratano.emma.sme2.FilteringMatchmakerPlugin#generateSPARQLQuery(java.net.URL)
	 */
	@Override
	public String generateSPARQLQuery(URL queryUrl) {

		StringBuffer sparqlQuery = new StringBuffer();
		OWLKnowledgeBase kb = OWLFactory.createKB();
		kb.setReasoner("RDFS"); // all the subclasses, not only the asserted ones
		
		try {
			/* Add basic prefixes */
			addCommonPrefixes(sparqlQuery);

			/* Get service and retrieve inputs/outputs */
			// the OWL-S API reads OWL-S 1.2 only: the collection's OWL-S 1.1 terms are read as 1.2's
			Service qService = kb.readService(new StringReader(new String(queryUrl.openStream().readAllBytes(), "UTF-8").replace("owl-s/1.1/", "owl-s/1.2/")), queryUrl.toURI());
			OWLIndividualList<Input> ins = qService.getProfile().getInputs();
			OWLIndividualList<Output> outs = qService.getProfile().getOutputs();

			/*
			 * For Query_some we will add only input and output existential selectors (i.e., we will use the same
			 * input/output for all potential matches).
			 */
			boolean hasInputs = !ins.isEmpty();
			boolean hasOutputs = !outs.isEmpty();

			/* If the query hasn't I/O, don't bother to declare the selector */
			if (hasInputs) {
				// These triple patterns sit outside the UNION, so a service must have at least one
				// input when the query has inputs and at least one output when it has outputs,
				// even if the match comes from the other side.
				sparqlQuery.append(" ?prof profile:hasInput ?input. ");
			}

			if (hasOutputs) {
				sparqlQuery.append(" ?prof profile:hasOutput ?output. ");
			}

			/* Start with the first input */
			if (hasInputs) {
				Iterator<Input> itIn = ins.iterator();
				// The first type of the first input opens the chain without a UNION keyword; every
				// later group, across inputs and outputs, is prefixed by UNION.
				Input in = itIn.next();
				OWLType type = in.getParamType();

				Set<String> relatedClasses = getRelatedClassSet(type, kb);

				Iterator<String> itClasses = relatedClasses.iterator();

				if (itClasses.hasNext()) {
					String classUri = itClasses.next();
					sparqlQuery.append(" { ?input process:parameterType \"").append(classUri).append(
							"\"^^<http://www.w3.org/2001/XMLSchema#anyURI> } ");

					while (itClasses.hasNext()) {
						classUri = itClasses.next();
						sparqlQuery.append(" UNION { ?input process:parameterType \"").append(classUri).append(
								"\"^^<http://www.w3.org/2001/XMLSchema#anyURI> } ");
					}

				}

				/*
				 * Include the rest as union candidates.
				 */
				while (itIn.hasNext()) {
					
					in = itIn.next();
					
					type = in.getParamType();

					relatedClasses = getRelatedClassSet(type, kb);

					itClasses = relatedClasses.iterator();

					// No emptiness check is needed here, because getRelatedClassSet always returns
					// at least the type itself, and the chain was already opened by the first
					// input.
					while (itClasses.hasNext()) {
						String classUri = itClasses.next();
						sparqlQuery.append(" UNION { ?input process:parameterType \"").append(classUri).append(
								"\"^^<http://www.w3.org/2001/XMLSchema#anyURI> } ");
					}
				}
			}

			/* Same for the output */
			if (hasOutputs) {

				if (hasInputs) {
					// Joins the input chain and the output chain into one UNION, so a type match
					// on either side is enough; for input A and output C the body ends { ?input
					// ... "A" } UNION { ?output ... "C" } }.
					sparqlQuery.append(" UNION ");
				}

				Iterator<Output> itOut = outs.iterator();
				Output out = itOut.next();
				OWLType type = out.getParamType();

				Set<String> relatedClasses = getRelatedClassSet(type, kb);

				Iterator<String> itClasses = relatedClasses.iterator();

				if (itClasses.hasNext()) {
					String classUri = itClasses.next();
					sparqlQuery.append(" { ?output process:parameterType \"").append(classUri).append(
							"\"^^<http://www.w3.org/2001/XMLSchema#anyURI> } ");
				}

				// Further candidate classes of the first output follow with UNION, as for inputs.
				while (itClasses.hasNext()) {
					String classUri = itClasses.next();
					sparqlQuery.append(" UNION { ?output process:parameterType \"").append(classUri).append(
							"\"^^<http://www.w3.org/2001/XMLSchema#anyURI> } ");
				}

				/* Add possible union candidates */
				while (itOut.hasNext()) {
					out = itOut.next();
					type = out.getParamType();

					relatedClasses = getRelatedClassSet(type, kb);

					itClasses = relatedClasses.iterator();

					while (itClasses.hasNext()) {
						String classUri = itClasses.next();
						sparqlQuery.append(" UNION { ?output process:parameterType \"").append(classUri).append(
								"\"^^<http://www.w3.org/2001/XMLSchema#anyURI> } ");
					}
				}
			}

			/* Close query */
			sparqlQuery.append(" } ");

		} catch (IOException e) {
			e.printStackTrace();
			// A null buffer makes the method return null rather than a truncated query.
			sparqlQuery = null;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			sparqlQuery = null;
		}

		String result;
		
		if (sparqlQuery == null) {
			result = null;
		} else {
			result = sparqlQuery.toString();
		}

		return result;
	}
}
