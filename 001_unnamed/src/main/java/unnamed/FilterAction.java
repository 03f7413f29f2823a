package unnamed;

import java.awt.event.ActionEvent;

/**
 * Action to filter the list of items for the autocomplete search
 * 
 */
public final class FilterAction
        extends AcceleratorAction {
    
    //--CLASS VARIABLES----------------------------------------------------------------------------
    private final AutoCompleteComboBox comboBox;

    /** Constructor */
    public FilterAction (final AutoCompleteComboBox comboBox, final int keyCode, final int modifiers) {
        super (keyCode, modifiers);
        this.comboBox = comboBox;
    }

    /** @see unnamed.AcceleratorAction#actionPerformed(java.awt.event.ActionEvent) */
    public final void actionPerformed (final ActionEvent e) {
        // The editor item must be a String; a null item reaches findMatches and throws there.
        String selectedItem = (String)comboBox.getEditor ().getItem();
        comboBox.showPopup (comboBox.findMatches (selectedItem));
    }

}
