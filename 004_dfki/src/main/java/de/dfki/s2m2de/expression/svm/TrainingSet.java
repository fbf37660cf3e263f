/*
 * Holds a set of Sample objects, splits it into n folds with a seeded random draw and merges folds
 * back into one set. Sample does not override equals or hashCode, so membership is by object
 * identity and samples with equal contents are all kept. The Set-taking constructor keeps the
 * caller's set itself, so later additions show up there too.
 */
package de.dfki.s2m2de.expression.svm;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

/**
 * Representation of a training set. Is generic in the {@link Sample} it contains.
 * 
 *
 * @param <Domain> Domain that are contained in the samples. 
 */
public class TrainingSet<Domain> {

	protected Set<Sample<Domain>> trainingSet;
	
	public TrainingSet () {
		this.trainingSet = new HashSet<Sample<Domain>>();
	}
	
	public TrainingSet ( Set<Sample<Domain>> samples ) {
		this.trainingSet = samples;
	}

	public Set<Sample<Domain>> getTrainingSet() {
		return trainingSet;
	}

	public void setTrainingSet(Set<Sample<Domain>> trainingSet) {
		this.trainingSet = trainingSet;
	}
	
	public void addTrainingSample ( Sample<Domain> sample ) {
		this.trainingSet.add(sample);
	}

	public void clearAllFeatures () {
		for ( Sample<Domain> sample : this.trainingSet )
			sample.clearFeatures();
	}

	/**
	 * Reads the feature count of the first sample the iterator yields, taking all samples to share
	 * that count; on an empty set next throws, and the catch turns that into 0.
	 */
	public int getNumberOfDimensions () {
		try {
			return this.trainingSet.iterator().next().getFeatures().size();
		}
		catch ( Exception e ) {
			return 0;
		}
	}
	
	public int getSize () {
		return this.trainingSet.size();
	}
	
	/**
	 * Example: 7 samples and n = 3 give folds of 3, 2 and 2, and the same seed with the same copy
	 * order gives the same split.
	 */
	public LinkedList<TrainingSet<Domain>> fold ( int n , long seed ) {
		
		Random rnd = new Random(seed);
		
		LinkedList<TrainingSet<Domain>> folds = new LinkedList<TrainingSet<Domain>>();
		
		for ( int i = 0 ; i < n ; i++ ) {
			folds.add(new TrainingSet<Domain>());
		}
		
		Vector<Sample<Domain>> samples = new Vector<Sample<Domain>>(this.trainingSet);
		
		Iterator<TrainingSet<Domain>> iter = folds.iterator();
		
		while ( !samples.isEmpty() ) {
			// Removing at a random index draws each sample exactly once without changing this set.
			Sample<Domain> sample = samples.remove(rnd.nextInt(samples.size()));
			iter.next().addTrainingSample(sample);
			// Wraps back to the first fold, so samples are dealt round robin.
			if ( !iter.hasNext() )
				iter = folds.iterator();
		}
		
		return folds;
		
	}
	
	
	/**
	 * A sample found in several inputs appears once, and an empty collection gives an empty set.
	 */
	public static <Domain> TrainingSet<Domain> merge ( Collection<TrainingSet<Domain>> items ) {
		
		HashSet<Sample<Domain>> samples = new HashSet<Sample<Domain>>();
		
		for ( TrainingSet<Domain> item : items ) {
			samples.addAll(item.getTrainingSet());
		}
		
		return new TrainingSet<Domain>(samples);
		
	}
	
	@Override
	public String toString() {
		return this.trainingSet.toString();
	}
}
