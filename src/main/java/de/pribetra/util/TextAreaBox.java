/*
 * Shows a modal dialog with a headline above a scrollable read-only text area and a single OK
 * button that disposes it. The dialog becomes visible later on the event thread, so the
 * constructor returns first and the caller can fill the area through getTextArea before it
 * appears.
 */
package de.pribetra.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.jfree.ui.RefineryUtilities;

/**
 * A simple modal dialog that displays text in a text area
 */
public class TextAreaBox {
  JTextArea textArea;

  public TextAreaBox(JFrame parent, String title, String headline, int rows, int columns){
      textArea = new JTextArea(rows, columns);
      textArea.setEditable(false);
      JButton okButton = new JButton("OK");
      JOptionPane optionPane = new JOptionPane(
					       new Object[] { headline, new JScrollPane(textArea) },
					       JOptionPane.PLAIN_MESSAGE,
					       JOptionPane.OK_CANCEL_OPTION,
					       null,
					       new Object[] { okButton },
					       okButton);
      final JDialog textAreaDialog = optionPane.createDialog(parent, title);
      // The custom button replaces the option pane's own buttons, so closing has to be handled
      // here.
      okButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
	      textAreaDialog.dispose();
	    }
	  });
      RefineryUtilities.centerDialogInParent(textAreaDialog);
      // Showing is deferred because show on a modal dialog blocks until the dialog closes.
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              textAreaDialog.show();
          }
      });
  }

  public JTextArea getTextArea() {
      return textArea;
  }
}
