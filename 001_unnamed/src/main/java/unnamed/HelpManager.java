package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.help.DefaultHelpBroker;
import javax.swing.SwingUtilities;

public final class HelpManager extends DefaultHelpBroker {

    private static HelpManager instance;

    public static final HelpManager getInstance() {
        return instance;
    }

    public final void showHelp(String helpID, Component container) {
        showHelpInWindow(helpID, SwingUtilities.getWindowAncestor(container));
    }

    public final void showHelpInWindow(String helpID, Window parentWindow) {
        try { setCurrentID(helpID); }
        catch(Exception ex) { }
        setActivationWindow(parentWindow);
        setDisplayed(true);
        setViewDisplayed(true);
    }

}
