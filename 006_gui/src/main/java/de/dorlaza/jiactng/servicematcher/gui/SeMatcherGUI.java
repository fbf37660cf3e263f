/*
 * Builds an SWT desktop window for a service matcher and runs its event loop until the window is
 * closed. The user first loads service descriptions from the URL in the directory field into a
 * shared MatcherEvaluator, then sends a request URL to the same evaluator. After a query, a modal
 * popup shows a table of the evaluator's ranked results. Loading has to come before querying,
 * because both buttons act on the one evaluator instance that createGUI creates. Further helpers
 * build extra dialogs that write into text fields held as fields of this object.
 */
package de.dorlaza.jiactng.servicematcher.gui;

import de.dorlaza.jiactng.servicematcher.ServiceDescription;
import de.dorlaza.jiactng.servicematcher.evaluator.MatcherEvaluator;
import de.dorlaza.jiactng.servicematcher.result.ServiceMatchingResult;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Java class for the OWL-S service matcher GUI and presenting the query results.
 */


public class SeMatcherGUI {
	private Display display;
	/**
	 * Default text placed in both the service directory field and the service request field, so
	 * the same description can be loaded and then queried without typing anything.
	 */
	private static final String SEND_EMAIL_SERVICE_URI = "http://services.example/service/SendEmailService.owls";

	private Shell shell;

