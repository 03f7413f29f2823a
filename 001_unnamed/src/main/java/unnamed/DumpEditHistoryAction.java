/*
 * Debug action that prints each edit event of the handler's view model to standard output between
 * two "----" lines. When the event array is null, only the two separators are printed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// debug: print the chromatogram's edit history
public final class DumpEditHistoryAction extends AbstractAction {
	public final ChromatogramPopupHandler handler;

	public DumpEditHistoryAction(ChromatogramPopupHandler handler) {
		this.handler = handler;
	}

	public final void actionPerformed(ActionEvent e) {
		EditEvent[] events = handler.view.model3.getViews();
		System.out.println("----");
		for (int i = 0; events != null && i < events.length; i++)
			System.out.println(events[i]);
		System.out.println("----");
	}
}
