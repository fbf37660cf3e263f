/*
 * Swing window for editing a WSDL file and a BNF file in two tabs, running the compiler on them
 * and showing the generated Java in a third tab. Each button reaches its *_actionPerformed method
 * through a small adapter class. The load actions record the chosen paths in wsdl and bnf, and the
 * save and generate actions reuse those paths. A file must therefore be loaded before it can be
 * saved or compiled. A label at the bottom reports each outcome.
 */
package org.beltavex.compiler.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

public class GUI extends JFrame {
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jBtnPanel = new JPanel();
  JPanel jTextPanel = new JPanel();
  JPanel jMsgPanel = new JPanel();
  JButton jBtnLoadWSDL = new JButton();
  JButton jBtnLoadBNF = new JButton();
  JButton jBtnClearJava = new JButton();
  BorderLayout borderLayout2 = new BorderLayout();
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();
  JScrollPane jScrollPane3 = new JScrollPane();
  JTextArea jTextWSDL = new JTextArea();
  JTextArea jTextBNF = new JTextArea();
  JTextArea jTextJava = new JTextArea();
  Font font = new Font("Sans",Font.PLAIN,18);
  

  public GUI() {
    // Window events must be enabled so that processWindowEvent receives the closing event that
    // exits the program.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    getContentPane().setLayout(borderLayout1);
    this.setSize(new Dimension(480, 540));
    this.setTitle("WSDL2Java Compiler");
    jBtnLoadWSDL.setText("载入WSDL文件");
    jBtnLoadWSDL.addActionListener(new GUI_jBtnLoadWSDL_actionAdapter(this));
    jBtnLoadBNF.setText("载入BNF文件");
    jBtnLoadBNF.addActionListener(new GUI_jBtnLoadBNF_actionAdapter(this));
    jTextPanel.setLayout(borderLayout2);
    jBtnPanel.setLayout(gridLayout1);
    jBtnPanel.setToolTipText("");
    jBtnGenJava.setText("产生Java文件");
    jBtnGenJava.addActionListener(new GUI_jBtnGenJava_actionAdapter(this));
    jBtnSaveWSDL.setText("保存WSDL文件");
    jBtnSaveWSDL.addActionListener(new GUI_jBtnSaveWSDL_actionAdapter(this));
    jBtnSaveBNF.setText("保存BNF文件");
    jBtnSaveBNF.addActionListener(new GUI_jBtnSaveBNF_actionAdapter(this));
    jBtnSaveJava.setText("保存Java文件");
    jBtnSaveJava.addActionListener(new GUI_jBtnSaveJava_actionAdapter(this));
    jBtnClearJava.setText("清空Java文件");
    jBtnClearJava.addActionListener(new GUI_jBtnClearJava_actionAdapter(this));
    // With two rows fixed, the seven buttons fill four columns and leave one cell empty.
    gridLayout1.setColumns(4);
    gridLayout1.setRows(2);
    jTextWSDL.setText("");
    jTextBNF.setText("");
    jMessage.setFont(new Font("Dialog", 0, 12));
    jMessage.setForeground(Color.red);
    jMessage.setText("消息:");
    jMsgPanel.setLayout(borderLayout3);
    borderLayout3.setHgap(0);
    borderLayout3.setVgap(5);
    getContentPane().add(jBtnPanel, BorderLayout.NORTH);
    jBtnPanel.add(jBtnLoadWSDL, null);
    jBtnPanel.add(jBtnLoadBNF, null);
    jBtnPanel.add(jBtnGenJava, null);
    jBtnPanel.add(jBtnClearJava, null);
    jBtnPanel.add(jBtnSaveWSDL, null);
    jBtnPanel.add(jBtnSaveBNF, null);
    jBtnPanel.add(jBtnSaveJava, null);
    jTextBNF.setFont(font);
    jTextJava.setFont(font);
    jTextWSDL.setFont(font);
    getContentPane().add(jTextPanel, BorderLayout.CENTER);
    jTextPanel.add(jTabbedPane1, BorderLayout.CENTER);
    jTabbedPane1.add(jScrollPane1, "WSDL文件");
    jScrollPane1.getViewport().add(jTextWSDL, null);
    jTabbedPane1.add(jScrollPane2, "BNF文件");
    jScrollPane2.getViewport().add(jTextBNF, null);
    jTabbedPane1.add(jScrollPane3, "Java文件");
    jScrollPane3.getViewport().add(jTextJava, null);
    getContentPane().add(jMsgPanel, BorderLayout.SOUTH);
    jMsgPanel.add(jMessage, BorderLayout.CENTER);
  }
  /**
   * Closing the window ends the whole JVM, not only this frame.
   */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      System.exit(0);
    }
  }

