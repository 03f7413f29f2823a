/*
 * Builds a check box whose label is the raw stored value for a key and whose initial state is that
 * key's boolean; each click writes the new selection back to the store.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public final class CheckBoxFactory
{
  public static final JCheckBox createCheckBox(final ConfigStore store, final String key)
  {
    JCheckBox cb = new JCheckBox(store.getRawValue(key));
    cb.setSelected(store.getBoolean(key));
    cb.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent e)
      {
        store.putBoolean(key, ((JCheckBox)e.getSource()).isSelected(), false);
      }
    });

    return cb;
  }

}
