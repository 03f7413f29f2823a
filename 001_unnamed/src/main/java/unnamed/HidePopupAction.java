/*
 * Hides the combo box's popup menu. AutoCompleteComboBox binds it to F1 on the popup, on the
 * editor component and on the combo box itself, so the key works wherever focus sits among them.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * Hides the popup window
 * 
 */
public final class HidePopupAction
        extends AcceleratorAction {

    //--CLASS VARIABLES----------------------------------------------------------------------------
    private final AutoCompleteComboBox comboBox;

    /** Constructor */
    public HidePopupAction (final AutoCompleteComboBox comboBox, final int keyCode, final int modifiers) {
        super (keyCode, modifiers);
        this.comboBox = comboBox;
    }

    /** @see unnamed.AcceleratorAction#actionPerformed(java.awt.event.ActionEvent) */
    public final void actionPerformed (final ActionEvent e) {
        ((AutoCompleteComboBox)comboBox).popup.setVisible (false);
    }


}
