package sparql.goal;

import app.ontology.UriParts;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.sparql.core.TriplePath;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.Element;
import com.hp.hpl.jena.sparql.syntax.ElementPathBlock;
import com.hp.hpl.jena.sparql.syntax.ElementDataset;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementGroup;
import com.hp.hpl.jena.sparql.syntax.ElementNamedGraph;
import com.hp.hpl.jena.sparql.syntax.ElementOptional;
import com.hp.hpl.jena.sparql.syntax.ElementUnion;
import com.hp.hpl.jena.sparql.syntax.ElementNotExists;
import com.hp.hpl.jena.sparql.syntax.ElementVisitorBase;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.util.Iterator;
import java.util.ListIterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A class representing an ABSTRACT SPARQL ASK QUERY corresponding to a
 * CONCRETE SPARQL ASK QUERY.
 *
 * An abstract query is a copy of a concrete query with the subjects of triple
 * patterns that belong to a given namespace substituted with variables.
 */
public class AbstractAskQuery extends ElementVisitorBase
{
    private static Log log = LogFactory.getLog(AbstractAskQuery.class);

    // the original sparql text
    private String sparqlText = null;

    // the query given as input (i.e. with concrete contents)
    private Query concreteQuery = null;

    // the abstract query associated with the concrete query
    //   (i.e. with subjects in the namespace replaced by variables)
    private Query abstractQuery = null;

    // select query built from the pattern of the concrete query
    private Query selectQuery = null;

    // the namespace of resources appearing in the goal
    private String namespace = null;

    // prefix for the variables used in abstract query
    private String variablePrefix = "abstract_";

    /**
     * Constructor reading the goal from a Turtle document.
     */
    private AbstractAskQuery(String goalUri, String namespace) throws QueryException {
    	Model model = null;
    	ResultSet results = null;
    	QuerySolution solution = null;
    	StringBuffer text = new StringBuffer();

    	// The goal URI is both where the Turtle document is read from and the subject looked up in
    	// it, so the document must describe the goal under that same URI. An empty document is
    	// refused just like an unreadable one.
    	model = ModelFactory.createDefaultModel().read(goalUri, "", "TURTLE");
    	if (model == null || model.isEmpty()) {
    		throw new QueryException("cannot read from goal URI");
    	}

    	// read the expression's body from the model
    	text.append("PREFIX expr: <http://www.daml.org/services/owl-s/1.2/generic/Expression.owl#> ");
    	text.append("PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> ");
    	text.append("SELECT ?expressionData ");
    	text.append("WHERE { ");
    	text.append("\t<" + goalUri + "> a expr:SPARQL-Expression . ");
    	text.append("\t<" + goalUri + "> " + "expr:expressionData ?expressionData . ");
    	text.append("} ");
    	
		// Exactly one expressionData value is accepted. No solution throws here, and a second
		// solution throws just below.
		results = UriParts.selectWithModel(text.toString(), model);
		if (!results.hasNext()) {
			throw new QueryException("the goalUri does not contain the expected information");
		}

		solution = results.nextSolution();
		if (results.hasNext()) {
			throw new QueryException("too many expressionData are associated with the goalUri");
		}

		Literal literal = solution.getLiteral("expressionData");
		if (literal == null) {
			throw new QueryException("cannot read expressionData from goalUri");
		}

		String expressionData = literal.getString();
		if (expressionData == null) {
			throw new QueryException("expressionData from goalUri is null");
		}

		// A syntax error in the stored text surfaces as Jena's unchecked parse exception, not as
		// QueryException.
		Query query = QueryFactory.create(expressionData);
		if (query == null) {
			throw new QueryException("error creating SPARQL query from goalUri");
		}

		initialize(query, namespace);
    }

    /**
     * Constructor.
     */
    public AbstractAskQuery(Query query, String namespace) throws QueryException {
	initialize(query, namespace);
    }

    private void initialize(Query query, String namespace) throws QueryException {
		// check that we have been provided a proper SPARQL ASK query
        if (!query.isAskType()) {
    		throw new QueryException("goal must be a SPARQL ASK query");
    	}

		// save input data off
		this.sparqlText = query.toString();
		this.namespace = namespace;
		this.concreteQuery = query;

		// create the abstract query (a copy whose pattern is rewritten in place)
		this.abstractQuery = query.cloneQuery();
		// The visitor replaces triples inside the pattern it walks, so it is started on the
		// clone's pattern. executeAsk relies on concreteQuery keeping its concrete subjects.
		this.abstractQuery.getQueryPattern().visit(this);

		// create the select query
		this.selectQuery = QueryFactory.make();
		this.selectQuery.setQuerySelectType();
		this.selectQuery.setDistinct(this.concreteQuery.isDistinct());
		this.selectQuery.setLimit(this.concreteQuery.getLimit());
		this.selectQuery.setOffset(this.concreteQuery.getOffset());
		this.selectQuery.setPrefixMapping(this.concreteQuery.getPrefixMapping());
		// The concrete pattern object itself is passed, not the rewritten one, so its subjects
		// stay concrete.
		this.selectQuery.setQueryPattern(this.concreteQuery.getQueryPattern());
		// SELECT * projects every variable the pattern binds.
		this.selectQuery.setQueryResultStar(true);
		this.selectQuery.setStrict(this.concreteQuery.isStrict());
		this.selectQuery.setSyntax(this.concreteQuery.getSyntax());
    }


