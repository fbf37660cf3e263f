/*
 * Computes a distance between 0 and 1 for two classes from the class taxonomy of a Pellet
 * knowledge base, plus a Jaro-Winkler string similarity. Each public distance method first sorts
 * the pair into a case: same or equivalent, disjoint, one subsumes the other, or neither. It then
 * hands the pair to an edge-counting or a cotopic measure, chosen by the measure string. The edge
 * measures walk upward one level at a time and divide the step count by the owner's getMaxD value;
 * the cotopic measures compare shared superclass groups. Two parallel method sets read the
 * knowledge base from a DomainSubreasoner or a TaxonomicalOntologyHandler, and differ only in that
 * the DomainSubreasoner cotopic variant drops one from both set sizes.
 */
package evvevia;

import aterm.ATermAppl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.mindswap.pellet.KnowledgeBase;
import org.mindswap.pellet.utils.ATermUtils;

import org.simmetrics.metrics.JaroWinkler;

/**
 * Distance computations between concepts
 * Static class
 */
public class Distance {
    /**
     *
     * @param sub  - subject
     * @param sup  - superclass
     * @param subR - domain subreasoner
     * @return Upper distance limit d(A,B) <= 1 according to Cotopic
     */
    private static double cotopicDistance(ATermAppl sub, ATermAppl sup, DomainSubreasoner subR, double cotopicTheshold) {


        // Builds the cotopy of sub as a set of equivalence groups: every superclass group from the
        // taxonomy (not only direct ones, as the flag is false), plus sub's own group of
        // equivalents, so sub counts itself.
        HashSet<HashSet<ATermAppl>> supersA = new HashSet(subR.getReasoner().getKB().getTaxonomy().getSupers(sub, false));
        HashSet<ATermAppl> same1 = new HashSet<ATermAppl>();
        same1.addAll(subR.getReasoner().getKB().getTaxonomy().getAllEquivalents(sub));
        supersA.add(same1);

        // Same construction for sup; because the elements are sets, a group shared by both
        // concepts matches by content.
        HashSet<HashSet<ATermAppl>> supersB = new HashSet(subR.getReasoner().getKB().getTaxonomy().getSupers(sup, false));
        HashSet<ATermAppl> same2 = new HashSet<ATermAppl>();
        same2.addAll(subR.getReasoner().getKB().getTaxonomy().getAllEquivalents(sup));
        supersB.add(same2);

        HashSet<HashSet<ATermAppl>> union = new HashSet<HashSet<ATermAppl>>();
        union.addAll(supersA);
        union.addAll(supersB);

        HashSet<HashSet<ATermAppl>> intersection = new HashSet<HashSet<ATermAppl>>();
        // retainAll changes supersA in place, so the union has to be built before this step, as it
        // is above; in the other order the union would lose the groups found only in supersA.
        supersA.retainAll(supersB);
        intersection.addAll(supersA);


        // Both sizes are reduced by one before the ratio. Example: 3 shared groups and 5 in the
        // union give 2/4 = 0.5; with a threshold of 0.4 the method returns 0.5, while a ratio
        // under the threshold yields the maximum distance 1.0.
        double inters = intersection.size() - 1;
        double unio = union.size() - 1;
        if (inters / unio >= cotopicTheshold)
            return 1 - (double) inters / unio;

        return 1.0;
    }


