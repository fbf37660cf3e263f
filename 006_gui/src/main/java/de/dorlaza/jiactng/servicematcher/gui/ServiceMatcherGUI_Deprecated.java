/*
 * Runs an SWT demo window where a user builds a service request from input and output parameter
 * IRIs and an optional SWRL precondition reference. The constructor creates the window, has
 * createGUI build every widget, and then runs the event loop until the window closes. The two edit
 * dialogs write into the main window's text fields, editParams through addParam. The Request
 * handler reads those fields back, splits them into one IRI per line, turns each into an OWLClass,
 * and loads the precondition ontology through OWLSAnalyzer. The listeners share the
 * package-private widget and map fields.
 */
package de.dorlaza.jiactng.servicematcher.gui;

import de.dorlaza.jiactng.servicematcher.ServiceDescription;
import de.dorlaza.jiactng.servicematcher.owlsparser.OWLSAnalyzer;
import de.dorlaza.jiactng.servicematcher.result.ServiceMatchingResult;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.SWRLRule;

public class ServiceMatcherGUI_Deprecated
{
	/**
	 * Created once in the constructor; the event loop below and every dialog depend on this
	 * instance.
	 */
	private Display display;
	private Shell shell;

	/**
	 * createGUI must run before shell.open so the first layout includes all widgets; the loop that
	 * follows blocks, so the constructor returns only after the window is disposed.
	 */
	ServiceMatcherGUI_Deprecated()
	{
		display = new Display();
		shell = new Shell(display);
		shell.setSize(600, 400);
		shell.setText("ServiceMatcher-Demo");
		createGUI();
		shell.open();

		// readAndDispatch returns false when no event is queued, and sleep then waits for the next
		// one instead of spinning.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
	
	/**
	 * Both map a parameter reference to an ontology string; the Request handler empties them at
	 * the start of each run.
	 */
	HashMap<String, String> parOntIn = new HashMap<String, String>();
	HashMap<String, String> parOntOut = new HashMap<String, String>();
	
	/**
	 * These stay null until createGUI assigns them, so the listeners that use them only work once
	 * createGUI has run.
	 */
	Text inputParams = null;
	Text outputParams = null;
	Label result = null;
	Combo profileCombo = null;
	Combo inputLabel = null;
	Combo outputLabel = null;
	Text refOWLText=null;	
	Text refOWLExpText=null;	
	Text inLevelText=null;	
	Text inExpText=null;	
	Text outLevelText=null;	
	Text outExpText=null;	
	Text preRuleText=null;	
	Text preExpText=null;
	
	ProgressBar pb1=null;
	
	Label req=null;

	/**
	 * Keyed by the profile text shown in profileCombo and emptied at the end of each request.
	 */
	HashMap<String, ServiceMatchingResult> profiles = new HashMap<String, ServiceMatchingResult>();
	
	/**
	 * Lays out a two-column grid where each row is a label and then its widget, so the order of
	 * creation decides the position of each widget.
	 */
	private void createGUI()
	{
		GridLayout grid = new GridLayout();
		shell.setLayout(grid);
		grid.numColumns = 2;
		
		GridData textData = new GridData(1);
		textData.widthHint = 400;
		textData.heightHint = 20;

		GridData labelData = new GridData(1);
		labelData.widthHint = 80;
		labelData.heightHint = 20;

		Label inputs = new Label(shell, SWT.NONE);
		inputs.setText("Input Parameter:");
		inputParams = new Text(shell, SWT.V_SCROLL);
		inputParams.setLayoutData(textData);
		inputParams.setFocus();

		Label outputs = new Label(shell, SWT.NONE);
		outputs.setText("Output Parameter:");
		outputParams = new Text(shell, SWT.V_SCROLL);
		outputParams.setLayoutData(textData);
		outputParams.setFocus();
		
		Label precondition = new Label(shell, SWT.NONE);
		precondition.setText("SWRL Precondition Ref:");
		preRuleText=new Text(shell, SWT.V_SCROLL);
		preRuleText.setLayoutData(textData);
		preRuleText.setFocus();

		// add button
		GridData buttonData = getButtonGridData(1);

		// buttonData comes from getButtonGridData, so each button spans two grid rows.
		final Button editInput = new Button(shell, SWT.NONE);
		editInput.setLayoutData(buttonData);
		editInput.setText("Edit Params");
		editInput.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				 editParams("");
			}
		});
		editInput.setFocus();
		
		final Button editOutput = new Button(shell, SWT.NONE);
		editOutput.setLayoutData(buttonData);
		editOutput.setText("Edit Pre-Reference");
		editOutput.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				editPreRuleRef("");
			}
		});
		editOutput.setVisible(true);
		editOutput.setFocus();

		Button requestButton = new Button(shell, SWT.NONE);
		requestButton.setLayoutData(buttonData);
		requestButton.setText("Request");
		requestButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The result fields are reset before parsing, so values from an earlier request
				// are not shown next to a new one.
				profileCombo.removeAll();
				parOntIn.clear();
				parOntOut.clear();
				refOWLText.setText("");
				refOWLExpText.setText("");	
				inLevelText.setText("");	
				inExpText.setText("");	
				outLevelText.setText("");	
				outExpText.setText("");	
				preExpText.setText("");
								
				req.setText("Processing...");
								
				String ont = "";
				String pre = "";
				Vector<String> pain=new Vector<String>();
				Vector<String> paout=new Vector<String>();
				String in = inputParams.getText();
				// Splits on newlines, e.g. "a\nb" gives end=1 and adds "a", leaving "b"; no
				// newline is found, so end=1 and "b" is added, and substring(min(2,1)) leaves ""
				// to end the loop. Math.min keeps the index in range when the last line has no
				// trailing newline, and a blank line adds an empty entry.
				while (!in.equals(""))				
				{	
					int end=in.indexOf("\n");
					if (end<0) end=in.length();
					pain.add(in.substring(0,end));
					in=in.substring(Math.min(end+1,in.length()));		
				}
				String out=outputParams.getText();
				while (!out.equals(""))
				{
					int end=out.indexOf("\n");
					if (end<0) end=out.length();
					paout.add(out.substring(0,end));
					out=out.substring(Math.min(end+1,out.length()));
				}

				// Each request gets a fresh manager, whose data factory builds the classes from
				// the IRIs alone without loading any ontology.
				OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
				Vector<OWLClass> inputClses=convertString2OWLClass(pain, manager);
				Vector<OWLClass> outputClses=convertString2OWLClass(paout, manager);

				
				// After the loop, ont holds the last value in the map's iteration order, or stays
				// "" when the map is empty.
				Iterator<String> iter=parOntIn.values().iterator();
				while (iter.hasNext())
				{
					String element = iter.next();
					ont= element;					
				}
								
				Set<String> parInKeys=parOntIn.keySet();
				Set<String> parOutKeys=parOntOut.keySet();
				
				// Each entry is a {parameter, ontology} pair, in the order the HashMap iterates,
				// which is unspecified.
				Vector<String[]> parRefIn = new Vector<String[]>();
				Vector<String[]> parRefOut = new Vector<String[]>();
				Iterator<String> iterator=parInKeys.iterator();
				while (iterator.hasNext())
				{
					String refParam=iterator.next();
					String refOnt=parOntIn.get(refParam);
					String[] parRefPair=new String[2];
					parRefPair[0]=refParam;
					parRefPair[1]=refOnt;
					parRefIn.add(parRefPair);					
				}
				Iterator<String> iterator1=parOutKeys.iterator();
				while (iterator1.hasNext())
				{
					String refParam=iterator1.next();
					String refOnt=parOntOut.get(refParam);
					String[] parRefPair=new String[2];
					parRefPair[0]=refParam;
					parRefPair[1]=refOnt;
					parRefOut.add(parRefPair);					
				}
				
				pre=preRuleText.getText();	
				OWLOntology preOnt=null;
				Set<SWRLRule> preRules = null;
				// The ontology is loaded only when a precondition reference was entered, and the
				// rules are searched only when loading returned an ontology, so preRules stays
				// null otherwise.
				if (!pre.equals(""))
					preOnt=OWLSAnalyzer.getOntology(pre);
				if (preOnt!=null)
				//Search the ObjectProperty "hasPrecondition"
					preRules=OWLSAnalyzer.searchPublicObjectProperty("hasPrecondition",preOnt);
				
				System.out.println("Request Ontology: "+ont);
				// The description gets only the input and output classes and null in every other
				// position.
				new ServiceDescription(null, null, null, null, inputClses, outputClses, null, null, null);
				
				profiles.clear();
				
				req.setText("Processing done!");
			}
		});
		requestButton.setFocus();
		
		// Clear empties only the two parameter fields and leaves the precondition reference as it
		// is.
		Button b2 = new Button(shell, SWT.NONE);
		b2.setLayoutData(buttonData);
		b2.setText("Clear");
		b2.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{ 
				inputParams.setText("");
				outputParams.setText("");					
			}
		});
		b2.setFocus();
		
		Label profile = new Label(shell, SWT.NONE);
		profile.setText("Profiles:");
		profileCombo=new Combo(shell, SWT.READ_ONLY);
		profileCombo.setLayoutData(textData);
		// Looks up the stored matching result for the profile name the user selected.
		profileCombo.addSelectionListener(new SelectionAdapter()  
		{ 
			public void widgetSelected(SelectionEvent e) 
			{  
				String profile = profileCombo.getText();
				ServiceMatchingResult result = profiles.get(profile);
			}
			
		}); 

		Label refOWL = new Label(shell, SWT.NONE);
		refOWL.setText("Ref. OWL-File Matching:");
		refOWLText = new Text(shell, SWT.NONE);
		refOWLText.setLayoutData(textData);
		refOWLText.setFocus();
		
		Label refOWLExp = new Label(shell, SWT.NONE);
		refOWLExp.setText("Ref. OWL-File:");
		refOWLExpText = new Text(shell, SWT.NONE);
		refOWLExpText.setLayoutData(textData);
		refOWLExpText.setFocus();
		
		Label inLevel = new Label(shell, SWT.NONE);
		inLevel.setText("Input Matching-Level:");
		inLevelText = new Text(shell, SWT.NONE);
		inLevelText.setLayoutData(textData);
		inLevelText.setFocus();
		
		Label inExp = new Label(shell, SWT.NONE);
		inExp.setText("Input Explanation:");
		inExpText = new Text(shell, SWT.NONE);
		inExpText.setLayoutData(textData);
		inExpText.setFocus();
		
		Label outLevel = new Label(shell, SWT.NONE);
		outLevel.setText("Output Matching-Level:");
		outLevelText = new Text(shell, SWT.NONE);
		outLevelText.setLayoutData(textData);
		outLevelText.setFocus();
		
		Label outExp = new Label(shell, SWT.NONE);
		outExp.setText("Output Explanation:");
		outExpText = new Text(shell, SWT.NONE);
		outExpText.setLayoutData(textData);
		outExpText.setFocus();
		
		Label preExp = new Label(shell, SWT.NONE);
		preExp.setText("Precondition Explanation");
		preExpText = new Text(shell, SWT.NONE);
		preExpText.setLayoutData(textData);
		preExpText.setFocus();
		
		// The status label sits after the last row and shows "Processing..." and then "Processing
		// done!" during a request.
		GridData reqData = new GridData(1);
		reqData.widthHint = 100;
		reqData.heightHint = 20;
		req=new Label(shell, SWT.NONE);
		req.setLayoutData(reqData);
		req.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
	}
	
	
	/**
	 * Returns one OWLClass per input string, in the same order and with duplicates kept, each
	 * built from IRI.create on the string as given.
	 */
	private static Vector<OWLClass> convertString2OWLClass(Vector<String> paramOnts, OWLOntologyManager manager)
	{
		Vector<OWLClass> clses = new Vector<OWLClass>();
        OWLDataFactory factory = manager.getOWLDataFactory();
		for (Iterator<String> iterator = paramOnts.iterator(); iterator.hasNext();)
		{
			String paramOnt =iterator.next();
            OWLClass cls = factory.getOWLClass(IRI.create(paramOnt));
			clses.add(cls);
		}
		return clses;
	}

	/**
	 * Base IRIs shown as fixed row labels in editParams; the dialog's loop and its three Add
	 * listeners index entries 0 to 2.
	 */
	String[] uris = {"http://owls.example/Screw.owl#",
			"http://owls.example/Message.owl#",
			"http://www.daml.ecs.soton.ac.uk/ont/currency.owl#"};

	/**
	 * Opens a modal dialog whose radio buttons choose whether added parameters go to the input or
	 * the output field; it returns at once, and the main event loop serves the dialog.
	 */
	protected void editParams(String text)
	{
		final Shell dialog = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

		dialog.setText("Edit Parameter");

		GridLayout grid = new GridLayout();
		dialog.setLayout(grid);

		final Button inputButton = new Button(dialog, SWT.RADIO);
		inputButton.setText("Input");
		inputButton.setSelection(true);

		final Button outputButton = new Button(dialog, SWT.RADIO);
		outputButton.setText("Output");

		// Hidden placeholder that fills the third cell of the first row so each later row of
		// label, text and Add button lines up in the three-column grid.
		Button invisibleButton = new Button(dialog, SWT.NONE);
		invisibleButton.setVisible(false);

		final Button[] buttons = new Button[3];
		final Text[] texts = new Text[3];
		final Label[] labels = new Label[3];

		for (int i = 0; i < 3; i++)
		{
			labels[i] = new Label(dialog, SWT.NONE);

			texts[i] = new Text(dialog, SWT.NONE);

			buttons[i] = new Button(dialog, SWT.NONE);

			if (i < 3)
			{
				labels[i].setText(uris[i]);
				buttons[i].setText("Add");
			}
			else
			{
				Text uri = new Text(dialog, SWT.NONE);
				uri.setText("http://");
			}
		}

		GridData oURI = new GridData(1);
		oURI.widthHint = 270;
		oURI.heightHint = 20;
		final Text ownURI = new Text(dialog, SWT.NONE);
		ownURI.setText("http://");
		ownURI.setLayoutData(oURI);

		final Text ownParam = new Text(dialog, SWT.NONE);
		Button individualButton = new Button(dialog, SWT.NONE);
		individualButton.setText("Add");

		Button close = new Button(dialog, SWT.NONE);
		close.setText("Close");
		close.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				dialog.close();
			}
		});
		individualButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Joins a base IRI and a local name, e.g. "base#" plus "Name" gives "base#Name",
				// then clears the name field for the next entry.
				String refs = ownURI.getText() + ownParam.getText();
				addParam(refs, inputButton, outputButton);
				ownParam.setText("");
			}
		});

		buttons[0].addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				String refs = labels[0].getText() + texts[0].getText();
				addParam(refs, inputButton, outputButton);
				texts[0].setText("");
			}
		});
		
		buttons[1].addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				String refs = labels[1].getText() + texts[1].getText();
				addParam(refs, inputButton, outputButton);
				texts[1].setText("");
			}
		});

		buttons[2].addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				String refs = labels[2].getText() + texts[2].getText();
				addParam(refs, inputButton, outputButton);
				texts[2].setText("");
			}
		});
		// The column count is set after the children are created, but this still takes effect
		// because pack computes the layout afterwards.
		grid.numColumns = 3;
		dialog.pack();
		dialog.open();
		Rectangle shellBounds = shell.getBounds();
		Point dialogSize = dialog.getSize();
		// Centers the dialog on the main window, e.g. shell x=100 and width=600 with dialog width
		// 400 gives x=100+(600-400)/2=200.
		dialog.setLocation(shellBounds.x + (shellBounds.width - dialogSize.x) / 2, shellBounds.y + (shellBounds.height - dialogSize.y) / 2);

	}

	/**
	 * Candidate precondition references listed in the dialog's read-only combo.
	 */
	String[] preRefs = {"http://localhost/owls/BabelFishTranslator.owl"};

	/**
	 * Modal two-column dialog; each Add replaces the whole content of preRuleText, so the main
	 * window holds only one precondition reference at a time.
	 */
	protected void editPreRuleRef(String text)
	{
		final Shell dialog = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

		dialog.setText("Edit Precondition Reference");

		GridLayout grid = new GridLayout();
		GridData individualGrid = new GridData(1);
		individualGrid.widthHint = 300;
		individualGrid.heightHint = 20;
		dialog.setLayout(grid);

		final Combo preCombo = new Combo(dialog, SWT.READ_ONLY);
		preCombo.setLayoutData(individualGrid);
		for (int i = 0; i < preRefs.length; i++)
		{
			preCombo.add(preRefs[i]);
		}
		preCombo.setFocus();
		
		Button addPreRuleButton = new Button(dialog, SWT.NONE);
		addPreRuleButton.setText("Add");
		
		final Text individualRef = new Text(dialog,SWT.NONE);
		individualRef.setText("http://");
		individualRef.setLayoutData(individualGrid);
		Button addIndPreButton = new Button(dialog, SWT.NONE);
		addIndPreButton.setText("Add");

		Button close = new Button(dialog, SWT.NONE);
		close.setText("Close");
		close.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				dialog.close();
			}
		});
		addPreRuleButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				preRuleText.setText(preCombo.getText());
			}
		});
		// Copies the typed reference and then clears the field so it can take another entry.
		addIndPreButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				preRuleText.setText(individualRef.getText());
				individualRef.setText("");
			}
		});
		grid.numColumns = 2;
		dialog.pack();
		dialog.open();
		Rectangle shellBounds = shell.getBounds();
		Point dialogSize = dialog.getSize();
		dialog.setLocation(shellBounds.x + (shellBounds.width - dialogSize.x) / 2, shellBounds.y + (shellBounds.height - dialogSize.y) / 2);
	}

	/**
	 * Appends refs plus "\n" to the field picked by the radio buttons, and that newline is what
	 * the Request splitter breaks on. When neither radio is selected, nothing changes, and both
	 * output branches give the same text.
	 */
	protected void addParam(String refs, Button inputButton, Button outputButton)
	{
		if (inputButton.getSelection())
		{
			inputParams.setText(inputParams.getText() + refs + "\n");
		}
		else if (outputButton.getSelection())
		{
			if (outputParams.getText().equals(""))
			{
				outputParams.setText(refs + "\n");
			}
			else
			{
				outputParams.setText(outputParams.getText() + refs + "\n");
			}
		}
	}

	/**
	 * Blocks inside the constructor's event loop until the window is closed.
	 */
	public static void main(String[] args)
	{
		new ServiceMatcherGUI_Deprecated();
	}
	/**
	 * Builds button layout data with a fixed size hint and a vertical span of two rows, using i as
	 * the GridData style bits.
	 */
	private GridData getButtonGridData(int i)
	{
		GridData g = new GridData(i);
		g.widthHint = 110;
		g.heightHint = 25;
		g.verticalSpan = 2;
		return g;
	}
}