    // property `concreteQuery` is accessible only within the class
    private Query getConcreteQuery() {
		return this.concreteQuery;
    }

    // property `selectQuery` is accessible only within the class
    private Query getSelectQuery() {
		return this.selectQuery;
    }

    /**
     * Getter for the abstract query.
     */
    public final Query getAbstractQuery() {
		return this.abstractQuery;
    }

    /**
     * Method to execute the concrete query against a model
     * and return the corresponding boolean.
     */
    public final boolean executeAsk(Model model) {
		QueryExecution qe = null;

		// execute the concrete query
		qe = QueryExecutionFactory.create(this.concreteQuery, model);
		return qe.execAsk();
    }
    
    /**
     * `toString` method.
     */
    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("SPARQL: ");
        buf.append(this.sparqlText);
        buf.append("\n");
        buf.append("concrete ask: ");
        buf.append(this.concreteQuery.toString());
        buf.append("\n");
        buf.append("abstract ask: ");
	buf.append(this.abstractQuery.toString());
	return buf.toString();
    }

    ////////////////////////////
    // VISIT ELEMENT FUNCTIONS
    ////////////////////////////

    private TriplePath visitTriple(TriplePath triple) {
	if (log.isDebugEnabled()) log.debug("TriplePath: " + triple.toString());
	Node subject = triple.getSubject();
	Node predicate = triple.getPredicate();
	Node object = triple.getObject();
	// Only non-variable subjects whose namespace equals this string exactly are replaced;
	// predicates and objects are never touched. Every occurrence of one local name maps to the
	// same variable, so joins on that subject survive, e.g. <ns#Alice> becomes ?abstract_Alice.
	if (!subject.isVariable()) {
	    if (subject.getNameSpace().equals(this.namespace)) {
		triple = new TriplePath(new Triple(Var.alloc(this.variablePrefix + subject.getLocalName()), predicate, object));
	    }
	}
	return triple;
    }

    public void visit(ElementPathBlock el) {
	if (log.isDebugEnabled()) log.debug("ElementPathBlock: " + el.toString());
	// set() writes the rewritten triple back into the block's own list while iterating.
	ListIterator iterator = el.getPattern().iterator();
	while (iterator.hasNext()) {
	    TriplePath subelement = (TriplePath) iterator.next();
	    iterator.set(visitTriple(subelement));
	}
    }

    public void visit(ElementFilter el) {
	// Filters are not descended into, so resources inside a FILTER stay concrete.
	log.warn(">>>DOING NOTHING: ElementFilter: " + el);
    }

    public void visit(ElementUnion el) {
	if (log.isDebugEnabled()) log.debug("ElementUnion: " + el.toString());
	// Every branch of the union is rewritten.
	Iterator iterator = el.getElements().iterator();
	while (iterator.hasNext()) {
	    Element element = (Element) iterator.next();
	    element.visit(this);
	}
    }

    public void visit(ElementDataset el) {
	log.warn(">>>DOING NOTHING: ElementDataset: " + el);
    }

    public void visit(ElementOptional el) {
	// Triples inside OPTIONAL are not descended into, so their subjects stay concrete.
	log.warn(">>>DOING NOTHING: ElementOptional: " + el);
    }

    public void visit(ElementGroup el) {
	if (log.isDebugEnabled()) log.debug("ElementGroup: " + el.toString());
	Iterator iterator = el.getElements().iterator();
	while (iterator.hasNext()) {
	    Element element = (Element) iterator.next();
	    element.visit(this);
	}
    }

    public void visit(ElementNamedGraph el) {
	// Triples inside GRAPH are not descended into.
	log.warn(">>>DOING NOTHING: ElementNamedGraph: " + el);
    }

    public void visit(ElementNotExists el) {
	// Triples inside NOT EXISTS are not descended into.
	log.warn(">>>DOING NOTHING: ElementNotExists: " + el);
    }
}