    /**
     * Edge's distance provides an upper distance limit d(A,B) <= 1
     *
     * @param sub
     * @param sup
     * @param subR - domain subreasoner
     * @return Edge distance using distance measure
     */
    private static double edgeDistance(ATermAppl sub, ATermAppl sup, DomainSubreasoner subR, int hierarchyThreshold) {
        // supers holds every superclass of sub and subss every subclass of sup; the casts require
        // the taxonomy to return HashSets. Their intersection is the set of classes lying between
        // the two, the only nodes the upward walk may pass through.
        HashSet<ATermAppl> supers = (HashSet<ATermAppl>) subR.getReasoner().getKB().getTaxonomy().getFlattenedSupers(sub, false);
        HashSet<ATermAppl> subss = (HashSet<ATermAppl>) subR.getReasoner().getKB().getTaxonomy().getFlattenedSubs(sup, false);

        supers.retainAll(subss);

        HashSet<ATermAppl> intersection = new HashSet<ATermAppl>();
        intersection.addAll(supers);

        HashSet<ATermAppl> expandList = new HashSet<ATermAppl>();
        expandList.add(sub);
        int dist = 0;
        // Breadth-first upward walk: each round replaces the frontier with the direct superclasses
        // of all its members, and dist counts the rounds. Example: for sub -> X -> sup, round one
        // reaches {X}, and round two finds sup and stops with dist 2.
        while (!expandList.isEmpty()) {
            dist++;
            HashSet<ATermAppl> temp = new HashSet<ATermAppl>();
            for (ATermAppl term : expandList) {
                temp.addAll(subR.getReasoner().getKB().getTaxonomy().getFlattenedSupers(term, true));
            }

            if (temp.contains(sup)) {
                break;
            }
            // Pruning to the between-set keeps the walk on superclasses that lead to sup; if the
            // frontier empties, the loop ends with the rounds counted so far.
            temp.retainAll(intersection);
            expandList.clear();
            expandList.addAll(temp);
        }
        // Paths longer than hierarchyThreshold count as fully distant; otherwise, with getMaxD at
        // 10, dist 2 gives 0.2.
        if (dist > hierarchyThreshold) return 1.0;
        return (double) dist / subR.getMaxD();
    }

    /**
     * Renormalized sum of the depth distances of two branches to a common superterm
     *
     * @param sub
     * @param T    - common superterm
     * @param sup
     * @param subR - domain subreasoner
     * @return double
     */
    private static double siblingEdgeDistance(ATermAppl sub, ATermAppl T, ATermAppl sup, DomainSubreasoner subR, int siblingThreshold) {
        // First walk: the same pruned, breadth-first upward search as edgeDistance, from sub to
        // the common superclass T, giving dist1.
        HashSet<ATermAppl> supers = (HashSet<ATermAppl>) subR.getReasoner().getKB().getTaxonomy().getFlattenedSupers(sub, false);
        HashSet<ATermAppl> subss = (HashSet<ATermAppl>) subR.getReasoner().getKB().getTaxonomy().getFlattenedSubs(T, false);

        supers.retainAll(subss);

        HashSet<ATermAppl> intersection = new HashSet<ATermAppl>();
        intersection.addAll(supers);

        HashSet<ATermAppl> expandList = new HashSet<ATermAppl>();
        expandList.add(sub);
        int dist1 = 0;
        while (!expandList.isEmpty()) {
            dist1++;
            HashSet<ATermAppl> temp = new HashSet<ATermAppl>();
            for (ATermAppl term : expandList) {
                temp.addAll(subR.getReasoner().getKB().getTaxonomy().getFlattenedSupers(term, true));
            }

            if (temp.contains(T)) {
                break;
            }
            temp.retainAll(intersection);
            expandList.clear();
            expandList.addAll(temp);
        }

        // Second walk repeats it from sup to T with its own between-set, giving dist2.
        HashSet<ATermAppl> superss = (HashSet<ATermAppl>) subR.getReasoner().getKB().getTaxonomy().getFlattenedSupers(sup, false);
        HashSet<ATermAppl> subsss = (HashSet<ATermAppl>) subR.getReasoner().getKB().getTaxonomy().getFlattenedSubs(T, false);

        superss.retainAll(subsss);

        HashSet<ATermAppl> intersection1 = new HashSet<ATermAppl>();
        intersection1.addAll(superss);

        HashSet<ATermAppl> expandList1 = new HashSet<ATermAppl>();
        expandList1.add(sup);
        int dist2 = 0;
        while (!expandList1.isEmpty()) {
            dist2++;
            HashSet<ATermAppl> temp = new HashSet<ATermAppl>();
            for (ATermAppl term : expandList1) {
                temp.addAll(subR.getReasoner().getKB().getTaxonomy().getFlattenedSupers(term, true));
            }
            if (temp.contains(T)) {
                break;
            }
            temp.retainAll(intersection1);
            expandList1.clear();
            expandList1.addAll(temp);
        }
        // Unlike edgeDistance the limit is inclusive: dist1 1 and dist2 2 with siblingThreshold 3
        // give 3 / getMaxD, while a sum of 4 gives 1.0.
        if (dist1 + dist2 <= siblingThreshold)
            return (double) (dist1 + dist2) / (double) subR.getMaxD();
        return 1.0;
    }

