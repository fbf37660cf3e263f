/*
 * Runs fixed SPARQL SELECTs over one parsed OWL-S 1.1 service description to pull out its Input
 * and Output parameters with their parameterType, and its Service resource. Each method builds its
 * query text, runs it through UriParts.selectWithModel and copies the bindings into plain strings,
 * so callers need only the model.
 */
package sme2.sparqlent;

import app.ontology.UriParts;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceQueries {
    
    private static Log log = LogFactory.getLog(ServiceQueries.class);


    /**
     * Maps each input's local name to its parameterType string; the type must be a literal for
     * getLiteral to succeed. Two inputs with the same local name in different namespaces share one
     * key, and the later solution is kept.
     */
    public static Map getInputs(final Model serviceModel) {
        StringBuffer query = new StringBuffer();
        query.append("PREFIX process: <http://www.daml.org/services/owl-s/1.1/Process.owl#> ");
        query.append("SELECT ?x ?type ");
        query.append("WHERE {");
        query.append("  ?x a process:Input; ");
        query.append("    process:parameterType ?type . ");
        query.append("} ");
        Map inputs = new HashMap();
        ResultSet rs = UriParts.selectWithModel(query.toString(), serviceModel);
        while (rs.hasNext()) {
            QuerySolution qs = rs.nextSolution();
            inputs.put(new String(qs.getResource("?x").getLocalName()), new String(qs.getLiteral("?type").getString()));
        }
        return inputs;
    }
    
    
    /**
     * Same shape as getInputs but for process:Output, giving the map that indexService turns into
     * CONSTRUCT templates and typed nodes.
     */
    public static Map getOutputs(final Model serviceModel) {
        StringBuffer query = new StringBuffer();
        query.append("PREFIX process: <http://www.daml.org/services/owl-s/1.1/Process.owl#> ");
        query.append("SELECT ?x ?type ");
        query.append("WHERE {");
        query.append("  ?x a process:Output; ");
        query.append("    process:parameterType ?type . ");
        query.append("} ");
        Map outputs = new HashMap();
        ResultSet rs = UriParts.selectWithModel(query.toString(), serviceModel);
        while (rs.hasNext()) {
            QuerySolution qs = rs.nextSolution();
            outputs.put(new String(qs.getResource("?x").getLocalName()), new String(qs.getLiteral("?type").getString()));
        }
        return outputs;
    }
   
    
    /** We assume that the Model contains exactly one Service element; with more than one, null is returned.
     */
    public static String getServiceUri(final Model serviceModel) {
        return findServiceUri(serviceModel);
    }
    
    
    /**
     * Reads the first solution, then checks whether a second exists; that case logs the whole
     * model as Turtle before returning null.
     */
    public static String findServiceUri(final Model serviceModel) {
        StringBuffer query = new StringBuffer();
        query.append("PREFIX service: <http://www.daml.org/services/owl-s/1.1/Service.owl#> ");
        query.append("SELECT ?x ");
        query.append("WHERE {");
        query.append("  ?x a service:Service . ");
        query.append("} ");
        ResultSet rs = UriParts.selectWithModel(query.toString(), serviceModel);
        QuerySolution qs = rs.nextSolution();
        if (rs.hasNext()) {
            log.error("too many services in " + UriParts.toTurtle(serviceModel));
            return null;
        }
        String serviceUri = new String(qs.getResource("?x").getURI());
        return serviceUri;
    }
   
}
