package es.bratano.emma.sme2;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;

import de.dfki.sme2.IMatchmakerPlugin;
import de.dfki.sme2.Matchmaker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLKnowledgeBase;
import org.mindswap.owl.OWLType;

/**
 * A IMatchmakerPlugin wrapper that reduces the number of services to evaluate. It is parameterizable in
 * order to work with arbitrary discovery engines. The services are represented in RDF (OWL-S in our
 * examples). We use a generic RDF repository to store services and perform the filtering. This filtering
 * is performed according to some criteria previously set, which will be fruit of the query generation.
 * Thus, an abstract method is used to generate a query in a particular query language.
 */
public abstract class FilteringMatchmakerPlugin implements IMatchmakerPlugin {

	/* Internal matchmaker to use */
	private IMatchmakerPlugin internalMatchmaker;

	/* Repository to store the service descriptions */
	private OntModel repository;
	/* Shuffled list of input-registered services */
	private List<URL> addedServices;

	/* Path to the plugins directory */
	private final String SME2_PLUGINS_DIR = "plugin/";

	/* Logger */
	private Logger logger = Logger.getLogger(FilteringMatchmakerPlugin.class);

	/**
	 * Constructor that gets the inner matchmaker to use to retrieve services selected by the filtering.
	 * 
	 * @param internalMatchmakerPath Path of the internal matchmaker, relative to the plugins directory.
	 */
	public FilteringMatchmakerPlugin(String internalMatchmakerPath) {

		// The path is resolved under SME2_PLUGINS_DIR, so callers pass a path relative to
		// "plugin/". The internal plugin is created once here and reused for every query.
		this.internalMatchmaker = Matchmaker.parse(SME2_PLUGINS_DIR + internalMatchmakerPath).getPluginInstance();
		this.repository = ModelFactory.createOntologyModel();
		this.addedServices = new ArrayList<URL>();

		this.logger.info("---- New filtering ---- " + this.getClass().getName());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.sme2.IMatchmakerPlugin#input(java.net.URL)
	 */
	@Override
	public void input(URL serviceUrl) {

		/*
		 * Store the service description and refresh the added services list.
		 */
		try {
			// A description that fails to load is only logged. Its URL is still recorded below, so
			// it stays pending and can be reported as a potential match without ever passing the
			// SPARQL filter.
			this.repository.read(serviceUrl.toString());
		} catch (Exception e) {
			this.logger.warn("Unable to read service " + serviceUrl.toString(), e);
		}

		this.addedServices.add(serviceUrl);
		// The whole pending list is reshuffled on every input. This randomizes the order in which
		// unregistered services are appended to query results.
		Collections.shuffle(this.addedServices);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.sme2.IMatchmakerPlugin#query(java.net.URL)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Hashtable<URL, Vector<URL>> query(URL queryUrl)  {

		Hashtable<URL, Vector<URL>> hash = new Hashtable<URL, Vector<URL>>();
		List<URL> relatedServices = new ArrayList<URL>();
		
		/* Generate SPARQL query (in charge of the subclasses) */
		String sparqlQuery = generateSPARQLQuery(queryUrl);

		// A null query means generation failed. The internal matchmaker is then not consulted and
		// the result is empty.
		if (sparqlQuery == null) {
			return hash;
		}		

		this.logger.debug(sparqlQuery);
		
		Query jenaQuery = QueryFactory.create(sparqlQuery, "http://127.0.0.1/", Syntax.syntaxSPARQL);
		QueryExecution qexec = QueryExecutionFactory.create(jenaQuery, this.repository);

		ResultSet resultSet = qexec.execSelect();

		while (resultSet.hasNext()) {
			try {
				QuerySolution sol = resultSet.nextSolution();
				// The generated query must select ?s; addCommonPrefixes declares it.
				Resource serviceUri = (Resource) sol.get("s").as(Resource.class);

				String trimmedServiceUri = serviceUri.getURI().toString();
				// The fragment is cut so the service resource maps back to its document, e.g.
				// a.owls#SERVICE becomes a.owls. That is the form passed to input() and held in
				// addedServices.
				int sharpIndex = trimmedServiceUri.indexOf("#");
				
				if (sharpIndex > -1) {
					trimmedServiceUri = trimmedServiceUri.substring(0, sharpIndex);
				}
				
				relatedServices.add(new URL(trimmedServiceUri));
			} catch (MalformedURLException e) {
				this.logger.error("Error processing SPARQL results", e);
			}
		}

		qexec.close();

		this.logger.info(queryUrl.toString() + " -> " + relatedServices.size());

		// The live addedServices list is handed over, not a copy. The thread removes each service
		// it registers, so registration state carries across queries and a service is input at
		// most once after it succeeds.
		InternalMatchmakerThread mmThread = new InternalMatchmakerThread(this.internalMatchmaker, relatedServices, this.addedServices,
				queryUrl);
		mmThread.start();

		try {
			// Joining right after start makes this call synchronous. If interrupted, the hash
			// returned below may be incomplete or empty.
			mmThread.join();
		} catch (InterruptedException e1) {
			this.logger.warn("Internal matchmaker thread interrupted", e1);
		}

		return mmThread.getResultHash();
	}

	/**
	 * This method is responsible of generating the SPARQL queries of each case.
	 * 
	 * @param queryUrl The query service.
	 * @return The string representation of the SPARQL query, or null if an error occurs. It must be ensured
	 *         to retrieve the URI of the services identified as s the result of the query.
	 */
	public abstract String generateSPARQLQuery(URL queryUrl);

	/**
	 * Code commons to S_some and S_all queries.
	 * 
	 * @param query The query buffer.
	 */
	protected void addCommonPrefixes(StringBuffer query) {

		/*
		 * Prefix declaration, may vary depending on the query service applied.
		 */
		query.append(" PREFIX rdfs:<http://www.w3.org/2000/01/rdf-schema#> ");
		query.append(" PREFIX xsd:<http://www.w3.org/2001/XMLSchema#> ");
		query.append(" PREFIX rdf:<http://www.w3.org/1999/02/22-rdf-syntax-ns#> ");
		query.append(" PREFIX owl:<http://www.w3.org/2002/07/owl#> ");
		query.append(" PREFIX service:<http://www.daml.org/services/owl-s/1.1/Service.owl#> ");
		query.append(" PREFIX process:<http://www.daml.org/services/owl-s/1.1/Process.owl#> ");
		query.append(" PREFIX profile:<http://www.daml.org/services/owl-s/1.1/Profile.owl#> ");
		query.append(" PREFIX grounding:<http://www.daml.org/services/owl-s/1.1/Grounding.owl#> ");

		/*
		 * We need to retrieve the service corresponding to a profile in order
		 * to return a SPARQL answers. I.e., the discovery is performed using the
		 * profile of the service, but the matchmaker results are the services.
		 */
		query.append(" SELECT DISTINCT ?s WHERE { ");

		/* This may be redundant but we ensure we are finding with services */
		query.append(" ?s rdf:type service:Service. ");
		// This opens the WHERE group and binds ?prof to the service's profile. Implementations of
		// generateSPARQLQuery add their patterns on ?prof and must append the closing brace.
		query.append(" ?s service:presents ?prof. ");
	}

	/**
	 * Generate a related classSet
	 * 
	 * @param type The parameter to be processed.
	 * @param kb A working OWL knowledge base.
	 * @return The related URI set.
	 */
	protected Set<String> getRelatedClassSet(OWLType type, OWLKnowledgeBase kb) {

		// The result always contains the type's own URI, so it is never empty, and callers rely on
		// this to start each UNION chain. HashSet order is unspecified, so the UNION order varies
		// between runs.
		Set<String> classSet = new HashSet<String>();

		/*
		 * Classes and individuals differ in the API.
		 */
		if (type instanceof OWLClass) {

			OWLClass clazz = (OWLClass) type;

			/* Add subclasses */
			Set<OWLClass> subClasses = kb.getSubClasses(clazz, false);

			for (OWLClass subClass : subClasses) {
				classSet.add(subClass.getURI().toString());
			}

			/* Add self */
			classSet.add(clazz.getURI().toString());
		} else {
			// Non-class types contribute only their own URI, with no subtype expansion.
			classSet.add(type.getURI().toString());
		}

		return classSet;
	}

}
