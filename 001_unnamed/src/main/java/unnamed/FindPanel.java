/*
 * Lets the user search either for a typed pattern or for a saved signature, chosen by two radio
 * buttons in one group. The chosen mode and the signature list are kept in AppConfiguration under
 * find.mode and find.signatures. They are read in the constructor and written back on each mode
 * switch and each signature change. getPattern returns the text to search for in the current mode,
 * and getName uses it to return a message when nothing was entered.
 */
package unnamed;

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

public final class FindPanel extends JPanel implements NamedAlgorithm {
	public GridBagLayout layout = new GridBagLayout();
	public JRadioButton findPatternButton = new JRadioButton();
	public JComboBox patternBox = new JComboBox();
	public JCheckBox resolveAmbiguities = new JCheckBox();
	public JRadioButton findSignatureButton = new JRadioButton();
	public JComboBox signatureBox = new JComboBox();
	
	public JButton newButton = new JButton(IconRegistry.getIcon(IconRegistry.NEW_ICON));
	public JButton editButton = new JButton(IconRegistry.getIcon(IconRegistry.EDIT_ICON));
	public JButton deleteButton = new JButton(IconRegistry.getIcon(IconRegistry.DELETE_ICON));
	
	public ButtonGroup modeGroup = new ButtonGroup();
	
	/**
	 * Patterns returned by getPattern, newest first, with no duplicates or empty strings.
	 */
	private Vector history = new Vector();
	
	public FindPanel() {
		// Any exception during setup is only logged, so the panel may show with partly built
		// controls or an empty signature list.
		try {
			buildLayout();
			
			final AppConfiguration config = AppConfiguration.getInstance();
			ValueHolder[] signatures = config.getHolders("find.signatures", new KeyValuePair());
			
			signatureBox.setModel(new DefaultComboBoxModel(signatures));
			// Stored mode 0 selects pattern search and 1 selects signature search, with 0 as
			// default; this overrides the preselection made in buildLayout.
			int mode = config.getIntOrDefault("find.mode", 0);
			findPatternButton.setSelected(mode == 0);
			findSignatureButton.setSelected(mode == 1);
			
			// Syncs which controls are enabled with the mode and writes the mode back to the
			// configuration.
			updateControls(null);
			
			setBorder(SwingUtils.createTitledBorder("Search in sequence"));
		}
		catch (Exception ex) {
			Logger.logError(ex);
		}
	}
	
	public final String getPattern() {
		if (findPatternButton.isSelected()) {
			// The editor item is read rather than the selection, so typed text that has not been
			// committed is used; as a side effect the trimmed text joins the history.
			final String s = ((String)patternBox.getEditor().getItem()).trim();
			if (!s.equals("") && !this.history.contains(s)) this.history.insertElementAt(s, 0);
			return s;
		}
		
		// In signature mode the pair's value is the search text; with no selected signature the
		// result is empty.
		final KeyValuePair kvp = (KeyValuePair)signatureBox.getSelectedItem();
		if (kvp != null) return kvp.value;
		return "";
	}
	
	private void buildLayout() throws Exception {
		findPatternButton.setText("Find pattern");
		findPatternButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) { updateControls(e); }
		});
		findPatternButton.setDebugGraphicsOptions(0);
		findPatternButton.setSelected(true);
		setLayout(layout);
		resolveAmbiguities.setSelected(true);
		resolveAmbiguities.setText("Resolve ambiguities");
		findSignatureButton.setText("Find signature");
		findSignatureButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) { updateControls(e); }
		});
		patternBox.setEditable(true);
		newButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) { onNewSignature(e); }
		});
		editButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) { onEditSignature(e); }
		});
		deleteButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) { onDeleteSignature(e); }
		});
		
		newButton.setToolTipText("Create new signature");
		editButton.setToolTipText("Edit signature");
		deleteButton.setToolTipText("Delete signature");
		
		// Rows 0 to 4 span all three columns, and the 20-pixel left inset indents each mode's
		// controls under its radio button.
		add(findPatternButton, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0 ,
		 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		add(patternBox, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
		 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
		add(resolveAmbiguities, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
		 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
		add(findSignatureButton, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
		 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		add(signatureBox, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0
		 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
		// Only newButton has horizontal weight, and with its EAST anchor it pushes the three
		// buttons to the right end of row 5.
		add(newButton, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
		 ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 10, 0), 0, 0));
		add(editButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
		 ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(deleteButton, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
		 ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		 modeGroup.add(findPatternButton);
		 modeGroup.add(findSignatureButton);
	}
	
	private Vector getSignatureNames() {
		final Vector res = new Vector();
		for (int i = 0; i < this.signatureBox.getItemCount(); i++) {
			res.add(((KeyValuePair)this.signatureBox.getItemAt(i)).key);
		}
		
		return res;
	}
	
	/**
	 * Runs on each click of either radio button and once at construction, so find.mode follows the
	 * current selection.
	 */
	public final void updateControls(final ActionEvent e) {
		this.patternBox.setEnabled(this.findPatternButton.isSelected());
		this.resolveAmbiguities.setEnabled(this.findPatternButton.isSelected());
		this.signatureBox.setEnabled(this.findSignatureButton.isSelected());
		this.newButton.setEnabled(this.findSignatureButton.isSelected());
		this.editButton.setEnabled(this.findSignatureButton.isSelected());
		this.deleteButton.setEnabled(this.findSignatureButton.isSelected());
		
		AppConfiguration.getInstance().putInt("find.mode", this.findPatternButton.isSelected() ? 0 : 1); 
	}
	
	/**
	 * Rewrites the whole stored list from the combo box items, in display order.
	 */
	private void saveSignatures() {
		final KeyValuePair[] signatures = new KeyValuePair[this.signatureBox.getItemCount()];
		for (int i = 0; i < this.signatureBox.getItemCount(); i++) {
			signatures[i] = (KeyValuePair)this.signatureBox.getItemAt(i);
		}
		
		AppConfiguration.getInstance().putHolders("find.signatures", signatures);
	}
	
	public final void onNewSignature(final ActionEvent e) {
		final KeyValuePair kvp = new KeyValuePair();
		// The dialog gets the names of all existing signatures along with the new empty pair; only
		// result 0 adds, selects and stores it.
		int result = MessageDialog.showDialog(this, "New Signature", new FindSignaturePanel(kvp, this.getSignatureNames()));
		
		if (result == 0) {
			this.signatureBox.addItem(kvp);
			this.signatureBox.setSelectedItem(kvp);
			saveSignatures();
		}
	}
	
	public final void onEditSignature(final ActionEvent e) {
		final KeyValuePair kvp = (KeyValuePair)this.signatureBox.getSelectedItem();
		// The selected pair itself, not a copy, is handed to the dialog, and the list is stored
		// again only on result 0.
		int result = MessageDialog.showDialog(this, "Edit Signature", new FindSignaturePanel(kvp, this.getSignatureNames()));
		if (result == 0) {
			saveSignatures();
		}
	}
	
	public final void onDeleteSignature(final ActionEvent e) {
		// Deletes the selected signature without asking and stores the shortened list at once.
		this.signatureBox.removeItem(this.signatureBox.getSelectedItem());
		saveSignatures();
	}
	
	/**
	 * Returns an error text when the current pattern is blank and an empty string otherwise;
	 * because it calls getPattern, it also records the pattern in history.
	 */
	public final String getName() {
		return this.getPattern().trim().equals("") ? "No search pattern was defined!" : "";
	}
	
	public final String getDescription() {
		return null;
	}
	
	public final String getParameters() {
		return null;
	}
}
