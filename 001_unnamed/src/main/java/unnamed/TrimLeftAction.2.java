package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class TrimLeftAction extends AcceleratorAction {

    private final ChromatogramPopupHandler handler;

    public TrimLeftAction(ChromatogramPopupHandler handler, Icon icon, String description, int vkCode, int modifierMask) {
	super(icon, description, vkCode, modifierMask);
	this.handler = handler;
    }

    public final void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
	int cursorBase = handler.view.getCursorBase();
	int[] selected = new Range(0, cursorBase).toIntArray();
	if (selected != null && selected.length > 0) {
	    handler.view.getSequenceModel().removeBases(selected);
	}
	handler.view.selectCursorBase(cursorBase - selected.length);
    }
}
