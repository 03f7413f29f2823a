/*
 * Moves the cursor of the active sequence view to a 1-based base number read from the action
 * command. Out-of-range or unparsable input is reported as red text in the status line instead.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Moves the cursor to the base number given as action command
 * 
 */
public final class GotoBaseAction
        extends AbstractAction {

    //--CLASS VARIABLE-----------------------------------------------------------------------------
    private final SequenceMenuActions menuActions;

    //--CONSTRUCTOR--------------------------------------------------------------------------------
    
    /** Constructor */
    public GotoBaseAction (final SequenceMenuActions menuActions) {
        this.menuActions = menuActions;
    }

    //--ACTION-------------------------------------------------------------------------------------
    
    /** @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent) */
    public final void actionPerformed (final ActionEvent e) {
        
        System.out.println ("gotoBaseAction action performed");
        
        // Get active view
        AbstractSequenceView view = menuActions.mainFrame.editorFrame.getActiveDocument();
        // With no active document there is no cursor to move, so the command is ignored.
        if (view == null) return;

        // A blank command does nothing at all, including no change of focus.
        if (!StringUtils.isBlank (e.getActionCommand())) {
            try {
                int baseNumber = Integer.parseInt (e.getActionCommand());
                // Users enter 1-based numbers: entering 1 selects index 0, while entering 0 gives
                // index -1 and is rejected by the range check below.
                int baseIndex = baseNumber - 1;
                SequenceModel model = view.getSequenceModel();
                // For alignments the bound is the ungapped length, so the number counts bases
                // without gap positions.
                int length = model instanceof AlignmentModel ? ((AlignmentModel) model).getUngappedLength() : model.getLength();
                
                if (baseIndex >= 0 && baseIndex < length) {
                    view.selectCursorBase (baseIndex);
                    // A null status clears any earlier error message.
                    MessageDialog.showStatus ((String) null);
                } else
                    MessageDialog.showStatus ("<html><font color=red>Base number "+baseNumber+" does not exist!</font></html>");
            } catch (Exception ex) {
                // Any exception lands here, such as the NumberFormatException that text like "12a"
                // raises.
                MessageDialog.showStatus ("<html><font color=red>Illegal base number entered!</font></html>");
            }

            // Focus returns to the view after both success and error, so keyboard input continues
            // there.
            view.requestFocusInWindow();
        }
    }
}