    /**
     * This method finds the min of distances between two terms d(A,B) <=1, according to
     * chosen measure (Edge or Cotopic)
     *
     * @param concept - first concept
     * @param A - second concept
     * @param subR - domain subreasoner
     * @return min distance measure
     */
    public static double distance(ATermAppl concept, ATermAppl A, DomainSubreasoner subR, String measure, int siblingThreshold, int hierarchyThreshold, double cotopicTheshold) {
        // Cases are tested in a fixed order: identical or equivalent gives 0, disjoint gives 1,
        // subsumption either way uses the chosen measure, and any other pair goes through least
        // common ancestors. measure must be non-null; any value other than edgeDistance selects
        // the cotopic measure.
        KnowledgeBase kb = subR.getReasoner().getKB();

        if (concept.equals(A) || kb.isEquivalentClass(concept, A)) {
            return 0.0;
        } else {
            // Disjointness is checked before subsumption, so disjoint pairs never reach a measure
            // and score the maximum 1.
            if (kb.isDisjoint(concept, A)) return 1;
            else {
                if (kb.isSubClassOf(concept, A)) {
                    if (measure.equals("edgeDistance")) {
                        return edgeDistance(concept, A, subR, hierarchyThreshold);
                    } else {
                        return cotopicDistance(concept, A, subR, cotopicTheshold);
                    }
                } else if (kb.isSubClassOf(A, concept)) {
                    if (measure.equals("edgeDistance")) {
                        // Arguments are swapped so edgeDistance gets the subclass first, since it
                        // walks upward from its first argument toward its second.
                        return edgeDistance(A, concept, subR, hierarchyThreshold);
                    } else {
                        return cotopicDistance(concept, A, subR, cotopicTheshold);
                    }
                } else {
                    // neither subsumes other (siblings)
                    // - compute lca(p,q) and find minimum distance from p->lca->q using chosen measure
                    ArrayList<ATermAppl> t = new ArrayList<ATermAppl>();
                    t.add(concept);
                    t.add(A);
                    // computeLCA gives the least common ancestors of both concepts; TOP is removed
                    // so that two concepts related only through the root fall to the 1.0 branch.
                    List<ATermAppl> lcaList = kb.getTaxonomy().computeLCA(t);
                    lcaList.remove(ATermUtils.TOP);
                    if (!lcaList.isEmpty()) {
                        // min starts at 1.0 and is only ever lowered, so the result never exceeds
                        // 1 and the smallest per-ancestor score wins.
                        double min = 1.0;
                        for (ATermAppl X : lcaList) {
                            double cur;
                            if (measure.equals("edgeDistance"))
                                cur = siblingEdgeDistance(concept, X, A, subR, siblingThreshold);
                            else cur = cotopicDistance(concept, A, subR, cotopicTheshold);
                            if (cur < min) min = cur;
                        }
                        return min;
                    } else return 1.0;
                }
            }
        }
    }

    /**
     * @param sub  - subject
     * @param sup  - superclass
     * @param toh  - taxonomical ontology handler
     * @return Upper distance limit d(A,B) <= 1 according to Cotopic
     */
    private static double cotopicDistance(ATermAppl sub, ATermAppl sup, TaxonomicalOntologyHandler toh, double cotopicTheshold) {


        // Same cotopy construction as the DomainSubreasoner variant, reading the taxonomy through
        // the handler.
        HashSet<HashSet<ATermAppl>> supersA = new HashSet(toh.getReasoner().getKB().getTaxonomy().getSupers(sub, false));
        HashSet<ATermAppl> same1 = new HashSet<ATermAppl>();
        same1.addAll(toh.getReasoner().getKB().getTaxonomy().getAllEquivalents(sub));
        supersA.add(same1);

        HashSet<HashSet<ATermAppl>> supersB = new HashSet(toh.getReasoner().getKB().getTaxonomy().getSupers(sup, false));
        HashSet<ATermAppl> same2 = new HashSet<ATermAppl>();
        same2.addAll(toh.getReasoner().getKB().getTaxonomy().getAllEquivalents(sup));
        supersB.add(same2);

        HashSet<HashSet<ATermAppl>> union = new HashSet<HashSet<ATermAppl>>();
        union.addAll(supersA);
        union.addAll(supersB);

        HashSet<HashSet<ATermAppl>> intersection = new HashSet<HashSet<ATermAppl>>();
        supersA.retainAll(supersB);
        intersection.addAll(supersA);


        // Here the full set sizes are used, without dropping one: 3 shared and 5 in the union give
        // 0.6, returned as 0.4 when the threshold is at most 0.6.
        double inters = intersection.size();
        double unio = union.size();
        if (inters / unio >= cotopicTheshold)
            return 1 - (double) inters / unio;

        return 1.0;
    }


