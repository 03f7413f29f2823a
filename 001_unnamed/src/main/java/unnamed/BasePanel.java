/*
 * Transparent JPanel base; subclasses supply a display name, and the description defaults to null.
 */
package unnamed;

import javax.swing.JPanel;

public abstract class BasePanel extends JPanel implements NamedAlgorithm {

	public abstract String getDisplayName();

	public String getDescription() {
		return null;
	}
	
	public BasePanel() {
		setOpaque(false);
	}
}
