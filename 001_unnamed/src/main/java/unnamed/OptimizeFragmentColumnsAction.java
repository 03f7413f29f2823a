/*
 * Action that sets the contig controller's column count from the event's command text, then sets
 * the fragment panel's second cursor base to the panel's current cursor position.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class OptimizeFragmentColumnsAction extends AcceleratorAction {
    public final TraceViewMenuController controller;
    
    public OptimizeFragmentColumnsAction(TraceViewMenuController controller, Icon icon, String name) {
        super(icon, name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        // A null event or a command that is not a decimal integer (such as "abc" or a null
        // command) leaves 0; a command of "12" gives 12.
        int spacing = 0;
        if(event != null) {
            try {
                spacing = Integer.parseInt(event.getActionCommand());
            } catch (NumberFormatException e) {
            }
        }

        TraceViewMenuController.getContigController(this.controller).setColumnCount(spacing);
        TraceViewMenuController.getFragmentPanel(this.controller).setCursorBase2(TraceViewMenuController.getFragmentPanel(this.controller).getCursorPosition());
    }
}