    /**
     * Edge's distance provides an upper distance limit d(A,B) <= 1
     *
     * @param sub
     * @param sup
     * @param toh - taxonomical ontology handler
     * @return Edge distance using distance measure
     */
    private static double edgeDistance(ATermAppl sub, ATermAppl sup, TaxonomicalOntologyHandler toh, int hierarchyThreshold) {
        // Same pruned upward walk as the DomainSubreasoner variant, divided here by the handler's
        // getMaxD.
        HashSet<ATermAppl> supers = (HashSet<ATermAppl>) toh.getReasoner().getKB().getTaxonomy().getFlattenedSupers(sub, false);
        HashSet<ATermAppl> subss = (HashSet<ATermAppl>) toh.getReasoner().getKB().getTaxonomy().getFlattenedSubs(sup, false);

        supers.retainAll(subss);

        HashSet<ATermAppl> intersection = new HashSet<ATermAppl>();
        intersection.addAll(supers);

        HashSet<ATermAppl> expandList = new HashSet<ATermAppl>();
        expandList.add(sub);
        int dist = 0;
        while (!expandList.isEmpty()) {
            dist++;
            HashSet<ATermAppl> temp = new HashSet<ATermAppl>();
            for (ATermAppl term : expandList) {
                temp.addAll(toh.getReasoner().getKB().getTaxonomy().getFlattenedSupers(term, true));
            }

            if (temp.contains(sup)) {
                break;
            }
            temp.retainAll(intersection);
            expandList.clear();
            expandList.addAll(temp);
        }
        if (dist > hierarchyThreshold) return 1.0;
        return (double) dist / toh.getMaxD();
    }

    /**
     * Renormalized sum of the depth distances of two branches to a common superterm
     *
     * @param sub
     * @param T   - common superterm
     * @param sup
     * @param toh - taxonomical ontology handler
     * @return double
     */
    private static double siblingEdgeDistance(ATermAppl sub, ATermAppl T, ATermAppl sup, TaxonomicalOntologyHandler toh, int siblingThreshold) {
        // Two walks as in the DomainSubreasoner variant, one from each concept up to T, summed and
        // checked against the inclusive sibling limit.
        HashSet<ATermAppl> supers = (HashSet<ATermAppl>) toh.getReasoner().getKB().getTaxonomy().getFlattenedSupers(sub, false);
        HashSet<ATermAppl> subss = (HashSet<ATermAppl>) toh.getReasoner().getKB().getTaxonomy().getFlattenedSubs(T, false);

        supers.retainAll(subss);

        HashSet<ATermAppl> intersection = new HashSet<ATermAppl>();
        intersection.addAll(supers);

        HashSet<ATermAppl> expandList = new HashSet<ATermAppl>();
        expandList.add(sub);
        int dist1 = 0;
        while (!expandList.isEmpty()) {
            dist1++;
            HashSet<ATermAppl> temp = new HashSet<ATermAppl>();
            for (ATermAppl term : expandList) {
                temp.addAll(toh.getReasoner().getKB().getTaxonomy().getFlattenedSupers(term, true));
            }

            if (temp.contains(T)) {
                break;
            }
            temp.retainAll(intersection);
            expandList.clear();
            expandList.addAll(temp);
        }

        HashSet<ATermAppl> superss = (HashSet<ATermAppl>) toh.getReasoner().getKB().getTaxonomy().getFlattenedSupers(sup, false);
        HashSet<ATermAppl> subsss = (HashSet<ATermAppl>) toh.getReasoner().getKB().getTaxonomy().getFlattenedSubs(T, false);

        superss.retainAll(subsss);

        HashSet<ATermAppl> intersection1 = new HashSet<ATermAppl>();
        intersection1.addAll(superss);

        HashSet<ATermAppl> expandList1 = new HashSet<ATermAppl>();
        expandList1.add(sup);
        int dist2 = 0;
        while (!expandList1.isEmpty()) {
            dist2++;
            HashSet<ATermAppl> temp = new HashSet<ATermAppl>();
            for (ATermAppl term : expandList1) {
                temp.addAll(toh.getReasoner().getKB().getTaxonomy().getFlattenedSupers(term, true));
            }
            if (temp.contains(T)) {
                break;
            }
            temp.retainAll(intersection1);
            expandList1.clear();
            expandList1.addAll(temp);
        }
        if (dist1 + dist2 <= siblingThreshold)
            return (double) (dist1 + dist2) / (double) toh.getMaxD();
        return 1.0;
    }

