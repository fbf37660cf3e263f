package sawsdl.entry;

import app.ontology.OntologyHierarchy;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.sparql.core.TriplePath;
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
import com.hp.hpl.jena.sparql.syntax.Template;
import com.hp.hpl.jena.sparql.syntax.TemplateGroup;
import com.hp.hpl.jena.sparql.syntax.TemplateTriple;
import com.hp.hpl.jena.sparql.syntax.TemplateVisitor;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.RDF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @goal more! goal-driven Web Service discovery
 * @purpose its data holds the parts of a SPARQL query goal used to identify the outcome of invoking the 
operation.
 * @note
 *         the unconstrained query is built from the same query text: its
 *         construct template gets the template triples (and the rdf:type
 *         triples of the pattern) with variables bound to blank nodes, and
 *         its query pattern is left empty.
 */

public class OutcomeQuery extends ElementVisitorBase implements TemplateVisitor {
    private static Log log = LogFactory.getLog(OutcomeQuery.class);

    private String queryText = null;

    // both class expansions are always enabled by this constructor
    public OutcomeQuery(String queryText, boolean bIncludeOwls, boolean bIncludeSawsdl) {
	// The flags passed in are ignored, so an outcome built through this constructor always adds
	// both the subclasses and the superclasses of every asserted type.
	this.queryText = queryText;
	this.includeOwls = true;
	this.includeSawsdl = true;
	this.prepare();
    }

    /**
     * Both expansions stay off here, so buildOutcome returns the CONSTRUCT result without any
     * added rdf:type statements.
     */
    public OutcomeQuery(String queryText) {
	this.queryText = queryText;
	this.prepare();
    }

    private void prepare() {
	try {

	    //
	    // get a modifieable query. THIS is the constraining outcomeSpec.
	    //
	    this.constrainedQuery = QueryFactory.create(this.queryText);
	    if (this.constrainedQuery == null) {
		throw new Exception("cannot creat constrainedServiceOutcome");
	    }

	    // Only a CONSTRUCT goal is accepted, because both outcomes are built with execConstruct
	    // and the template is rewritten below.
	    if (this.constrainedQuery.isConstructType() == false) {
		throw new Exception("goal must be of form CONSTRUCT");
	    }

	    // create an unconstrained query from the constrained one.
	    // apparently, its not possible to "clone" a query...

	    this.unconstrainedQuery = QueryFactory.create(this.queryText);
	    // The text is parsed a second time so that the template and pattern replaced below belong
	    // to a separate Query, and constrainedQuery keeps the goal as written.
	    if (this.unconstrainedQuery == null) {
		throw new Exception("cannot creat unconstrainedServiceOutcome");
	    }

	    ////////////////////////////////////
	    // (1) rewrite construct template.
	    // (1a) map template (RDF) variables to anonymous (blank) nodes
	    //
	    this.rewrittenTemplate = new TemplateGroup();
	    // One table serves both visits, so a variable gets the same blank node whether it is met
	    // in the template or in the pattern.
	    this.variableNodes = new HashMap();

	    // default: rewrite template
	    if (log.isDebugEnabled()) {
		log.debug("visiting construct template ...");
	    }



	    // The template must be visited before the pattern: visitTriple keeps a pattern triple only
	    // if its subject variable is already in the table filled here.
	    unconstrainedQuery.getConstructTemplate().visit(this);

	    // now visit query pattern
	    if (log.isDebugEnabled()) {
		log.debug("visiting query pattern ...");
	    }

	    // This adds the rdf:type triples of the pattern whose subject is a template variable;
	    // every other pattern triple is dropped.
	    unconstrainedQuery.getQueryPattern().visit(this);

	    unconstrainedQuery.setConstructTemplate(rewrittenTemplate);
	    // An empty group has exactly one empty solution, so the rewritten template is built once,
	    // with its blank nodes, whatever model it runs on.
	    unconstrainedQuery.setQueryPattern(new ElementGroup());

	} catch (Throwable t) {
	    // The Throwable is rethrown unchanged, so a parse error or a non-CONSTRUCT goal fails the
	    // constructor with its own type.
	    throw rethrow(t);
	}

    }

    private Query getConstrainedQuery() {
	return this.constrainedQuery;
    }

    private Query getUnconstrainedQuery() {
	return this.unconstrainedQuery;
    }

    //
    // evaluate goal based on specification
    // - use query constraint as filter for queryResult
    //