	/**
	 * Blocks the calling thread: after building and opening the shell, it spins the SWT event loop
	 * until the user closes the window. Construction only returns after the window is gone, which
	 * is why main does nothing but construct.
	 */
	SeMatcherGUI() {
		display = new Display();
		shell = new Shell(display);
		shell.setSize(550, 250);
		shell.setText("DAI-Labor OWL-S Service Matcher");
		// The widgets have to exist before open, because the shell is shown with whatever controls
		// it has at that moment.
		createGUI();
		shell.open();
		while (!shell.isDisposed()) {
			// readAndDispatch returns false when no event is waiting, and the thread then sleeps
			// instead of busy-polling.
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	HashMap<String, String> parOntIn = new HashMap<String, String>();
	HashMap<String, String> parOntOut = new HashMap<String, String>();

	/**
	 * Upper bound on table rows in the result popup; with 35 results only the first 20 are shown,
	 * and with 3 results all 3 are.
	 */
	public final int NUMBER_OF_SHOWN_RESULTS = 20;

	Text serviceAdverts = null;
	Text outputParams = null;
	Label result = null;
	Combo c, inputLabel, outputLabel = null;
	Text refOWLText = null;
	Text refOWLExpText = null;
	Text inLevelText = null;
	Text inExpText = null;
	Text outLevelText = null;
	Text outExpText = null;
	Text preRuleText = null;
	Text preExpText = null;
	ProgressBar pb1 = null;
	Label req = null;
	Button load = null;
	Text serviceRequest = null;

	MatcherEvaluator evaluator = null;
	Label processingLabel = null;
	Label loadingLabel = null;
	Label loadingInformationLabel = null;
	
	Label loadProgress = null;
	Label queryProgress = null;
	HashMap<String, ServiceMatchingResult> profiles = new HashMap<String, ServiceMatchingResult>();

	private void createGUI() {

		// A single evaluator serves both the load and the query buttons, so loaded profiles stay
		// in memory between the two actions.
		this.evaluator = new MatcherEvaluator();

		GridLayout grid = new GridLayout();
		shell.setLayout(grid);
		// Three columns match each input row of label, text field and button; widgets that use
		// introductionGrid span all three columns and so take a full row.
		grid.numColumns = 3;

		GridData introductionGrid = new GridData(GridData.BEGINNING);
		introductionGrid.horizontalSpan = 3;
		Label introduction = new Label(shell, SWT.NONE);
		introduction.setLayoutData(introductionGrid);
		introduction.setSize(600, 20);
		introduction.setText("In order to use the OWL-S Service Matcher, please enter a valid address of the available services:");

		
		
		// Layout for an empty spacer label that adds vertical space between the load section and
		// the query section.
		GridData nullGrid = new GridData(GridData.BEGINNING);
		nullGrid.widthHint = 10;
		nullGrid.heightHint = 30;

		GridData text = new GridData(GridData.BEGINNING);
		text.widthHint = 300;
		text.heightHint = 20;
		text.horizontalSpan = 1;
		GridData labelText = new GridData(GridData.BEGINNING);
		labelText.widthHint = 80;
		labelText.heightHint = 20;
		
		
		Label inputs = new Label(shell, SWT.NONE);
		inputs.setText("Service Directory:");
		serviceAdverts = new Text(shell, SWT.NONE);
		serviceAdverts.setLayoutData(text);
		serviceAdverts.setFocus();
		
		serviceAdverts.setText(SEND_EMAIL_SERVICE_URI);
		load = new Button(shell, SWT.NONE);
		load.setText("Load Services");
		// Runs on the UI thread when the button is clicked; loadProgress is assigned later in
		// createGUI, but the listener only reads it at click time, after it exists.
		load.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				String serviceLocation = serviceAdverts.getText();
				try {
					
					// Set before the call to input, but input runs on the UI thread, so the window
					// does not repaint until the handler returns.
					loadProgress.setText("Loading services into memory...");
					// URI.create throws IllegalArgumentException for bad syntax, and toURL throws
					// IllegalArgumentException for a relative URI or MalformedURLException for an
					// unknown scheme; both are caught below.
					evaluator.input(URI.create(serviceLocation).toURL());
					int profileNumber = evaluator.getNumberOfLoadedProfiles();
					// The label starts out red, and only a successful load turns it blue; after a
					// failed load the red "Loading" text stays visible.
					loadProgress.setForeground(display
							.getSystemColor(SWT.COLOR_BLUE));
					loadProgress.setText("Loading done! Number of loaded services: " + profileNumber);
					
				} catch (IllegalArgumentException e1) {
					// On failure only a stack trace is printed; the status label is not updated.
					e1.printStackTrace();
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
			}
		});

		loadProgress = new Label(shell, SWT.NONE);
		loadProgress.setLayoutData(introductionGrid);
		loadProgress.setText("");
		loadProgress.setForeground(display
				.getSystemColor(SWT.COLOR_RED));
		
		Label filler = new Label(shell, SWT.NONE);
		filler.setLayoutData(nullGrid);
		
		Label queryIntroduction = new Label(shell, SWT.NONE);
		queryIntroduction.setLayoutData(introductionGrid);
		queryIntroduction.setSize(600, 30);
		queryIntroduction.setText("After having loaded the service descriptions, now please enter the url of the service request: ");
		
		Label queryLabel = new Label(shell, SWT.NONE);
		queryLabel.setText("Service Request:");
		this.serviceRequest = new Text(shell, SWT.NONE);
		this.serviceRequest.setLayoutData(text);
		this.serviceRequest.setFocus();
		this.serviceRequest.setText(SEND_EMAIL_SERVICE_URI);
		
		Button query = new Button(shell, SWT.NONE);
		query.setText("Query");
		// Does the same as the load handler, but for the request URL; the popup only opens if
		// query returns without either exception.
		query.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				String serviceLocation = serviceRequest.getText();
				try {
					queryProgress.setText("Querying the service matcher for appropriate services");
					evaluator.query(URI.create(serviceLocation).toURL());
					queryProgress.setForeground(display
							.getSystemColor(SWT.COLOR_BLUE));
					queryProgress.setText("Querying done!");
					
					// The popup reads its results back from the evaluator instead of receiving
					// them as a parameter.
					openResultPopup();
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
			}
		});

		
		this.queryProgress = new Label(shell, SWT.NONE);
		this.queryProgress.setLayoutData(introductionGrid);
		this.queryProgress.setText("");
		this.queryProgress.setForeground(display
				.getSystemColor(SWT.COLOR_RED));
	}

	/**
	 * Opens a popup listing the best matching services of the last query.
	 */

	protected void openResultPopup() {
		// APPLICATION_MODAL blocks input to the main window while the popup is open; the method
		// returns right after open and relies on the constructor's event loop.
		Shell queryPopup = new Shell(shell, SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL);
		queryPopup.setText("Service Matching Result:");
		queryPopup.setSize(1000, 600);
		
		// Taken to be already ranked, since the loop below shows the first entries as the most
		// suitable ones.
		Vector<ServiceMatchingResult> serviceResults = evaluator.getServiceMatchingResults();
		
		
		GridLayout grid = new GridLayout();
		queryPopup.setLayout(grid);
		grid.numColumns = 1;
		
		
		processingLabel = new Label(queryPopup, SWT.NONE);
		processingLabel.setText("The following services are the most suitable ones:");
		
		
		Table table = new Table(queryPopup, SWT.NONE);
	    table.setHeaderVisible (true);
	    table.setLinesVisible (true);
	    // The order of the eight columns sets the cell indices 0 to 7 that setText uses in the
	    // result loop.
	    TableColumn [] columns = new TableColumn [8];
	    columns[0] = new TableColumn (table, SWT.NONE);
	    columns[0].setText ("Service URI");
	    columns[0].addSelectionListener(new SelectionAdapter() {
	    	
	    	public void widgetSelected(SelectionEvent event) {
	    		//TODO: sort the services by their URI
	    	}
	    });
	    // At this point pack only fits the header text, because no rows exist yet.
	    columns[0].pack();
	    
	    columns[1] = new TableColumn (table, SWT.NONE);
	    columns[1].setText ("Service Name");
	    columns[1].addSelectionListener(new SelectionAdapter() {
	    	
	    	public void widgetSelected(SelectionEvent event) {
	    		//TODO: sort the services by their name
	    	}
	    });
	    
	    columns[1].pack();
	    
	    columns[2] = new TableColumn (table, SWT.NONE);
	    columns[2].setText ("Matching Grade");
	    columns[2].addSelectionListener(new SelectionAdapter() {
	    	
	    	public void widgetSelected(SelectionEvent event) {
	    		//TODO: sort the services by their matching grade
	    	}
	    });
	    columns[2].pack();
	    
	    
	    columns[3] = new TableColumn (table, SWT.NONE);
	    columns[3].setText ("Input");
	    columns[3].addSelectionListener(new SelectionAdapter() {
	    	
	    	public void widgetSelected(SelectionEvent event) {
	    		//TODO: sort the services by their input matching grade
	    	}
	    });
	    columns[3].pack();
	    
	    
	    columns[4] = new TableColumn (table, SWT.NONE);
	    columns[4].setText ("Output");
	    columns[4].addSelectionListener(new SelectionAdapter() {
	    	
	    	public void widgetSelected(SelectionEvent event) {
	    		//TODO: sort the services by their output matching grade
	    	}
	    });
	    columns[4].pack();
	    
	    
	    columns[5] = new TableColumn (table, SWT.NONE);
	    columns[5].setText ("Name");
	    columns[5].addSelectionListener(new SelectionAdapter() {
	    	
	    	public void widgetSelected(SelectionEvent event) {
	    		//TODO: sort the services by their name matching grade
	    	}
	    });
	    columns[5].pack();
	    
	    
	    columns[6] = new TableColumn (table, SWT.NONE);
	    columns[6].setText ("Precondition");
	    columns[6].addSelectionListener(new SelectionAdapter() {
	    	
	    	public void widgetSelected(SelectionEvent event) {
	    		//TODO: sort the services by their precondition matching grade
	    	}
	    });
	    columns[6].pack();
	    
	    
	    
        columns[7] = new TableColumn (table, SWT.NONE);
        columns[7].setText ("Effect");
        columns[7].addSelectionListener(new SelectionAdapter() {
	    	
	    	public void widgetSelected(SelectionEvent event) {
	    		//TODO: sort the services by their effect matching grade
	    	}
	    });
        columns[7].pack();
        
	    
	    // Stops at whichever comes first, the row cap or the end of the result vector.
	    for (int i = 0; i < NUMBER_OF_SHOWN_RESULTS && i < serviceResults.size(); i++) {
	    	ServiceMatchingResult matchingResult = serviceResults.get(i);
	    	// A null entry adds no row, so the rows after it move up and the table can hold fewer
	    	// than the cap.
	    	if(matchingResult != null) {
		    	TableItem item = new TableItem (table, SWT.NONE);
			    // The description is cast to ServiceDescription to reach its profile URI; a
			    // description of another type would throw ClassCastException here.
			    item.setText (0, ((ServiceDescription) matchingResult.getDescription()).getProfileURI().toString());
			    item.setText(1, matchingResult.getAdvServiceName());
			    // Each score cell shows the achieved value next to its maximum, for example "3 /
			    // 4".
			    item.setText(2, matchingResult.getOverallResult() + " / " + matchingResult.getOverallPossible());
			    item.setText(3, matchingResult.getInputMatchingResult() + " / " + matchingResult.PARAM_TAXONOMY_MATCHING_MAX_RESULT);
			    item.setText(4, matchingResult.getOutputMatchingResult() + " / " + matchingResult.PARAM_TAXONOMY_MATCHING_MAX_RESULT);
			    item.setText(6, matchingResult.getPreconditionRuleStructureResult() + " / " + matchingResult.RULE_STRUCTURE_MATCHING_MAX_RESULT);
			    item.setText(7, matchingResult.getEffectRuleStructureResult() + " / " + matchingResult.RULE_STRUCTURE_MATCHING_MAX_RESULT);
			    // Maps the name matching code to text: 0 is failed, 1 is partial and 2 is match;
			    // any other value leaves the Name cell empty.
			    switch(matchingResult.getNameMatchingResult()) {
			    case 0: item.setText(5, "failed"); break;
			    case 1: item.setText(5, "partial"); break;
			    case 2: item.setText(5, "match"); break;
			    default: break;
			    }
	    	}
	    }

	    // Packed again now that rows exist, so the URI and name columns widen to fit their longest
	    // entries; the other columns keep their header-based width.
	    columns[0].pack();
	    columns[1].pack();
		
		queryPopup.open();
	}

	protected void editParams(String text) {
		final Shell d = new Shell(shell, SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL);
		d.setText("Loading OWL-S Service Descriptions...");
		d.setSize(450, 250);

		Button b = d.getDefaultButton();
		Point p = b.computeSize(30, 40);

		if (p.equals("Test")) {
			Image backgroundImage = b.getBackgroundImage();
			ImageData imageData = backgroundImage.getImageData();
			RGB[] rgbs = imageData.getRGBs();
			for (RGB rgb : rgbs) {
				int blue = rgb.blue;
				int red = rgb.red;
				int green = rgb.green;
			}
		}

		TabFolder folder = new TabFolder(d, SWT.BORDER);
		// Makes ten tabs, each with a bordered text control as its page, numbered from 0 to 9.
		for (int loopIndex = 0; loopIndex < 10; loopIndex++) {
			TabItem item = new TabItem(folder, SWT.NULL);
			item.setText("Tab " + loopIndex);
			Text text2 = new Text(folder, SWT.BORDER);
			text2.setText("This is page " + loopIndex);
			item.setControl(text2);
		}
		folder.setSize(400, 200);
		d.open();

		// A nested event loop that keeps this method from going on until the dialog is disposed.
		while (!d.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();

		GridLayout grid = new GridLayout();
		d.setLayout(grid);

		GridData labelText = new GridData(GridData.BEGINNING);
		labelText.widthHint = 80;
		labelText.heightHint = 20;

		Label inputs = new Label(shell, SWT.NONE);
		inputs.setText("Service Directory:");
		inputs.setLayoutData(labelText);
		inputs.setFocus();

		d.pack();
		d.open();
		Rectangle pr = shell.getBounds();
		Point dr = d.getSize();
		d.setLocation(pr.x + (pr.width - dr.x) / 2, pr.y + (pr.height - dr.y)
				/ 2);
	}

	/**
	 * Choices offered in the read-only combo of the precondition reference dialog.
	 */
	String[] preRefs = { "http://localhost/owls/BabelFishTranslator.owl" };

	/**
	 * Builds a modal dialog that sets preRuleText either from a preset reference picked in the
	 * combo or from a URL typed by the user.
	 */
	protected void editPreRuleRef(String string) {
		final Shell d = new Shell(shell, SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL);
		d.setText("Edit Precondition Reference");

		GridLayout grid = new GridLayout();
		GridData individualGrid = new GridData(GridData.BEGINNING);
		individualGrid.widthHint = 300;
		individualGrid.heightHint = 20;

		d.setLayout(grid);

		final Combo preCombo = new Combo(d, SWT.READ_ONLY);
		preCombo.setLayoutData(individualGrid);

		for (int i = 0; i < preRefs.length; i++) {
			preCombo.add(preRefs[i]);
		}
		// Focus starts on the combo, so the preset list is the first thing the user can pick from.
		preCombo.setFocus();

		Button b = new Button(d, SWT.NONE);
		b.setText("Add");

		final Text individualRef = new Text(d, SWT.NONE);
		individualRef.setText("http://");
		individualRef.setLayoutData(individualGrid);
		Button addButton = new Button(d, SWT.NONE);
		addButton.setText("Add");
		Button exit = new Button(d, SWT.NONE);
		exit.setText("Close");
		exit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				d.close();
			}
		});
		// The first Add button copies the combo's current selection, which is an empty string if
		// nothing has been picked.
		b.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				preRuleText.setText(preCombo.getText());
			}
		});
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The typed reference replaces the content of preRuleText, and the input field is
				// then cleared for the next entry.
				preRuleText.setText(individualRef.getText());
				individualRef.setText("");
			}
		});

		// Set after setLayout but before pack, so it still takes effect: the controls go two per
		// row, each Add button beside its input and Close alone on the last row.
		grid.numColumns = 2;

		d.pack();
		d.open();
		Rectangle pr = shell.getBounds();
		Point dr = d.getSize();
		// Centres the dialog on the main shell; with the shell at x=100 and width 550 and a dialog
		// 300 wide, x becomes 100 + (550 − 300) / 2 = 225.
		d.setLocation(pr.x + (pr.width - dr.x) / 2, pr.y + (pr.height - dr.y)
				/ 2);
	}

	/**
	 * Appends the reference plus a newline to the list chosen by the radio buttons; the input
	 * button takes precedence, and if neither is selected nothing changes.
	 */
	protected void addParam(String refs, Button inputRadioButton,
			Button outputRadioButton) {
		if (inputRadioButton.getSelection()) {
			serviceAdverts.setText(serviceAdverts.getText() + refs + "\n");
		} else if (outputRadioButton.getSelection()) {
			// Both branches give the same text for an empty field, since an empty string plus refs
			// and a newline is just refs and a newline.
			if (outputParams.getText().equals("")) {
				outputParams.setText(refs + "\n");
			} else {
				outputParams.setText(outputParams.getText() + refs + "\n");
			}
		}
	}

	/**
	 * The GUI runs inside the constructor, so main returns only after the window is closed.
	 */
	public static void main(String args[]) {
		new SeMatcherGUI();
	}

}
