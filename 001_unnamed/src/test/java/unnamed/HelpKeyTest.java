package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.MainWindowTest.*;

import javax.swing.AbstractButton;

import org.junit.Test;

/** The help button (F1) of a dialog's ButtonBar opens the JavaHelp set at the dialog's help id. */
public class HelpKeyTest {

	@Test
	public void theHelpButtonOfTheConfigDialogShowsThePageOfTheChosenGroup() throws Exception {
		final ConfigDialog d = PrefsDialogTest.open(openWindow(null), "general.render");
		// Component 0 of the button bar's tool bar is the help button. It is clicked on the EDT
		// like any Swing action.
		edt(new Runnable() {
			public void run() {
				((AbstractButton) d.buttonBar.toolBar.getComponent(0)).doClick();
			}
		});
		try {
			assertTrue(HelpManager.getInstance().isDisplayed());
			assertEquals("config_1", HelpManager.getInstance().getCurrentID().id);
		} finally {
			// Help is closed and the dialog disposed even when an assertion fails, so later tests
			// start without them.
			edt(new Runnable() {
				public void run() {
					HelpManager.getInstance().setDisplayed(false);
					d.dispose();
				}
			});
		}
	}
}
