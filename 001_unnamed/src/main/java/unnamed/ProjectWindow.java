/*
 * Listens to the look-and-feel combo built by ConfigDialog and, for each item event, queues a
 * ComboSelectionHandler on the Swing event thread with itself, the event, the option codes and the
 * setting key; getDialog gives that handler the owning dialog.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

public final class ProjectWindow
    implements ItemListener {

  public final ConfigDialog dialog;

  private final String[] options;
  private final String key;


  public ProjectWindow(ConfigDialog dialog,
                                      String[] options,
                                      String key) {
    this.dialog = dialog;
    this.options = options;
    this.key = key;
  }


  public final void itemStateChanged(ItemEvent event) {
    SwingUtilities.invokeLater(
        new ComboSelectionHandler(this, event,
                                       options, key)
    );
  }


  public final static ConfigDialog getDialog(ProjectWindow projectWindow) {
    return projectWindow.dialog;
  }


}
