/*
 * Joins the bases at the view's selected indices into one string, in the order getSelectedIndices
 * returns them, and puts it on the clipboard through ClipboardIO. It then calls reselect on the
 * view. The menu path and the handler path run the same three steps; a handler set by the second
 * constructor takes precedence.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class CopySelectionAction extends AcceleratorAction {
    private SequenceContextMenu menu;

    public CopySelectionAction(SequenceContextMenu a, String n, int s) {
        super(n, s);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        if (handler != null) {
            actionPerformed2(e);
            return;
        }
        //Puffer für die selektierten Basen
        StringBuffer sb = new StringBuffer();

        //Alle Nukleotide
        char[] sequence = menu.view.getSequenceModel().getBases();
        // Each selected index is used directly as a position in the base array, so every index
        // must lie in 0..length-1. Example: bases "ACGT" with selection {1, 3} copy "CT".
        int[] b = menu.view.getSelectedIndices();

        for (int i=0; i< b.length; i++)
            sb.append(sequence[b[i]]);

        //Zwischenablage belegen
        ClipboardIO.setClipboardText(sb.toString());

        //Reselektieren
        menu.view.reselect();
    }


    /**
     * Non-null only when the handler constructor was used; it then selects actionPerformed2.
     */
    private ChromatogramPopupHandler handler;

    public CopySelectionAction(ChromatogramPopupHandler handler, String description, int characterCode) {
	super(description, characterCode);
	this.handler = handler;
    }

    private void actionPerformed2(@SuppressWarnings("unused") ActionEvent e) {
	StringBuffer sb = new StringBuffer();
	char[] bases = handler.view.getSequenceModel().getBases();
	// An empty selection copies an empty string.
	int[] selected = handler.view.getSelectedIndices();
	for (int i = 0; i < selected.length; i++)
	    sb.append(bases[selected[i]]);
	ClipboardIO.setClipboardText(sb.toString());
	handler.view.reselect();
    }
}
