/*
 * Scores advertisements against a query by matching their input and output concepts through
 * per-namespace Pellet subreasoners. The constructor turns the service filter and taxonomical
 * filter into sets of allowed match degrees. start rejects queries or advertisements whose
 * concepts do not resolve to classes, then scores inputs and outputs with K, which grades each
 * concept pair with inter. K and inter pass the degree found through the shared fields tempChara
 * and characterization, so these methods must not run concurrently on one instance.
 */
package evvevia;

import aterm.ATermAppl;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.mindswap.pellet.utils.ATermUtils;

public class Matchmaking {

    DomainOntologyHandler doh;
    TaxonomicalOntologyHandler toh;
    String measure;
    /**
     * Scratch list that K fills with one degree per matched concept; start copies it into
     * characterizationI or characterizationO and clears it between the two K calls.
     */
    ArrayList<String> characterization;
    ArrayList<String> characterizationI;
    ArrayList<String> characterizationO;
    ArrayList<String> characterizationTS;
    /**
     * Degree label set by the latest inter call, empty when no degree applied; K reads it right
     * after each call.
     */
    String tempChara;
    String tempTS;
    double a, b, c;
    int siblingThreshold;
    int hierarchyThreshold;
    double cotopicThreshold;
    ArrayList<String> WSF;
    String taxonomicalFilter;
    /**
     * Allowed degrees for inputs, outputs and taxonomy; each filter admits its own degree plus
     * every stricter one.
     */
    HashSet<String> FI;
    HashSet<String> FO;
    HashSet<String> FT;


    Matchmaking(DomainOntologyHandler doh, TaxonomicalOntologyHandler toh, String measure, int siblingThreshold, int hierarchyThreshold, double cotopicThreshold, double a, double b, double c, ArrayList<String> WSF, String taxonomicalFilter) {

        this.doh = doh;
        this.toh = toh;
        this.measure = measure;
        this.characterization = new ArrayList<String>();
        this.characterizationI = new ArrayList<String>();
        this.characterizationO = new ArrayList<String>();
        this.characterizationTS = new ArrayList<String>();
        this.WSF = new ArrayList<String>();
        this.a = a;
        this.b = b;
        this.c = c;
        this.siblingThreshold = siblingThreshold;
        this.hierarchyThreshold = hierarchyThreshold;
        this.WSF.addAll(WSF);
        this.cotopicThreshold = cotopicThreshold;

        this.taxonomicalFilter = taxonomicalFilter;

        FI = new HashSet<String>();
        FO = new HashSet<String>();
        FT = new HashSet<String>();

        // Filters are tested from the broadest down and the first present wins, so a list holding
        // both EXACT and SIBLING gets the sibling sets. With PLUGIN the output set takes subsume
        // instead of plugin, and with none of the four names the process exits with status 0.
        if (WSF.contains("SIBLING")) {
            FI.add("exact");
            FI.add("plugin");
            FI.add("subsume");
            FI.add("sibling");

            FO.add("exact");
            FO.add("plugin");
            FO.add("subsume");
            FO.add("sibling");
        } else {
            if (WSF.contains("SUBSUME")) {
                FI.add("exact");
                FI.add("plugin");
                FI.add("subsume");

                FO.add("exact");
                FO.add("plugin");
                FO.add("subsume");
            } else {
                if (WSF.contains("PLUGIN")) {
                    FI.add("exact");
                    FI.add("plugin");

                    FO.add("exact");
                    FO.add("subsume");
                } else {
                    if (WSF.contains("EXACT")) {
                        FI.add("exact");

                        FO.add("exact");
                    } else {
                        System.out.println("Please specify a Web service filter");
                        System.exit(0);
                    }
                }
            }
        }

        // For example "subsume" admits exact, plugin and subsume; any unrecognised string leaves
        // FT empty.
        if (taxonomicalFilter.equals("exact")) {
            FT.add("exact");
        } else {
            if (taxonomicalFilter.equals("plugin")) {
                FT.add("exact");
                FT.add("plugin");
            } else {
                if (taxonomicalFilter.equals("subsume")) {
                    FT.add("exact");
                    FT.add("plugin");
                    FT.add("subsume");
                } else {
                    if (taxonomicalFilter.equals("sibling")) {
                        FT.add("exact");
                        FT.add("plugin");
                        FT.add("subsume");
                        FT.add("sibling");
                    }
                }
            }
        }

    }

