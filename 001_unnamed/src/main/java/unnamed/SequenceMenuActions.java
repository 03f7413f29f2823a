package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * This class contains menu actions for handling sequences
 * 
 */
public final class SequenceMenuActions {

    //--CLASS VARIABLE-----------------------------------------------------------------------------
    
    /** The mainframe that these actions refer to */
    public SequenceBrowser mainFrame;
    
    //--PUBLIC VARIABLE----------------------------------------------------------------------------
    
    /** Manually imports a sequence from NCBI database */
    public AcceleratorAction importNcbiAction = new ImportNcbiAction (this, "Import Sequence from NCBI Nulceotide DB...");

    /** Selects the first sequence in the editor frame */
    public AcceleratorAction homeAction = new SelectFirstAction (this, KeyEvent.VK_G);
    
    /** Moves the cursor to the base number given as action command */
    public AbstractAction gotoBaseAction = new GotoBaseAction (this);
    
    //--CONSTRUCTOR--------------------------------------------------------------------------------

    /** Constructor */
    public SequenceMenuActions (final SequenceBrowser mainFrame) {
        // Field initialisers run before this line, so the actions are built while mainFrame is
        // still null. They read it only when performed.
        this.mainFrame = mainFrame;
    }
    
    
}
