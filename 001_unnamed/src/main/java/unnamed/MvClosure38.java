package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class MvClosure38 extends AbstractAction {
    public final TraceViewMenuController controller;
    
    public MvClosure38(TraceViewMenuController controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        HelpManager.getInstance().showHelp("contig_editor", this.controller.fragmentPanel);
    }
}
