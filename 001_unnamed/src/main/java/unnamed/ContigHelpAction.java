/*
 * Opens the help page "contig_editor" through the shared HelpManager instance, passing the
 * controller's fragment panel along.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ContigHelpAction extends AbstractAction {
    public final TraceViewMenuController controller;
    
    public ContigHelpAction(TraceViewMenuController controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        HelpManager.getInstance().showHelp("contig_editor", this.controller.fragmentPanel);
    }
}
