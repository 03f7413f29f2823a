/*
 * Resets the contig view's horizontal scale to 1.0 through the controller's contig controller,
 * with no regard to the stored zoom setting.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ContigZoomDefaultAction extends AcceleratorAction {
    public final TraceViewMenuController controller;
    
    public ContigZoomDefaultAction(TraceViewMenuController controller, Icon icon, String name) {
        super(icon, name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        TraceViewMenuController.getContigController(this.controller).setScale(1.0F);
    }
}
