package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor panel for a signature (name and sequence pattern).
 */
public final class SignaturePanel extends JPanel implements NamedAlgorithm
{
	public GridBagLayout layout;

	public JTextField nameField;
	public JTextField patternField;
	public JLabel nameLabel;
	public JLabel patternLabel;
	public JButton insertOrButton;

	// Signature to edit/create
	public NameValuePair signature;

	// Existing signature names
	public Vector existingNames;

	// Original signature name
	public String originalName;
	
	
	/**
	 * Builds the widgets only; the public constructor fills them from the signature.
	 */
	private SignaturePanel()
	{
		layout = new GridBagLayout();
		nameField = new JTextField();
		patternField = new JTextField();
		nameLabel = new JLabel();
		patternLabel = new JLabel();
		insertOrButton = new JButton();
		
		try {
			buildUi();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * With a null signature the fields stay empty and originalName stays null.
	 */
	public SignaturePanel(NameValuePair sig, Vector existing)
	{	
		this();
		
		signature = sig;
		existingNames = existing;
		
		if (signature!=null) {
			originalName = signature.name;
			nameField.setText(signature.name);
			patternField.setText(signature.value);
		}
		
		setBorder(SwingUtils.createTitledBorder("Signature"));
	}


	/**
	 * Build the user interface.
	 */
	private void buildUi()
		throws Exception
	{
		this.setLayout(layout);

		nameLabel.setText("Name:");
		patternLabel.setText("Pattern: ");
		nameField.setText("");
		insertOrButton.setText("Insert OR");
		insertOrButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onInsertOr(e);
			}
		});
		// Sets the preferred width of the pattern field, which in turn widens column 1.
		patternField.setColumns(30);
		
		// Name and pattern fields
		this.add(nameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		// Column 0 holds the labels and column 1 holds the fields; weightx 1.0 lets only the
		// fields stretch.
		this.add(patternField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
			new Insets(0, 0, 0, 0), 0, 0));
		
		add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		
		// The right inset of 2 keeps a small gap between "Pattern:" and its field.
		add(patternLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 2), 0, 0));
		
		// "Insert OR" just below field pattern
		add(insertOrButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
	}


	/**
	 * User pressed insert OR button
	 */
	public void onInsertOr(ActionEvent e)
	{
		// Append "|" and focus on field
		patternField.setText(patternField.getText()+"|");
		// Focus goes back to the field so the user can type the next alternative directly after
		// "|".
		patternField.requestFocus();
	}
	
	
	/**
	 * Check the entered name/pattern and store them in the signature;
	 * returns an error message, or "" if the input is valid
	 */
	public String getName()
	{
		// Both values are trimmed before the checks. The uniqueness check is case-sensitive and is
		// skipped when the name is unchanged, so saving without renaming is allowed.
		String name = nameField.getText().trim();
		String pattern = patternField.getText().trim();
		
		if (name.length()==0) return("Signature name is missing!");
		else if (pattern.length()==0) return("Sequence pattern is missing!");
		else if (!name.equals(originalName) && existingNames.contains(name)) {
			return("Signature name must be unique!");
		}
		
		// Only reached when valid. The trimmed values are written into the caller's signature
		// object, and an empty return string means success.
		signature.name = name;
		signature.value = pattern;
		
		return("");
	}


	/** 
	 * Get description (always null)
	 */ 
	public String getDescription()
	{
		return(null);
	}


	/**
	 * Get parameters (always null)
	 */
	public String getParameters()
	{
		return(null);
	}
}
