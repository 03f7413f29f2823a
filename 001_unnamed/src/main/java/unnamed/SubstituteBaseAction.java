/*
 * Replaces the base at the cursor. If the action command is a single character, as when a key
 * triggered the action, it is uppercased and passed to typeCharacter. Otherwise a BaseEditDialog
 * opens with the current base and the model's default quality, and its base and quality are
 * applied only when it returns 0.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class SubstituteBaseAction extends AcceleratorAction {
    private final SequenceContextMenu menu;

    public SubstituteBaseAction(SequenceContextMenu a, String n) {
        super(n);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        //a) versuchen, die Taste zu lesen, die ggf. 
        //"direkte" Basensubstitution eingeleitet hat oder 
        //b) dialog erstellen
        if (e.getActionCommand() != null && e.getActionCommand().length() == 1) {
            //Zeichen normieren
            char ret = Character.toUpperCase(e.getActionCommand().charAt(0));
            // Example: a command of "g" sets the base to 'G'.
            menu.typeCharacter(ret);
        }
        else {
            //Laufende Base im Cursor unterbinden
            int base = menu.view.getCursorBase();
            // Same mapping as in typeCharacter: -2 gives 0 and -3 gives 1, while -1 stays negative
            // and the method returns.
            if (base < 0)
                base = -base - 2;
            if (base < 0)
                return;

            BaseEditDialog dialog = new BaseEditDialog(MessageDialog.getRootFrame(), menu.view.getSequenceModel().getBases()[base]);
            // The dialog starts from the model's default quality, not from the base's current
            // quality.
            dialog.setQuality(menu.view.getSequenceModel().defaultQuality);

            if (dialog.showAndGetResult() == 0)
                menu.view.getSequenceModel().setBase(base, dialog.getBase(), dialog.getQuality());
        }
    }
}
