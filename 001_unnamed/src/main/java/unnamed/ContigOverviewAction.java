/*
 * Toggles a dialog with the contig layout overview. The controller's open-windows map holds the
 * overview under "contig_overview" while the dialog is up. If the key is present, the dialog is
 * disposed and the key dropped; otherwise the overview is built on the contig controller's model,
 * stored, and shown in a dialog. Either way the enabled states are refreshed afterwards.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public final class ContigOverviewAction extends AcceleratorAction {
    public final TraceViewMenuController controller;
    
    public ContigOverviewAction(TraceViewMenuController controller, Icon icon, String name) {
        super(icon, name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        if(TraceViewMenuController.getOpenWindows(this.controller).containsKey("contig_overview")) {
            // The map holds the overview component, so the dialog is reached as its window
            // ancestor.
            SwingUtilities.getWindowAncestor((JComponent)TraceViewMenuController.getOpenWindows(this.controller).get("contig_overview")).dispose();
            
            TraceViewMenuController.getOpenWindows(this.controller).remove("contig_overview");
        } else {
            AssemblyOverview overview = new AssemblyOverview(TraceViewMenuController.getContigController(this.controller).model4);
            new TraceListener(overview, TraceViewMenuController.getContigController(this.controller));
            // The overview shares the contig controller's cursor model; the ORF frame and
            // base-number offset of the contig view are copied only at opening.
            overview.setCursorModel(TraceViewMenuController.getContigController(this.controller).getCursorModel());
            overview.setOrfFrame(TraceViewMenuController.getContigController(this.controller).contigView.orfMode);
            overview.setBaseNumberOffset(TraceViewMenuController.getContigController(this.controller).contigView.getBaseNumberOffset());
            // The key is stored before the dialog is shown, so the close handlers below can find
            // and remove it.
            TraceViewMenuController.getOpenWindows(this.controller).put("contig_overview", overview);
            ViewScrollPane scrollPane;
            (scrollPane = new ViewScrollPane(overview)).setPreferredSize(new Dimension(600, 300));
            JDialog dialog;
            (dialog = MessageDialog.buildDialog(TraceViewMenuController.getContigController(this.controller), "Contig Layout Overview", scrollPane, new String[]{"Close"}, 0, false)).addWindowListener(new WindowAdapter() {
                // Both windowClosing and windowClosed remove the key and refresh the enabled
                // states, whichever of them fires.
                public final void windowClosing(WindowEvent event) {
                    TraceViewMenuController.getOpenWindows(controller).remove("contig_overview");
                    TraceViewMenuController.updateEnabledStates(controller);
                }

                public final void windowClosed(WindowEvent event) {
                    TraceViewMenuController.getOpenWindows(controller).remove("contig_overview");
                    TraceViewMenuController.updateEnabledStates(controller);
                }
            });
            dialog.show();
        } 

        TraceViewMenuController.updateEnabledStates(this.controller);
    }
    
    public static final TraceViewMenuController getOuter(ContigOverviewAction action) {
        return action.controller;
    }
}
