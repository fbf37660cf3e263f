package sawsdl.entry;

/**
 * @goal more! goal-driven Web Service discovery
 * @purpose one entry specifying the SPARQL condition on the postcondition for a
 *          given OWL-S or SAWSDL operation.
 */

abstract public class ServiceEntry {

    private String uri = null;

    private String type = null;

    /**
     * The second argument is stored as the type for both OWL-S and SAWSDL entries.
     */
    public ServiceEntry(String entryUri, String owlsUri) {
	this.uri = entryUri;
	this.type = owlsUri;

    }

    public final String getUri() {
	return this.uri;
    }

    private String getType() {
	return this.type;
    }

    abstract public boolean isSawsdl();

    abstract public boolean isOwls();

    //
    // something like a 'condition'
    //
    abstract public String getCondition();

    public String toString() {
	StringBuffer e = new StringBuffer();

	e.append("Entry:\n");
	e.append("uri = ").append(this.uri).append("\n");

	// Each subclass answers true to exactly one of these two tests, so exactly one of these lines
	// is printed.
	if (this.isOwls()) {
	    e.append("it is an OWL-S entry: type = ").append(this.type).append("\n");
	}
	if (this.isSawsdl()) {
	    e.append("it is an SAWSDL entry: type = ").append(this.type).append("\n");
	}

	return e.toString();
    }

    public final boolean equals(Object o) {
	if (o == null || o instanceof ServiceEntry == false) {
	    return false;
	}

	if (this == o) {
	    return true;
	}

	ServiceEntry e = (ServiceEntry) o;

	// Two entries are equal only when both the entry URI and the base type match; subclass fields
	// are not compared.
	if (this.uri.equals(e.uri) && this.type.equals(e.type)) {
	    return true;
	}

	return false;
    }

    /**
     * Hashing on uri alone keeps to the equals contract, because equal entries always share uri.
     */
    public final int hashCode() {
	return this.uri.hashCode();
    }
}