    /**
     * This method finds the min of distances between two terms d(A,B) <=1, according to
     * chosen measure (Edge or Cotopic)
     *
     * @param concept - first concept
     * @param A - second concept
     * @param toh - taxonomical ontology handler
     * @return min distance measure
     */
    public static double distance(ATermAppl concept, ATermAppl A, TaxonomicalOntologyHandler toh, String measure, int siblingThreshold, int hierarchyThreshold, double cotopicTheshold) {
        // Same case order and dispatch as the DomainSubreasoner overload, calling the
        // handler-based measures.
        KnowledgeBase kb = toh.getReasoner().getKB();

        if (concept.equals(A) || kb.isEquivalentClass(concept, A)) {
            return 0.0;
        } else {
            if (kb.isDisjoint(concept, A)) return 1;
            else {
                if (kb.isSubClassOf(concept, A)) {
                    if (measure.equals("edgeDistance")) {
                        return edgeDistance(concept, A, toh, hierarchyThreshold);
                    } else {
                        return cotopicDistance(concept, A, toh, cotopicTheshold);
                    }
                } else if (kb.isSubClassOf(A, concept)) {
                    if (measure.equals("edgeDistance")) {
                        // Swapped so the subclass comes first, as edgeDistance walks upward from
                        // its first argument.
                        return edgeDistance(A, concept, toh, hierarchyThreshold);
                    } else {
                        return cotopicDistance(concept, A, toh, cotopicTheshold);
                    }
                } else {
                    // neither subsumes other (siblings)
                    // - compute lca(p,q) and find minimum distance from p->lca->q using chosen measure
                    ArrayList<ATermAppl> t = new ArrayList<ATermAppl>();
                    t.add(concept);
                    t.add(A);
                    List<ATermAppl> lcaList = kb.getTaxonomy().computeLCA(t);
                    // Removing TOP leaves an empty list when the root is the only shared ancestor,
                    // which then scores 1.0.
                    lcaList.remove(ATermUtils.TOP);
                    if (!lcaList.isEmpty()) {
                        double min = 1.0;
                        for (ATermAppl X : lcaList) {
                            double cur;
                            if (measure.equals("edgeDistance"))
                                cur = siblingEdgeDistance(concept, X, A, toh, siblingThreshold);
                            else cur = cotopicDistance(concept, A, toh, cotopicTheshold);
                            if (cur < min) min = cur;
                        }
                        return min;
                    } else return 1.0;
                }
            }
        }
    }


    /**
     * Jaro-Winkler string similarity metric from the SimMetrics package
     *
     * @param s1 - first string
     * @param s2 - second string
     * @return strSimilarity measure
     */
    public static double str(String s1, String s2) {
        // Returns the Jaro-Winkler similarity, not a distance: higher means more alike. A new
        // metric object is made on each call.
        JaroWinkler jw = new JaroWinkler();
        return jw.compare(s1, s2);
    }
}
