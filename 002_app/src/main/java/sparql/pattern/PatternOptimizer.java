/*
 * Rewrites a query's pattern so that parts with no match in a given model become OPTIONAL, keeping
 * as much of the pattern required as the model allows. optimize() walks the pattern with this
 * visitor; each handled element pushes exactly one replacement onto a shared stack, and parent
 * visits pop their children's results off it. Every candidate is tested by running an ASK over the
 * model, and buildOptional searches splits of elements into a fixed part and an OPTIONAL part,
 * smallest optional part first. Only groups, unions and path blocks are handled.
 */
package sparql.pattern;

import app.combinatorics.CombinationIterator;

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
import com.hp.hpl.jena.rdf.model.Model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * To remove unnecessary SPARQL query blocks setting a query pattern.
 */
public class PatternOptimizer extends ElementVisitorBase
{
    private static Log log = LogFactory.getLog(PatternOptimizer.class);

    private Query query = null;
    private Model model = null;
    /**
     * Holds the optimized replacement of each visited element until its parent pops it; a finished
     * walk leaves exactly one entry, the new top pattern.
     */
    private Stack stack = null;

    /**
     * Constructor for optimizing against a model.
     */
    public PatternOptimizer(Query query, Model model) {
        this.query = null;
        this.model = null;
        this.stack = new Stack();
        this.query = query;
        this.model = model;
    }

    public final Query optimize() {
        Query optimized = null;
        Element pattern = null;

        this.query.getQueryPattern().visit(this);
        assert this.stack.size() == 1;

        pattern = (Element) this.stack.pop();
        // The result is a clone with the new pattern set on it, so the input query object keeps
        // its own pattern.
        optimized = this.query.cloneQuery();
        optimized.setQueryPattern(pattern);
        return optimized;
    }

    ///////////////////////////
    // VISIT ELEMENT FUNCTIONS
    ///////////////////////////

    public void visit(ElementPathBlock el) {
        // each triple of the block is an element that may become optional
        List triples = new ArrayList();
        // Splitting the block into one-triple blocks lets buildOptional move single triples into
        // the OPTIONAL part; a block of triples a, b, c becomes three elements.
        for (Iterator it = el.patternElts(); it.hasNext(); ) {
            ElementPathBlock triple = new ElementPathBlock();
            triple.addTriplePath((TriplePath) it.next());
            triples.add(triple);
        }
        Element pattern = buildOptional(triples);
        
        this.stack.push(pattern);
    }

    public void visit(ElementFilter el) {
        // Filters, datasets, optionals, named graphs and NOT EXISTS are not handled: these visits
        // log an error and fail an enabled assertion, pushing nothing.
        log.error("unimplemented visit method for " + el.getClass().getCanonicalName());
        assert false;
    }

    public void visit(ElementUnion el) {
        Element pattern = null;
        boolean optional = true;
        List elements = el.getElements();

        // A union that already matches in the model is kept unchanged; only a failing one is
        // rebuilt from its optimized branches.
        if (!this.hasSolutions(el)) {
            int stackSize = this.stack.size();
            Iterator it = elements.iterator();
            while (it.hasNext()) {
                Element element = (Element) it.next();
                element.visit(this);
            }
            assert this.stack.size() == stackSize + elements.size();

	    // Popping reverses push order, so inserting each at index 0 restores it: branches a, b
	    // push a then b, pop b then a, and the list ends as [a, b].
	    List list = new ArrayList(elements.size());
            for (int i = 0; i < elements.size(); i++) {
                Element optimized = (Element) this.stack.pop();
                list.add(0, optimized);
                optional = optional && this.isEmptyOptional(optimized);
            }

            // When every optimized branch is an optional() pattern with an empty fixed part, the
            // rebuilt union is skipped and buildOptional runs on the original branches instead;
            // the same happens when the rebuilt union has no match.
            if (!optional) {
                ElementUnion solution = new ElementUnion();
                addAllToUnion(list, solution);
                if (this.hasSolutions(solution)) {
                    pattern = solution;
                }
            }
        } else {
            pattern = el;
        }

        if (pattern == null) {
            pattern = buildOptional(elements);
        }
        assert pattern != null;

        this.stack.push(pattern);
    }

    public void visit(ElementDataset el) {
        log.error("unimplemented visit method for " + el.getClass().getCanonicalName());
        assert false;
    }

    public void visit(ElementOptional el) {
        log.error("unimplemented visit method for " + el.getClass().getCanonicalName());
        assert false;
    }

    public void visit(ElementGroup el) {
        Element pattern = null;
        boolean optional = true;
        List elements = el.getElements();

        // Groups follow the same steps as unions: keep a matching group, else visit the children,
        // rebuild a group from their results and keep it only if it matches, falling back to
        // buildOptional over the original children.
        if (!this.hasSolutions(el)) {
            int stackSize = this.stack.size();
            Iterator it = elements.iterator();
            while (it.hasNext()) {
                Element element = (Element) it.next();
                element.visit(this);
            }
            assert this.stack.size() == stackSize + elements.size();

            List list = new ArrayList(elements.size());
            for (int i = 0; i < elements.size(); i++) {
                Element optimized = (Element) this.stack.pop();
                list.add(0, optimized);
                optional = optional && this.isEmptyOptional(optimized);
            }

            if (!optional) {
                ElementGroup solution = new ElementGroup();
                addAllToGroup(list, solution);
                if (this.hasSolutions(solution)) {
                    pattern = solution;
                }
            }
        } else {
            pattern = el;
        }

        if (pattern == null) {
            pattern = buildOptional(elements);
        }
        assert pattern != null;

        this.stack.push(pattern);
    }

    public void visit(ElementNamedGraph el) {
        log.error("unimplemented visit method for " + el.getClass().getCanonicalName());
        assert false;
    }

