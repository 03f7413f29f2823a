/*
 * Toggles the reference-sequence alignment panel of the contig editor. If the panel
 * "refseq_view1_alignment" is shown, it is removed. Otherwise, when the owner group has data, a
 * new thread rebuilds the alignment views and adds the consensus view under that key, provided its
 * alignment holds two sequences.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class AlignRefSeqAction extends AcceleratorAction {
    public final TraceViewMenuController controller;

    public AlignRefSeqAction(TraceViewMenuController controller, Icon icon, String name) {
        super(icon, name);
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        // The owner group is read before the toggle check; when it is null or holds no data, the
        // add branch does nothing.
        SequenceGroup group = this.controller.traceData.owner;
        if (TraceViewMenuController.getContigController(this.controller).hasExtraPanel("refseq_view1_alignment"))
        {
            TraceViewMenuController.getContigController(this.controller).removeExtraPanel("refseq_view1_alignment");
            return ;
        }
        else
        {
            if (group != null && group.hasData()) {
                // The alignment work runs on a new thread, so actionPerformed returns before the
                // views are rebuilt and the panel is added.
                new Thread() {
                    public void run() {
                        TraceViewMenuController.updateAlignmentViews(controller, true, false);
                        if(TraceViewMenuController.getConsensusView(controller) != null) {
                            AlignmentPanel panel;
                            // The message treats any sequence count other than two as RefSeq and
                            // consensus not being similar enough. That branch also unselects the
                            // action, so its selected state matches the panel that was not added.
                            if((panel = (AlignmentPanel)((SettingsPanelSource)TraceViewMenuController.getConsensusView(controller)).getPanel()).model2.getSequenceCount() == 2) {
                                TraceViewMenuController.getContigController(controller).addExtraPanel("refseq_view1_alignment", TraceViewMenuController.getConsensusView(controller));
                            } else {
                                MessageDialog.showOptions2(null, (new StringBuffer(String.valueOf(controller.traceData.getName()))).append(":\n").append("RefSeq alignment is not possible, because RefSeq and consensus are not similar enough.").toString(), "No RefSeq Alignment", new String[]{"OK"});
                                AlignRefSeqAction.this.setSelected2(false);
                            }
                        }

                        // Scrolls to the cursor position in every case, also when no consensus
                        // view exists.
                        TraceViewMenuController.getContigController(controller).scrollToCursorBase(TraceViewMenuController.getContigController(controller).getCursorPosition());
                    }
                }.start();
            }
        }
    }
    
    public static final TraceViewMenuController getOuter(AlignRefSeqAction action) {
        return action.controller;
    }
}
