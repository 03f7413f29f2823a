/*
 * Swing action that, when fired, calls MessageDialog.handleButton with the dialog it was built
 * with and a button index of -1.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class EscapeDialogAction extends AbstractAction {
    public final MessageDialog outer;

    public EscapeDialogAction(MessageDialog outer) {
        this.outer = outer;
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent event) {
        // The -1 index is passed in place of the index of a pressed button.
        MessageDialog.handleButton(this.outer, -1);
    }
}
