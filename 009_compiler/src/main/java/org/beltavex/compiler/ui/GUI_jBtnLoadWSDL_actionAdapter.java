/*
 * Forwards clicks on the load-WSDL button to GUI.jBtnLoadWSDL_actionPerformed, which picks a file
 * and remembers its path.
 */
package org.beltavex.compiler.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GUI_jBtnLoadWSDL_actionAdapter implements ActionListener {
  GUI adaptee;
  GUI_jBtnLoadWSDL_actionAdapter(GUI adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBtnLoadWSDL_actionPerformed(e);
  }
}
