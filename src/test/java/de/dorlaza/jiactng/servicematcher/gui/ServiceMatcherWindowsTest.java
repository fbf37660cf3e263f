/*
 * Drives the two SWT matcher windows as a user would. Each window is started on its own thread,
 * which creates its Display, and every widget access is then passed to that thread through onUi.
 * Widgets are found by type in tree order, buttons are pressed by firing their selection
 * listeners, and the status labels and result table are read back as text. The last test calls the
 * evaluator's static grading methods and its per-service results without a window.
 */
package de.dorlaza.jiactng.servicematcher.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;

import de.dfki.sme2.SampleCollection;
import de.dorlaza.jiactng.servicematcher.evaluator.MatcherEvaluator;

/** The two matcher windows, their buttons pressed as a user presses them (under Xvfb), and the evaluator's grades. */
public class ServiceMatcherWindowsTest {

	/**
	 * Namespace prefix for the book concepts; a class name is appended.
	 */
	static final String BOOKS = "http://127.0.0.1/ontology/books.owl#";

	@BeforeClass
	public static void serve() throws Exception {
		SampleCollection.serve();
	}

	/** Opens a window on its own UI thread; the display of that thread. */
	static Display open(Runnable window) throws Exception {
		// The window's Runnable builds its Display on this new thread, and SWT only lets that
		// thread touch the widgets.
		Thread ui = new Thread(window);
		ui.start();
		// Polls 200 times at 50 ms, about ten seconds, before giving up.
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			// findDisplay returns null until the thread has created its Display.
			Display display = Display.findDisplay(ui);
			try {
				if (display != null && onUi(display, () -> display.getShells().length > 0 && display.getShells()[0].isVisible())) {
					return display;
				}
			} catch (NullPointerException notYetReady) {
				// the display is still being made
			}
		}
		throw new AssertionError("no window");
	}

	/**
	 * syncExec blocks until the task has run on the UI thread; the AtomicReferences carry the
	 * result and any exception back out of the lambda, and an exception is rethrown on the
	 * caller's thread.
	 */
	static <T> T onUi(Display display, Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		display.syncExec(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/**
	 * Walks depth-first in getChildren order, adding a matching Composite before its own children;
	 * the tests rely on this order when they pick fields by index.
	 */
	static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	/**
	 * Presses the first button whose caption matches exactly; notifyListeners runs the Selection
	 * listeners with no real click, so it must be called on the UI thread.
	 */
	static void press(Shell shell, String text) {
		for (Button button : find(shell, Button.class)) {
			if (button.getText().equals(text)) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Label texts in tree order, one per line, for substring checks.
	 */
	static String labels(Shell shell) {
		StringBuffer text = new StringBuffer();
		for (Label label : find(shell, Label.class)) {
			text.append(label.getText()).append('\n');
		}
		return text.toString();
	}

	/**
	 * All shells are disposed before the Display, on the UI thread as SWT requires.
	 */
	static void close(Display display) throws Exception {
		onUi(display, () -> {
			for (Shell shell : display.getShells()) {
				shell.dispose();
			}
			display.dispose();
			return null;
		});
	}

	@Test
	public void seMatcherLoadsTheServicesAndRanksThemForAGoal() throws Exception {
		String services = new File(SampleCollection.serve().getHtdocs(), "services/1.1").toURI().toString();
		Display display = open(() -> new SeMatcherGUI());
		try {
			// Every step runs in one onUi call, so the typing and the presses happen in order on
			// the UI thread; Query opens the second shell that is read below.
			String loaded = onUi(display, () -> {
				Shell shell = display.getShells()[0];
				find(shell, Text.class).get(0).setText(services);
				press(shell, "Load Services");
				find(shell, Text.class).get(1).setText(SampleCollection.QUERIES + "book_price_service.owls");
				press(shell, "Query");
				return labels(shell);
			});
			assertTrue(loaded, loaded.contains("Loading done! Number of loaded services: 10"));
			assertTrue(loaded, loaded.contains("Querying done!"));
			String[][] rows = onUi(display, () -> {
				Table table = find(display.getShells()[1], Table.class).get(0);
				// Eight columns are copied per row; the checks use column 0 (the profile URI), 2
				// and 5.
				String[][] cells = new String[table.getItemCount()][8];
				for (int i = 0; i < cells.length; i++) {
					for (int j = 0; j < 8; j++) {
						cells[i][j] = table.getItem(i).getText(j);
					}
				}
				return cells;
			});
			assertEquals(10, rows.length);
			// the same service: every grade at its best
			assertEquals("http://127.0.0.1/services/1.1/book_price_service.owls#BOOKPRICE_PROFILE", rows[0][0]);
			assertEquals("12 / 12", rows[0][2]);
			assertEquals("match", rows[0][5]);
		} finally {
			close(display);
		}
	}

	@Test
	public void deprecatedWindowBuildsTheRequest() throws Exception {
		Display display = open(() -> new ServiceMatcherGUI_Deprecated());
		try {
			String done = onUi(display, () -> {
				Shell shell = display.getShells()[0];
				List<Text> texts = find(shell, Text.class);
				// Each concept URI is typed followed by a space and a newline.
				texts.get(0).setText(BOOKS + "Book \n");
				texts.get(1).setText("http://127.0.0.1/ontology/concept.owl#Price \n");
				texts.get(2).setText(SampleCollection.QUERIES + "book_price_service.owls");
				press(shell, "Request");
				return labels(shell);
			});
			assertTrue(done, done.contains("Processing done!"));
		} finally {
			close(display);
		}
	}

	@Test
	public void evaluatorGrades() throws Exception {
		MatcherEvaluator evaluator = new MatcherEvaluator();
		Vector<OWLClass> book = classes(BOOKS + "Book"), novel = classes(BOOKS + "Novel"), person = classes(BOOKS + "Person");
		// Grades are 3 for the same class, 2 when the candidate is more specific, 1 when it is
		// more general and 0 for unrelated classes.
		assertEquals(3, MatcherEvaluator.taxonomyMatching(book, book));
		// a novel where a book is needed: more specific (plug-in); the other way: more general
		assertEquals(2, MatcherEvaluator.taxonomyMatching(book, novel));
		assertEquals(1, MatcherEvaluator.taxonomyMatching(novel, book));
		assertEquals(0, MatcherEvaluator.taxonomyMatching(book, person));
		// 2 for names that are equal when case is ignored, 1 for names that differ slightly, as
		// here by a trailing s, and 0 otherwise.
		assertEquals(2, MatcherEvaluator.nameMatching("BookPrice", "bookprice"));
		assertEquals(1, MatcherEvaluator.nameMatching("BookPrice", "BookPrices"));
		assertEquals(0, MatcherEvaluator.nameMatching("BookPrice", "MileToKilometer"));

		evaluator.input(new URL(SampleCollection.SERVICES + "book_price_service.owls"));
		evaluator.input(new URL(SampleCollection.SERVICES + "novel_price_service.owls"));
		evaluator.query(new URL(SampleCollection.QUERIES + "book_price_service.owls"));
		// the novel service: its precondition's atom names a novel, the goal's a book; the effects are alike
		assertEquals("NovelPrice", evaluator.getServiceMatchingResults().get(1).getAdvServiceName());
		assertEquals(0, evaluator.getServiceMatchingResults().get(1).getPreconditionRuleStructureResult());
		assertEquals(2, evaluator.getServiceMatchingResults().get(1).getEffectRuleStructureResult());
	}

	/**
	 * Wraps one OWLClass in a Vector, the type the grading methods take; the class is made from
	 * its IRI alone, without loading an ontology.
	 */
	static Vector<OWLClass> classes(String uri) {
		Vector<OWLClass> classes = new Vector<OWLClass>();
		classes.add(OWLManager.getOWLDataFactory().getOWLClass(IRI.create(uri)));
		return classes;
	}
}
