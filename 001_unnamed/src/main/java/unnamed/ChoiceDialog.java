/*
 * Dialog base whose result starts as cancel. Showing it binds Escape to cancel(), which resets the
 * result to cancel and disposes the window; the stored result is then returned.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ChoiceDialog extends JDialog
{
  public int result = JOptionPane.CANCEL_OPTION;
  
  public ChoiceDialog() {
    super();
  }
  
  public ChoiceDialog(Frame owner) {
    super(owner);
  }

	public final int showAndGetResult()
	{
		SwingUtils.bindEscapeAction( getRootPane(), new AbstractAction()
		{
			public void actionPerformed( ActionEvent e ) { cancel(); }
		});
		pack();
		setLocationRelativeTo( getOwner() );
		// If the dialog is modal, show() blocks until it closes; otherwise the result is read at
		// once, before any choice.
		show();
		requestFocus();
		return result;
	}
	
	public final int showRelativeTo(Component owner) {
		if (owner != null) {
			setLocationRelativeTo(owner);
		}
		return showAndGetResult();
	}
	
	public final void cancel() { result = JOptionPane.CANCEL_OPTION; dispose(); }
}
