/*
 * Key-driven action that shows one fragment chosen by its visible row number. For example, action
 * command "3" becomes row 2, and the panel maps that row to a fragment index that the contig
 * controller shows.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ShowTraceViewAction extends AbstractAction {
    public final TraceViewMenuController controller;
    
    public ShowTraceViewAction(TraceViewMenuController controller, String name) {
        super(name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        // Null commands and commands longer than one character are ignored; a non-digit character
        // makes parseInt throw, and that exception is only logged as a warning.
        if(event.getActionCommand() != null && event.getActionCommand().length() == 1) {
            try {
                // keys 1..9 address rows 0..8, key 0 addresses row 9
                int row;
                if((row = Integer.parseInt(event.getActionCommand()) - 1) == -1) {
                    row = 9;
                }

                int fragment = TraceViewMenuController.getFragmentPanel(this.controller).getVisibleRowIndex(row);
                TraceViewMenuController.getContigController(this.controller).showFragment(fragment);
            } catch (Exception e) {
                Logger.logWarning(e);
            }
        } 
    }
}
