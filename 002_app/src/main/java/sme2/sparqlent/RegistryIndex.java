/*
 * Keeps an in-memory registry of service descriptions that client goal queries are matched
 * against. indexService reads one description and turns its input types into a WHERE pattern and
 * its output types into a CONSTRUCT template. It stores a model of the output types as a named
 * graph under a fresh entry URI, and records the entry, service URI, service id and query text in
 * the default model. findEntries evaluates a client pattern inside those named graphs and returns
 * matching entry URIs. lookupEntry reads one entry's three stored values back into an OwlsEntry.
 * All of these share the default model, the dataset over it and the base-to-prefix map.
 */
package sme2.sparqlent;

import sawsdl.lookup.EntryLookup;
import sawsdl.entry.OwlsEntry;
import sawsdl.entry.ServiceEntry;
import app.ontology.OntologyHierarchy;
import app.ontology.UriParts;
import sparql.goal.AbstractAskQuery;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.DataSource;
import com.hp.hpl.jena.query.DatasetFactory;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;
import com.hp.hpl.jena.sparql.syntax.ElementGroup;
import com.hp.hpl.jena.sparql.syntax.ElementNamedGraph;
import com.hp.hpl.jena.sparql.syntax.TemplateGroup;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.RDF;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RegistryIndex implements EntryLookup {

    /**
     * Namespace for every registry term (OWLSEntry, hasOutcome, owlsUri, serviceId,
     * sparqlCondition) and for generated entry URIs such as registryNamespace + "entry_0".
     */
    private static String registryPrefix = "registry";
    private static String registryNamespace = "http://www.example.com/registry#";

    private static Log log = LogFactory.getLog(RegistryIndex.class);

    /**
     * When set, indexService adds superclasses (expandInputs) or subclasses (expandOutputs) of
     * each output type as extra rdf:type facts, so a goal asking for a related class can still
     * match the stored graph.
     */
    private boolean expandInputs = false;
    private boolean expandOutputs = false;

    /**
     * The default model holds entry metadata; the dataset wraps it and also carries one named
     * graph per indexed service, which findEntries reaches with GRAPH.
     */
    private DataSource dataSource = null;
    private Model model = null;
    /**
     * Gives each indexService call the next number for its entry URI, so two indexing calls on one
     * instance never share a graph name.
     */
    private long entryCounter = 0;

    /**
     * Maps a namespace base URI to a generated prefix ns0, ns1, ...; resetModel does not clear it,
     * so a base keeps the same prefix across every service indexed.
     */
    private Map namespacePrefixes;
    private long prefixCounter = 0;


    /**
     * resetModel must run here because indexService and both query methods use model and
     * dataSource straight away.
     */
    public RegistryIndex(final boolean expandInputs, final boolean expandOutputs) {
        this.expandInputs = expandInputs;
        this.expandOutputs = expandOutputs;
        this.namespacePrefixes = new HashMap();
        resetModel();
    }
    
    
    /**
     * Replaces the default model and dataset with empty ones, dropping all entries and named
     * graphs; the prefix map and both counters keep their values.
     */
    private void resetModel() {
        model = ModelFactory.createDefaultModel();
        model.setNsPrefix(RegistryIndex.registryPrefix, RegistryIndex.registryNamespace);
        model.setNsPrefix("rdf", RDF.getURI());
        dataSource = DatasetFactory.create(model);
    }
    
    
    /**
     * Builds one registry entry. Example: an input named in-Price whose type splits into a new
     * base and fragment Price gets prefix ns0 and the WHERE pattern ?iin_Price a ns0:Price; an
     * output Book of type fragment Book gets the template _:Book a nsK:Book plus one "; a <T>" per
     * expanded type.
     */
    public final void indexService(final String serviceUri) {
        
        log.error("indexing service <" + serviceUri + "> ...");
        Model serviceModel = ModelFactory.createDefaultModel();
        // read fetches and parses the description; if it throws, nothing in the registry has
        // changed yet.
        serviceModel = serviceModel.read(serviceUri);
        String service = ServiceQueries.findServiceUri(serviceModel);
        Map inputs = ServiceQueries.getInputs(serviceModel);
        Map outputs = ServiceQueries.getOutputs(serviceModel);
        
        Model queryModel = ModelFactory.createDefaultModel();
        StringBuffer prefixBuff = new StringBuffer();
        StringBuffer body = new StringBuffer();
        StringBuffer whereBody = new StringBuffer();
        String rdfPrefix = "rdf";
        prefixBuff.append("PREFIX ").append(rdfPrefix).append(": <").append(RDF.getURI()).append("> ");
        queryModel.setNsPrefix(rdfPrefix, RDF.getURI());
        
        // Inputs only add WHERE patterns; hyphens are replaced because the parameter name becomes
        // a SPARQL variable name, where a hyphen is not allowed.
        for (Iterator iter = inputs.keySet().iterator(); iter.hasNext(); ) {
            String iName = (String) iter.next();
            String iType = (String) inputs.get(iName);
            try {
                UriParts uriParts = new UriParts(iType);
                // A base seen for the first time takes the next nsN prefix; a PREFIX line is
                // appended per parameter, so a shared base is declared more than once with the
                // same value.
                if (!namespacePrefixes.containsKey(uriParts.getBase())) {
                    String newPrefix = "ns" + prefixCounter++;
                    namespacePrefixes.put(uriParts.getBase(), newPrefix);
                }
                String localPrefix = (String) namespacePrefixes.get(uriParts.getBase());
                prefixBuff.append("PREFIX ").append(localPrefix).append(": <").append(uriParts.getBase()).append("> ");
                whereBody.append("?i").append(iName.replaceAll("-", "_")).append(" a ").append(localPrefix).append(":").append(uriParts.getFragment()).append(" . ");
            } catch (URISyntaxException se) {
                log.error("skipping input " + iName + ", because its type URI <" + iType + "> has bad syntax: ", se);
            }
        }
        
        // Each output feeds both the template and queryModel: a fresh blank node typed with the
        // output type and any expanded types, so the named graph holds the same typing facts the
        // template describes.
        for (Iterator iter = outputs.keySet().iterator(); iter.hasNext(); ) {
            String oName = (String) iter.next();
            String oType = (String) outputs.get(oName);
            try {
                UriParts uriParts = new UriParts(oType);
                if (!namespacePrefixes.containsKey(uriParts.getBase())) {
                    String newPrefix = "ns" + prefixCounter++;
                    namespacePrefixes.put(uriParts.getBase(), newPrefix);
                }
                String localPrefix = (String) namespacePrefixes.get(uriParts.getBase());
                // Gives queryModel readable prefixes when it is written out, as in the Turtle
                // debug log below.
                queryModel.setNsPrefix(localPrefix, uriParts.getBase());
                Resource oVar = queryModel.createResource();
                queryModel.add(oVar, RDF.type, queryModel.createResource(oType));
                List ancestorTypes = new ArrayList();
                // Superclasses and subclasses go into one list, and each listed type becomes both
                // a triple in queryModel and an extra "a <T>" in the template.
                if (expandInputs) {
                    List ancestorTypes2 = OntologyHierarchy.getInstance().listSuperClasses(oType);
                    for (Iterator iter1 = ancestorTypes2.iterator(); iter1.hasNext(); ) {
                        ancestorTypes.add(new String((String) iter1.next()));
                    }
                }
                if (expandOutputs) {
                    List derivedTypes = OntologyHierarchy.getInstance().listSubClasses(oType);
                    for (Iterator iter1 = derivedTypes.iterator(); iter1.hasNext(); ) {
                        ancestorTypes.add(new String((String) iter1.next()));
                    }
                }
                prefixBuff.append("PREFIX ").append(localPrefix).append(": <").append(uriParts.getBase()).append("> ");
                // The output name becomes a blank node label in the template, so each output gets
                // its own node per solution.
                body.append("_:").append(oName).append(" a ").append(localPrefix).append(":").append(uriParts.getFragment());
                for (Iterator iter1 = ancestorTypes.iterator(); iter1.hasNext(); ) {
                    final String ancestorType = (String) iter1.next();
                    queryModel.add(oVar, RDF.type, queryModel.createResource(ancestorType));
                    body.append("; a <").append(ancestorType).append("> ");
                }
                body.append(" . ");
            } catch (URISyntaxException se) {
                log.error("skipping output " + oName + ", because its type URI <" + oType + "> has bad syntax: ", se);
            }
        }
        
        // The text is PREFIX lines, then CONSTRUCT over the output template, then WHERE over the
        // input patterns; with no usable inputs the WHERE group is empty.
        StringBuffer queryString = new StringBuffer();
        queryString.append(prefixBuff);
        queryString.append("CONSTRUCT { ");
        queryString.append(body);
        queryString.append("} ");
        queryString.append("WHERE { ");
        queryString.append(whereBody);
        queryString.append("} ");
        Query constructQuery = QueryFactory.create(queryString.toString());

        if (log.isDebugEnabled()) {
            log.debug(constructQuery.toString());
        }
        if (log.isDebugEnabled()) {
            log.debug(UriParts.toTurtle(queryModel));
        }

        // The entry URI doubles as the named graph name, which is what lets findEntries bind
        // ?entry both as the GRAPH name and as the subject of hasOutcome.
        String queryId = registryNamespace + "entry_" + entryCounter++;
        dataSource.addNamedModel(queryId, queryModel);

        // annotate results as a specific kind of entry in the registry
        Resource result = model.createResource();
        // The entry links through a blank outcome node to the description URI, service id and
        // query text; entryTriples reads exactly these three properties back.
        model.add(model.getResource(queryId), RDF.type, model.getResource(registryNamespace + "OWLSEntry"));
        model.add(model.getResource(queryId), model.getProperty(registryNamespace, "hasOutcome"), result);
        model.add(result, model.getProperty(registryNamespace, "owlsUri"), model.getResource(serviceUri));
        model.add(result, model.getProperty(registryNamespace, "serviceId"), service);
        model.add(result, model.getProperty(registryNamespace, "sparqlCondition"), constructQuery.toString());
        serviceModel.close();
        log.error("... done: service indexed as entry <" + service + ">");
    }


    /**
     * Builds a CONSTRUCT whose WHERE joins the entry triples from entryTriples(null) with GRAPH
     * ?entry { client pattern }. The client pattern is thus evaluated inside each named graph, and
     * only graphs that are also entries with all three outcome values survive. The client's prefix
     * mapping is copied so the printed query keeps its prefixed names.
     */
    @Override
    public final List findEntries(final AbstractAskQuery agq) {
        Query askQuery = agq.getAbstractQuery();
        
        // construct a meta query, whose SPARQL body is the body of the client's query
        // and whose SPARQL results are taken from the registry instead
        Query metaQuery = QueryFactory.make();
        metaQuery.setQueryConstructType();
        metaQuery.setPrefixMapping(askQuery.getPrefixMapping());
        metaQuery.setPrefix(RegistryIndex.registryPrefix, RegistryIndex.registryNamespace);
        TemplateGroup templateGroup = new TemplateGroup();
        // The template repeats the entry triples so the result carries one hasOutcome statement
        // per match, which is what is scanned below.
        for (Iterator iter = this.entryTriples(null).iterator(); iter.hasNext(); ) {
            final Triple t = (Triple) iter.next();
            templateGroup.addTriple(t);
        }
        metaQuery.setConstructTemplate(templateGroup);
        
        ElementTriplesBlock ebg = new ElementTriplesBlock();
        for (Iterator iter = this.entryTriples(null).iterator(); iter.hasNext(); ) {
            final Triple t = (Triple) iter.next();
            ebg.addTriple(t);
        }
        ElementGroup metaPattern = new ElementGroup();
        metaPattern.addElement(ebg);
        // A variable named ?entry inside the client's pattern would be bound to the graph name as
        // well.
        metaPattern.addElement(new ElementNamedGraph(Var.alloc("entry"), askQuery.getQueryPattern()));
        metaQuery.setQueryPattern(metaPattern);

        // debug
        if (log.isDebugEnabled()) {
            log.debug("findServicesByGoal query:\n" + metaQuery);
        }

        // execute the prepared query on the Registry
        QueryExecution queryExecution = QueryExecutionFactory.create(metaQuery, dataSource);
        Model resultRdf = queryExecution.execConstruct();
        
        // get only IDs of entries
        ArrayList resultUris = new ArrayList();
        // Only hasOutcome subjects are kept; since CONSTRUCT yields a set of triples, an entry
        // that matches in several ways appears once.
        StmtIterator iter = resultRdf.listStatements(null, dataSource.getDefaultModel().getProperty(registryNamespace, "hasOutcome"), (RDFNode) null);
        while (iter.hasNext()) {
            Statement statement = iter.nextStatement();
            resultUris.add(new String(statement.getSubject().getURI()));
        }
        iter.close();
        resultRdf.close();
        
        return resultUris;
    }

    
    /**
     * Reads one entry's three outcome values with a SELECT built from entryTriples(entryUri); a
     * solution exists only when all four triples match. Returns null when nothing matches or when
     * a second solution follows the first.
     */
    @Override
    public final ServiceEntry lookupEntry(final String entryUri) {
        Query intrinsicQuery = QueryFactory.make();
        intrinsicQuery.setQuerySelectType();
        intrinsicQuery.setPrefix(RegistryIndex.registryPrefix, RegistryIndex.registryNamespace);
        intrinsicQuery.addResultVar("sparqlCondition");
        intrinsicQuery.addResultVar("owlsUri");
        intrinsicQuery.addResultVar("serviceId");
        ElementTriplesBlock ebg = new ElementTriplesBlock();
        for (Iterator iter = this.entryTriples(entryUri).iterator(); iter.hasNext(); ) {
            final Triple t = (Triple) iter.next();
            ebg.addTriple(t);
        }
        intrinsicQuery.setQueryPattern(ebg);

        // debug
        if (log.isDebugEnabled()) {
            log.debug("getEntry query:\n" + intrinsicQuery);
        }
        String queryString = intrinsicQuery.toString();

        // execute the prepared query on the Registry
        QueryExecution queryExecution = QueryExecutionFactory.create(queryString, dataSource);
        ResultSet resultSet = queryExecution.execSelect();
        OwlsEntry oe = null;
        if (resultSet.hasNext()) {
            //assume we have one rule per entry
            QuerySolution qs = resultSet.nextSolution();
            Literal sparqlConditionLiteral = qs.getLiteral("sparqlCondition");
            String sparqlCondition = sparqlConditionLiteral.getString();
            Resource owlsUriRes = qs.getResource("owlsUri");
            String owlsUri = owlsUriRes.getURI();
            Literal serviceIdLiteral = qs.getLiteral("serviceId");
            String serviceId = serviceIdLiteral.getString();
            if (sparqlCondition != null && owlsUri != null && serviceId != null) {
                oe = new OwlsEntry(entryUri, registryNamespace + "OWLSEntry", owlsUri, serviceId, sparqlCondition);
            } else {
                log.warn("some data is missing for entry: " + entryUri);
            }
        } else {
            log.warn("nothing found for entry:" + entryUri + ">");
        }
        // A second solution, e.g. an entry with two outcome nodes, makes the result ambiguous, so
        // the entry built above is dropped.
        if (resultSet.hasNext()) {
            log.error("non-unique URI for entry:" + entryUri + ">");
            oe = null;
        }

        return oe;
    }
    
    
    /**
     * Pattern that matches every entry, the same list entryTriples(null) gives.
     */
    private List allEntryTriples() {
        return entryTriples(null);
    }
    
    
    /**
     * Builds the pattern entry hasOutcome ?outcome plus ?outcome sparqlCondition, serviceId and
     * owlsUri bound to variables of those names; a null entryUri leaves the subject as ?entry,
     * otherwise it is fixed to that URI. findEntries and lookupEntry rely on these exact variable
     * names.
     */
    private List entryTriples(final String entryUri) {
        ArrayList result = new ArrayList();
        Node outcomeNode = Var.alloc("outcome");
        if (entryUri == null) {
            result.add(new Triple(Var.alloc("entry"), dataSource.getDefaultModel().getProperty(registryNamespace, "hasOutcome").asNode(), outcomeNode));
        } else {
            result.add(new Triple(Node.createURI(entryUri), dataSource.getDefaultModel().getProperty(registryNamespace, "hasOutcome").asNode(), outcomeNode));
        }
        result.add(new Triple(
            outcomeNode, 
            dataSource.getDefaultModel().getProperty(registryNamespace, "sparqlCondition").asNode(),
            Var.alloc("sparqlCondition")));
        result.add(new Triple(
            outcomeNode, 
            dataSource.getDefaultModel().getProperty(registryNamespace, "serviceId").asNode(),
            Var.alloc("serviceId")));
        result.add(new Triple(
            outcomeNode, 
            dataSource.getDefaultModel().getProperty(registryNamespace, "owlsUri").asNode(),
            Var.alloc("owlsUri")));
        return result;
    }
    
    
    /**
     * Returns the current counter and advances it, the same step indexService takes inline.
     */
    private long nextEntryId() {
        return entryCounter++;
    }
   
}
