/*
 * Substitutes the base under the view's cursor, returning early when there is no cursor or the
 * position is not editable. A one-character action command is uppercased and applied directly,
 * with its default quality when fillBackground is set, otherwise changing only the base. Any other
 * trigger opens a dialog prefilled with the current base and, where available, its quality.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class ReplaceBaseAction extends AcceleratorAction {

    private final ChromatogramPopupHandler handler;

    public ReplaceBaseAction(ChromatogramPopupHandler handler, String description) {
	super(description);
	this.handler = handler;
    }

    public final void actionPerformed(ActionEvent e) {
	int cursorBase = handler.view.getCursorBase();
	if (cursorBase < 0 || !handler.view.model3.isEditableAt(cursorBase))
	    return;
	if (e != null && e.getActionCommand() != null && e.getActionCommand().length() == 1) {
	    char c = Character.toUpperCase(e.getActionCommand().charAt(0));
	    if (handler.view.fillBackground)
		handler.view.model3.replaceBase(handler.view.getCursorBase(), c, SequenceUtils.getDefaultQuality(c));
	    else
		handler.view.model3.setBase(handler.view.getCursorBase(), c);
	} else {
	    int base = handler.view.getCursorBase();
	    char bas = handler.view.model3.getBases()[base];
	    BaseEditDialog dialog;
	    if (handler.view.fillBackground && handler.view.model3.getQualities() != null) {
		byte qua = handler.view.model3.getQualities()[base];
		dialog = new BaseEditDialog(MessageDialog.getRootFrame(), bas, qua);
	    } else
		dialog = new BaseEditDialog(MessageDialog.getRootFrame(), bas);
	    int result = dialog.showAndGetResult();
	    // The dialog's base and quality are applied only when it returns 0.
	    if (result == 0)
		handler.view.model3.replaceBase(base, dialog.getBase(), dialog.getQuality());
	}
    }
}
