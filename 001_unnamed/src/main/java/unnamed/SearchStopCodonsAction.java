/*
 * Builds an HTML table that counts stop codons in each of the three frames of the trace consensus,
 * and shows it in a dialog. Each frame's row links to an "orf" action. Clicking a link passes a
 * value to the contig view's ORF mode and closes the dialog window. Nothing happens when there is
 * no consensus.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public final class SearchStopCodonsAction extends AcceleratorAction {
    public final TraceViewMenuController controller;
    
    public SearchStopCodonsAction(TraceViewMenuController controller, Icon icon, String name) {
        super(icon, name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        char[] sequence;
        if((sequence = this.controller.traceData.getConsensus()) != null) {
            OrfFinder orfFinder = new OrfFinder(sequence);
            String html = (new StringBuffer(String.valueOf("<html><body>"))).append("<table>").toString();
            html = (new StringBuffer(String.valueOf(html))).append("<tr style=\"border-style:solid;border-top-width:1;background-color:#E0E0E0;margin-top:-1\"><td colspan=3>").append("Stop codons in sequence:").append("</td></tr>").toString();
            // Frames 0 to 2 each get one row. The link's href is "action:<frame>,orf", e.g.
            // "action:1,orf" for frame 1. A null result from getStopCodonPositions is shown as a
            // count of 0.
            for(int frame = 0; frame < 3; ++frame) {
                int[] stopCodons = orfFinder.getStopCodonPositions(this.controller.traceData.getFrame(frame));
                html = (new StringBuffer(String.valueOf(html))).append("<tr style=\"border-style:solid;border-top-width:1;margin-top:-1\">").append("<td><a href=\"action:").append(frame).append(",orf\">ORF +").append(frame).append("</a> :</td>").append("<td align=\"right\">").append(stopCodons != null?stopCodons.length:0).append("</td>").append("<td></td>").append("</tr>").toString();
            }

            html = (new StringBuffer(String.valueOf(html))).append("</table></body></html>").toString();
            final HtmlViewPanel panel = new HtmlViewPanel(html);
            panel.setSaveButtonVisible(false);
            panel.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent event) {
                    // Only the "orf" command reacts. Its event ID goes to setOrfMode, then the
                    // window that holds the panel is disposed, if there is one.
                    if(event.getActionCommand().equals("orf")) {
                        TraceViewMenuController.getContigController(controller).contigView.setOrfMode(event.getID());
                        Window window;
                        if((window = SwingUtilities.getWindowAncestor(panel)) != null) {
                            window.dispose();
                        }
                    }
                }
            });
            // The dialog offers a single Close button; the panel's save button is hidden above.
            MessageDialog.showDialog(this.controller.fragmentPanel, "Stop Codon Search", panel, new String[]{"Close"});
        } 
    }
    
    /**
     * Static accessor that returns the controller the action was built with.
     */
    public static final TraceViewMenuController getOuter(SearchStopCodonsAction action) {
        return action.controller;
    }
}