    private Model unconstrainedOutcome() {

	// This runs on a fresh empty model, so the result holds only the rewritten template's triples
	// plus the class expansion.
	return buildOutcome(QueryExecutionFactory.create(this.unconstrainedQuery,
		ModelFactory.createDefaultModel()));

    }

    /**
     * m_outcome.execConstruct();
     * 
     * @param model is a model build according to goal and processedOwlsModel
     * @return m_outcome as a jena model
     */
    public final Model constrainOutcome(Model model) {

	// This runs the goal as written against the caller's model, and its rdf:type results are then
	// expanded like the unconstrained outcome.
	return buildOutcome(QueryExecutionFactory.create(this.constrainedQuery, model));

    }

    //
    // build outcome from query on specified modelData
    private Model buildOutcome(QueryExecution outcomeExec) {

	// returns m_outcome model
	Model outcome = outcomeExec.execConstruct();

	/////////////////////////////////
	// ADD CLASS NODES
	//
	if (this.includeOwls || this.includeSawsdl) {

	    // list all instances (ie., subjects of rdf:type) in model.

	    Map instances = new HashMap();

	    // The types are gathered into a map first, because adding statements to the model while
	    // this iterator is open would invalidate it.
	    StmtIterator instanceClasses = outcome.listStatements(null, RDF.type, (RDFNode) null);

	    while (instanceClasses.hasNext()) {
		Resource instance;
		RDFNode aClass;

		Statement stmt = instanceClasses.nextStatement();
		instance = stmt.getSubject();
		aClass = stmt.getObject();

		// revisit this...
		assert aClass.canAs(Resource.class);
		// An instance with several rdf:type statements gets one list holding all their class URIs.
		List types = (List) instances.get(instance);
		if (types == null) {
		    types = new ArrayList();
		    instances.put(instance, types);
		}
		types.add(new String(((Resource) aClass).getURI()));
	    }
	    instanceClasses.close();

	    // for each instance
	    for (Iterator i = instances.keySet().iterator(); i.hasNext();) {

		Resource instance = (Resource) i.next();
		for (Iterator k = ((List) instances.get(instance)).iterator(); k.hasNext();) {
		String instanceClass = (String) k.next();
		List instanceClasses_owls, instanceClasses_sawsdl;

		// create subclass instances
		if (this.includeOwls) {
		    instanceClasses_owls = OntologyHierarchy.getInstance().listSubClasses(
			    instanceClass);
		    for (Iterator j = instanceClasses_owls.iterator(); j.hasNext();) {
			String aClass = (String) j.next();
			// Model.add leaves the model unchanged for a statement it already holds, so classes
			// that appear in several hierarchies add only one triple each.
			outcome.add(instance, RDF.type, outcome.createResource(aClass));
		    }
		}
		if (this.includeSawsdl) {
		    // The superclasses are taken from the class as asserted, not from the subclasses added
		    // just above.
		    instanceClasses_sawsdl = OntologyHierarchy.getInstance().listSuperClasses(
			    instanceClass);
		    for (Iterator j = instanceClasses_sawsdl.iterator(); j.hasNext();) {
			String aClass = (String) j.next();
			outcome.add(instance, RDF.type, outcome.createResource(aClass));
		    }
		}
		}
	    }
	}

	if (log.isDebugEnabled()) {
	    log.debug("constrained outcome is:\n" + app.ontology.UriParts.toTurtle(outcome));
	}

	return outcome;
    }

    //
    // visitor pattern methods
    // 

    private void visitTriple(Triple triple) {
	if (log.isDebugEnabled()) {
	    log.debug("Triple: " + triple.toString());
	}


	//
	// (1b) assign blank nodes for non-URIs (variables)
	// we only care about the rdf:type bindings to objects in construct.
	// does _not_ apply to properties - thats a naive use of sparql!
	// and, we only care about pattern binding specifiers (variables)
	if (triple.getSubject().isVariable() == true
		&& this.variableNodes.containsKey(triple.getSubject().getName())
		&& triple.getPredicate().equals(RDF.type.asNode())) {

	    // Only rdf:type triples whose subject already has a blank node are copied; an object
	    // variable that is not in the template gets a new one.
	    Triple newTriple = bindTriple(triple);
	    // set the new construct triple

	    this.rewrittenTemplate.addTriple(newTriple);
	}
    }

    public void visit(ElementDataset el) {
	 log.warn(">>>DOING NOTHING: ElementDataset: " + el);
    }

    public void visit(ElementPathBlock el) {
	if (log.isDebugEnabled()) {
	    log.debug("ElementPathBlock: " + el.toString());
	}

	// Each path element is handed on as a plain triple.
	for (Iterator i = el.patternElts(); i.hasNext();) {
	    TriplePath e = (TriplePath) i.next();
	    visitTriple(e.asTriple());
	}

    }

