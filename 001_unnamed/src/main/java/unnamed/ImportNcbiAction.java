/*
 * Asks the user for accession IDs, fetches each one from GenBank on a background thread with a
 * progress dialog, and adds the fetched sequences to the main frame's list. Each failure can be
 * skipped, all later failures can be skipped silently, or the run can be cancelled. Cancelling
 * discards every sequence fetched so far.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Imports a sequence from the NCBI Nucleotide DB
 * 
 */
public final class ImportNcbiAction
        extends AcceleratorAction {

    //--CLASS VARIABLE-----------------------------------------------------------------------------
    private final SequenceMenuActions menuActions;

    //--CONSTRUCTOR--------------------------------------------------------------------------------
    
    /** Constructor */
    public ImportNcbiAction (final SequenceMenuActions menuActions, final String name) {
        super (name);
        this.menuActions = menuActions;
    }

    //--ACTION-------------------------------------------------------------------------------------
    
    /** @see unnamed.AcceleratorAction#actionPerformed(java.awt.event.ActionEvent) */
    public final void actionPerformed (final ActionEvent e) {
        // The work runs on a new thread so that dialogs and network fetches do not block the
        // caller; the editor frame stays busy until the end.
        new Thread (new Runnable () {  public final void run () {

        menuActions.mainFrame.editorFrame.setBusy (true);
        AccessionPanel panel = new AccessionPanel ();
        int status = MessageDialog.showDialog (menuActions.mainFrame.editorFrame, "Import Sequence(s) from NCBI", panel);
        
        // Status 0 means the dialog was confirmed; any other result goes straight to clearing busy
        // mode.
        if (status == 0) { // Import sequence
            
            // Create fetcher and sequence list
            ArrayList<SequenceModel> sequences = new ArrayList<SequenceModel> ();
            GenBankFetcher fetcher = new GenBankFetcher ();
            String [] accIDs = panel.getAccessionIds();
            
            // Fetch sequence from genbank by accession
            MessageDialog.showStatus ("Connecting NCBI GenBank Server...", false);
            // suppressErrors is set by "Skip All"; cancelled selects the wording of the final
            // status message.
            boolean suppressErrors = false, cancelled = false;
            ProgressDialog progress = MessageDialog.createProgress (menuActions.mainFrame.editorFrame, "Importing Sequences from NCBI", accIDs.length);
            
            for (int i=0; i<accIDs.length; i++) {
                try {
                    // Import sequece
                    progress.setMessage ("Fetching sequence \"" + accIDs [i] + "\"...");
                    SequenceModel sequence = fetcher.fetchSequence (accIDs [i]);
                    // A null result is skipped without any error dialog.
                    if (sequence != null) {
                        // Quality values are cleared on each fetched sequence before it is kept.
                        sequence.setQualities ((byte []) null);
                        sequences.add (sequence);
                        MessageDialog.showStatus ("Fetched sequence \"" + accIDs [i] + "\".", false);
                    }
                    // The cancel flag is checked only after a fetch returns without throwing.
                    progress.setProgress (i);
                    if (progress.cancelled) {
                        cancelled = true;
                        // Cancelling throws away the sequences already fetched, so nothing is
                        // added to the list.
                        sequences.clear();
                        break;
                    }
                } catch (Exception ex) {
                    MessageDialog.showStatus ("<HTML><FONT COLOR=RED>Fetching sequence for \""+accIDs [i]+"\" failed!</FONT></HTML>", false);
                    if (!suppressErrors) {
                        // The progress dialog is paused while the error choice is shown.
                        progress.paused = true;
                        String [] options;
                        // For the last ID only "OK" is offered; that returns choice 0, which is
                        // treated like Skip and ends the loop.
                        if (i == (accIDs.length-1))  // last sequence?
                            options = new String [] {"OK"};
                        else
                            options = new String [] {"Skip", "Skip All", "Cancel"};
                        int choice = MessageDialog.showOptions2 (menuActions.mainFrame.editorFrame, ex.getMessage(),  "Fetching Sequence Failed", options);
                        // Choice indexes follow the options array: 0 Skip, 1 Skip All, 2 Cancel.
                        if (choice == 1) // skip all
                            suppressErrors = true;
                        if (choice == 2) { // cancel
                            cancelled = true;
                            sequences.clear();
                            break;
                        }
                        progress.paused = false;
                    }
                }
            } // for accIDs

            progress.close();

            // Add imported sequences to list and show the last one
            Iterator seqIter = sequences.iterator ();
            while (seqIter.hasNext()) {
                menuActions.mainFrame.sequences.addModel ((SequenceModel)seqIter.next ());
            }
            // Shows the sequence at the list's selected index after the additions; this also runs
            // when nothing was added.
            menuActions.mainFrame.showSequence (menuActions.mainFrame.sequences.selectedIndex);

            MessageDialog.showStatus ("NCBI import "+(cancelled?"was aborted!":"done."), true);
        }
        
        // Stop busy mode
        menuActions.mainFrame.editorFrame.setBusy (false);

        }}).start();
    }
}
