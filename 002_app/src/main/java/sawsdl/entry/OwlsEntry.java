package sawsdl.entry;

/**
 * @goal more! goal-driven Web Service discovery
 * @pupose one entry specifying the SPARQL condition on the postcondition for a
 *         given OWL-S process/operation.
 */

public final class OwlsEntry extends ServiceEntry {

    private String owlsUri = null;

    private String operationName = null;

    private String condition = null;

    public OwlsEntry(String entryUri, String typeUri, String owlsUri, String operationName,
	    String condition) {
	// typeUri goes to the base class, which equals() compares; getType below returns owlsUri
	// instead.
	super(entryUri, typeUri);

	this.owlsUri = owlsUri;
	this.operationName = operationName;
	this.condition = condition;

    }

    /**
     * The SPARQL text is returned exactly as given to the constructor, without any parsing.
     */
    public final String getCondition() {
	return this.condition;
    }

    public final boolean isOwls() {
	return true;
    }

    public final boolean isSawsdl() {
	return false;
    }

    //
    // the OWL-S uri
    //
    public final String getType() {
	return this.owlsUri;
    }

    public final String toString() {
	StringBuffer e = new StringBuffer();

	e.append(super.toString());
	e.append("OWL-S uri = ").append(this.owlsUri).append("\n");
	e.append("SPARQL condition = ").append(this.condition).append("\n");
	return e.toString();

    }

    public final String getOperationName() {
	return this.operationName;
    }
}
