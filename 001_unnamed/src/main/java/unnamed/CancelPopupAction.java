/*
 * Hides the autocomplete combo box's shared popup menu. AutoCompleteComboBox.showPopup installs it
 * as the root pane's Escape action, and a listener on the popup puts the previous Escape action
 * back once the menu becomes invisible.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancels popup window
 * 
 */
public final class CancelPopupAction
        extends AbstractAction {

    //--CLASS VARIABLES----------------------------------------------------------------------------
    private final AutoCompleteComboBox comboBox;

    /** Constructor */
    public CancelPopupAction (final AutoCompleteComboBox comboBox) {
        super ();
        this.comboBox = comboBox;
    }

    /** @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent) */
    public final void actionPerformed (final ActionEvent e) {
        ((AutoCompleteComboBox)comboBox).popup.setVisible (false);
    }

}
