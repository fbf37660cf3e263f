/*
 * Holds the scores and match labels of one advertisement found by matchmaking, and ranks results
 * by weighted similarity. TS, FS and NFS are set separately and then combined by
 * computeWeightedSimilarity. The similarity stays 0.0 until that call, so it must come before any
 * sorting.
 */
package evvevia;

import java.util.ArrayList;

/**
 * 
 * This class contains all the information about a discovered advertisement (result of the matchmaking process).
 *        
 */
public class AdvResult implements Comparable {

    private X_Object advertisement;
    private double FS;
    private double TS;
    private double NFS;
    private double similarity;
    private ArrayList<String> inputCharacterization = new ArrayList<String>();
    private ArrayList<String> outputCharacterization = new ArrayList<String>();
    private ArrayList<String> taxonomicalCharacterization = new ArrayList<String>();
    private double time;

    public X_Object getAdvertisement() {
        return advertisement;
    }

    public String getAdvName() {
        return getAdvertisement().getServiceName();
    }

    public void setAdvertisement(X_Object advertisement) {
        this.advertisement = advertisement;
    }

    public ArrayList<String> getInputCharacterization() {
        return inputCharacterization;
    }

    public void setInputCharacterization(ArrayList<String> inputCharacterization) {
        // Appends rather than replaces, so a second call keeps the earlier labels and can add
        // duplicates; a null argument throws NullPointerException.
        this.inputCharacterization.addAll(inputCharacterization);
    }

    public ArrayList<String> getOutputCharacterization() {
        return outputCharacterization;
    }

    public void setOutputCharacterization(ArrayList<String> outputCharacterization) {
        this.outputCharacterization.addAll(outputCharacterization);
    }

    public double getFS() {
        return FS;
    }

    public void setFS(double FS) {
        this.FS = FS;
    }

    public double getTS() {
        return TS;
    }

    public void setTS(double TS) {
        this.TS = TS;
    }

    public double getNFS() {
        return NFS;
    }

    public void setNFS(double NFS) {
        this.NFS = NFS;
    }

    public ArrayList<String> getTaxonomicalCharacterization() {
        return taxonomicalCharacterization;
    }

    public void setTaxonomicalCharacterization(ArrayList<String> taxonomicalCharacterization) {
        // Stores the caller's list itself, so later changes by the caller show up here, unlike the
        // input and output setters, which copy the elements.
        this.taxonomicalCharacterization = taxonomicalCharacterization;
    }

    public double getWeightedSimilarity() {
        return similarity;
    }

    /**
     * Looks for a better characterization for the input/output characterizations
     */
    public String getServiceCharacterizationMatch() {
        String im;
        // Labels are checked in a fixed precedence: sibling, then subsume, then plugin, then
        // exact. Subsume and plugin read the output list the other way round from the input list,
        // so input ["exact"] with output ["plugin"] yields "subsume".
        if(inputCharacterization.contains("sibling") || outputCharacterization.contains("sibling") )
        { im = "sibling";}
        else if(inputCharacterization.contains("subsume")||outputCharacterization.contains("plugin"))
        { im = "subsume";}
        else if(inputCharacterization.contains("plugin")||outputCharacterization.contains("subsume"))
        { im = "plugin";}
        else if(inputCharacterization.contains("exact")||outputCharacterization.contains("exact"))
        { im = "exact";}
        else { im = "undefined";
        // With none of the four labels present, the process prints a message and exits with status
        // 6, so the method only returns one of those four.
        System.out.println("UNDEFINED!!");
        System.exit(6);
        // this must not happen
    }
        return im;
    }
    void computeWeightedSimilarity(double a, double b, double c)
    {
        // Weighted mean of the three scores: with a=1.0, b=1.0, c=0.1 and TS=0.8, FS=0.6, NFS=0.0
        // it gives 1.4/2.1 ≈ 0.667. Weights summing to zero yield NaN or infinity.
        similarity=(a*TS+b*FS+c*NFS)/(a+b+c);
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    @Override
    public int compareTo(Object o) {
        double s1, s2;
        s1 = this.getWeightedSimilarity();
        s2 = ((AdvResult) o).getWeightedSimilarity();
        
        // Sorts in descending order, highest similarity first. A non-AdvResult argument throws
        // ClassCastException, and NaN compares equal to everything.
        if (s1 > s2) {
            return -1;
        } else if (s1 < s2) {
            return 1;
        } else {
            return 0;
        }
    }
}
