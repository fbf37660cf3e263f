/*
 * Answers superclass and subclass queries for a named OWL class, given its full URI containing a
 * '#'. Callers reach one shared instance through getInstance, whose constructor sets up a
 * Pellet-backed ontology spec with a document manager that caches loaded ontologies. Each query
 * splits the URI with UriParts, loads the ontology for the base part through that manager, and
 * walks the class's direct or all super- or subclasses, collecting their URIs as strings.
 */
package app.ontology;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.util.FileManager;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mindswap.pellet.jena.PelletReasonerFactory;

public class OntologyHierarchy {
	
	private static Log log = LogFactory.getLog(OntologyHierarchy.class);
	
	private OntModelSpec modelSpec = null;
	
	OntologyHierarchy(){
		OntDocumentManager dm;
		
		// Starts from Pellet's reasoner spec, so listed classes include inferred ones as well as
		// asserted ones.
		modelSpec = new OntModelSpec(PelletReasonerFactory.THE_SPEC);
		dm = OntDocumentManager.getInstance();
		dm.setFileManager(FileManager.get());
		dm.setCacheModels(true);		
		modelSpec.setDocumentManager(dm);
		
	}

	/**
	 * Returns the single instance held by OntologyHolder, created when that class first
	 * initializes.
	 */
	public static OntologyHierarchy getInstance(){
		return  OntologyHolder.instance;
	}
	
	private List listDirectSuperClasses(String conceptUri){
		return collectSuperClasses(conceptUri, true);
	}

	public final List listSuperClasses(String conceptUri){
		return collectSuperClasses(conceptUri, false);
	}
	
	/**
	 * Synchronized because both collectors share the document manager and its model cache. Returns
	 * an empty list when the URI has no '#' or the class is not found, logging the cause instead
	 * of throwing.
	 */
	private synchronized List collectSuperClasses(String conceptUri, boolean direct) {
		List resultForSuperConcepts = new ArrayList();

		try {
			OntClass baseClass = null;
			UriParts uriParts = new UriParts(conceptUri);
			OntDocumentManager fm = OntDocumentManager.getInstance();
			baseClass = fm.getOntology(uriParts.getBase(),
					modelSpec).getOntClass(conceptUri);

			if (baseClass != null) {

				ExtendedIterator results = baseClass.listSuperClasses(direct);

				// Drops anonymous superclasses such as restrictions, which have no URI to add
				// below.
				results = results.filterDrop(new AnonymousFilter(this));

				while (results.hasNext()) {
					OntClass result = (OntClass) results.next();
					resultForSuperConcepts.add(new String(result.getURI()));
				}
				
				results.close();
				
			} else {
				log.error("listSuperConceptsUris: baseClass = null: \n"
						+ "> conceptUri = " + conceptUri + "\n" + "> direct = "
						+ direct);
			}
		} catch (URISyntaxException e) {
			log.error(e);
		}

		return resultForSuperConcepts;
	}
	
	
	public final List listDirectSubClasses(String conceptUri) {
		return collectSubClasses(conceptUri,  true);
	}
	
	public final List listSubClasses(String conceptUri) {
		return collectSubClasses(conceptUri,  false);
	}

	private synchronized List collectSubClasses(String conceptUri, boolean direct) {
		List resultForSubConcepts = new ArrayList();

		try {
			UriParts uriParts = new UriParts(conceptUri);
			OntDocumentManager fm = OntDocumentManager.getInstance();
			OntClass baseClass = fm.getOntology(uriParts.getBase(),
					modelSpec).getOntClass(conceptUri);
			assert(baseClass != null);
			
			if (baseClass != null) {
				ExtendedIterator results = baseClass.listSubClasses(direct);

				// Drops blank nodes and owl:Nothing, which a reasoner reports as a subclass of
				// every class.
				results = results.filterDrop(new NonNothingFilter(this));

				while (results.hasNext()) {
					OntClass result = (OntClass) results.next();
					resultForSubConcepts.add(new String(result.getURI()));
				}
				
				results.close();
				
			} else {
				log.error("listSubConceptsUris: baseClass = null: \n"
						+ "> conceptUri = " + conceptUri + "\n" + "> direct = "
						+ direct);
			}
		} catch (URISyntaxException e) {
			log.error(e);
		}

		return resultForSubConcepts;
	}

}