    public void visit(ElementNotExists el) {
        log.error("unimplemented visit method for " + el.getClass().getCanonicalName());
        assert false;
    }

    /////////////////////////
    // support functions
    /////////////////////////

    private boolean hasSolutions(Element pattern) {
        // A fresh ASK query holding only the pattern is run over the model, so the input query's
        // limit, offset and other settings play no part in the test.
        Query q  = QueryFactory.make();
        q.setQueryAskType();
        q.setQueryPattern(pattern);
        QueryExecution qe = QueryExecutionFactory.create(q, this.model);
        boolean result = qe.execAsk();

        if (log.isDebugEnabled()) {
            StringBuffer logging = new StringBuffer();

            logging.append("method hasSolutions:" + "\n");
            logging.append("query is:" + "\n");
            logging.append(q.toString() + "\n");
            logging.append("result is: " + result);
            log.debug(logging.toString());
        }

        return result;
    }

    private Element buildOptional(List list) {
        Element optional = null;
        Element[] elements = new Element[list.size()];
	Element[] fixedPartElements = null;
	Element[] optPartElements = null;
        boolean solutionFound = false;

        for (int i = 0; i < elements.length; i++) {
            elements[i] = (Element) list.get(i);
        }

        // First candidate: everything fixed with an empty OPTIONAL, which matches exactly when the
        // whole pattern does.
        ElementGroup allFixedPart = new ElementGroup();
        addAllToGroup(elements, allFixedPart);
        optional = optional(allFixedPart, new ElementGroup());
        solutionFound = this.hasSolutions(optional);

        // Then optional parts of growing size i from 1 to n-1 are tried, each subset from
        // CombinationIterator moved out of the fixed part; with elements a, b, c, the
        // single-element subsets come before the pairs, and the first split with a match wins.
        for (int i = 1; !solutionFound && i < elements.length; i++) {
            CombinationIterator iterator = new CombinationIterator(elements, i);

            while (!solutionFound && iterator.hasNext()) {
                optPartElements = (Element[]) iterator.next();
                fixedPartElements = excludeElements(elements, optPartElements);

                ElementGroup fixedPart = new ElementGroup();
		addAllToGroup(fixedPartElements, fixedPart);

                ElementGroup optPart = new ElementGroup();
		addAllToGroup(optPartElements, optPart);

                optional = optional(fixedPart, optPart);

                solutionFound = this.hasSolutions(optional);
            }
        }
        
        // Last resort puts every element in the OPTIONAL part behind an empty fixed group; with a
        // single element the loop above never runs, so this directly follows the all-fixed try.
        if (! solutionFound) {
            ElementGroup optPart = new ElementGroup();
            addAllToGroup(elements, optPart);

            optional = optional(new ElementGroup(), optPart);
            solutionFound = this.hasSolutions(optional);
        }
        assert solutionFound;

        return optional;
    }

    /*
     * ARQ 2 has no fixed part in an OPTIONAL: the fixed part stands first in a group, the OPTIONAL after it.
     */
    private static Element optional(Element fixedPart, Element optPart) {
        ElementGroup group = new ElementGroup();
        group.addElement(fixedPart);
        group.addElement(new ElementOptional(optPart));
        return group;
    }

    /**
     * The fixed part of a pattern built by optional(), null for any other pattern.
     */
    public static Element getFixedElement(Element pattern) {
        // Recognizes the shape optional() builds, a group of exactly two elements with an
        // ElementOptional second, so a group of that shape written in the query itself is read the
        // same way.
        if (pattern instanceof ElementGroup) {
            List elements = ((ElementGroup) pattern).getElements();
            if (elements.size() == 2 && elements.get(1) instanceof ElementOptional) {
                return (Element) elements.get(0);
            }
        }
        return null;
    }

    private static void addToGroup(Element el, ElementGroup group) {
	// Filters go through the group's addElementFilter method; every other element is appended as
	// it is.
	if (el instanceof ElementFilter)
	    group.addElementFilter((ElementFilter) el) ;
	else 
	    group.addElement(el) ;
    }
    
    private void addAllToGroup(List list, ElementGroup group) {
	Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Element element = (Element) iterator.next();
	    addToGroup(element, group);
	}
    }
    
    private void addAllToGroup(Element[] elements, ElementGroup group) {
        for (int i = 0; i < elements.length; i++) {
	    addToGroup(elements[i], group);
	}
    }
    
    private static void addAllToUnion(List list, ElementUnion union) {
	Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Element element = (Element) iterator.next();
	    union.addElement(element);
	}
    }
    
    private static boolean isEmptyOptional(Element pattern) {
        // True only for a pattern of the optional() shape whose fixed part EmptyPatternChecker
        // finds empty, such as the all-optional split buildOptional ends with.
        if (getFixedElement(pattern) != null) {
            boolean optEmpty = new EmptyPatternChecker(getFixedElement(pattern)).isEmpty();
            if (optEmpty){
                return true;
            }
        }
        return false;
    }

    private static Element[] excludeElements(Element[] elements, Element[] excluded){
        // The result is sized as elements minus excluded, so each excluded entry is expected to
        // match one element of the input.
        Element[] remainingElements = new Element[elements.length - excluded.length];

        // Keeps the elements that are not excluded
        int k = 0;
        for (int i = 0; i < elements.length; i++){
            boolean found = false;
            for (int j = 0; j < excluded.length; j++){
                // Matching uses equals, not identity; the outer loop stops as soon as the result
                // array is full.
                if (elements[i].equals(excluded[j])){
                    found = true;
                    break;
                }
            }
            if (! found){
                remainingElements[k] = elements[i];
                k++;
                if (k == remainingElements.length) {
                    break;
                }
            }
        }

        return remainingElements;
    }
}
