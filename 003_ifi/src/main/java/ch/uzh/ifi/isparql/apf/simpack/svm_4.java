package ch.uzh.ifi.isparql.apf.simpack;

/**
 * The libsvm model of svm_s5 applied to the four OWLS-TC3 similarities: ?sim simpack:svm_4
 * ("file.model" simname sim1 simxingtfidf simsemantic).
 */
public class svm_4 extends svm_s5 {
}
