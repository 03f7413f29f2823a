/*
 * A JPanel that sends add(Component) into its content tool bar, reports the combo box's current
 * selection, and returns null for its name, description and parameters.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public final class SelectorPanel extends JPanel implements NamedAlgorithm {
    public ToggleToolBar content;

    public JComboBox combo;

    public final Component add(Component c) {
        return content.add(c);
    }

    public final Object getSelectedValue() {
        return combo.getSelectedItem();
    }

    public final String getName() {
        return null;
    }

    public final String getDescription() {
        return null;
    }

    public final String getParameters() {
        return null;
    }

}
