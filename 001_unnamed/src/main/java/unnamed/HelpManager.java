/*
 * Shows the application's JavaHelp set in a help window. getInstance lazily loads
 * help/TraceEdit.hs from the class path; if loading fails it logs the error and returns null, and
 * the next call tries again.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.swing.SwingUtilities;

public final class HelpManager extends DefaultHelpBroker {

    private static HelpManager instance;

    public HelpManager(HelpSet helpSet) {
        super(helpSet);
    }

    public static final HelpManager getInstance() {
        if (instance == null) {
            try {
                ClassLoader loader = HelpManager.class.getClassLoader();
                instance = new HelpManager(new HelpSet(loader, HelpSet.findHelpSet(loader, "help/TraceEdit.hs")));
            } catch (Exception ex) {
                Logger.logError(ex);
            }
        }
        return instance;
    }

    public final void showHelp(String helpID, Component container) {
        showHelpInWindow(helpID, SwingUtilities.getWindowAncestor(container));
    }

    /**
     * An unknown help ID is ignored, so the window still opens on whatever topic was current.
     */
    public final void showHelpInWindow(String helpID, Window parentWindow) {
        try { setCurrentID(helpID); }
        catch(Exception ex) { }
        setActivationWindow(parentWindow);
        setDisplayed(true);
        setViewDisplayed(true);
    }

}
