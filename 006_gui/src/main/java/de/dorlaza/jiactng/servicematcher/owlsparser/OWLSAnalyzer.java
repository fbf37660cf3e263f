package de.dorlaza.jiactng.servicematcher.owlsparser;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.SWRLAtom;
import org.semanticweb.owlapi.model.SWRLIArgument;
import org.semanticweb.owlapi.model.SWRLRule;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFList;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;

/**
 * Reads OWL-S documents: as an ontology (OWL API), and the SWRL expressions (atom lists) that a
 * property of the document, such as hasPrecondition, points at, each as a rule of those atoms.
 */
public class OWLSAnalyzer {

	/**
	 * Namespace under which atoms, their predicates, their arguments and the Variable type are
	 * looked up.
	 */
	static final String SWRL = "http://www.w3.org/2003/11/swrl#";
	static final String EXPR = "http://www.daml.org/services/owl-s/1.1/generic/Expression.owl#";

	/**
	 * One factory serves every call; atoms and rules are built from IRIs only, so sharing it
	 * carries no per-document state.
	 */
	private static final OWLDataFactory factory = OWLManager.getOWLDataFactory();

	/** The ontology of the document at the URI; null when it can't be read. */
	public static OWLOntology getOntology(String uri) {
		try {
			// A new manager per call, so loading the same URI twice never meets an ontology
			// already held by a manager.
			return OWLManager.createOWLOntologyManager().loadOntology(IRI.create(uri));
		} catch (OWLOntologyCreationException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The SWRL expressions that the property (by its local name) points at in the ontology's document. */
	public static Set<SWRLRule> searchPublicObjectProperty(String property, OWLOntology ontology) {
		IRI document = ontology.getOWLOntologyManager().getOntologyDocumentIRI(ontology);
		// The document is read a second time, as RDF triples, because the expression lists are
		// walked statement by statement.
		return searchPublicObjectProperty(property, ModelFactory.createDefaultModel().read(document.toString()));
	}

	/** The SWRL expressions that the property (by its local name) points at in the model. */
	public static Set<SWRLRule> searchPublicObjectProperty(String property, Model model) {
		Set<SWRLRule> rules = new LinkedHashSet<SWRLRule>();
		for (Statement statement : model.listStatements().toList()) {
			// Only the local name is compared, so a property of that name in any namespace counts,
			// and literal objects are passed over.
			if (statement.getPredicate().getLocalName().equals(property) && statement.getObject().isResource()) {
				Resource list = statement.getResource().getPropertyResourceValue(model.getProperty(EXPR + "expressionObject"));
				// A statement whose object has no expressionObject adds nothing.
				if (list != null) {
					// The set keeps the order in which the statements were listed and drops equal
					// rules.
					rules.add(rule(list.as(RDFList.class), model));
				}
			}
		}
		return rules;
	}

	private static SWRLRule rule(RDFList atoms, Model model) {
		Set<SWRLAtom> body = new HashSet<SWRLAtom>();
		for (RDFNode node : atoms.asJavaList()) {
			// Every list member must be a resource; a literal in the list ends in a
			// ClassCastException.
			Resource atom = (Resource) node;
			Resource classPredicate = atom.getPropertyResourceValue(model.getProperty(SWRL + "classPredicate"));
			Resource propertyPredicate = atom.getPropertyResourceValue(model.getProperty(SWRL + "propertyPredicate"));
			// Atoms that are neither class nor property atoms are left out; a list holding only
			// such atoms gives a rule with an empty body.
			if (classPredicate == null && propertyPredicate == null) {
				continue;
			}
			SWRLIArgument argument1 = argument(atom.getPropertyResourceValue(model.getProperty(SWRL + "argument1")), model);
			if (classPredicate != null) {
				// A class atom takes argument1 only; argument2 is read just for property atoms.
				body.add(factory.getSWRLClassAtom(factory.getOWLClass(IRI.create(classPredicate.getURI())), argument1));
			} else {
				body.add(factory.getSWRLObjectPropertyAtom(factory.getOWLObjectProperty(IRI.create(propertyPredicate.getURI())), argument1,
						argument(atom.getPropertyResourceValue(model.getProperty(SWRL + "argument2")), model)));
			}
		}
		// The atoms become the body and the head stays empty; as a set, duplicate atoms collapse
		// and list order is lost.
		return factory.getSWRLRule(body, new HashSet<SWRLAtom>());
	}

	private static SWRLIArgument argument(Resource resource, Model model) {
		IRI iri = IRI.create(resource.getURI());
		// Only a resource typed swrl:Variable becomes a variable; anything else becomes a named
		// individual with the same IRI.
		if (model.contains(resource, RDF.type, model.getResource(SWRL + "Variable"))) {
			return factory.getSWRLVariable(iri);
		}
		return factory.getSWRLIndividualArgument(factory.getOWLNamedIndividual(iri));
	}
}