    public QueryResult start(HashSet<X_Object> advertisements, X_Object query) {

        QueryResult qr = new QueryResult();
        qr.setQ(query);

        // An unresolvable query gives a result holding only the query and no advertisements.
        if (!checkQueryIO(query)) {
            return qr;
        }

        for (X_Object adv : advertisements) {

            if (!checkAdvIO(adv)) {
                continue;
            }

            // Clears the shared lists and labels so nothing carries over from the previous
            // advertisement.
            characterization.clear();
            characterizationI.clear();
            characterizationO.clear();
            characterizationTS.clear();

            tempChara = "";
            tempTS = "";

            // Argument order sets the direction: every advertisement input must be met by some
            // query input, and every query output by some advertisement output.
            double FSI = K(query.getInputs(), adv.getInputs(), FI, true);
            characterizationI.addAll(characterization);

            characterization.clear();

            double FSO = K(adv.getOutputs(), query.getOutputs(), FO, false);
            characterizationO.addAll(characterization);

            characterization.clear();

            // Geometric mean, so either side at zero drops the advertisement: FSI 0.81 and FSO 1
            // give FS 0.9, while FSI 0 gives 0 whatever FSO is. TS is fixed at 1, so only FS
            // decides.
            double FS = Math.sqrt(FSI * FSO);

            double TS = 1;

            if (FS != 0 && TS != 0) {

                double NFS = Distance.str(query.getServiceName(), adv.getServiceName());

                AdvResult r = new AdvResult();

                r.setAdvertisement(adv);
                r.setInputCharacterization(characterizationI);
                r.setOutputCharacterization(characterizationO);
                r.setTaxonomicalCharacterization(characterizationTS);

                r.setFS(FS);
                r.setNFS(NFS);
                r.setTS(TS);

                r.computeWeightedSimilarity(a, b, c);

                qr.addResult(r);

            }
        }
        return qr;
    }

    /**
     * Averages, over each concept of SB, its best inter score against any concept of SA. An empty
     * SB counts as an exact match scoring 1, and one SB concept with no positive score returns 0
     * at once, leaving characterization partial. Example: best scores 1.0 and 0.6 give 0.8.
     */
    public double K(HashSet<ATermAppl> SA, HashSet<ATermAppl> SB, HashSet<String> F, boolean bool) {

        double sim = 0;

        if (bool) //inputs
        {
            if (SB.isEmpty()) {
                characterization.add("exact");
                return 1;
            }
        } else //outputs
        {
            if (SB.isEmpty()) {
                characterization.add("exact");
                return 1;
            }
        }

        for (ATermAppl B : SB) {
            ArrayList<String> tem = new ArrayList<String>();
            double max = 0;

            for (ATermAppl A : SA) {

                // inter receives the SB concept first, so plugin here means B is a subclass of A.
                // tem gathers the degree of every improvement of max, and the highest-ranked label
                // among them is recorded, which may come from an earlier, lower-scoring A.
                double temp = inter(B, A, F);

                if (temp > max) {
                    tem.add(tempChara);
                    max = temp;
                }
            }

            // update the characterization
            if (tem.contains("exact")) {
                characterization.add("exact");
            } else {
                if (tem.contains("plugin")) {
                    characterization.add("plugin");
                } else {
                    if (tem.contains("subsume")) {
                        characterization.add("subsume");
                    } else {
                        if (tem.contains("sibling")) {
                            characterization.add("sibling");
                        }
                    }
                }
            }

            // An empty SA also ends here, since max stays 0.
            if (max == 0) {
                return 0;
            }

            sim += max;
        }

        return sim / SB.size();

    }

