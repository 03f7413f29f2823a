package unnamed;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * A split pane with the one-touch divider of {@link SplitPaneUI}; the divider collapses the
 * pane and restores the saved location.
 */
public class LabeledPanel extends JSplitPane {
	public boolean collapsed = false;
	public int savedLocation = -1;

	public LabeledPanel(int orientation) {
		super(orientation);
	}

	public LabeledPanel(int orientation, Component left, Component right) {
		super(orientation, left, right);
	}

	public void updateUI() {
		setUI(new SplitPaneUI());
		revalidate();
	}
}
