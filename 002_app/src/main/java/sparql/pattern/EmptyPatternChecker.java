/*
 * Decides whether a single SPARQL pattern element has no content: the constructor dispatches the
 * element to the matching visit method, which stores its verdict in one flag that isEmpty reads
 * back. Only the top element is judged; nested elements are not visited.
 */
package sparql.pattern;

import com.hp.hpl.jena.sparql.syntax.Element;
import com.hp.hpl.jena.sparql.syntax.ElementPathBlock;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;
import com.hp.hpl.jena.sparql.syntax.ElementDataset;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementGroup;
import com.hp.hpl.jena.sparql.syntax.ElementNamedGraph;
import com.hp.hpl.jena.sparql.syntax.ElementOptional;
import com.hp.hpl.jena.sparql.syntax.ElementUnion;
import com.hp.hpl.jena.sparql.syntax.ElementNotExists;
import com.hp.hpl.jena.sparql.syntax.ElementVisitorBase;

/**
 * A class to check if a query pattern is empty.
 */
public final class EmptyPatternChecker extends ElementVisitorBase
{
	/**
	 * Stays true when the element's type has no visit override here, since the base visitor then
	 * leaves the flag unchanged.
	 */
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
	public final void visit(ElementTriplesBlock el) {
		empty = el.isEmpty();
	}

	public final void visit(ElementPathBlock el) {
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
		empty = el.getOptionalElement() == null;
	}

	/**
	 * A group is empty only when it has no child elements at all, even if every child would itself
	 * be empty.
	 */
	public final void visit(ElementGroup el) {
		empty = el.getElements().size() == 0;
	}

	public final void visit(ElementNamedGraph el) {
		// A named graph is judged by its graph name node alone, not by its inner pattern.
		empty = el.getGraphNameNode() == null;
	}

	public final void visit(ElementNotExists el) {
		empty = el.getElement() == null;
	}
}