    public void visit(ElementGroup el) {
	if (log.isDebugEnabled()) {
	    log.debug("ElementGroup: " + el.toString());
	}

	List elements = el.getElements();
	for (Iterator i = elements.iterator(); i.hasNext();) {
	    Element e = (Element) i.next();
	    e.visit(this);
	}
    }

    /**
     * Every branch of a UNION is visited, so the rdf:type triples of any branch reach the
     * template.
     */
    public void visit(ElementUnion el) {
	if (log.isDebugEnabled()) {
	    log.debug("ElementUnion: " + el.toString());
	}

	List elements = el.getElements();
	for (Iterator i = elements.iterator(); i.hasNext();) {
	    Element e = (Element) i.next();
	    e.visit(this);
	}
    }

    public void visit(ElementOptional el) {
	 // Triples inside OPTIONAL are not visited, so their rdf:type bindings never reach the
	 // unconstrained template.
	 log.warn(">>>DOING NOTHING: ElementOptional: " + el);

    }

    public void visit(ElementNamedGraph el) {
	 log.warn(">>>DOING NOTHING: ElementNamedGraph: " + el);

    }

    public void visit(ElementFilter el) {
	 log.warn(">>>DOING NOTHING: ElementFilter: " + el);
    }

    public void visit(ElementNotExists el) {
	 log.warn(">>>DOING NOTHING: ElementNotExists: " + el);

    }

    /**
     * Every template triple is copied with its variable subject and object replaced by blank
     * nodes; the predicate is kept as written.
     */
    public void visit(TemplateTriple tmplTriple) {
	if (log.isDebugEnabled()) {
	    log.debug("TemplateTriple: " + tmplTriple.toString());
	}

	// there are no query parts bindings to assign. it is simply bound to the
	// temporary template
	Triple newTriple = bindTriple(tmplTriple.getTriple());

	// set the new construct triple
	this.rewrittenTemplate.addTriple(newTriple);
    }

    /**
     * Nested templates are visited in their order, so the rewritten template keeps the triple
     * order of the goal.
     */
    public void visit(TemplateGroup tmplTriple) {
	if (log.isDebugEnabled()) {
	    log.debug("TemplateGroup: " + tmplTriple.toString());
	}

	List tmpls = tmplTriple.getTemplates();
	for (Iterator i = tmpls.iterator(); i.hasNext();) {
	    Template tmpl = (Template) i.next();
	    tmpl.visit(this);
	}
    }

    //
    // helpers
    //
    

    private Triple bindTriple(Triple triple) {
	// A name always maps to the same node while the table lives: {?s a :C . ?s :p ?o} becomes
	// {_:b0 a :C . _:b0 :p _:b1}.
	Triple newTriple;

	Node subj = triple.getSubject();
	Node p = triple.getPredicate();
	Node obj = triple.getObject();

	Node newSubj, newObj;

	if (subj.isVariable() == true) {
	    if (this.variableNodes.containsKey(subj.getName())) {
		newSubj = (Node) this.variableNodes.get(subj.getName());
	    } else {
		newSubj = Node.createAnon();
		this.variableNodes.put(subj.getName(), newSubj);
	    }
	} else {
	    newSubj = subj;
	}

	if (obj.isVariable() == true) {
	    if (this.variableNodes.containsKey(obj.getName())) {
		newObj = (Node) this.variableNodes.get(obj.getName());
	    } else {
		newObj = Node.createAnon();
		this.variableNodes.put(obj.getName(), newObj);
	    }
	} else {
	    newObj = obj;
	}

	// A variable predicate is not replaced, so it stays a variable in the rewritten template.
	newTriple = new Triple(newSubj, p, newObj);

	if (log.isDebugEnabled()) {
	    log.debug(newTriple);
	}

	return newTriple;
    }

    // rethrows the given throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	// The cast is erased and never checked, so the original object is thrown; the RuntimeException
	// return type only lets callers write "throw rethrow(t)".
	throw (T) thrown;
    }

    //
    // data
    //

    private Query constrainedQuery = null, unconstrainedQuery = null;
    private TemplateGroup rewrittenTemplate = null;

    //
    // temporary table, used to map variable names to anon nodes
    private Map variableNodes = null;

    /**
     * Both flags are false unless the three-argument constructor sets them.
     */
    private boolean includeOwls = false;
    private boolean includeSawsdl = false;
}
