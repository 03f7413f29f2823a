/*
 * Modal dialog for choosing one base letter and, optionally, a quality score. The base can be set
 * by typing in the base field, by root-pane key bindings, or by ticking the A/C/G/T checkboxes,
 * which are encoded into one letter. Each path rewrites the base field and then runs
 * updateControls, which turns quality off for N and brings it back afterward. Quality comes from
 * the field or the slider and is bounded by maxQuality; a maxQuality of 0 leaves the quality row
 * out. getBase and getQuality reparse the fields on every call, and on bad text they show an error
 * and fall back to the last good value.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class BaseEditDialog extends ChoiceDialog {
	public JPanel contentPanel = new JPanel();
	public GridBagLayout layout = new GridBagLayout();
	public JLabel baseLabel = new JLabel();
	public JLabel qualityLabel = new JLabel();
	public JPanel buttonPanel = new JPanel();
	public JButton okButton = new JButton();
	public JButton cancelButton = new JButton();
	public Border etchedBorder;
	public TitledBorder titledBorder;
	
	/**
	 * Last quality accepted by setQuality or parsed by getQuality; getQuality returns it again
	 * when the field text cannot be parsed.
	 */
	private byte quality;
	/**
	 * Quality remembered while the base is N and restored when the base changes away from N; it
	 * starts at 0.
	 */
	private byte lastQuality;
	private char base = 'A'; // the base that buildUi shows
	
	public JTextField baseField = new JTextField();
	public JTextField qualityField = new JTextField();
	public JCheckBox aCheck = new JCheckBox();
	public JCheckBox cCheck = new JCheckBox();
	public JCheckBox gCheck = new JCheckBox();
	public JCheckBox tCheck = new JCheckBox();
	public JSlider qualitySlider = new JSlider();
	
	/**
	 * Upper bound for the slider and for typed quality; buildUi adds the quality row only when
	 * this is above 0.
	 */
	public int maxQuality;
	
	/**
	 * true gives a quality range of 0 to 50, false gives 0, which leaves only the base row.
	 */
	public BaseEditDialog(Frame frame, boolean withQuality) {
		this(frame, withQuality ? 50 : 0);
	}
			
	public BaseEditDialog(Frame frame) {
		this(frame, 50);
	}

	/**
	 * maxQuality is assigned before buildUi because buildUi reads it for the slider maximum and to
	 * decide whether to add the quality row.
	 */
	public BaseEditDialog(Frame frame, int maxQuality) {
		super(frame);
		this.maxQuality = maxQuality;
		setModal(true);
		
		try {
			buildUi();

			setTitle("New Base");
			// The starting quality is the default for A, matching the base field's initial text.
			setQuality(SequenceUtils.getDefaultQuality('A'));
			
			aCheck.setForeground(AbstractSequenceView.baseAColor);
			cCheck.setForeground(AbstractSequenceView.baseCColor);
			gCheck.setForeground(AbstractSequenceView.baseGColor);
			tCheck.setForeground(AbstractSequenceView.baseTColor);
			
			// Non-focusable checkboxes and slider do not take keyboard focus when clicked, so
			// focus stays on the text fields or buttons.
			aCheck.setFocusable(false);
			cCheck.setFocusable(false);
			gCheck.setFocusable(false);
			tCheck.setFocusable(false);
			qualitySlider.setFocusable(false);
			
			// Enter triggers OK, which is disabled whenever the base is not an accepted letter.
			getRootPane().setDefaultButton(okButton);
			InputMap iMap = getRootPane().getInputMap();
			// The fifteen letters bound here are exactly the accepted base letters; each one runs
			// BaseKeyAction, which passes the key's character to setBase.
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), "BASE_KEY");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, 0), "BASE_KEY");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_G, 0), "BASE_KEY");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_T, 0), "BASE_KEY");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_R, 0), "BASE_KEY");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, 0), "BASE_KEY");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_K, 0), "BASE_KEY");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_M, 0), "BASE_KEY");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), "BASE_KEY");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_W, 0), "BASE_KEY");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, 0), "BASE_KEY");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_D, 0), "BASE_KEY");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_H, 0), "BASE_KEY");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, 0), "BASE_KEY");
			iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, 0), "BASE_KEY");

			getRootPane().getActionMap().put("BASE_KEY", new BaseKeyAction(this));
		}
		catch (Exception ex) {
			Logger.logError(ex);
		}
	}
	
	/**
	 * Edit mode without quality: maxQuality 0 hides the quality row.
	 */
	public BaseEditDialog(Frame frame, char base) {
		this(frame, 0);
		setTitle("Edit Base");
		setBase(base);
	}

	public BaseEditDialog(Frame frame, char base, byte quality) {
		this(frame);
		setTitle("Edit Base");
		setBase(base);
		
		// A negative quality keeps the default for A that the main constructor set.
		if (quality > -1) {
			setQuality(quality);
		}
	}
	
	/**
	 * Acts only when enable is false: it clears the base field and disables the base label, base
	 * field and checkboxes. A true argument changes nothing.
	 */
	public final void setControlsEnabled(boolean enable) {
		if (!enable) {
			baseLabel.setEnabled(enable);
			baseField.setText("");
			baseField.setEnabled(enable);
			aCheck.setEnabled(enable);
			cCheck.setEnabled(enable);
			gCheck.setEnabled(enable);
			tCheck.setEnabled(enable);			
		}
	}
	
	/**
	 * Row 0 holds the base label, the base field and the four checkboxes. Row 1 holds the quality
	 * label, the quality field and a slider spanning five columns with horizontal fill, and it is
	 * present only when maxQuality is above 0.
	 */
	private void buildUi() throws Exception{
		etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		titledBorder = new TitledBorder(etchedBorder, "Choose new base");
		contentPanel.setLayout(layout);
		baseLabel.setText("base: ");
		qualityLabel.setText("quality: ");
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOk(e);
			}
		});
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onCancel(e);
			}
		});
		contentPanel.setBorder(titledBorder);
		baseField.setPreferredSize(new Dimension(30, 17));
		baseField.setText("A");
		baseField.setHorizontalAlignment(SwingConstants.CENTER);
		baseField.addKeyListener(new BaseKeyListener(this));
		qualityField.setPreferredSize(new Dimension(30, 17));
		qualityField.setText("50");
		qualityField.setHorizontalAlignment(SwingConstants.CENTER);
		qualityField.addKeyListener(new QualityKeyListener(this));
		aCheck.setText("A");
		aCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onCheckChanged(e);
			}	
		});
		cCheck.setText("C");
		cCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onCheckChanged(e);
			}
		});
		gCheck.setText("G");
		gCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onCheckChanged(e);
			}	
		});
		tCheck.setText("T");
		tCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onCheckChanged(e);
			}	
		});
		// An extent of 0 lets the slider reach maxQuality itself; minor ticks fall every 10 units.
		qualitySlider.setExtent(0);
		qualitySlider.setMaximum(maxQuality);
		qualitySlider.setMinorTickSpacing(10);
		qualitySlider.setPaintLabels(true);
		qualitySlider.setPaintTicks(true);
		qualitySlider.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				onSliderChanged(e);
			}	
		});
		this.getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.add(baseLabel, 
		        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
		        	GridBagConstraints.WEST, GridBagConstraints.NONE, 
		        	new Insets(0, 0, 10, 0), 0, 0));
		contentPanel.add(baseField, 
		        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
		                               GridBagConstraints.CENTER, 
		                               GridBagConstraints.NONE, 
		                               new Insets(0, 0, 10, 0), 0, 0));
		contentPanel.add(aCheck,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, 
						GridBagConstraints.NONE,
						new Insets(0, 15, 10, 3), 0, 0));
		contentPanel.add(cCheck,
				new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.NONE,
						new Insets(0, 0, 10, 3), 0, 0));
		contentPanel.add(gCheck,
				new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.NONE,
						new Insets(0, 0, 10, 3), 0, 0));
		contentPanel.add(tCheck,
				new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.NONE,
						new Insets(0, 0, 10, 0), 0, 0));
		if (maxQuality > 0) {
			contentPanel.add(qualityLabel, 
			        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
			                               GridBagConstraints.WEST, 
			                               GridBagConstraints.NONE, 
			                               new Insets(0, 0, 0, 0), 0, 0));
			contentPanel.add(qualityField, 
			        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
			                               GridBagConstraints.CENTER,
			                               GridBagConstraints.NONE, 
			                               new Insets(0, 0, 0, 0), 0, 0));
			contentPanel.add(qualitySlider, 
			        new GridBagConstraints(2, 1, 5, 1, 1.0, 0.0,
			                               GridBagConstraints.CENTER, 
			                               GridBagConstraints.HORIZONTAL, 
			                               new Insets(0, 0, 0, 0), 0, 0));
		}
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
	}

	/**
	 * Sets the field text, ticks the checkboxes from the flags for this letter (indices 0 to 3 are
	 * A, C, G, T), stores the letter, and allows OK only for accepted letters, so '?' disables OK.
	 * It then runs updateControls.
	 */
	public final void setBase(char base) {
		baseField.setText(base + "");
		
		boolean[] basecalls = SequenceUtils.toFlags(base);
		aCheck.setSelected(basecalls[0]);
		cCheck.setSelected(basecalls[1]);
		gCheck.setSelected(basecalls[2]);
		tCheck.setSelected(basecalls[3]);
		
		this.base = base;
		
		okButton.setEnabled("ACGTRYKMSWBDHVN".indexOf(base) != -1);
		
		updateControls();
	}
	
	/**
	 * Reads the first character of the upper-cased, trimmed field text, so " a" gives 'A'. Empty
	 * text throws, which shows an error and rewrites the field from the stored base.
	 */
	public final char getBase() {
		try {
			base = baseField.getText().toUpperCase().trim().charAt(0);
		}
		catch (Exception ex) {
			MessageDialog.showError(this, "Invalid value for base!");
			setBase(base);
		}
		
		return base;
	}

	/**
	 * Setting the slider fires its change listener, which writes the same value into the field
	 * again.
	 */
	public final void setQuality(byte quality) {
		qualityField.setText(quality + "");
		qualitySlider.setValue(quality);
		
		this.quality = quality;
	}
	
	/**
	 * Text that Byte.parseByte rejects, such as "abc" or "200", shows an error and rewrites both
	 * controls from the stored quality.
	 */
	public final byte getQuality() {
		try {
			quality = Byte.parseByte(qualityField.getText());
		}
		catch (Exception ex) {
			MessageDialog.showError(this, "Invalid value for quality!");
			setQuality(quality);
		}
		
		return quality;
	}
	
	/**
	 * Example: quality is 30 and the base becomes N, so lastQuality becomes 30, quality becomes 0
	 * and the controls are disabled. When the base then becomes A, the controls are enabled and
	 * quality returns to 30.
	 */
	private void updateControls() {
		if (getBase() == 'N') {
			qualitySlider.setEnabled(false);
			qualityField.setEnabled(false);
			
			// A zero is not saved, so repeated updates while the base stays N keep the remembered
			// value.
			if (getQuality() != 0) {
				lastQuality = getQuality();
			}
		
			setQuality((byte)0);
		}
		else if (!qualitySlider.isEnabled()) {
			qualitySlider.setEnabled(true);
			qualityField.setEnabled(true);
			
			setQuality(lastQuality);
		}
	}

	public final void onOk(ActionEvent e) {
		// Stores 0 in the result field inherited from ChoiceDialog before closing.
		result = 0;
		dispose();
	}

	public final void onCancel(ActionEvent e) {
		cancel();
	}
	
	/**
	 * A slider drag updates only the field text; the stored quality catches up the next time
	 * getQuality parses the field.
	 */
	public final void onSliderChanged(ChangeEvent e) {
		qualityField.setText((byte)qualitySlider.getValue() + "");
	}
	
	/**
	 * The checkbox states are encoded into one letter, written to the field and checked against
	 * the accepted set. The stored base is not changed here; updateControls reads the letter back
	 * through getBase.
	 */
	public final void onCheckChanged(ActionEvent e) {
		char newBase = SequenceUtils.encodeFlags(new boolean[] { aCheck.isSelected(), cCheck.isSelected(), gCheck.isSelected(), tCheck.isSelected() });
		
		baseField.setText(newBase + "");
		okButton.setEnabled("ACGTRYKMSWBDHVN".indexOf(newBase) != -1);
		
		updateControls();
	}
	
	/**
	 * The key is consumed, so the typed character never enters the field directly. setBase
	 * replaces the whole text, which keeps the field at exactly one character, and any key outside
	 * the accepted set puts '?' there.
	 */
	public final void onBaseKey(KeyEvent ke){	
		char ch = Character.toUpperCase(ke.getKeyChar());
		ke.consume();
		
		if ("ACGTRYKMSWBDHVN".indexOf(ch) != -1) {
			setBase(ch);
		}
		else {
			setBase('?');
		}
	}
	
	/**
	 * The key is consumed, and the typed character is appended to the current text and parsed.
	 * With maxQuality 50, "5" plus '0' gives 50 and is applied, while "6" plus '0' gives 60 and is
	 * ignored. Text that Byte.parseByte rejects, such as a letter or "12" plus '9' (129), resets
	 * quality to the default for the current base.
	 */
	public final void onQualityKey(KeyEvent ke){
		char ch = Character.toUpperCase(ke.getKeyChar());

		ke.consume();
		
		try {
			byte d = Byte.parseByte(qualityField.getText() + ch);
			
			if (d >= 0 && d <= maxQuality) {
				setQuality(d);
			}
		}
		catch (Exception ex) {
			try {
				byte d = Byte.parseByte(qualityField.getText() + ch);
				
				if (d < 0 || d > maxQuality) {
					setQuality(SequenceUtils.getDefaultQuality(getBase()));
				}
			}
			catch (Exception exc) {
				setQuality(SequenceUtils.getDefaultQuality(getBase()));	
			}
		}
	}
	
	/**
	 * Hides all four checkboxes only when flags is 0; any other value leaves them as they are.
	 */
	public final void hideBaseChecks(int flags) {
		if (flags == 0) {
			aCheck.setVisible(false);
			cCheck.setVisible(false);
			gCheck.setVisible(false);
			tCheck.setVisible(false);
		}
	}
}
