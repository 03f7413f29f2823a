/*
 * Swing split-pane UI delegate that behaves like the basic one but uses a OneTouchSplitDivider.
 * createUI lets Swing build a separate instance for each split pane.
 */
package unnamed;

import javax.swing.plaf.basic.BasicSplitPaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

public final class SplitPaneUI extends BasicSplitPaneUI {
    public SplitPaneUI() {
        super();
    }

    public final BasicSplitPaneDivider createDefaultDivider() {
        return new OneTouchSplitDivider(this);
    }
    
    public static final ComponentUI createUI(JComponent c) {
        return new SplitPaneUI();
    }

    public final int getDividerBorderSize() {
        return super.getDividerBorderSize();
    }
}
