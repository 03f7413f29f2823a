/*
 * Lets the user choose what to search for in a sequence: either a subsequence typed into an
 * editable combo that remembers earlier entries, or a named pattern from a list stored in
 * AppConfiguration under find.signatures. showDialog shows the panel in a Find/Cancel dialog and
 * records whether Find was chosen. Callers then read getPattern, isResolveAmbiguities and
 * isNearMatch, and isSearchValid combines the confirmation with a nonempty pattern. The mode is
 * saved as find.mode on every mode change, and the pattern list is saved after each add, edit or
 * delete.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * Search parameter selection panel.
 */
public final class SearchPanel
    extends JPanel
    implements NamedAlgorithm {

  // UI COMPONENTS
  public GridBagLayout layout = new GridBagLayout();
  public JRadioButton patternRadio = new JRadioButton();
  public JComboBox inputCombo = new JComboBox();
  public JCheckBox ambiguityCheck = new JCheckBox();
  public JRadioButton predefinedRadio = new JRadioButton();
  public JComboBox patternCombo = new JComboBox();
  public JButton newButton = new JButton(IconRegistry.get(IconRegistry.NEW));
  public JButton editButton = new JButton(IconRegistry.get(IconRegistry.EDIT));
  public JButton deleteButton = new JButton(IconRegistry.get(IconRegistry.DELETE));
  public ButtonGroup modeGroup = new ButtonGroup();
  public JCheckBox nearMatchCheck = new JCheckBox();

  /**
   * Earlier typed patterns, newest first and without duplicates, kept only for the life of this
   * panel; showDialog makes it the input combo's model.
   */
  private Vector history = new Vector();
  /**
   * Set by showDialog: true only when the first button, Find, closed the dialog.
   */
  private boolean confirmed = false;

  /**
   * In compact mode the ambiguity checkbox is left out of the layout but keeps its state (selected
   * by default), so isResolveAmbiguities can still return true.
   */
  private boolean compact = false;


  /**
   * Creates the panel.
   */
  public SearchPanel(boolean compact) {
    this.compact = compact;

    try {
      buildUi();

      ValueHolder[] patterns =
          AppConfiguration.getInstance().getHolders("find.signatures",
                                                          new NameValuePair());
      patternCombo.setModel(new DefaultComboBoxModel(patterns));

      // Mode 0 selects the typed subsequence and 1 the predefined list; onModeChanged then sets
      // which controls are enabled and writes the mode back.
      int mode = AppConfiguration.getInstance().getIntOrDefault("find.mode", 0);
      patternRadio.setSelected(mode == 0);
      predefinedRadio.setSelected(mode == 1);
      onModeChanged(null);

      setBorder(SwingUtils.createTitledBorder("Search in sequence"));
    } catch (Exception x) {
      Logger.logError(x);
    }
  }


  public SearchPanel() {
    this(false);
  }


  /**
   * Checks whether search provided in input are valid.
   */
  public final boolean isSearchValid() {
    // getPattern has a side effect: in subsequence mode it adds the typed text to history, so
    // checking validity also records the search.
    if (confirmed == false || getPattern().equals("")) {
      return false;
    }
    return true;
  }


  /**
   * Gets the pattern to search.
   *
   * @return The string to search
   */
  public final String getPattern() {
    String pattern = null;
    // In subsequence mode the combo's item is trimmed and, when nonempty and new, put at the front
    // of history. In predefined mode the pair's value is used, or an empty string when nothing is
    // selected. Both results then pass through StringUtils.removeWhitespace.
    if (patternRadio.isSelected()) {
      pattern = (String) inputCombo.getSelectedItem();
      pattern = pattern.trim();

      if (!pattern.equals("") && !history.contains(pattern)) {
        history.insertElementAt(pattern, 0);
      }
    } else {
      NameValuePair nvp = (NameValuePair) patternCombo.getSelectedItem();
      if (nvp != null) {
        pattern = nvp.value;
      } else {
        pattern = "";
      }
    }

    return StringUtils.removeWhitespace(pattern);
  }


  /**
   * Returns whether ambiguity resolution mode is enabled or not.
   *
   * @return true if ambiguities are to be resolved
   */
  public final boolean isResolveAmbiguities() {
    // Predefined patterns always report true; typed ones report true only when the checkbox is
    // both enabled and checked, so it is false when showDialog disabled it for a locked view.
    if (patternRadio.isSelected()) {
      if (ambiguityCheck.isEnabled() && ambiguityCheck.isSelected()) {
        return true;
      } else {
        return false;
      }
    } else {
      return true;
    }
  }


  public final boolean isNearMatch() {
    return nearMatchCheck.isSelected();
  }


  /**
   * Shows the window.
   */
  public final void showDialog(Component parent) {
    // Ambiguity resolution is blocked for a locked AbstractSequenceView; onModeChanged can enable
    // the checkbox again when a mode radio is clicked.
    if ( (parent instanceof AbstractSequenceView) &&
        ( (AbstractSequenceView) parent).isLocked()) {
      ambiguityCheck.setEnabled(false);
    } else {
      ambiguityCheck.setEnabled(true);
    }

    // Offer the previous searches in the input combo
    inputCombo.setModel(new DefaultComboBoxModel(history));
    // history is now the model, so previous searches appear newest first; the editor text is
    // preselected so that typing replaces it.
    inputCombo.getEditor().selectAll();
    // A long blank prototype fixes the pattern combo's width instead of sizing it from the longest
    // pattern name.
    patternCombo.setPrototypeDisplayValue(
        "                                                   ");
    // Focus is requested in a later event, because the panel is only placed into the dialog
    // created below.
    SwingUtilities.invokeLater(new Runnable() {
      public final void run() {
        inputCombo.requestFocus();
        inputCombo.getEditor().selectAll();
      }
    });

    int option = MessageDialog.showDialog(parent, "Find", this,
                                                   new String[] {
                                                   "Find", "Cancel"}, true);
    // showDialog returns the index of the pressed button, and 0 is Find.
    confirmed = (option == 0);
  }


  private void buildUi() throws Exception {
    patternRadio.setText("Find subsequence");
    patternRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onModeChanged(e);
      }
    });
    patternRadio.setDebugGraphicsOptions(0);
    patternRadio.setSelected(true);
    this.setLayout(layout);
    ambiguityCheck.setSelected(true);
    ambiguityCheck.setText("Resolve ambiguities");
    nearMatchCheck.setText("Search near match, if no exact found");
    predefinedRadio.setText("Find predefined pattern");
    predefinedRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onModeChanged(e);
      }
    });
    inputCombo.setEditable(true);
    newButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onNewPattern(e);
      }
    });
    editButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onEditPattern(e);
      }
    });
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onDeletePattern(e);
      }
    });
    newButton.setToolTipText("Create new pattern");
    editButton.setToolTipText("Edit pattern");
    deleteButton.setToolTipText("Delete pattern");

    // Grid rows 0 to 6 in order: the typed-input radio and combo, the ambiguity box (row 2,
    // skipped when compact), the predefined radio and list, the three buttons, then the near-match
    // box; indented rows use a left inset of 20.
    add(patternRadio, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    add(inputCombo, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 20, 0, 0), 0, 0));
    if (!compact) {
      add(ambiguityCheck, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
          new Insets(0, 20, 0, 0), 0, 0));
    }

    add(predefinedRadio, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    add(patternCombo, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 20, 0, 0), 0, 0));
    // Weight 1 with an east anchor gives this first cell all spare width and pins the new button
    // to its right edge, so the three buttons sit together at the right.
    add(newButton, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 20, 10, 0), 0, 0));
    add(editButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    add(deleteButton, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    add(nearMatchCheck, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));

    // Grouping the radios makes the two modes mutually exclusive.
    modeGroup.add(patternRadio);
    modeGroup.add(predefinedRadio);
  }


  /**
   * Collect all pattern names.
   *
   * @return A vector with all pattern names
   */
  private Vector collectPatternNames() {
    // The current names are handed to SignaturePanel along with the item being created or edited.
    Vector res = new Vector();

    NameValuePair nvp;
    for (int t = 0; t < patternCombo.getItemCount(); t++) {
      nvp = (NameValuePair) patternCombo.getItemAt(t);
      res.add(nvp.name);
    }

    return res;
  }


  /**
   * React on mode changes.
   *
   * @param e The event data
   */
  public final void onModeChanged(ActionEvent e) {
    // Each control is enabled only in its own mode; the mode is then stored as 0 for subsequence
    // and 1 for predefined, the values the constructor reads.
    inputCombo.setEnabled(patternRadio.isSelected());
    ambiguityCheck.setEnabled(patternRadio.isSelected());
    patternCombo.setEnabled(predefinedRadio.isSelected());
    newButton.setEnabled(predefinedRadio.isSelected());
    editButton.setEnabled(predefinedRadio.isSelected());
    deleteButton.setEnabled(predefinedRadio.isSelected());

    AppConfiguration.getInstance().putInt("find.mode",
                                              patternRadio.isSelected() ? 0 : 1);
  }


  private void savePatterns() {
    // Save object
    NameValuePair[] patterns = new NameValuePair[patternCombo.getItemCount()];
    // Copies the list in combo order and stores it under the key the constructor loads from, so
    // after each change the saved list mirrors the combo.
    for (int t = 0; t < patternCombo.getItemCount(); t++) {
      patterns[t] = (NameValuePair) patternCombo.getItemAt(t);
    }
    AppConfiguration.getInstance().putHolders("find.signatures", patterns);
  }


  /**
   * Creates a new pattern to look for.
   *
   * @param e The event data
   */
  public final void onNewPattern(ActionEvent e) {
    // SignaturePanel fills in newItem, which is added and selected only when the dialog returns 0.
    NameValuePair newItem = new NameValuePair();
    int option = MessageDialog.showDialog(this,
                                                   "New Pattern",
                                                   new SignaturePanel(newItem,
        collectPatternNames()));
    if (option == 0) {
      patternCombo.addItem(newItem);
      patternCombo.setSelectedItem(newItem);

      savePatterns();
    }
  }


  /**
   * Edits an existing pattern.
   *
   * @param e The event data
   */
  public final void onEditPattern(ActionEvent e) {
    // The selected pair is edited in place by SignaturePanel; the list is saved only when the
    // dialog returns 0.
    NameValuePair selItem = (NameValuePair) patternCombo.getSelectedItem();
    int option = MessageDialog.showDialog(this,
                                                   "Edit Pattern",
                                                   new SignaturePanel(selItem,
        collectPatternNames()));
    if (option == 0) {
      savePatterns();
    }
  }


  /**
   * Deletes a pattern.
   *
   * @param e The event data
   */
  public final void onDeletePattern(ActionEvent e) {
    // Removes the selected pattern and saves the shortened list at once.
    patternCombo.removeItem(patternCombo.getSelectedItem());
    savePatterns();
  }


  public final String getName() {
    // Returns a message when there is no pattern and an empty string otherwise; like
    // isSearchValid, it may add the typed text to history through getPattern.
    if (getPattern().trim().equals("")) {
      return "No search pattern was defined!";
    } else {
      return "";
    }
  }


  public final String getDescription() {
    return null;
  }


  public final String getParameters() {
    return null;
  }

}
