/*
 * Builds the SPARQL filter for the all-parameters case: a service is kept only if its profile has,
 * for each input and each output of the query service, a parameter whose process:parameterType
 * literal names that parameter's class or one of its subclasses. The query description is read
 * into a fresh OWL-S knowledge base, the shared head from addCommonPrefixes is appended, then one
 * ?inputN/?outputN variable per query parameter, one UNION group per variable, and the closing
 * brace of the WHERE block. Two variables may still bind the same service parameter, since nothing
 * forces distinct bindings.
 */
package es.bratano.emma.sme2;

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
 * Filtering for the case OWLS-MX QAll.
 */
public class QallOWLSFilteringMatchmakerPlugin extends FilteringMatchmakerPlugin {
	
	public QallOWLSFilteringMatchmakerPlugin(String internalMatchmakerClass) {
		super(internalMatchmakerClass);
	}
	
	/**
	 * Takes the internal matchmaker path, relative to the plugins directory, from the
	 * emma.qall.internalMatchmaker configuration key.
	 */
	public QallOWLSFilteringMatchmakerPlugin() {
		super(Configuration.getString("emma.qall.internalMatchmaker"));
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
			int i = 1;

			/* Add input-output selectors */
			for (i = 1; i <= ins.size(); i++) {
				// Numbering starts at 1 to match the counter used by the type loop below; a query
				// with two inputs yields " ?prof profile:hasInput ?input1. ?prof profile:hasInput
				// ?input2. ".
				sparqlQuery.append(" ?prof profile:hasInput ?input").append(i).append(". ");
			}

			int o = 1;

			for (o = 1; o <= outs.size(); o++) {
				sparqlQuery.append(" ?prof profile:hasOutput ?output").append(o).append(". ");
			}

			/* Link type and eventually subtypes */
			i = 1;

			for (Input in : ins) {

				OWLType type = in.getParamType();

				Set<String> relatedClasses = getRelatedClassSet(type, kb);

				Iterator<String> itClasses = relatedClasses.iterator();

				// getRelatedClassSet adds the type itself in both of its branches, so this group
				// is never empty; for class A with subclass B it yields { ?input1 ... "A" } UNION
				// { ?input1 ... "B" }, in HashSet order.
				if (itClasses.hasNext()) {
					String classUri = itClasses.next();
					sparqlQuery.append(" { ?input").append(i).append(" process:parameterType \"").append(classUri).append(
							"\"^^<http://www.w3.org/2001/XMLSchema#anyURI> } ");

					while (itClasses.hasNext()) {
						classUri = itClasses.next();
						sparqlQuery.append(" UNION { ?input").append(i).append(" process:parameterType \"").append(classUri).append(
								"\"^^<http://www.w3.org/2001/XMLSchema#anyURI> } ");
					}

					// Ends the UNION group as one pattern of the WHERE block, so the next group is
					// joined to it and all groups must hold together.
					sparqlQuery.append(". ");
				}

				// Advances in the same list order as the declaration loop, so each group
				// constrains the variable declared for that input.
				i++;
			}

			/* Same for outputs */
			o = 1;

			for (Output out : outs) {

				OWLType type = out.getParamType();

				Set<String> relatedClasses = getRelatedClassSet(type, kb);

				Iterator<String> itClasses = relatedClasses.iterator();

				if (itClasses.hasNext()) {
					String classUri = itClasses.next();
					sparqlQuery.append(" { ?output").append(o).append(" process:parameterType \"").append(classUri).append(
							"\"^^<http://www.w3.org/2001/XMLSchema#anyURI> } ");

					while (itClasses.hasNext()) {
						classUri = itClasses.next();
						sparqlQuery.append(" UNION { ?output").append(o).append(" process:parameterType \"").append(classUri).append(
								"\"^^<http://www.w3.org/2001/XMLSchema#anyURI> } ");
					}

					sparqlQuery.append(". ");
				}

				o++;
			}

			/* Close query */
			sparqlQuery.append(" } ");

		} catch (IOException e) {
			e.printStackTrace();
			// A null buffer makes this method return null, and the base query then returns an
			// empty table without running anything.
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
