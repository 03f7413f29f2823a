/*
 * Shows the application's settings as a tree on the left of a split pane and, for the selected
 * leaf, an editor on the right that createPanel builds from the leaf's key. Selecting a node runs
 * onSelectionChanged, which passes through showNode to createPanel. createPanel returns a chooser,
 * a registered factory panel, or a form that createSettingsPanel and createComponent build from
 * each key's type letter. Editors write back to AppConfiguration while the user edits, mostly on
 * short-lived background threads, and the Save and Cancel buttons each call one settings method
 * and then dispose the dialog. The static selectedNode outlives a dialog, so setVisible can
 * reselect the last shown node in the next one.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Configuration dialog: shows the settings tree and an editor for the
 * selected entry.
 */

public final class ConfigDialog
    extends JDialog
    implements NamedAlgorithm {

  // Attributes

  public JScrollPane treeScroll = new JScrollPane();
  /**
   * The right side is replaced each time showNode runs, so both setters read the divider location
   * before the swap and restore it afterwards; without that a new editor could move the divider.
   */
  public JSplitPane splitPane = new JSplitPane() {
    // Keep the divider location when a side is replaced
    public final void setLeftComponent(Component comp) {
      int loc = getDividerLocation();
      super.setLeftComponent(comp);
      setDividerLocation(loc);
    }


    public final void setRightComponent(Component comp) {
      int loc = getDividerLocation();
      super.setRightComponent(comp);
      setDividerLocation(loc);
    }
  };
  public BorderLayout dialogLayout = new BorderLayout();
  public JButton saveButton = new JButton();
  public JButton cancelButton = new JButton();
  public ButtonBar buttonBar = new ButtonBar();
  public JColorChooser colorChooser = new JColorChooser();
  public FontChooser fontChooser = new FontChooser();
  private JPanel detailPanel = new JPanel(new BorderLayout());
  private JLabel titleLabel = new JLabel();
  public JTree tree = new JTree();

  public AppConfiguration settings = AppConfiguration.getInstance();

  /**
   * Static, so every ConfigDialog shares it: showNode records each shown node here (null when the
   * selection clears), and setVisible uses it to restore the selection in the next dialog shown.
   */
  public static NamedTreeNode selectedNode = null;

  // Most recently started color write, so that writes apply in order
  private Thread lastColorWrite = null;

  // Component factories
  public static Hashtable panelFactories = new Hashtable();


  /**
   * Dialog constructor.
   *
   * @param settings The settings to edit
   */
  public ConfigDialog(AppConfiguration settings) {
    // Assigned before initialize, because the tree model and the editors built later read this
    // field rather than the shared instance.
    this.settings = settings;
    super.setTitle("Configuration Dialog");

    // When debugEnabled2 is set, the title becomes "Configuration Dialog (EXPERT MODE)".
    if (settings.debugEnabled2) {
      super.setTitle(super.getTitle() + " (EXPERT MODE)");
    }

    initialize();
    setSize(700, 500);
  }


  /**
   * Default constructor.
   */
  public ConfigDialog() {
    this(AppConfiguration.getInstance());
  }


  /**
   * Override window showing method.
   *
   * @param show Shows or hides the dialog
   */
  public final void setVisible(boolean show) {
    // Any failure while restoring the selection is ignored, so the dialog is still shown or
    // hidden.
    try {
      if (show) {
        if (selectedNode != null) {
          // The search starts at the model root, which is hidden, and matches the stored node with
          // equals; if the node is not in this tree, findPath returns null.
          tree.setSelectionPath(findPath(new TreePath(tree.getModel().getRoot()), selectedNode));
        }
      }
    } catch (Exception exc) {
    }
    super.setVisible(show);
  }


  /**
   * Finds the path to the node of the same name in this dialog's tree.
   */
  private TreePath findPath(TreePath path, NamedTreeNode node) {
    // Depth-first pre-order search: the path's last node is tested first, then each child subtree
    // in index order, and the first match ends the search; returns null when no node in the
    // subtree equals node.
    TreeNode last = (TreeNode) path.getLastPathComponent();
    if (last.equals(node)) {
      return path;
    }
    for (int i = 0; i < last.getChildCount(); i++) {
      TreePath found = findPath(path.pathByAddingChild(last.getChildAt(i)), node);
      if (found != null) {
        return found;
      }
    }
    return null;
  }


  private void initialize() {
    // Setup errors are logged rather than thrown, so the constructor always completes, possibly
    // with a partly built dialog.
    try {
      tree.setModel(new DefaultTreeModel(settings.getTree()));
      buildLayout();
      // Enter triggers Save through the default button, and Escape is bound to Cancel.
      getRootPane().setDefaultButton(saveButton);
      SwingUtils.bindEscapeButton(getRootPane(), cancelButton);
      tree.setFocusable(true);
    } catch (Exception exc) {
      Logger.logError(exc);
    }
  }


  /**
   * Draws the GUI.
   *
   * @throws Exception
   */
  public final void buildLayout() throws
      Exception {

    saveButton.setText("Save");
    saveButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onSave(e);
      }
    });
    cancelButton.setToolTipText(null);
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCancel(e);
      }
    });
    // The right side starts as an empty label; showNode swaps in the detail panel on the first
    // selection.
    splitPane.add(treeScroll, "left");
    treeScroll.getViewport().add(tree, null);
    splitPane.add(new JLabel(), "right");

    // A resize weight of 0 gives all extra width to the right editor side and keeps the tree
    // side's width when the dialog grows.
    splitPane.setResizeWeight(0);
    buttonBar.addButton(saveButton);
    buttonBar.addButton(cancelButton);
    buttonBar.installHelp(this);

    // Tree handlers
    tree.setCellRenderer(new DefaultTreeCellRenderer() {
      // Leaves are drawn without an icon, while inner nodes keep the renderer's default icons.
      public Component getTreeCellRendererComponent(JTree tree, Object value,
          boolean selected, boolean expanded, boolean leaf, int row,
          boolean hasFocus) {
        Component comp = super.getTreeCellRendererComponent(tree, value,
            selected, expanded, leaf, row, hasFocus);

        if (leaf) {
          if (comp instanceof JLabel) {
            ( (JLabel) comp).setIcon(null);
          }
        }
        return comp;
      }
    });
    // With the root hidden, the top-level categories form the first rows, and the handles let them
    // be collapsed.
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    // Single selection lets getSelectedNode and getParameters rely on exactly one selection path.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent evt) {
        onSelectionChanged();
      }
    });
    // Registered on the selection model rather than on the chooser, because createPanel builds new
    // JColorChooser instances over this same model, and the listener must keep firing for them.
    colorChooser.getSelectionModel().addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent pce) {
        onColorChanged();
      }
    });
    fontChooser.setBorder(new EmptyBorder(5, 5, 5, 5));
    fontChooser.addPropertyChangeListener("font", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent pce) {
        onFontChanged();
      }
    });

    getContentPane().setLayout(dialogLayout);
    getContentPane().add(splitPane, "Center");
    getContentPane().add(buttonBar, "South");

    // Expand the tree
    TreePath[] paths = new TreePath[tree.getRowCount()];
    // All row paths are captured before any is expanded, because each expansion inserts rows and
    // shifts the row indexes. Only rows present now are expanded, so the level below them becomes
    // visible but is not itself expanded.
    for (int i = 0; i < paths.length; i++) {
      paths[i] = tree.getPathForRow(i);
    }
    for (int i = 0; i < paths.length; i++) {
      tree.expandPath(paths[i]);
    }
    // Measured after the expansion so that the minimum width fits the widest visible label.
    treeScroll.setMinimumSize(new Dimension(tree.getPreferredSize().width, 0));
    treeScroll.setMaximumSize(tree.getPreferredSize());
    titleLabel.setFont(new Font("Arial", Font.BOLD, 16));
    titleLabel.setForeground(Color.blue.darker());
    titleLabel.setBorder(BorderFactory.createCompoundBorder(

        new MatteBorder(0, 0, 1, 0, Color.BLACK),
        new EmptyBorder(5, 5, 5, 5)));
    titleLabel.setBackground(Color.WHITE);
    titleLabel.setOpaque(true);
    // The title is added here once; showNode re-adds it after each removeAll.
    detailPanel.add(titleLabel, BorderLayout.NORTH);
  }


  /**
   * Shows a node of the tree.
   */
  public final void onSelectionChanged() {
    showNode(getSelectedNode());
  }


  /**
   * Retrieves the element that is currently selected in the tree.
   *
   * @return the selected node, or null
   */
  private NamedTreeNode getSelectedNode() {
    // Single selection mode gives at most one path; its last component is cast to NamedTreeNode,
    // so the tree model must hold only that node type.
    TreePath tp = tree.getSelectionPath();
    if (tp != null) {
      NamedTreeNode node = (NamedTreeNode) tp.getLastPathComponent();
      return node;
    } else {
      return null;
    }
  }


  /**
   * Retrieves the element that is currently selected in the tree.
   *
   * @return the selected key
   */
  private String getSelectedKey() {
    // Expects a selected node: with no selection getSelectedNode returns null, and reading its
    // name throws a NullPointerException.
    NamedTreeNode node = getSelectedNode();
    return node.name;
  }


  public final void applyAlgorithmChoice(final CheckSelectPanel panel) {
    // The key and the first selected index are read on the calling thread, before the selection
    // can change, and only the write runs in the background; a panel with no selected index throws
    // ArrayIndexOutOfBoundsException on the next line.
    final String key = getSelectedKey();
    final int index = panel.getSelectedIndices()[0];
    new Thread(new Runnable() {
      public void run() {
        settings.putInt(key, index);
      }
    }).start();
  }


  public final void onSave(ActionEvent evt) {
    settings.flushSource();
    dispose();
  }


  public final void onCancel(ActionEvent evt) {
    settings.saveAll();
    dispose();
  }


  /**
   * Inner nodes get a blank label and only leaves get a real editor from createPanel; with no
   * node, the title text is left as it was.
   */
  private void showNode(NamedTreeNode node) {
    JComponent comp = null;

    // Recorded before any editor is built, so setVisible can restore this node later.
    ConfigDialog.selectedNode = node;

    if (node == null) {
      comp = new JPanel();
    } else {
      if (node.isLeaf() == false) {
        comp = new JLabel();
      } else {
        comp = createPanel(node.name);
      }

      titleLabel.setText(node.label);
    }

    if (comp != splitPane.getRightComponent()) {
      // removeAll also drops titleLabel, so it is put back on top before the new editor fills the
      // center.
      detailPanel.removeAll();
      detailPanel.add(titleLabel, BorderLayout.NORTH);
      detailPanel.add(comp, BorderLayout.CENTER);

      splitPane.setRightComponent(detailPanel);
    } else {
      comp.repaint();
    }
  }


  /**
   * Lookup order: an entry in panelFactories for the exact key wins. Then come the prefixes
   * general.color., general.font. and algorithm, then fixed names compared without case, and any
   * other key gets a form built from settings.listKeys of that key. For example, cron opens the
   * form for cron.b_search_update, and general.color.x opens the shared color chooser.
   */
  public final JComponent createPanel(String name) {
    // Check if there is a custom factory
    if (panelFactories.containsKey(name)) {
      // Registered factories are stored as Preferences objects keyed by setting name, and they
      // receive the name back to build their panel.
      Preferences fp = (Preferences) panelFactories.get(name);
      return fp.getPanel(name);
    } else {
      if (name.startsWith("general.color.")) {
        // Setting the model's color fires onColorChanged, which writes the loaded color back for
        // the newly selected key; the new chooser shares this model, so that listener stays
        // attached.
        ColorSelectionModel csm = colorChooser.getSelectionModel();
        csm.setSelectedColor(settings.getColor(name));
        colorChooser = new JColorChooser(csm);
        colorChooser.setBorder(new EmptyBorder(5, 5, 5, 5));
        return colorChooser;
      } else if (name.startsWith("general.font.")) {
        // A single FontChooser is reused for every font key; showFont loads the stored font into
        // it.
        fontChooser.showFont(settings.getFont(name));
        return fontChooser;
      } else if (name.startsWith("algorithm")) {
        // Matched by prefix before the exact names below, so any key starting with algorithm opens
        // the algorithm list.
        return createAlgorithmPanel(name);
      } else if (name.equalsIgnoreCase("general.look_and_feel")) {
        return createLookAndFeelPanel(name);
      } else if (name.equalsIgnoreCase("general.locale")) {
        return new LocalizationPanel(settings);
      } else if (name.equalsIgnoreCase("general.render")) {
        return createRenderPanel(settings);
      }

      // Specific sequence editor setting panel
      else if (name.equalsIgnoreCase("seqedit.pref")) {
        return new QualityPrefsPanel(settings);
      }

      else if (name.equalsIgnoreCase("seqedit.io")) {
        return new SeqNameSourcePanel(settings);
      }

      // Sync server
      else if (name.equalsIgnoreCase("sync.io")) {
        return new ProxySettingsPanel(settings);
      } else if (name.equalsIgnoreCase("advanced.memory")) {
        return new MemoryPanel();
      }

      // Screen auto-lock interface
      else if (name.equalsIgnoreCase("security.autolock")) {
        return new AutoLockPanel(settings);
      }

      // Cron job service panel setup
      else if (name.equalsIgnoreCase("cron")) {
        // The cron and sync entries show the form for a fixed sub key instead of their own name.
        return createSettingsPanel(settings, "cron.b_search_update");
      } else if (name.equalsIgnoreCase("sync")) {
        return createSettingsPanel(settings, "sync.b_search_update");
      } else {
        return createSettingsPanel(settings, name);
      }
    }
  }


  private JComponent createAlgorithmPanel(String name) {
    // Find service key based on name
    int type = -1;
    // The service type comes from the first of malign, consensus or qualities found anywhere in
    // the key; if none is found, -1 is passed to ServiceManager unchanged.
    if (name.indexOf("malign") != -1) {
      type = ServiceManager.SERVICE_TYPE_2;
    } else if (name.indexOf("consensus") != -1) {
      type = ServiceManager.SERVICE_TYPE_1;
    } else if (name.indexOf("qualities") != -1) {
      type = ServiceManager.SERVICE_TYPE_3;
    }

    // The stored index, 0 by default, preselects an entry; one service instance is created per
    // listed service only to read its description, so tooltip t matches name t.
    int selIndex = settings.getIntOrDefault(name, 0);
    String[] serviceType = ServiceManager.describeServices(type);
    String[] tooltips = new String[serviceType.length];
    for (int t = 0; t < serviceType.length; t++) {
      tooltips[t] = ServiceManager.newServiceInstance(type, t).
          getDescription();
    }

    CheckSelectPanel panel = new CheckSelectPanel("Choose algorithm",
                                                  serviceType,
                                                  1,
                                                  selIndex);
    panel.setToolTips(tooltips);

    // Added without a property name, so any bound property change the panel fires calls
    // applyAlgorithmChoice with the panel as source.
    panel.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent pce) {
        applyAlgorithmChoice( (CheckSelectPanel) pce.getSource());
      }
    });

    return panel;
  }


  private JComponent createLookAndFeelPanel(String name) {
    // lfCodes and lfNames are parallel: combo index i shows lfNames[i] and stands for lfCodes[i],
    // and the codes are handed to ProjectWindow together with the key.
    String[] lfCodes = new String[] {
        "native", "java"};
    String[] lfNames = new String[] {
        "System look & feel", "Java look & feel"};

    JComboBox lfCombo = new JComboBox(lfNames);

    // Select the current look&feel in the combo-box.
    int lfIndex = ArrayUtils.indexOf(lfCodes, settings.getLookAndFeelName());
    // A stored name that is not in lfCodes leaves the combo on its first entry.
    if (lfIndex != -1) {
      lfCombo.setSelectedIndex(lfIndex);
    }

    // Layout
    JPanel comboContainer = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(5, 5, 5, 5);
    gbc.gridx = 0;
    gbc.gridy = 0;
    comboContainer.add(new JLabel("Look and feel: "), gbc);
    gbc.gridx++;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    comboContainer.add(lfCombo, gbc);
    comboContainer.setOpaque(false);
    lfCombo.addItemListener(new ProjectWindow(this, lfCodes,
                                                                 name));
    Box box = Box.createVerticalBox();
    comboContainer.setAlignmentX(Component.LEFT_ALIGNMENT);
    // Capping the maximum at the preferred size stops the vertical box from stretching this row;
    // the strut, warning label and glue below keep the content at the top.
    comboContainer.setMaximumSize(comboContainer.getPreferredSize());
    box.add(comboContainer);

    JLabel label = new JLabel(StringTemplates.lookAndFeelWarning);
    label.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 10));
    box.add(Box.createVerticalStrut(50));
    box.add(label);
    box.add(Box.createGlue());

    return box;
  }


  /**
   * The parameter shadows the settings field; each flag's last segment starts with b_, so
   * createComponent returns a JCheckBox for it and the cast holds.
   */
  private JComponent createRenderPanel(final AppConfiguration settings) {
    final String[] renderFlags = new String[] {
        "general.render.b_text_antialising",
        "general.render.b_antialising"
    };

    FormPanel panel = new FormPanel();

    for (int i = 0; i < renderFlags.length; i++) {
      panel.addCheckBox( (JCheckBox)
                        createComponent(settings, renderFlags[i])
          );
    }

    panel.addSpacer();
    panel.setBorder(new EmptyBorder(5, 0, 0, 0));

    return panel;
  }


  public final static JComponent createSettingsPanel(
      final AppConfiguration settings,
      String mainKey) {

    // With no keys, the panel has only its border. Otherwise checkboxes carry their own label, and
    // other editors get a row labeled with settings.getValue of the key plus a colon.
    String[] keys = settings.listKeys(mainKey);
    FormPanel panel = new FormPanel();

    if (keys != null) {
      for (int k = 0; k < keys.length; k++) {
        JComponent comp = createComponent(settings, keys[k]);
        // Made transparent so that the form's background shows through each editor.
        comp.setOpaque(false);

        if (comp instanceof JCheckBox) {
          panel.addCheckBox( (JCheckBox) comp);
        } else {
          panel.addRow(settings.getValue(keys[k]) + ": ", comp);
        }
      }

      panel.addSpacer();
    }

    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    return panel;
  }


  /**
   * The editor kind comes from the last key segment when its second character is an underscore;
   * the first character is then the type. For sync.b_search_update, the last dot is at 4 and
   * position 6 holds the underscore, so the type is b. A key without a dot, or whose last segment
   * has fewer than two characters (such as a.b), falls to the default text field.
   */
  public final static JComponent createComponent(final AppConfiguration settings,
      final String key) {
    char type = ' ';
    int index = key.lastIndexOf(".");

    if (index != -1 && index < key.length() - 2) {
      if (key.charAt(index + 2) == '_') {
        type = key.charAt(index + 1);
      }
    }

    switch (type) {
      case 'b':
        // The checkbox text is settings.getValue of the key, and each click stores the new state
        // at once on the event thread.
        JCheckBox bcomp = new JCheckBox(settings.getValue(key));
        bcomp.setSelected(settings.getBoolean(key));
        bcomp.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            settings.putBoolean(key, ( (JCheckBox) e.getSource()).isSelected(),
                                false);
          }
        });

        return bcomp;

      case 'i':
        // Overrides valueChanged to store each reported value under the key; a missing key is
        // shown as 0.
        return new NumericTextField(settings.getIntOrDefault(key, 0)) {
          public void valueChanged(int value) {
            settings.putInt(key, value, false);
          }
        };

      case 'f':
        PathField fcomp = new PathField("Path: ",
                                        settings.getStringOrDefault(key, ""),
                                        0);
        // Text changes are written to the shared AppConfiguration instance, not to the settings
        // argument.
        fcomp.addTextListener(new TextListener() {
          public void textValueChanged(TextEvent evt) {
            PathField field = (PathField) evt.getSource();
            AppConfiguration.getInstance().storeString(key, field.
                getText(), true);
          }
        });

        return fcomp;

      default:
        // Every bound property change of the field starts a new thread that stores the field's
        // current text under the key; the instance initializer copies the captured settings, key
        // and field into the runnable's final fields.
        JTextField field = new JTextField(settings.getStringOrDefault(key, ""));
        JScrollPane scroll = new JScrollPane(field);

        field.addPropertyChangeListener(new PropertyChangeListener() {
          public final void propertyChange(PropertyChangeEvent event) {
            new Thread(new Runnable() {
              private final AppConfiguration store;
              private final String name;
              private final JTextField textField;


              {
                this.store = settings;
                this.name = key;
                this.textField = field;
              }


              public final void run() {
                store.storeString(name, textField.getText(), true);
              }
            }).start();
          }
        });

        return field;
    }
  }


  public final void onColorChanged() {
    // The key and color are read on the listener's thread. Each write thread first joins the one
    // started before it, so writes land in the order the changes happened, and an interrupted wait
    // still writes.
    final String key = getSelectedKey();
    final Color color = colorChooser.getColor();
    final Thread previous = lastColorWrite;
    lastColorWrite = new Thread(new Runnable() {
      public void run() {
        try {
          if (previous != null) {
            previous.join();
          }
        } catch (InterruptedException exc) {
        }
        settings.putColor(key, color);
      }
    });
    lastColorWrite.start();
  }


  public final void onFontChanged() {
    // The key is fixed now, but the font is read inside the thread when it runs.
    final String key = getSelectedKey();
    new Thread(new Runnable() {
      public void run() {
        settings.putFont(key, fontChooser.font);
      }
    }).start();
  }


  public final String getErrorMessage() {
    return null;
  }


  public final String getDescription() {
    return null;
  }


  public final String getParameters() {
    // Takes the second element of the selection path (the top-level category under the hidden
    // root) and its 1-based position among its siblings: the third category gives config_3, and no
    // selection gives config_dialog.
    if (tree.getSelectionPath() != null) {
      int index = ( (TreeNode)
                   tree.getSelectionPath().getPath()[1]).
          getParent().getIndex(
          (TreeNode) tree.getSelectionPath().getPath()[1]);
      return "config_" + (index + 1);
    } else {
      return "config_dialog";
    }
  }


}
