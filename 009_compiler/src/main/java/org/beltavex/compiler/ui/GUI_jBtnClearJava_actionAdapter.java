/*
 * Forwards clicks on the clear-Java button to GUI.jBtnClearJava_actionPerformed, which empties the
 * Java tab.
 */
package org.beltavex.compiler.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GUI_jBtnClearJava_actionAdapter implements ActionListener{
  GUI adaptee;
  GUI_jBtnClearJava_actionAdapter(GUI adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBtnClearJava_actionPerformed(e);
  }
}
