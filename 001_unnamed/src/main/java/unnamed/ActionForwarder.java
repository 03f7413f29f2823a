/*
 * Sends every action event it receives to the removeMacro method of the MacroEditorPanel it was
 * built with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ActionForwarder implements ActionListener {

	public MacroEditorPanel handler;

	public ActionForwarder(MacroEditorPanel handler) {
		this.handler = handler;
	}

	/**
	 * Invoked when an action occurs. 
	 */
	public final void actionPerformed(ActionEvent evt) {
		handler.removeMacro(evt);
	}

}
