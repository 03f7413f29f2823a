/*
 * Toggles the amino-acid reference alignment panel. If "refseq_view2_aminoacid_alignment" is
 * shown, it is removed. Otherwise a new thread rebuilds the alignment views with flags false, true
 * (the nucleotide action passes true, false) and adds the ORF view under that key. It checks no
 * sequence group and never unselects itself.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class AlignRefSeqAminoAcidsAction extends AcceleratorAction {
    public final TraceViewMenuController controller;
    
    public AlignRefSeqAminoAcidsAction(TraceViewMenuController controller, Icon icon, String name) {
        super(icon, name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        if (TraceViewMenuController.getContigController(this.controller).hasExtraPanel("refseq_view2_aminoacid_alignment"))
        {
            TraceViewMenuController.getContigController(this.controller).removeExtraPanel("refseq_view2_aminoacid_alignment");
            return ;
        }
        else
        {
            new Thread() {
                public void run() {
                    TraceViewMenuController.updateAlignmentViews(controller, false, true);
                    // With no ORF view nothing is added, but the scroll below still runs.
                    if(TraceViewMenuController.getOrfView(controller) != null) {
                        TraceViewMenuController.getContigController(controller).addExtraPanel("refseq_view2_aminoacid_alignment", TraceViewMenuController.getOrfView(controller));
                    }

                    TraceViewMenuController.getContigController(controller).scrollToCursorBase(TraceViewMenuController.getContigController(controller).getCursorPosition());
                }
            }.start();
        }
    }
    
    /**
     * Static accessor for the controller the action was built with.
     */
    public static final TraceViewMenuController getOuter(AlignRefSeqAminoAcidsAction action) {
        return action.controller;
    }
}
