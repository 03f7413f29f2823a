package unnamed;

import java.awt.event.ActionEvent;

public final class CopySelectionAction extends AcceleratorAction {

    private final ChromatogramPopupHandler handler;

    public CopySelectionAction(ChromatogramPopupHandler handler, String description, int characterCode) {
	super(description, characterCode);
	this.handler = handler;
    }

    public final void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
	StringBuffer sb = new StringBuffer();
	char[] bases = handler.view.getSequenceModel().getBases();
	int[] selected = handler.view.getSelectedIndices();
	for (int i = 0; i < selected.length; i++)
	    sb.append(bases[selected[i]]);
	ClipboardIO.setClipboardText(sb.toString());
	handler.view.reselect();
    }
}
