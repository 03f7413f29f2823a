/*
 * Sets one quality value on every selected base of the chromatogram view. Keyboard triggers use
 * the default quality for 'A'. A menu item trigger first asks for a quality in a dialog and stops
 * unless the dialog returns 0. The result is passed to replaceBases with null bases, so only
 * qualities change.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JMenuItem;

public final class ChangeQualitiesAction extends AcceleratorAction {

    private final ChromatogramPopupHandler handler;

    public ChangeQualitiesAction(ChromatogramPopupHandler handler, String description, int vkCode) {
	super(description, vkCode);
	this.handler = handler;
    }

    public final void actionPerformed(ActionEvent e) {
	if (!handler.view.hasSelection() || e == null)
	    return;

	byte quality = SequenceUtils.getDefaultQuality('A');
	System.out.println(e.getSource());
	if (e.getSource() instanceof JMenuItem) {
	    BaseEditDialog dialog = new BaseEditDialog(MessageDialog.getRootFrame());
	    dialog.setControlsEnabled(false);
	    int result = dialog.showAndGetResult();
	    if (result != 0)
		return;
	    quality = dialog.getQuality();
	}

	int[] selectedIndices = handler.view.getSelectedIndices();
	// Sorted ascending before the call, and qualities is a parallel array with one equal entry per
	// selected index.
	Arrays.sort(selectedIndices);
	byte[] qualities = new byte[selectedIndices.length];
	Arrays.fill(qualities, quality);

	handler.view.model3.replaceBases(selectedIndices, null, qualities);
    }

}
