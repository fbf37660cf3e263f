/*
 * Assembles matchmaking configurations from composable expressions. These are boolean degree
 * filters built from DL reasoner relations, a structural similarity score over concept signatures,
 * and an averaged text-similarity score. Each setup pairs its expressions with a ranking order and
 * a view extractor in a MatchingSetup. The factory methods at the bottom create a new Pellet
 * reasoner and OWL-S registry, choose one setup and pass all three to OWLSMX. The order of the
 * boolean filter list matters: the hybrid setup picks its first four entries and its fifth entry
 * by index.
 */
package de.dfki.s2m2de.owlsmx;

import de.dfki.isem.ParameterDefinitionExtractor;
import de.dfki.s2m2de.MatchingSetup;
import de.dfki.s2m2de.expression.Average;
import de.dfki.s2m2de.expression.CachedExpression;
import de.dfki.s2m2de.expression.Concatenation;
import de.dfki.s2m2de.expression.Conjunction;
import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.FixedValue;
import de.dfki.s2m2de.expression.ForallExists;
import de.dfki.s2m2de.expression.GreaterEquals;
import de.dfki.s2m2de.expression.Inverse;
import de.dfki.s2m2de.expression.ServiceConceptsFilter;
import de.dfki.s2m2de.expression.ServiceLevelConceptsEvaluation;
import de.dfki.s2m2de.expression.ServiceLevelLiteralsEvaluation;
import de.dfki.s2m2de.expression.True;
import de.dfki.s2m2de.inference.dl.DLReasoner;
import de.dfki.s2m2de.inference.dl.NotSupportedException;
import de.dfki.s2m2de.inference.dl.pellet.PelletReasoner;
import de.dfki.s2m2de.inference.dl.pellet.StructuralConceptSimilarity;
import de.dfki.s2m2de.ranking.CombinedRankingOrder;
import de.dfki.s2m2de.ranking.RankByCategory;
import de.dfki.s2m2de.ranking.RankDescending;
import de.dfki.s2m2de.ranking.RankingOrder;
import de.dfki.s2m2de.service.ServiceRegistry;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.owls.OWLSExtractor;
import de.dfki.s2m2de.service.owls.OWLSRegistry;
import de.dfki.s2m2de.textsim.LossOfInformation;
import de.dfki.s2m2de.textsim.TextSimilarityMeasure;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class OWLSMXFactory {
	
	private OWLSMXFactory() {}
	
	/**
	 * One extractor instance is shared by every setup built here; the M0 and structural setups use
	 * this one.
	 */
	private final static OWLSExtractor m0ViewExtractor = new OWLSExtractor();

	/**
	 * Used only by the hybrid setup, which evaluates the "inputDef" and "outputDef" literal
	 * components.
	 */
	private final static OWLSExtractor mxViewExtractor = new ParameterDefinitionExtractor();
	
	public static OWLSExtractor getOWLSM0ViewExtractor() {
		return m0ViewExtractor;
	}

	public static OWLSExtractor getOWLSMXViewExtractor() {
		return mxViewExtractor;
	}
	
	//
	// basic OWL-S matchmaking
	//
	
	public static List<Expression<ServiceView, Boolean>> createOWLSM0Filters(DLReasoner reasoner) throws NotSupportedException {
		
		List<Expression<ServiceView, Boolean>> filters =
			new LinkedList<Expression<ServiceView, Boolean>>();
		
		ServiceConceptsFilter inputExact =
			new ServiceConceptsFilter(
				new Inverse<Collection<URI>, Boolean>(
					new ForallExists<URI>(
						reasoner.getConceptEquivalence()
					)
				),
				"input"
			);
		
		ServiceConceptsFilter outputExact =
			new ServiceConceptsFilter(
				new ForallExists<URI>(
					reasoner.getConceptEquivalence()
				),
				"output"			
			);
			
		// An exact match needs both the input and the output checks to hold.
		Conjunction<ServiceView> exactFilter = 
			new Conjunction<ServiceView>(inputExact, outputExact);
		filters.add( exactFilter );
		
		// The same input check is reused in three conjunctions below, which is why it is wrapped
		// once in CachedExpression rather than built three times.
		CachedExpression<ServiceView, Boolean> inputSubsumes = 
		new CachedExpression<ServiceView, Boolean>(	
				new ServiceConceptsFilter(
						new Inverse<Collection<URI>, Boolean>(
							new ForallExists<URI>(
								reasoner.getConceptSubsumption()
							)
						),
						"input"
					)
		);
		
		ServiceConceptsFilter outputPlugin =
			new ServiceConceptsFilter(
				new ForallExists<URI>(
					reasoner.getLeastGenericConcept()
				),
				"output"			
			);
	
		Conjunction<ServiceView> pluginFilter = 
			new Conjunction<ServiceView>(inputSubsumes, outputPlugin);
		filters.add( pluginFilter );

		ServiceConceptsFilter outputSubsumes =
			new ServiceConceptsFilter(
				new ForallExists<URI>(
					reasoner.getConceptSubsumption()
				),
				"output"			
			);

		Conjunction<ServiceView> subsumesFilter = 
			new Conjunction<ServiceView>(inputSubsumes, outputSubsumes);
		filters.add( subsumesFilter );

		ServiceConceptsFilter outputSubsumedBy =
			new ServiceConceptsFilter(
				new ForallExists<URI>(
					reasoner.getLeastSpecificConcept()
				),
				"output"			
			);

		Conjunction<ServiceView> subsumedByFilter = 
			new Conjunction<ServiceView>(inputSubsumes, outputSubsumedBy);
		filters.add( subsumedByFilter );

		
		// Fifth and last entry, the catch-all; the list is then exact, plugin, subsumes,
		// subsumed-by, True.
		filters.add(new True());

		return filters;
	}

	//
	// structural matchmaking
	//
	
	public static Expression<ServiceView, Double> createStructuralFilter(PelletReasoner pellet) {
	
		// return a structural degree measure evaluated on both the input and the output 
		// signatures.
		
		return
			new Average<ServiceView>(
				new ServiceLevelConceptsEvaluation(
					new Inverse<Collection<URI>, Double>(
						new SignatureStructureEvaluation(
							new StructuralConceptSimilarity(
								pellet
							)
						)
					),
					"input"
				),
				new ServiceLevelConceptsEvaluation(
					new SignatureStructureEvaluation(
						new StructuralConceptSimilarity(
							pellet
						)
					),
					"output"
				)
			);
	}
	
	/**
	 * The list keeps its order for RankByCategory, while the HashSet copy only collects the
	 * features to evaluate.
	 */
	public static MatchingSetup createOWLSM0Setup(DLReasoner reasoner) throws NotSupportedException {
		List<Expression<ServiceView, Boolean>> filters =
			createOWLSM0Filters(reasoner);
		RankingOrder rankingOrder =
			new RankByCategory(filters);
		MatchingSetup setup =
			new MatchingSetup(m0ViewExtractor, new HashSet<Expression<ServiceView, ?>>(filters), rankingOrder);
		return setup;
	}
	
	public static MatchingSetup createStructureMatchingSetup(PelletReasoner pellet) {
		Expression<ServiceView, Double> filter =
			createStructuralFilter(pellet);
		RankingOrder rankingOrder =
			new RankDescending(filter);
		MatchingSetup setup =
			new MatchingSetup(m0ViewExtractor, Collections.<Expression<ServiceView, ?>>singleton(filter), rankingOrder);
		return setup;			
	}
		
	//
	// combined OWLSMX2 matchmaking
	//
	
	public static MatchingSetup createOWLSMX2Setup(DLReasoner reasoner, TextSimilarityMeasure textSimMeasure) throws NotSupportedException {
		List<Expression<ServiceView, Boolean>> m0Filters =
			createOWLSM0Filters(reasoner);
		// Averages the text score over the input and output definition literals. It is cached
		// because the threshold test, the descending ranking and the feature set all use it.
		Expression<ServiceView, Double> textSim =
			new CachedExpression<ServiceView, Double>(			
				new Average<ServiceView>(
					new ServiceLevelLiteralsEvaluation(
						new Concatenation(textSimMeasure),
						"inputDef"
					),
					new ServiceLevelLiteralsEvaluation(
						new Concatenation(textSimMeasure),
						"outputDef"
					)
				)
		);
		// GreaterEquals against 0.5, so an average of exactly 0.5 passes, 0.6 passes and 0.49
		// fails.
		Expression<ServiceView, Boolean> textSimPart =
			new CachedExpression<ServiceView, Boolean>(
				new GreaterEquals<ServiceView>(
					textSim,
					new FixedValue<ServiceView>(0.5)
				)
			);

		List<Expression<ServiceView, Boolean>> mxFilters =	
			new LinkedList<Expression<ServiceView, Boolean>>();
		// Each of the four logic filters at indices 0 to 3 is ANDed with the text threshold. The
		// raw Conjunction type skips the generic check.
		for(int i = 0; i < 4; i++) {
			mxFilters.add(new Conjunction(m0Filters.get(i), textSimPart));
		}
		// The resulting order is four hybrid filters, the text threshold alone, then m0Filters
		// index 4 (True) as the catch-all, six in all.
		mxFilters.add(textSimPart);
		mxFilters.add(m0Filters.get(4));

		List<RankingOrder> basicOrders = new LinkedList<RankingOrder>();
		basicOrders.add(new RankByCategory(mxFilters));
		// The text-score ordering is listed after the category order in the combined ranking.
		basicOrders.add(new RankDescending(textSim));
		RankingOrder rankingOrder =
			new CombinedRankingOrder(basicOrders);
	
		// The plain M0 filters are not features themselves; they are evaluated only inside the
		// conjunctions, with textSim added separately.
		HashSet<Expression<ServiceView, ?>> features = new HashSet<Expression<ServiceView, ?>>(mxFilters);
		features.add(textSim);
		MatchingSetup setup =
			new MatchingSetup(mxViewExtractor, features, rankingOrder);
		return setup;		
	}
	
	//
	// implementations
	//
	
	public static OWLSMX createOWLSM0() {
		try {
			PelletReasoner reasoner = new PelletReasoner();
		
			ServiceRegistry registry = new OWLSRegistry();

			MatchingSetup setup = createOWLSM0Setup(reasoner);

			return new OWLSMX(registry, setup, reasoner);
		}
		catch(NotSupportedException ex) {
			// Returns null when the reasoner cannot supply a required relation, so callers must
			// check for null.
			return null;
		}
	}

	/**
	 * No try block is needed, because building the structural setup declares no
	 * NotSupportedException.
	 */
	public static OWLSMX createStructuralMatcher() {
		PelletReasoner reasoner = new PelletReasoner();
		
		ServiceRegistry registry = new OWLSRegistry();

		MatchingSetup setup = createStructureMatchingSetup(reasoner);
		
		return new OWLSMX(registry, setup, reasoner);
	}
	
	public static OWLSMX createOWLSMX2(TextSimilarityMeasure textSimMeasure) {
		try {
			PelletReasoner reasoner = new PelletReasoner();
		
			ServiceRegistry registry = new OWLSRegistry();

			MatchingSetup setup = createOWLSMX2Setup(reasoner, textSimMeasure);

			return new OWLSMX(registry, setup, reasoner);
		}
		catch(NotSupportedException ex) {
			return null;
		}
	}

	public static OWLSMX createOWLSMX2M1() {
		// Fixes the hybrid matcher's text measure to LossOfInformation.
		return createOWLSMX2(new LossOfInformation());
	}
}
