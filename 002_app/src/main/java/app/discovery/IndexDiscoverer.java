package app.discovery;

import sparql.goal.AbstractAskQuery;
import sparql.pattern.EmptyPatternChecker;
import sparql.pattern.PatternOptimizer;
import sawsdl.lookup.EntryLookup;
import sawsdl.entry.OutcomeQuery;
import sawsdl.entry.OwlsEntry;
import sawsdl.entry.SawsdlEntry;
import sawsdl.entry.ServiceEntry;
import app.ontology.UriParts;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.sparql.syntax.Element;
import com.hp.hpl.jena.rdf.model.InfModel;
import com.hp.hpl.jena.rdf.model.Model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Finds services for a goal. It takes candidate entries from the index, builds each entry's
 * outcome over the knowledge base and runs the goal's ASK query against that outcome.
 */
public class IndexDiscoverer implements Discoverer {

	private static Log log = LogFactory.getLog(IndexDiscoverer.class);

	private EntryLookup index = null;
	private InfModel knowledgeBase = null;

	private AbstractAskQuery goal = null;
	private boolean relaxationEnabled = false;
	private boolean matchingEnabled = false;

	
	public IndexDiscoverer(EntryLookup index, InfModel knowledgeBase, AbstractAskQuery goal, boolean relaxationEnabled,
			boolean matchingEnabled) {
		this.index = index;
		this.knowledgeBase = knowledgeBase;
		this.goal = goal;
	}

	private IndexDiscoverer(EntryLookup index, InfModel knowledgeBase,
			AbstractAskQuery goal) {
		this.index = index;
		this.knowledgeBase = knowledgeBase;
		this.goal = goal;
	}

	
	public final List findExact() {
		return discover(false);
	}

	
	public final List findRelaxed() {
		return discover(true);
	}

	/**
	 * Returns DiscoveryMatch objects in the order the index gives them. A failure on one candidate
	 * is logged and does not stop the others.
	 */
	private List discover(boolean isRelaxable) {
		if (log.isDebugEnabled()) 
			log.debug("perform discovery: isRelaxable:" + isRelaxable);

		List discoveryMatches = new ArrayList();
		
		List skippedOptionalServices = new ArrayList();
		
		// search the index for candidate entries

		long indexGetStart = System.currentTimeMillis();
		// The index answers with entry URIs, which are resolved one by one below.
		List foundURIList = index.findEntries(goal);
		
		long indexGetStop = System.currentTimeMillis();
		
		if (log.isInfoEnabled())  
			log.info("time to query the index: " + (indexGetStop-indexGetStart) 
					+ "; index answers set contains "
					+ foundURIList.size()
					+ " elements");

		// process index search results
		
		long processStart = System.currentTimeMillis();
		
		for (Iterator i = foundURIList.iterator(); i.hasNext();) {
			// get the service entry for which i need to check discovery
			String entryURI = (String) i.next();
			ServiceEntry entry = index.lookupEntry(entryURI);
			String entryCondition = entry.getCondition();
			
			if (log.isDebugEnabled())
				log.debug("checking candidate: [" + entry.toString() + "]");
			
			// An entry without a condition has no outcome to build and is only logged.
			if (entryCondition != null) {
				Model entryOutcome = null;

				try {
					OutcomeQuery outcomeQuery = new OutcomeQuery(
							entryCondition, true, true);
					
					// apply outcome query to knowledge base
					entryOutcome = outcomeQuery.constrainOutcome(knowledgeBase);

					// check goal against preliminary outcome query
					if (goal.executeAsk(entryOutcome)) {
						// An exact match stores its outcome as Turtle and has no relaxed
						// condition.
						discoveryMatches.add(new DiscoveryMatch(entry, UriParts.toTurtle(entryOutcome)));
					} else {
						// Relaxation runs only after the exact check fails, so one entry never
						// yields both an exact and a relaxed match.
						if (isRelaxable) {
							// construct relaxed outcome query
							PatternOptimizer patternOptimizer = new PatternOptimizer(
									QueryFactory.create(entryCondition),
									knowledgeBase);

							Query relaxedQuery = patternOptimizer.optimize();
							
							// A relaxed pattern with nothing required constrains nothing. Such an
							// entry is set aside for the report below and is not tested against
							// the goal.
							if (isFullyOptional(relaxedQuery.getQueryPattern())){
								skippedOptionalServices.add(entry.getUri());
								continue;
							}
							
							OutcomeQuery relaxedOutcomeQuery = new OutcomeQuery(relaxedQuery.toString());

							Model relaxedOutcome = relaxedOutcomeQuery.constrainOutcome(knowledgeBase);

							if (goal.executeAsk(relaxedOutcome)) {
								discoveryMatches.add(new DiscoveryMatch(
										entry, 
										UriParts.toTurtle(relaxedOutcome),
										relaxedQuery.toString() 
										));
							
							} else {
								if (log.isDebugEnabled())
									log.debug("goal is unsatisfiable even with relaxing!");
							}
						} else {
							if (log.isDebugEnabled()) 
								log.debug("goal is unsatisfiable and relaxing is not allowed");
						}
					}
				} catch (Exception e) {
					// Any exception for this entry, including a query parse error, is logged with
					// the whole knowledge base and the goal, and the loop moves on to the next
					// candidate.
					log.error("error while trying to construct service outcome for\n["
								+ entry.toString()
								+ "]"
								+ "\nakb is:\n"
								+ UriParts.toTurtle(
										knowledgeBase)
								+ "\ngoal is:\n" + goal.toString(), e);
				}
			} else {
				log.info("skipping because sparql condition is null for "
						+ entry.toString());
			}
		} // for iterator on foundURIs
		
		long processStop = System.currentTimeMillis();
		
		if (log.isInfoEnabled())
			log.info("time to process index answers set: " + (processStop-processStart) 
					+ "; found " + discoveryMatches.size() + " matches");
		// Skipped entries are looked up again only to report their types.
		if(!skippedOptionalServices.isEmpty()){
			if (log.isInfoEnabled()){
				StringBuffer sb = new StringBuffer();
				for(Iterator i = skippedOptionalServices.iterator(); i.hasNext();){
					String serviceURI = (String) i.next();
					ServiceEntry e2 = index.lookupEntry(serviceURI);
					String type;
					if (e2 instanceof OwlsEntry){
						type = ((OwlsEntry) e2).getType();
					}
					else if (e2 instanceof SawsdlEntry)
						type = ((SawsdlEntry) e2).getType();
					else
						type = "unknown; entry URI is" + e2.getUri();

					sb.append(type)
					.append("\n");
				}
				log.info("the following " + skippedOptionalServices.size()
						+ " services were skipped because the relaxation of their preconditions " +
							"yielded a totally OPTIONAL graph pattern:\n" + sb.toString());
			}
		}
		
		return discoveryMatches;
	}
	
	/**
	 * True only when the pattern has a fixed part and that part is empty. A pattern with no fixed
	 * part counts as not fully optional.
	 */
	private static boolean isFullyOptional(Element elem) {
		boolean result = false;
		
		if (PatternOptimizer.getFixedElement(elem) != null) {
			Element e = PatternOptimizer.getFixedElement(elem);
			
			if (new EmptyPatternChecker(e).isEmpty())
				result = true;
		}
		
		return result;
	}

}
