/*
 * Forwards clicks on the save-BNF button to GUI.jBtnSaveBNF_actionPerformed, which writes the BNF
 * tab back to its loaded path.
 */
package org.beltavex.compiler.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GUI_jBtnSaveBNF_actionAdapter implements ActionListener{
  GUI adaptee;
  GUI_jBtnSaveBNF_actionAdapter(GUI adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBtnSaveBNF_actionPerformed(e);
  }
}
