package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** 
	Swing component that provides a GUI for picking fonts.
	
	<p>Automatically displays all available system fonts.
*/
public final class FontChooser extends JPanel {
	/**
	 * The order must match the index mapping in showFont and getFontStyle.
	 */
	static final private String[] styleNames = new String[] { "plain", "bold", "italic", "bold+italic" };

	/**
	 * The size list holds 2 to 24 in steps of 2: 12 entries.
	 */
	static private int minSize = 2;
	static private int maxSize = 24;
	static private Vector sizes = null;
	
	// Model
	
	/** The Font currently being edited. */
	public Font font = null;
	
	
	//
	//	User Interface
	//
	
	/** The JScrollPane currently containing the familyList. */
	public JScrollPane familyScroll;
	
	/** The JList of font family names, sorted into alphabetical order. */
	public JList familyList;
	
	/** A JPanel containing the widgets to configure the effects. */
	public JPanel optionsPanel;
	
	/** The JComboBox listing available point sizes. */
	public JComboBox sizeBox;
	
	/** A JTextArea displaying example text using the currently selected font. */
	public JTextArea sampleText;
	
	/** Static JLabel displaying <code>"Size:"</code>. */
	public JLabel sizeLabel;
	
	/** Static JLabel displaying <code>"Style:"</code>. */
	public JLabel styleLabel;
	
	/** A JComboBox listing one of the entries in {@link #styleNames}. */
	public JComboBox styleBox;
	
	/** The GridBagLayout manager used to lay out the optionsPanel's children. */
	public GridBagLayout layout;
	
	//
	// Constructor
	//
	
	/** Constructs an empty FontChooser. */
	public FontChooser() {
		new JPanel();
		familyScroll = new JScrollPane();
		familyList = new JList();
		optionsPanel = new JPanel();
		sizeBox = new JComboBox();
		sampleText = new JTextArea();
		sizeLabel = new JLabel();
		styleLabel = new JLabel();
		styleBox = new JComboBox(styleNames);
		layout = new GridBagLayout();
		
		// Built once and shared by all instances.
		if(sizes == null) {
			sizes = new Vector();
			for(int i = minSize; i <= maxSize; i=i+2) sizes.add(new Integer(i));
		}
		sizeBox = new JComboBox(sizes);		
		
		try {
			buildUi();
			GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
			Font[] available = env.getAllFonts();
			
			Vector families = new Vector();
			for(int i = 0; i < available.length; i++) {
				String family = available[i].getFamily();
				// Families containing a dot are skipped, and each family is added once although
				// getAllFonts lists every face.
				if(family.indexOf(".")==-1 && !families.contains(family)) families.add(family);
			}
			
			String[] licen = (String[])families.toArray(new String[0]);
			Arrays.sort(licen);
			familyList.setListData(licen);
		}catch(Exception ex) {
			// On failure the family list stays empty, but the panel is still usable.
			Logger.logError((Throwable)ex);
		}
	}
	
	private void buildUi() throws Exception {
		// Every widget change rebuilds the font at once.
		familyList.addListSelectionListener(new ListSelectionListener() {
			public final void valueChanged(ListSelectionEvent e) {
				applySelection();
			}
		});
		
		familyScroll.setViewportView(familyList);
		// Editable, so any typed size is accepted and parsed in getFontSize.
		sizeBox.setEditable(true);
		sizeBox.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				applySelection();
			}
		});
		
		sampleText.setLineWrap(true);
		sampleText.setRows(4);
		sampleText.setText("A C G T\n1234567890");
		sampleText.setBorder(new LineBorder(Color.BLACK));
		sizeLabel.setText("Size: ");
		styleLabel.setText("Style: ");
		styleBox.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				applySelection();
			}
		});
		optionsPanel.setLayout(layout);
		familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		optionsPanel.add(sampleText,  new GridBagConstraints(0, 2, 2, GridBagConstraints.RELATIVE, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 20, 0, 0), 0, 0));

		optionsPanel.add(sizeLabel,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		
		optionsPanel.add(styleLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

		optionsPanel.add(styleBox, new GridBagConstraints(1, 0, GridBagConstraints.RELATIVE, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			
		optionsPanel.add(sizeBox, new GridBagConstraints(1, 1, GridBagConstraints.RELATIVE, 1, 1.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		this.setLayout(new BorderLayout());
		this.add(familyScroll, BorderLayout.WEST);
		this.add(optionsPanel, BorderLayout.CENTER);
	}
	
	/** Sets this FontChooser's widgets to show the given font. */
	public final void showFont(Font f) {
		// Each setter triggers applySelection, so partial fonts may be fired before the final call
		// below.
		familyList.setSelectedValue(f.getFamily(), true);
		sizeBox.setSelectedItem(new Integer(f.getSize()));
		// Any other style value leaves the style box unchanged.
		switch(f.getStyle()) {
			case Font.PLAIN: styleBox.setSelectedIndex(0); break;
			case Font.BOLD: styleBox.setSelectedIndex(1); break;
			case Font.ITALIC: styleBox.setSelectedIndex(2); break;
			case Font.BOLD+Font.ITALIC: styleBox.setSelectedIndex(3); break;
		}
		font = f;
		applySelection();
	}
	
	/** Returns the name of the currently selected font family. */
	public final String getFamily2() {
		return (String)familyList.getSelectedValue();
	}
	
	/** Returns the currently selected font point size value. */
	public final int getFontSize() {
		int size  = 0;
		try {
			// The editable box may hold an Integer or typed text, so the value is parsed from its
			// string form.
			size = Integer.parseInt(sizeBox.getSelectedItem().toString());
		}catch(Exception ex) {
			// Unparseable input falls back to the current font's size, which is written back into
			// the box.
			size = font.getSize();
			sizeBox.setSelectedItem(size+"");
		}
		return size;
	}
	
	/** Returns the currently selected style value, one of Font.PLAIN, Font.BOLD, Font.ITALIC or Font.BOLD+Font.ITALIC, or -1 if none is selected. */
	public final int getFontStyle() {
		switch(styleBox.getSelectedIndex()) {
			case 0: { return Font.PLAIN; }
			case 1: { return Font.BOLD; }
			case 2: { return Font.ITALIC; }
			case 3: { return Font.BOLD + Font.ITALIC; }
			default: return -1;
		}
	}
	
	/** 
		Reconstitutes this FontChooser's current Font, and fires a 'font' PropertyChangeEvent
		to any listeners.
	*/
	public final void applySelection() {
		Font oldValue = font;
		font = new Font(getFamily2(), getFontStyle(), getFontSize());
		sampleText.setFont(font);
		// No event is sent when the new font equals the old one.
		firePropertyChange("font", oldValue, font);
	}
}
