/*
 * Forwards clicks on the generate button to GUI.jBtnGenJava_actionPerformed. A
 * FileNotFoundException from it is only printed, and the message label is left unchanged.
 */
package org.beltavex.compiler.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;

class GUI_jBtnGenJava_actionAdapter implements ActionListener {
  GUI adaptee;
  GUI_jBtnGenJava_actionAdapter(GUI adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
	try {
		adaptee.jBtnGenJava_actionPerformed(e);
	} catch (FileNotFoundException ex) {
		ex.printStackTrace();
	}
  }
}
