package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * A JCheckBoxMenuItem for an AcceleratorAction that follows external state changes
 * by listening to propertyChange()s on the underlying AcceleratorAction.
 */
public final class ToggleMenuItem extends JCheckBoxMenuItem implements PropertyChangeListener {
  public AcceleratorAction model;


  /**
   * Registers itself on the action so that the check mark follows changes made elsewhere.
   */
  public ToggleMenuItem(AcceleratorAction a) {
    super(a);
    model = a;
    model.addPropertyChangeListener(this);
  }
  
  
  public final void propertyChange(PropertyChangeEvent evt) {
    // Only TOGGLE_STATE changes are mirrored from model.selected.
    if (evt.getPropertyName().equals("TOGGLE_STATE")) {
      setSelected(model.selected);
      repaint();
    }
  }
}