public static void main(String[] args) {
    GUI gui = new GUI();
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension gd = gui.getSize();
    // The frame is clamped to the screen size before it is centred. On a 1024x768 screen, the
    // 480x540 frame is placed at (272, 114).
    if(gd.height > d.height)
    		gd.height = d.height;
    if(gd.width > d.width)
    		gd.width = d.width;
    gui.setLocation((d.width - gd.width) / 2, (d.height - gd.height) / 2);

    gui.setVisible(true);
  }
  
  private JFileChooser chooser=new JFileChooser(".");
  /**
   * These fields are declared after the constructor, but they are still initialised before jbInit
   * runs, because all field initialisers execute before the constructor body.
   */
  GridLayout gridLayout1 = new GridLayout();
  JButton jBtnGenJava = new JButton();
  JButton jBtnSaveWSDL = new JButton();
  JButton jBtnSaveBNF = new JButton();
  JButton jBtnSaveJava = new JButton();
  JLabel jMessage = new JLabel();
  BorderLayout borderLayout3 = new BorderLayout();
  
  
  /**
   * Shows an open dialog that accepts every file and returns the chosen path, or null when the
   * user cancels. The single chooser, which starts at the working directory, is reused, so later
   * dialogs open where the last one left off.
   */
  private String getFileName()
  {
		chooser.setFileFilter(new FileFilter(){
			  public boolean accept(File file){
			   return true;           
			  }
			  
			  public String getDescription(){
			 	  return null;  
			  }
		}
		);
		
		int returnVal=chooser.showOpenDialog(this);
		if(returnVal==JFileChooser.APPROVE_OPTION)
		{
			return chooser.getSelectedFile().getPath();
		}
		return null;
  }
  
  /**
   * Loads a BNF file into its tab without recording the path in bnf. Later saves and generation
   * still use the previously loaded path.
   */
  void jChooseBNF_actionPerformed(ActionEvent e) {
	  String file = this.getFileName();
	  
	  if(file != null)
	  {
		  try {
			  jTextBNF.read(new FileReader(file), null);
			  jMessage.setText("消息:BNF文件\"" + file + "\"成功载入.");
		} catch (IOException ex) {
			jMessage.setText("消息:BNF文件\"" + file + "\"载入时出错.");
		}
	  }
  }
  /**
   * Paths of the last chosen WSDL and BNF files. Saving and generation read them.
   */
  private String wsdl, bnf;
  void jBtnLoadWSDL_actionPerformed(ActionEvent e) {
	   // Assigned even when the dialog is cancelled. Cancelling therefore clears the remembered
	   // path and disables saving and generation until a file is chosen again.
	   wsdl = this.getFileName();
	   if(wsdl != null)
	   {
		   try {
			   jTextWSDL.read(new FileReader(wsdl), null);
			   jMessage.setText("消息:WSDL文件\"" + wsdl + "\"成功载入.");
		} catch (Exception ex) {
			jMessage.setText("消息:WSDL文件\"" + wsdl + "\"载入时出错.");
		}
	  }
  }

  void jBtnLoadBNF_actionPerformed(ActionEvent e) {
	    bnf = this.getFileName();	
	    if(bnf != null)
	    {
		    try {
				jTextBNF.read(new FileReader(bnf), null);
				jMessage.setText("消息: BNF文件 \"" + bnf + "\" 成功载入.");
			} catch (IOException ex) {
				jMessage.setText("消息: BNF文件 \"" + bnf + "\" 载入时出错.");
			}
	    }
  }

  void jBtnSaveWSDL_actionPerformed(ActionEvent e) {
	  // Saving overwrites the file at the remembered path. With no path, nothing is written and no
	  // message appears.
	  if(wsdl != null && !wsdl.trim().equals(""))
	  {
		  try {
			  jTextWSDL.write(new FileWriter(wsdl));
			  jMessage.setText("消息: WSDL文件 \"" + wsdl + "\" 成功保存.");
		} catch (IOException ex) {
			jMessage.setText("消息: WSDL文件 \"" + wsdl + "\" 保存时出错.");
		}
	  }
  }

  void jBtnSaveBNF_actionPerformed(ActionEvent e) {
	  if(bnf != null && !bnf.trim().equals(""))
	  {
		  try {
			  jTextBNF.write(new FileWriter(bnf));
			  jMessage.setText("消息: BNF文件 \"" + bnf + "\" 成功保存.");
		} catch (IOException ex) {
			jMessage.setText("消息: BNF文件 \"" + bnf + "\" 保存时出错.");
		}
	  }
  }

  void jBtnGenJava_actionPerformed(ActionEvent e) throws FileNotFoundException {
     // Without both paths the click is ignored silently. The output goes next to the BNF file, so
     // "grammar.bnf" produces "grammar.bnf.java", which is then read back into the Java tab.
     if(wsdl == null || bnf == null)
    	 return;
     org.beltavex.compiler.Compiler.getInstance().compile(wsdl, bnf, (bnf + ".java"));
     if(bnf != null)
     {
		    try {
				jTextJava.read(new FileReader(bnf + ".java"), null);
				jMessage.setText("消息: JAVA文件 \"" + bnf + ".java\" 成功载入.");
			} catch (Exception ex) {
				jMessage.setText("消息: JAVA文件 \"" + bnf + ".java\" 载入时出错.");
			}
	 }
  }

  /**
   * Writes the Java tab to the path derived from bnf even if generation never ran.
   */
  void jBtnSaveJava_actionPerformed(ActionEvent e) {
	  if(bnf != null && !bnf.trim().equals(""))
	  {
		  try {
			  jTextJava.write(new FileWriter(bnf + ".java"));
			  jMessage.setText("消息: Java文件 \"" + bnf + ".java\" 成功保存.");
		} catch (IOException ex) {
			jMessage.setText("消息: Java文件 \"" + bnf + ".java\" 保存时出错.");
		}
	  }
  }

  void jBtnClearJava_actionPerformed(ActionEvent e) {
	 // Only the text area is emptied, and the generated file on disk is left as it is.
	 jTextJava.setText("");
	 jMessage.setText("消息: Java文件 \"" + bnf + ".java\" 被清空.");
  }

}
