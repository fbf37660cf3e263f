/*
 * Pairs a request entity with an offer entity, an optional relevance label and a vector of feature
 * values, the unit that TrainingSet stores. Relevance stays null unless the boolean constructor or
 * setRelevant gives it. Features start empty, except when the third constructor or setFeatures
 * hands in a vector, which is kept by reference and not copied.
 */
package de.dfki.s2m2de.expression.svm;

import java.util.Vector;

public class Sample<Domain> {

	protected Domain requestEntity, offerEntity;
	protected Boolean relevant = null;
	protected Vector<Double> features;
	
	public Sample ( Domain requestentity, Domain offerEntity, boolean relevant ) {
		this.requestEntity = requestentity;
		this.offerEntity = offerEntity;
		this.relevant = new Boolean(relevant);
		this.features = new Vector<Double>();
	}
	
	/**
	 * Sample constructor that can be used to construct a training sample without relevance, i.e. no
	 * relevance is set and the features are empty.
	 */
	public Sample ( Domain requestEntity, Domain offerEntity ) {
		this.requestEntity = requestEntity;
		this.offerEntity = offerEntity;
		this.features = new Vector<Double>();
	}

	/**
	 * Leaves relevance null, so isRelevant answers false until setRelevant is called.
	 */
	public Sample ( Domain requestEntity, Domain offerEntity, Vector<Double> features ) {
		this.requestEntity = requestEntity;
		this.offerEntity = offerEntity;
		this.features = features;
	}
	
	public Domain getOfferEntity() {
		return offerEntity;
	}

	public void setOfferEntity(Domain offerEntity) {
		this.offerEntity = offerEntity;
	}
	
	/**
	 * Null and false both give false, so this cannot tell an unlabeled sample from an irrelevant
	 * one.
	 */
	public boolean isRelevant() {
		if ( relevant == null )
			return false;
		return relevant.booleanValue();
	}

	public void setRelevant(Boolean relevant) {
		this.relevant = relevant;
	}

	public Domain getRequestEntity() {
		return requestEntity;
	}

	public void setRequestEntity(Domain requestEntity) {
		this.requestEntity = requestEntity;
	}

	/**
	 * @return the features
	 */
	public Vector<Double> getFeatures() {
		return features;
	}


	/**
	 * @param features the features to set
	 */
	public void setFeatures(Vector<Double> features) {
		this.features = features;
	}


	/**
	 * Clear the features
	 */
	public void clearFeatures () {
		// Empties the vector in place, so a vector shared through the constructor or setFeatures
		// is emptied for its other holders too.
		this.features.clear();
	}
	
	@Override
	public String toString() {
		// Example: features 1.0 and 2.5 give (1.0,2.5), and no features give ().
		String result = "(" + (features.isEmpty() ? "" : features.get(0).toString());
		for ( int i = 1 ; i < features.size() ; i++ ) {
			result += "," + features.get(i).toString();
		}
		result += ")";
		return result;
	}
	
}
