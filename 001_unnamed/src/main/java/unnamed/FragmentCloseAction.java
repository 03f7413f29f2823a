/*
 * Hides, on its FragmentPanel, the fragment whose contig index was fixed when this action was
 * constructed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class FragmentCloseAction extends AbstractAction {

    public final FragmentPanel panel;
    private final int fragmentIndex;

    public FragmentCloseAction(FragmentPanel panel, String name, int i) {
        super(name);
        this.panel = panel;
        fragmentIndex = i;
    }

    public final void actionPerformed(ActionEvent e) {
        panel.hideFragmentAt(fragmentIndex);
    }
}
