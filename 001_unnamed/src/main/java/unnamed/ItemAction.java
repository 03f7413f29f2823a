package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action to select the given item in the combo box and close the popup window
 * 
 */
public final class ItemAction
        extends AbstractAction {

    //--CLASS VARIABLES----------------------------------------------------------------------------
    private final AutoCompleteComboBox comboBox;
    private final Object item;

    /** Constructor */
    public ItemAction (final AutoCompleteComboBox comboBox, final String name, final Object item) {
        super (name);
        this.comboBox = comboBox;
        this.item = item;
    }

    /** @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent) */
    public final void actionPerformed (final ActionEvent e) {
        // Both the selection and the editor text are set, so the typed prefix is replaced by the
        // chosen item.
        comboBox.setSelectedItem (item);
        comboBox.getEditor().setItem (item);
    }
}
