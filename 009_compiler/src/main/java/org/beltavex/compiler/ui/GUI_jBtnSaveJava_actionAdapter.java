/*
 * Forwards clicks on the save-Java button to GUI.jBtnSaveJava_actionPerformed, which writes the
 * Java tab to disk.
 */
package org.beltavex.compiler.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GUI_jBtnSaveJava_actionAdapter implements ActionListener{
  GUI adaptee;
  GUI_jBtnSaveJava_actionAdapter(GUI adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBtnSaveJava_actionPerformed(e);
  }
}
