package sparql.pattern;

import com.hp.hpl.jena.query.core.Element;
import com.hp.hpl.jena.query.core.ElementBasicGraphPattern;
import com.hp.hpl.jena.query.core.ElementDataset;
import com.hp.hpl.jena.query.core.ElementExtension;
import com.hp.hpl.jena.query.core.ElementFilter;
import com.hp.hpl.jena.query.core.ElementGroup;
import com.hp.hpl.jena.query.core.ElementNamedGraph;
import com.hp.hpl.jena.query.core.ElementOptional;
import com.hp.hpl.jena.query.core.ElementTriplePattern;
import com.hp.hpl.jena.query.core.ElementUnion;
import com.hp.hpl.jena.query.core.ElementUnsaid;
import com.hp.hpl.jena.query.core.ElementVisitor;

/**
 * A class to check if a query pattern is empty.
 */
public final class EmptyPatternChecker implements ElementVisitor
{
	private boolean empty = true;
	private Element element = null;

	/**
	 * Constructor.
	 */
	public EmptyPatternChecker(Element element) {
		this.element = element;
		this.element.visit(this);
	}

	/**
	 * Method to check if the pattern is empty.
	 */
	public final boolean isEmpty() {
		return this.empty;
	}

	/**
	 * Methods to visit pattern elements.
	 */
	public final void visit(ElementTriplePattern el) {
		empty = el.getTriple() == null;
	}

	public final void visit(ElementBasicGraphPattern el) {
		empty = el.isEmpty();
	}

	public final void visit(ElementFilter el) {
		empty = el.getExpr() == null;
	}

	public final void visit(ElementUnion el) {
		empty = el.getElements().size() == 0;
	}

	public final void visit(ElementDataset el) {
		empty = el.getPatternElement() == null;
	}

	public final void visit(ElementOptional el) {
		empty = el.getFixedElement() == null && el.getOptionalElement() == null;
	}

	public final void visit(ElementGroup el) {
		empty = el.getElements().size() == 0;
	}

	public final void visit(ElementNamedGraph el) {
		empty = el.getGraphNameNode() == null;
	}

	public final void visit(ElementUnsaid el) {
		empty = el.getElement() == null;
	}

	public final void visit(ElementExtension el) {
		empty = el.getURI() == null;
	}
}
