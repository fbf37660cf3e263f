/*
 * Holds one SWRL atom as plain strings: a numeric kind, up to two arguments and a predicate,
 * serializable so ConditionTools can save lists of them to disk.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingTools;

import java.io.Serializable;

public class AtomicExpression implements Serializable {
	
	private int type = 0; //0--classatom 1--individualpropertyatom 2-differentindividualsatom 3-sameindividualatom 4-datavaluedpropertyatom
	private String arg1;
	private String arg2;
	private String predicate;
	
	/**
	 * Kinds 0, 2 and 3 set the field they do not use to null; fields left unassigned are null
	 * anyway.
	 */
	public AtomicExpression(int type) {
		super();
		this.type = type;
		switch (type) {
		case 0:
			arg2 = null;
			break;
		case 2:
			predicate = null;
			break;
		case 3:
			predicate = null;
			break;
		}
	}

	public void setArgument1(String arg1){
		this.arg1 = arg1;
	}
	
	public void setArgument2(String arg2){
		this.arg2 = arg2;
	}
	
	public void setPredicate(String predicate){
		this.predicate =predicate;
	}
	
	public String getArgument1(){
		return arg1;
	}
	
	public String getArgument2(){
		return arg2;
	}
	
	public String getPredicate(){
		return predicate;
	}
	
	public int getType(){
		return type;
	}
}
