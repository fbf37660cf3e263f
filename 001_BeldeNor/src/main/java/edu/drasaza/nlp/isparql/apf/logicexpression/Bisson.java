/*
 * Holds only an empty main, so running it does nothing.
 */
package edu.drasaza.nlp.isparql.apf.logicexpression;

public class Bisson {
	public static void main(String []args){
	}	

}
