/*
 * Refreshes a MandatoryComboBox tooltip after each typed key.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

public final class MandatoryComboBoxKeyAdapter extends KeyAdapter {

    public MandatoryComboBoxKeyAdapter(MandatoryComboBox outer) {
       this.outer = outer;
   }

    public final MandatoryComboBox outer;

    /**
     * The refresh is posted with invokeLater because keyTyped fires before the character reaches
     * the editor, so an immediate check would see the old text.
     */
    public final void keyTyped(KeyEvent evt) {
        SwingUtilities.invokeLater(
                new Runnable() {
                    public final void run() {
                        MandatoryComboBox.refreshTooltip(getOuter(MandatoryComboBoxKeyAdapter.this));
                    }
                }
        );
    }

    public static final MandatoryComboBox getOuter(MandatoryComboBoxKeyAdapter inner) {
        return inner.outer;
    }
}
