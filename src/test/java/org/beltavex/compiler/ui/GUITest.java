/*
 * Drives the compiler's Swing window through one full session: it loads the example WSDL and
 * grammar through the window's file chooser, generates Java, edits and saves all three text areas,
 * then clears the Java area. The examples are first copied into a JUnit temporary folder, so
 * saving overwrites the copies. Clicks that open the modal chooser are started with invokeLater
 * and followed by polling in waitFor. Other actions run with invokeAndWait, so their effects are
 * visible when the assertions run.
 */
package org.beltavex.compiler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.beltavex.compiler.CompilerTest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the compiler's window; needs a display (xvfb-run). */
public class GUITest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set on the event dispatch thread inside invokeAndWait; the later lambdas read it there.
	 */
	private GUI gui;

	@Test
	public void loadGenerateSaveAndClear() throws Exception {
		File wsdl = folder.newFile("StockQuote.wsdl");
		File bnf = folder.newFile("JavaInterface.bnf");
		// REPLACE_EXISTING is needed because newFile has already created empty files at these
		// paths, and without it the copy would fail.
		Files.copy(Paths.get("009_compiler/example/StockQuote.wsdl"), wsdl.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Files.copy(Paths.get("009_compiler/example/JavaInterface.bnf"), bnf.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);

		SwingUtilities.invokeAndWait(() -> { gui = new GUI(); gui.setVisible(true); });
		// The chooser is a private field of GUI, read by reflection so the test can approve a file
		// in the dialog that the load buttons open.
		Field field = GUI.class.getDeclaredField("chooser");
		field.setAccessible(true);
		JFileChooser chooser = (JFileChooser) field.get(gui);

		choose(chooser, gui.jBtnLoadWSDL, wsdl);
		// The load completes only after the dialog closes, so the test polls the text area for a
		// token known to be in the file.
		waitFor(() -> gui.jTextWSDL.getText().contains("getLastTradePrice"));
		choose(chooser, gui.jBtnLoadBNF, bnf);
		waitFor(() -> gui.jTextBNF.getText().contains("definition"));

		// Running the click inside invokeAndWait means generation has finished when the call
		// returns.
		SwingUtilities.invokeAndWait(() -> gui.jBtnGenJava.doClick());
		assertEquals(CompilerTest.EXPECTED, gui.jTextJava.getText().replaceAll("\\s+", " ").trim());

		SwingUtilities.invokeAndWait(() -> {
			gui.jTextWSDL.setText("<definitions/>");
			gui.jTextBNF.setText("<definition/>");
			gui.jTextJava.setText("interface Edited {}");
			gui.jBtnSaveWSDL.doClick();
			gui.jBtnSaveBNF.doClick();
			gui.jBtnSaveJava.doClick();
		});
		assertEquals("<definitions/>", read(wsdl));
		assertEquals("<definition/>", read(bnf));
		// The Java text is saved next to the grammar under the grammar's full name plus ".java",
		// for example JavaInterface.bnf.java.
		assertEquals("interface Edited {}", read(new File(bnf.getPath() + ".java")));

		SwingUtilities.invokeAndWait(() -> gui.jBtnClearJava.doClick());
		assertEquals("", gui.jTextJava.getText());
		SwingUtilities.invokeAndWait(() -> gui.dispose());
	}

	private static void choose(JFileChooser chooser, JButton button, File file) throws Exception {
		// invokeLater is used because the click shows a modal dialog; invokeAndWait would not
		// return until the dialog closed, and nothing would be left to close it.
		SwingUtilities.invokeLater(() -> button.doClick());
		// The file is chosen only once the dialog is showing; approveSelection then closes it as
		// the approve button would.
		waitFor(() -> chooser.isShowing());
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/**
	 * Checks the condition on the test thread every 50 ms and fails with "timed out" once 20
	 * seconds have passed without it holding.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
