/*
 * Forwards clicks on the load-BNF button to GUI.jBtnLoadBNF_actionPerformed, which picks a BNF
 * file and remembers its path.
 */
package org.beltavex.compiler.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GUI_jBtnLoadBNF_actionAdapter implements ActionListener {
  GUI adaptee;
  GUI_jBtnLoadBNF_actionAdapter(GUI adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBtnLoadBNF_actionPerformed(e);
  }
}
