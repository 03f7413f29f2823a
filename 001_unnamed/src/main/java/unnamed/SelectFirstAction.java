/*
 * Shows the sequence at index 0 of the main frame when triggered. SequenceMenuActions creates it
 * with the G key code, and all of its state is reached through that shared menuActions object.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * Selects the first sequence in the editor frame
 * 
 */
public final class SelectFirstAction
        extends AcceleratorAction {

    //--CLASS VARIABLE-----------------------------------------------------------------------------
    private final SequenceMenuActions menuActions;

    //--CONSTRUCTOR--------------------------------------------------------------------------------
    
    /** Constructor */
    public SelectFirstAction (final SequenceMenuActions menuActions, final int keyCode) {
        // Only a key code is passed to the accelerator base class, with no modifiers argument.
        super (keyCode);
        this.menuActions = menuActions;
    }
    
    //--ACTION-------------------------------------------------------------------------------------
    
    /** @see unnamed.AcceleratorAction#actionPerformed(java.awt.event.ActionEvent) */
    public final void actionPerformed (ActionEvent e) {
        menuActions.mainFrame.showSequence (0);
    }
    
}
