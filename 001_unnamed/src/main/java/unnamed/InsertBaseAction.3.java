package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public final class InsertBaseAction extends AcceleratorAction {

    private final ChromatogramPopupHandler handler;

    public InsertBaseAction(ChromatogramPopupHandler handler, String description, int vkCode, int modifierMask) {
	super(description, vkCode, modifierMask);
	this.handler = handler;
    }

    public final void actionPerformed(ActionEvent e) {
	int cursorBase = handler.view.getCursorBase();
	if (cursorBase < 0 || !handler.view.model3.isEditableAt(cursorBase))
	    return;
	boolean calledByMenuItem = e != null && e.getSource() instanceof JMenuItem;
	if (calledByMenuItem) {
	    handler.view.selectCursorBase(-1); // deselect
	    handler.view.highlightedBase = handler.hoveredIndex; // mark the base that has been clicked on
	}
	BaseEditDialog dialog = new BaseEditDialog(MessageDialog.getRootFrame(), handler.view.fillBackground);
	int result = dialog.showDialog(handler.view.getParentFrame());
	if (result == 0)
	    if (calledByMenuItem) {
		handler.view.model3.insertBase(handler.hoveredIndex, dialog.getBase(), dialog.getQuality());
		cursorBase = ChromatogramPopupHandler.findBaseIndex(handler, handler.hoveredIndex);
	    } else
		handler.view.model3.insertAtDefault(handler.view.getCursorBase(), dialog.getBase(), dialog.getQuality());
	handler.view.selectCursorBase(cursorBase);
	handler.view.highlightedBase = -1;
    }
}
