/*
 * Panel that answers name, description and parameter queries by forwarding them to its first child
 * implementing NamedAlgorithm, returning null for each when there is none.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

public final class DelegatingPanel extends JPanel implements NamedAlgorithm {
	/**
	 * Scans children in component order; the first match wins.
	 */
	private NamedAlgorithm findChild() {
		Component[] children = getComponents();
		for (int i = 0; i < children.length; i++) {
			if ((children[i] instanceof NamedAlgorithm)) {
				return (NamedAlgorithm) children[i];
			}
		}
		return null;
	}

	public final String getName() {
		NamedAlgorithm child = findChild();
		if (child != null) {
			return child.getName();
		}
		return null;
	}

	public final String getDescription() {
		NamedAlgorithm child = findChild();
		if (child != null) {
			return child.getDescription();
		}
		return null;
	}

	public final String getParameters() {
		NamedAlgorithm child = findChild();
		if (child != null) {
			return child.getParameters();
		}
		return null;
	}
}
