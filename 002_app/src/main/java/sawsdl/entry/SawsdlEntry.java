/*
 * Holds one discovery entry that ties a SAWSDL document and an operation name to a condition
 * document, and reads that condition's expression text when asked. The constructor hands the entry
 * and type URIs to ServiceEntry and keeps the other three strings. getCondition parses the
 * condition URI as Turtle with Jena on every call and returns the one expressionData literal
 * attached to that URI. The fixed answers of isOwls and isSawsdl let callers tell this entry kind
 * apart, and toString adds the three fields to the superclass text.
 */
package sawsdl.entry;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @goal more! goal-driven Web Service discovery
 * @pupose one entry specifying the SPARQL condition on the postcondition for a
 *         given SAWSDL operation.
 */

public class SawsdlEntry extends ServiceEntry {
    /**
     * Shared by all instances; getCondition uses it to report a condition resource that has more
     * than one expressionData.
     */
    private static Log log = LogFactory.getLog(SawsdlEntry.class);

    private String sawsdlUri = null;

    private String operationName = null;

    private String conditionUri = null;

    public SawsdlEntry(String entryUri, String typeUri, String sawsdlUri, String operationName,
	    String conditionUri) {

	super(entryUri, typeUri);
	this.sawsdlUri = sawsdlUri;
	this.operationName = operationName;
	this.conditionUri = conditionUri;

    }

    /**
     * Returns the SAWSDL document URI, not the type URI given to the constructor.
     */
    public final String getType() {
	return this.sawsdlUri;
    }

    private String getOperationName() {
	return this.operationName;
    }

    private String getConditionUri() {
	return this.conditionUri;
    }

    public final boolean isOwls() {
	return false;
    }

    public final boolean isSawsdl() {
	return true;
    }

    /**
     * Returns null when the condition resource has no expressionData statement or has more than
     * one. No model is cached, so each call reads the document again.
     */
    public final String getCondition() {

	// get the serva document model
	Model servaModel = ModelFactory.createDefaultModel().read(this.conditionUri, "",
		"TURTLE");

	// get the single instance of expressionData.
	String qname = servaModel.getNsPrefixURI("expr") + "expressionData";

	// The condition URI is used twice: as the location the document is read from, and as the
	// subject whose expressionData is looked up.
	Resource servaResource = servaModel.getResource(this.conditionUri);
	// If the document declares no expr prefix, getNsPrefixURI gives null and string concatenation
	// makes the name start with the text "null", so no statement will match.
	Property expressionData = servaModel.getProperty(qname);

	// The null object is a wildcard, so every expressionData value of the resource is listed.
	StmtIterator expressions = servaModel.listStatements(servaResource, expressionData, (RDFNode) null);

	String e = null;
	if (expressions.hasNext()) {
	    // The object must be a literal; a resource in that position makes the cast throw
	    // ClassCastException.
	    e = ((Literal) expressions.nextStatement().getObject()).getString();
	}

	// only a single expressionData is accepted; otherwise null is returned.
	if (expressions.hasNext()) {
	    log.error("too many expressionData associated with <" + this.conditionUri + ">");
	    e = null;
	}

	return e;
    }

    public final String toString() {
	// Each field is appended as a "name = value" line ending in a newline, after the superclass
	// text.
	StringBuffer e = new StringBuffer();

	e.append(super.toString());
	e.append("sawsdl uri = ").append(this.sawsdlUri).append("\n");
	e.append("operation name = ").append(this.operationName).append("\n");
	e.append("condition uri = ").append(this.conditionUri).append("\n");
	return e.toString();

    }

}
