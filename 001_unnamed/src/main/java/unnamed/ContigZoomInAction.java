/*
 * Doubles the contig view's scale, starting from the stored "zoom.x.chromatogram" value (1.0 when
 * unset), and hands the result to the contig controller.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ContigZoomInAction extends AcceleratorAction {
    public final TraceViewMenuController controller;
    
    public ContigZoomInAction(TraceViewMenuController controller, Icon icon, String name) {
        super(icon, name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        float zoom = AppConfiguration.getInstance().getFloatOrDefault("zoom.x.chromatogram", 1.0F);
        // The scale is capped at 1024, so a stored 600 gives 1024 and a stored 4 gives 8.
        TraceViewMenuController.getContigController(this.controller).setScale(Math.min(1024.0F, zoom * 2.0F));
    }
}
