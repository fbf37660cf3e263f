/*
 * Reads one operation out of a service metaset into public fields. The constructor picks the child
 * at index 3+i and takes its name and modelReference attributes. It then walks that child's own
 * children to fill inputs, outputs, QoS limits, preconditions and effects. Every model reference
 * met along the way, including QoS units and precondition and effect texts, is also appended to
 * modelReferenceList in the order read. An input, output or QoS child that throws while being read
 * is printed and dropped, and the walk goes on.
 */
package org.zenvaro.cse.act.service.publish;

import java.util.ArrayList;

import org.beltavex.xservices.rt.xom.Attribute;
import org.beltavex.xservices.rt.xom.Metaset;

public class Operation {
    public String operationName = "";
    public String operationModelReference = "";
    public String comment  = "";
    /**
     * Each entry is {name, modelReference}; a slot stays null when the matching attribute or child
     * is not named as expected.
     */
    public ArrayList<String[]>  inputList = new ArrayList<String[]>();//{{"name","modelreference"},{}}
    public ArrayList<String[]> outputList  = new ArrayList<String[]>();
    /**
     * Each entry is {modelReference, Unit, UpperLimit, LowerLimit}, with "#" in any slot whose
     * child was absent.
     */
    public ArrayList<String[]>  QoSList  = new ArrayList<String[]>  (); //{{"modelreference","Unit","UpperLimit","LowerLimit"},{}}
    public ArrayList<String>  precondition   = new ArrayList<String>  ();
    public ArrayList<String>  effect  = new ArrayList<String>();
    /**
     * The operation's own modelReference comes first, then references from its children in the
     * order they appear.
     */
    public ArrayList<String> modelReferenceList=new ArrayList<String>(); 
    /**
     * i counts operations from 1, and the operation sits at SPT.elements() index 3+i, so i=1 reads
     * the fifth child, the one after the four service-level children.
     */
    public Operation(Metaset SPT,int i)throws Exception
   {
	String paremeterName = "";
	String paremetermodelReference = "";
	Metaset Myoperation =null;
	// Only attributes named name and modelReference are kept; any other attribute is ignored.
	int ii = ((Metaset)SPT.elements().get(3+i)).attributes().size();
	for(int j=0;j<ii;j++)
	{//<operation>::<name><modelReference>
		if(((Attribute)((Metaset)SPT.elements().get(3+i)).attributes().get(j)).getName().equals("name"))
		{
			operationName = ((Attribute)((Metaset)SPT.elements().get(3+i)).attributes().get(j)).getValue();
		}
		else if(((Attribute)((Metaset)SPT.elements().get(3+i)).attributes().get(j)).getName().equals("modelReference"))
		{
			operationModelReference = ((Attribute)((Metaset)SPT.elements().get(3+i)).attributes().get(j)).getValue();
			this.modelReferenceList.add(operationModelReference);
		}
		
	}
    try{	
	Myoperation =  (Metaset)SPT.elements().get(3+i);
	int kk,nn;
	nn = Myoperation.elements().size();
	for(kk = 0;kk<nn;kk++)
	{//<comment>,<input><output><QoS <precondition>< effect>
		if(  ((Metaset)Myoperation.elements().get(kk)).getName().equals("comment"))
		{
			 comment = ((Metaset)Myoperation.elements().get(kk)).getText();
		}
		 if(  ((Metaset)Myoperation.elements().get(kk)).getName().equals("input"))
		 { //input meta have 2 elements
			try{
				String [] Input = new String[2]; //{paremeterName;paremetermodelReference}
				// Only attribute 0 and child element 0 are examined, so the name must be the first
				// attribute and the modelReference the first child. An input with no attributes or
				// no children throws IndexOutOfBoundsException, is printed and is not added.
				if(  ((Attribute)((Metaset)Myoperation.elements().get(kk)).attributes().get(0)).getName().equals("name") )
				{
					paremeterName = ((Attribute)((Metaset)Myoperation.elements().get(kk)).attributes().get(0)).getText();
					Input[0] = paremeterName;
				}
				if(  ((Metaset)((Metaset)Myoperation.elements().get(kk)).elements().get(0)).getName().equals("modelReference") )
				{
					paremetermodelReference = 	((Metaset)((Metaset)Myoperation.elements().get(kk)).elements().get(0)).getText();
					Input[1] = paremetermodelReference;
					this.modelReferenceList.add(paremetermodelReference);
				}			
			inputList.add(Input) ;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		 else if(  ((Metaset)Myoperation.elements().get(kk)).getName().equals("output"))
		 { //output meta have 2 elements
			 try{
				 String [] Output = new String[2]; 
				 // Same layout rule as input: the first attribute is the name and the first child
				 // is the modelReference.
				 if( ((Attribute)((Metaset)Myoperation.elements().get(kk)).attributes().get(0)).getName().toString().equals("name"))
				 {
					 paremeterName = ((Attribute)((Metaset)Myoperation.elements().get(kk)).attributes().get(0)).getText();
					 Output[0] = paremeterName;
				 }
				 if( ((Metaset)((Metaset)Myoperation.elements().get(kk)).elements().get(0)).getName().toString().equals("modelReference"))
				 {
					 paremetermodelReference = ((Metaset)((Metaset)Myoperation.elements().get(kk)).elements().get(0)).getText();
					 Output[1] = paremetermodelReference;
					 this.modelReferenceList.add(paremetermodelReference);
				 }
				outputList.add(Output);
			 } 
			 catch(Exception e)
			 {
				e.printStackTrace();
			 }
		 }
		 else if(((Metaset)Myoperation.elements().get(kk)).getName().equals("Qos"))
		 {
			 try{
				 String [] QoS = new String[4];	
				 //QoS =[modelReference,Unit,UpperLimit,LowerLimit],    "#" means null
				 QoS[0] = "#";
				 QoS[1] = "#";
				 QoS[2] = "#";
				 QoS[3] = "#";
				 Metaset QoS_MS =(Metaset) Myoperation.elements().get(kk);
				 // The QoS model reference is read only from the first attribute.
				 if(((Attribute)QoS_MS.attributes().get(0)).getName().toString().equals("modelReference"))
				 {
					 String Qos_modelReference = ((Attribute)QoS_MS.attributes().get(0)).getText();
					 this.modelReferenceList.add(Qos_modelReference);
					QoS[0] = Qos_modelReference;
				 }
				 int m,n;
				 n = QoS_MS.elements().size();
				 for(m = 0;m<n;m++)
				 {
					 if( ((Metaset)QoS_MS.elements().get(m)).getName().equals("Unit"))
					 {
						String QoS_Unit = ((Metaset)QoS_MS.elements().get(m)).getText() ;
						QoS[1] = QoS_Unit;
						 // The unit text also counts as a model reference.
						 this.modelReferenceList.add(QoS_Unit);
					 }
					 else if( ((Metaset)QoS_MS.elements().get(m)).getName().equals("UpperLimit"))
					 {    //value
						 String QoS_UpperLimit = ((Metaset)QoS_MS.elements().get(m)).getText();
						 QoS[2] = QoS_UpperLimit;
					 }
					 else if( ((Metaset)QoS_MS.elements().get(m)).getName().equals("LowerLimit"))
					 {//value
						  String QoS_LowerLimit = ((Metaset)QoS_MS.elements().get(m)).getText();
						 QoS[3] = QoS_LowerLimit;
					 }
				 }
				 float UpperLimit =Float.MAX_VALUE ,LowerLimit = Float.MIN_VALUE ;
				 // The placeholder is compared by reference, so only slots still holding the
				 // literal "#" skip parsing. Non-numeric text throws NumberFormatException, and
				 // the catch below drops this QoS entry.
				 if(QoS[2] !="#")  UpperLimit = Float.parseFloat(QoS[2]);
				 if(QoS[3] !="#")  LowerLimit = Float.parseFloat(QoS[3]);
				// Example: UpperLimit "5" and LowerLimit "10" give 5 < 10, so the throw jumps to
				// the catch. This QoS is then not added to QoSList, although its model reference
				// and unit are already in modelReferenceList.
				if(UpperLimit<LowerLimit)
				{
					System.out.println("UpperLimit < LowerLimit");
					throw new Exception();
				}				  
			QoSList.add(QoS);
			}
			 catch(Exception e)
			 {
				e.printStackTrace();
			 }
		 }
		 else if(((Metaset)Myoperation.elements().get(kk)).getName().equals("effect"))
		 { // if not empty
			 // An effect is kept only when its text is non-null and non-empty, and the same text
			 // is also recorded as a model reference.
			 if(   ((Metaset)Myoperation.elements().get(kk)).getText()   !=null&&    ((Metaset)Myoperation.elements().get(kk)).getText().length()>0)
			{			 	
				effect.add(((Metaset)Myoperation.elements().get(kk)).getText());
				this.modelReferenceList.add(((Metaset)Myoperation.elements().get(kk)).getText());
			 }
		 }
		 else if(((Metaset)Myoperation.elements().get(kk)).getName().equals("precondition"))
		 { // if not empty
			 // Same rule as effect: empty or missing precondition text is skipped.
			 if(((Metaset)Myoperation.elements().get(kk)).getText()   !=null&&   ((Metaset)Myoperation.elements().get(kk)).getText().length()>0)
			{
				 precondition.add(((Metaset)Myoperation.elements().get(kk)).getText());
				 this.modelReferenceList.add(((Metaset)Myoperation.elements().get(kk)).getText());
			 }
		 }
		
	  }
	return ;
	}
	
	
	catch(Exception e)
	{
	e.getStackTrace();
	}
  
   }
}
