/*
 * Places the wrapped SettingsPanelSource, which must also be a JComponent because of the cast, in
 * a LabeledPanel beside an empty JPanel, and forwards getPanel to it.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

public final class ChromatogramSplitPane extends LabeledPanel implements SettingsPanelSource {
	public SettingsPanelSource delegate;

	public ChromatogramSplitPane(final SettingsPanelSource delegate) {
		super(0, (JComponent)delegate, new JPanel());
		this.delegate = delegate;
	}

	public final AbstractSequenceView getPanel() {
		return delegate.getPanel();
	}
}