    /**
     * Grades a pair by the first degree in F that holds, testing exact, plugin (A under B),
     * subsume (B under A), then sibling. A matched degree scores 1 minus the configured distance,
     * and anything else scores 0 with tempChara left empty. When F also holds plugin and subsume,
     * a subclass pair gets those labels rather than sibling.
     */
    public double inter(ATermAppl A, ATermAppl B, HashSet<String> F) {

        tempChara = "";

        // Get the subreasoner covering the namespaces of A and B
        String uriA = A.getName().substring(0, A.getName().indexOf("#"));
        // Both names need a '#', and the namespace is the text before it; without one, substring
        // throws StringIndexOutOfBoundsException.
        String uriB = B.getName().substring(0, B.getName().indexOf("#"));

        DomainSubreasoner subR = doh.findSubreasoner(URI.create(uriA), URI.create(uriB));
        // When findSubreasoner returns none for the two namespaces, the pair scores 0.
        if (subR == null) {
            return 0;
        }

        // Find the degree of inter(A,B)
        if (F.contains("exact") && (subR.getReasoner().getKB().isEquivalentClass(A, B) || A.equals(B))) {
            tempChara = "exact";

            return 1 - Distance.distance(A, B, subR, measure, siblingThreshold, hierarchyThreshold, cotopicThreshold);
        } else {

            if (F.contains("plugin") && subR.getReasoner().getKB().isSubClassOf(A, B)) {
                tempChara = "plugin";

                return 1 - Distance.distance(A, B, subR, measure, siblingThreshold, hierarchyThreshold, cotopicThreshold);
            } else {
                if (F.contains("subsume") && subR.getReasoner().getKB().isSubClassOf(B, A)) {
                    tempChara = "subsume";

                    return 1 - Distance.distance(A, B, subR, measure, siblingThreshold, hierarchyThreshold, cotopicThreshold);
                } else {
                    if (F.contains("sibling")) {
                        ArrayList t = new ArrayList<ATermAppl>();
                        t.add(A);
                        t.add(B);

                        // TOP is dropped so that two concepts sharing no ancestor but TOP are not
                        // counted as siblings.
                        List<ATermAppl> lcaList = subR.getReasoner().getKB().getTaxonomy().computeLCA(t);

                        lcaList.remove(ATermUtils.TOP);

                        if (lcaList.isEmpty()) {
                            return 0;
                        } else {
                            tempChara = "sibling";
                            return 1 - Distance.distance(A, B, subR, measure, siblingThreshold, hierarchyThreshold, cotopicThreshold);
                        }
                    } else {
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * Rejects the query at the first input or output concept whose namespace has no subreasoner or
     * which is not a class there; copying first keeps addAll from changing the query's own input
     * set.
     */
    private boolean checkQueryIO(X_Object query) {
        HashSet<ATermAppl> inputs = new HashSet<ATermAppl>(query.getInputs());
        inputs.addAll(query.getOutputs());

        for (ATermAppl in : inputs) {
            // Get the subreasoner due to query (each concept belongs to the same ontology namespace)
            String uriA = in.getName().substring(0, in.getName().indexOf("#"));

            DomainSubreasoner subR = doh.findSubreasoner(URI.create(uriA));

            if (subR == null) {
                System.out.println("Cannot resolve ontology URI " + uriA);
                System.out.println("Query " + query.getUri() + " will be ignored");
                return false;
            }

            if (!subR.getReasoner().getKB().isClass(in)) {
                System.out.println(in.toString() + " is not a concept");
                System.out.println("Query " + query.getUri() + " will be ignored");
                return false;
            }
        }
        return true;
    }

    /**
     * Same test for an advertisement; start just skips a rejected one.
     */
    private boolean checkAdvIO(X_Object adv) {
        HashSet<ATermAppl> inputs = new HashSet<ATermAppl>(adv.getInputs());
        inputs.addAll(adv.getOutputs());

        for (ATermAppl in : inputs) {
            // Get the subreasoner due to advertisement (each concept belongs to the same ontology namespace)
            String uriA = in.getName().substring(0, in.getName().indexOf("#"));

            DomainSubreasoner subR = doh.findSubreasoner(URI.create(uriA));

            if (subR == null) {
                System.out.println("Cannot resolve ontology URI " + uriA);
                System.out.println("Advertisement " + adv.getUri() + " will be ignored");
                return false;
            }

            if (!subR.getReasoner().getKB().isClass(in)) {
                System.out.println(in.toString() + " is not a concept");
                System.out.println("Advertisement " + adv.getUri() + " will be ignored");
                return false;
            }
        }
        return true;
    }
}
