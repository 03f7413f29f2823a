/*
 * Builds and shows the application's dialogs: custom button dialogs around an input panel,
 * check-list selections, confirmations, error reports, progress dialogs, and file open/save
 * choosers that load or write models. Every custom dialog goes through create(), which picks an
 * owner window, and buildButtons(), which wires each button to actionPerformed by its index. The
 * clicked index flows through handleButton into the public result field, which the static show
 * methods read after the dialog closes. A shared JFileChooser and the static root frame are reused
 * across all calls, and the last input/output directories are read from and written back to
 * AppConfiguration.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public final class MessageDialog extends JDialog
                           implements ActionListener
{
	private static int MODE_SILENT_SAVE = 0;			
	private static int MODE_CONFIRMED_SAVE = 1;

	/**
	 * Labels used when a caller gives no button set; index 0 is the accept button that
	 * handleButton validates.
	 */
	private static final String[] DEFAULT_BUTTONS = {"OK", "Cancel"};
	
	public BorderLayout layout = new BorderLayout();
    public ButtonBar buttonPanel = new ButtonBar();
    
    /**
     * Set only when the center panel, or the view inside a scroll pane, is a NamedAlgorithm; it
     * enables input validation and cancel confirmation in handleButton.
     */
    public NamedAlgorithm inputPanel = null;

    static
    {
    	// result is discarded
    	new Date().getTime();
    };

    /**
     * One chooser is shared by every file dialog so it keeps its directory and filters between
     * calls; it is created lazily by getFileChooser.
     */
    private static JFileChooser fileChooser = null;
    
    private static Dimension minimumSize = new Dimension(200, 100);
    

    /**
     * Index of the button that closed the dialog; stays -1 when the window is closed without
     * pressing a button.
     */
    public int result = -1;	
    public String[] buttonLabels;
    public int defaultButtonIndex = 0;
    /**
     * Owner used when callers pass no component; it stays null until setRootFrame is called.
     */
    private static StatusFrame rootFrame;

    
	/**
	 * Ownerless dialog used when no usable Frame or Dialog parent exists; setup errors are logged
	 * rather than thrown so a dialog is still returned.
	 */
	private MessageDialog(String title, boolean modal, String[] buttons, int defaultButton) 
	{
		super();
		setTitle(title);
		setModal(modal);
		try
		{
			this.defaultButtonIndex = defaultButton;
			buildButtons(buttons);
			
		}catch(Exception ex) {Logger.logError(ex); };		
	};
	
	private MessageDialog(Frame owner, String title, boolean modal, String[] buttons, int defaultButton)
	{
		super(owner, title, modal);
		try {
			this.defaultButtonIndex = defaultButton; 
			buildButtons(buttons);
		}catch(Exception ex) { Logger.logError(ex); };
	}
	private MessageDialog(Dialog owner, String title, boolean modal, String[] buttons, int defaultButton)
	{
		super(owner, title, modal);
		try {
			this.defaultButtonIndex = defaultButton; 
			buildButtons(buttons);
		}catch(Exception ex) { Logger.logError(ex); };
	};
	
	/**
	 * The button panel goes to the south and is filled in array order; each button's action
	 * command is its index as text, which actionPerformed parses back. A null array leaves the
	 * panel empty, and Escape is bound to EscapeDialogAction in every case.
	 */
	private void buildButtons(String[] buttons) throws Exception
	{
		buttonLabels = buttons;
		getContentPane().setLayout(layout);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		if(buttons != null)
		{
			for(int i=0;i < buttons.length; i++)
			{
				JButton button = new JButton(buttons[i]);
				// Only the button at defaultButtonIndex reacts to Enter; an index outside the
				// array leaves no default button.
				if(i == defaultButtonIndex)
				{
					getRootPane().setDefaultButton(button);
				};
				button.setActionCommand(i+"");
				button.addActionListener(this);
				buttonPanel.addButton(button);
			};
		};
		SwingUtils.bindEscapeAction(getRootPane(), new EscapeDialogAction(this));
	};
	 
	/**
	 * Any exception from looking up or changing the button, for example an index with no button,
	 * is logged as a warning instead of reaching the caller.
	 */
	public final void setButtonEnabled(int buttonIndex, boolean isEnabled)
	{
			try
			{
				Component button = buttonPanel.getButton(buttonIndex);
				button.setEnabled(isEnabled);
			}catch(Exception ex)
			{
				Logger.logWarning(ex);
			}
		 
	};
	
	public final void actionPerformed(ActionEvent e)
	{
		try
		{
			// Action commands are the indexes set in buildButtons, so a parse failure means an
			// event from a source not built there.
			handleButton(Integer.parseInt(e.getActionCommand()));		
		}catch(NumberFormatException ex)
		{
			Logger.logWarning(ex, "Strange: Can`t parse DialogButtons actionCommand \""+e.getActionCommand()+"\" ?");
		};		
	};
	
	/**
	 * Resolves the owner: a Frame or Dialog becomes the owner, a plain component is replaced by
	 * its window ancestor and resolved again, and null or any other Window gives an ownerless
	 * dialog. Example: a JButton inside a JFrame recurses once with that JFrame.
	 */
	private static MessageDialog create(Component component, String title, boolean modal, String[] buttons, int defaultbutton)
	{
		MessageDialog dialog;
		if(component == null)
		{
			dialog = new MessageDialog(title, modal, buttons, defaultbutton);
		}else if(component instanceof Frame)
		{
			dialog = new MessageDialog((Frame )component, title, modal, buttons, defaultbutton);
		}else if(component instanceof Dialog)
		{
			dialog = new MessageDialog((Dialog )component, title, modal, buttons, defaultbutton);
		}else if (!(component instanceof Window))
		{		 
			Window parent = SwingUtilities.getWindowAncestor(component);
			return create(parent, title, modal, buttons, defaultbutton);
		}else
		{		
			dialog = new MessageDialog(title, modal, buttons, defaultbutton);
		};		
		return dialog;
	};
	
	/**
	 * Packs right after adding so the dialog size follows the new component's preferred size.
	 */
	private void addCenterComponent(Component component)
	{
		getContentPane().add(component, BorderLayout.CENTER);
		pack();
	};
	
	private void addNorthComponent(Component component)
	{
		getContentPane().add(component, BorderLayout.NORTH);
		pack();
	};
	
	/**
	 * The help entry is installed only when the panel reports parameters.
	 */
	private void setInputPanel(NamedAlgorithm input)
	{
		this.inputPanel = input;
		if(input.getParameters() != null) 
		{
			buttonPanel.installHelp(input);
		}
	};
	
	public final static int showDialog(Component c, String title, JComponent inputPanel)
	{
		return MessageDialog.showDialog(c, title, inputPanel, true);
	};

	
	public final static int showDialog(Component c, String title, JComponent inputPanel, boolean buildMenu)
	{
		return MessageDialog.showDialog(c, title, inputPanel, DEFAULT_BUTTONS, buildMenu);
	};
	
	/**
	 * Reduces c to its window before building; the boolean is passed on as the dialog's modality
	 * through buildDialog and create.
	 */
	public final static int showDialog(Component c, String title, JComponent inputPanel, String[] buttons, boolean buildHelpMenu)
	{
		return showDialog(c != null ? getWindow(c) : null, title, inputPanel, buttons, 0, buildHelpMenu);
	};
	
	public final static int showDialog(Component c, String title, JComponent inputPanel, String[] buttons)
	{
		// Without a component the root frame is the owner; the null listener makes the dialog
		// modal, since modality is taken from onClose == null.
		if(c == null) c = rootFrame;
		return showDialog(c, title, inputPanel, buttons, 0, null);		  
	};
	
	/**
	 * For a modal dialog show() blocks until the dialog is disposed, so result already holds the
	 * pressed button index.
	 */
	public final static int showDialog(Component c, String title, JComponent inputPanel, String[] buttons, int defaultbutton, boolean buildHelpMenu)
	{
		MessageDialog dialog = buildDialog(c, title, inputPanel, buttons, defaultbutton, buildHelpMenu);
		dialog.show();
		return dialog.result;		
	};
	
	/**
	 * A non-null onClose makes the dialog non-modal, so result is read right after show() and is
	 * normally still -1; the listener instead gets the index through the "return_value" event.
	 */
	public final static int showDialog(Component c, String title, JComponent inputPanel, String[] buttons, int defaultButton, PropertyChangeListener onClose)
	{ 
		MessageDialog dialog = buildDialog(c, title, inputPanel, buttons, defaultButton, onClose == null);
		dialog.addPropertyChangeListener("return_value", onClose);
		if(inputPanel instanceof DebugInfoPanel)
		{
			dialog.setResizable(false);
		};
		dialog.show();
		return dialog.result;
	};
    
	
	/**
	 * The modality flag passed to create is buildMenu. The panel gets a titled border only when it
	 * has none, and a "OK" property change fired by the panel acts like pressing button 0,
	 * including its validation.
	 */
	public final static MessageDialog buildDialog(Component c, String title, final JComponent inputPanel, String[] buttons, int defaultButton, boolean buildMenu)
	{
		final MessageDialog dialog = create(c, title, buildMenu, buttons, defaultButton);

		if(inputPanel.getBorder() == null)
		{
			inputPanel.setBorder(SwingUtils.createTitledBorder(title));
		};

		dialog.addCenterComponent(inputPanel);		
		inputPanel.setMinimumSize(minimumSize);
		// A NamedAlgorithm may be the panel itself or the view of a scroll pane; anything else
		// leaves inputPanel null and skips validation.
		if(inputPanel instanceof NamedAlgorithm)
		{
			dialog.setInputPanel((NamedAlgorithm) inputPanel);
		}else if(inputPanel instanceof JScrollPane)
		{
			Component view = ((JScrollPane) inputPanel).getViewport().getView();
			if( view instanceof NamedAlgorithm)
			{
				dialog.setInputPanel((NamedAlgorithm) view);
			};
		};
		
		inputPanel.addPropertyChangeListener(
				new PropertyChangeListener()
				{
					public final void propertyChange(PropertyChangeEvent event)
					{
						String name = event.getPropertyName();
						if(name.equals("OK"))
						{
							handleButton(dialog, 0);
						}
					}
				}
		);
		
		dialog.pack();
	
		// Caps the packed size at 800x600 per axis; for example a packed 1000x450 dialog becomes
		// 800x450.
		Dimension size = dialog.getSize();
		int mw = 800;
		int mh = 600;
		dialog.setSize(Math.min(size.width, mw), Math.min(size.height, mh));

		dialog.setLocationRelativeTo(c);
		inputPanel.validate();
		inputPanel.requestFocus();
		return dialog;
	};
	
	public static final int[] showMultiSelect(Component c, String title, String headline, Object[] items, boolean[] checked)
	{
		CheckSelectPanel panel = new CheckSelectPanel(headline, items, checked);
		return showMultiSelect(c, title, panel);
	};
	
	/**
	 * Turns the checked indexes into flags by sorting and binary search; items of 4 and checked
	 * {2, 0} give flags {true, false, true, false}. The caller's checked array is sorted in place.
	 */
	public static final int[] showMultiSelect(Component c, String title, String headline, Object[] items, int[] checked)
	{
		Arrays.sort(checked);
		boolean[] flags = new boolean[items.length];
		for(int i=0;i<flags.length;i++) flags[i] = Arrays.binarySearch(checked, i) >= 0;
		CheckSelectPanel panel = new CheckSelectPanel(headline, items, flags);
		return showMultiSelect(c, title, panel);
	};
	
	
	public static final int[] showMultiSelect(Component c, String title, CheckSelectPanel inputPanel)
	{
		// A limit of 0 adds no selection listener, so the OK button stays enabled for any
		// selection.
		return showListSelection(c, title, inputPanel, DEFAULT_BUTTONS, 0, 0);
	};
		
	
	/**
	 * When maxNumberOfSelection is positive, button 0 is enabled only while at least that many
	 * items are checked; the state is set once now and updated on every selection change.
	 */
	private static int[] showListSelection(Component c, String title, final CheckSelectPanel inputPanel, String[] buttons, int defaultbutton, final int maxNumberOfSelection)
	{
		final MessageDialog dialog = create(c, title, true, buttons, defaultbutton);
		if(maxNumberOfSelection > 0)
		{
			inputPanel.addSelectionListener(
					new ListSelectionListener()
					{
						public void valueChanged(ListSelectionEvent e) 
						{
							CheckSelectPanel panel = (CheckSelectPanel) e.getSource();
							dialog.setButtonEnabled(0, panel.countSelected() >= maxNumberOfSelection);
						};
					}
			);
			dialog.setButtonEnabled(0, inputPanel.countSelected() >= maxNumberOfSelection);
		};		
		
		dialog.addCenterComponent(inputPanel);
		dialog.setLocationRelativeTo(c);
		// Enforces at least 300x300; a packed 250x400 dialog becomes 300x400.
		dialog.pack();
		Dimension size = dialog.getSize();
		dialog.setSize(Math.max(size.width, 300), Math.max(size.height, 300));
		dialog.show();
		// Only button 0 returns the selected indexes; any other button or closing the window
		// returns null.
		if(dialog.result == 0)
		{
			return inputPanel.getSelectedIndices();
		}else
		{
			return null;
		}
	};	
  
	/**
	 * Button 0 with an input panel uses the panel's getName() as an error text: a non-empty value
	 * is shown and the dialog stays open. A button labelled Cancel (any case) asks for
	 * confirmation when the panel's getDescription() is not blank. Every path that closes the
	 * dialog fires "return_value" with old value -10, so listeners see the change for any button
	 * index from 0 up.
	 */
	private void handleButton(int index)
	{
		if(index == 0 && inputPanel != null)
		{
			String error = inputPanel.getName();
			if(error != null && !error.equals(""))
			{					 
				showMessage(this, error, "Incorrect Input");
				return;
			};
			result = index;
			dispose();
		}else if(inputPanel != null && index >= 0 && index < buttonLabels.length && buttonLabels[index].equalsIgnoreCase("Cancel"))
		{
			String confirm = inputPanel.getDescription();
			if( !StringUtils.isBlank(confirm))
			{
				if(!confirmCancel(this, confirm, "Confirm Cancel"))
				{
					return;
				};
			};
			result = index;
			dispose();
		}else
		{
			result = index;
			dispose();
		};
		firePropertyChange("return_value", -10, result);
	};
	
	/**
	 * Removing the content after disposal drops the input panel and buttons from this dialog, so
	 * the same panel can be shown again elsewhere.
	 */
	public final void dispose()
	{
		super.dispose();
		getContentPane().removeAll();
	};	
	/**
	 * True only for OK; Cancel or closing the dialog gives false.
	 */
	public final static boolean confirmOkCancel(Component c, String text, String title)
	{
		int confirm;
		if((confirm=JOptionPane.showConfirmDialog(c, text, title, JOptionPane.OK_CANCEL_OPTION)) == JOptionPane.OK_OPTION)
		{
			return true; 
		};
		return false;
	};	
	
	public final static boolean confirmCancel(Component c, String text, String title)
	{
		return confirmWithType(c, text, title, JOptionPane.QUESTION_MESSAGE);
	};	
	
	/**
	 * confirmationOption selects the message type and icon; only YES returns true.
	 */
	public final static boolean confirmWithType(Component c, String text, String title, int confirmationOption)
	{
			int confirm;
			if((confirm = JOptionPane.showConfirmDialog(c, text, title, JOptionPane.YES_NO_OPTION, confirmationOption)) == JOptionPane.YES_OPTION)
			{
				return true;
			};
			return false; 		 
	};
	
	/**
	 * The panel forwards focus to the field and is made focusable so buildDialog's requestFocus
	 * lands in the field. Returns the entered number on button 0, otherwise null; minValue and
	 * maxValue are handed to IntTextField.
	 */
	public final static Integer promptInteger(Component c, String text, String title, int defaultValue, int minValue, int maxValue)
	{
		final JPanel panel = new DelegatingPanel();
		final IntTextField field = new IntTextField(defaultValue);
		field.setColumns(20);
		field.minValue = minValue;
		field.maxValue = maxValue;
		field.selectAll();
		
		panel.add(new JLabel(text));
		panel.add(field);
		panel.addFocusListener(
				new FocusListener()
				{
					public void focusGained(FocusEvent e)
					{
						field.requestFocusInWindow();
					};
					public void focusLost(FocusEvent e) {};
				}
		);
		panel.setBorder(SwingUtils.createTitledBorder(title));
		panel.setFocusable(true);
		int result;
		if( (result = showDialog(c, title, panel)) == 0)
		{
			return new Integer(field.getIntValue());
		}else return null;
		
	};
			
	/**
	 * Messages over 250 characters go into a read-only scrolling text area of 300x400 with a
	 * single OK button; shorter or null messages use a plain information box.
	 */
	public final static void showScrollableMessage(Component c, String message, String title)
	{
		if(message != null && message.length() > 250)
		{
			JTextArea area = new JTextArea(message);
			area.setEditable(false);
			area.setMargin(new Insets(5, 5, 5, 5));
			JScrollPane pane = new JScrollPane(area);
			pane.setPreferredSize(new Dimension(300, 400));
			showDialog(c, title, pane, new String[]{"OK"});
		}else
		{
			JOptionPane.showMessageDialog(c, message, title, JOptionPane.INFORMATION_MESSAGE);
		}
	};
	
	 
	/**
	 * Only a StatusFrame can show status; any other frame or null is ignored.
	 */
	public final static void showStatus(JFrame frame, String message, boolean tryEnlarging)
	{
		if(frame instanceof StatusFrame)
		{
			StatusFrame f = (StatusFrame) frame;
			f.setStatus(message, tryEnlarging);
		}
	};
	
	public final static void showStatus(String message, boolean enlarge)
	{
		showStatus(getRootFrame(), message, enlarge);
	};
	
	public final static void showStatus(String message)
	{
		showStatus(getRootFrame(), message, true);
	};
	
	public final static int showOptions(Component c, String text, String title, String[] options)
	{
		// The first option is preselected; the result is the chosen option index or
		// JOptionPane.CLOSED_OPTION.
		return JOptionPane.showOptionDialog(c, text, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	};	
	
	public static final void showMessage(Component component, String msg, String title)
	{
		showOptions(component, msg, title, (Icon )null, (String[] )null);
	};
	
	public final static int showOptions2(Component c, String text, String title, String[] options)
	{	
		return showOptions(c, text, title, null, options);
	};
	
	/**
	 * With null options this shows an error-style message and returns 0: text over 100 characters
	 * is converted to HTML so line breaks show, and a null component falls back to the root frame.
	 * With options it returns the chosen index from a YES/NO option dialog.
	 */
	public final static int showOptions(Component c, String text, String title, Icon icon, String[] options)
	{
		if(options == null)
		{
			if(text != null && text.length() > 100)
			{
				text = toHtml(text);
			};
			if(c == null)
			{
				c = getRootFrame();
			};			
		 
			JOptionPane.showMessageDialog(c, text, title, JOptionPane.ERROR_MESSAGE, icon);			
			return 0;
		}else
		{
			return JOptionPane.showOptionDialog(c, text, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, icon, options, options[0]);
		}
	};	
	
	public static final void showError(Component c, String message)
	{
		showMessage(c, message, "Error");
	};
	
	public static final void showError(Component c, Throwable ex)
	{
		showError(c, ex, "Error");
	};
	
	public static final void showError(Component c, Throwable ex, String title)
	{
		showError(c, ex, null, title);
	};
	
	/**
	 * Beeps, then formats by exception type. Runtime exceptions print their stack trace and show
	 * toString() without the prefix. DetailedException prepends its source description and the
	 * prefix and moves any detail to a details dialog. XmlException adds an abort note when fatal
	 * and the error code when it is not 1. IOException shows "ERROR: " plus the message and
	 * ignores the prefix.
	 */
	public static final void showError(Component c, Throwable ex, String prefix, String title)
	{
		Toolkit.getDefaultToolkit().beep();
		
		if(ex instanceof RuntimeException)
		{
			ex.printStackTrace();
			showMessage(c, ex.toString(), title);
			return;
		}else if(ex instanceof DetailedException )
		{		
			DetailedException de = (DetailedException) ex;
			String msg = ex.getMessage();
			if(de.source != null)
			{
				msg = de.source.getDescription()+":\n"+msg;	
			};
			
			if(prefix != null)
			{
				msg = prefix+"\n"+msg;
			};
			
			if(de.getDetail() != null)
			{
				showMessageWithDetails(c, msg, title, de.getDetail());
			}else			
			{
				showMessage(c, msg, title);				
			}; 
		}else if(ex instanceof XmlException)
		{			
			XmlException de = (XmlException) ex;
			String msg = ex.getMessage();
			if(de.fatal) 
			{
				msg += "\nProgram will be aborted!";
			}
			
			if(de.errorCode != 1)
			{
				msg += " (Error #"+de.errorCode+")";
			}; 
			if(prefix != null)
			{
				msg = prefix+"\n"+msg;
			};
			
			showMessage(c, msg, title);
			
		}else if(ex instanceof IOException)
		{	
			String msg = "ERROR: "+ex.getMessage();
			showMessage(c, msg, title);
		}else
		{
			// Other exceptions show their message when non-empty, and otherwise the cause's
			// toString() or the exception's own toString().
			if(ex.getMessage() != null  && !ex.getMessage().equals(""))
			{			
				String msg = ex.getMessage();
				if(prefix != null)
				{
					msg = prefix+"\n"+msg;
					// Truncation applies only when a prefix was added: a 350-character result
					// becomes its first 300 characters plus "..".
					if(msg.length() > 300)
					{
						msg = msg.substring(0, 300)+"..";
					}
				}
				showMessage(c, msg, title);				
			}else 
			{
				if(ex.getCause() != null)
				{
					String msg = ex.getCause().toString();
					if(prefix != null)
					{
						msg = prefix+"\n"+msg;
					}
					showMessage(c, msg, title);
				}else
				{
					String msg = ex.toString();
					if(prefix != null)
					{
						msg = prefix+"\n"+msg;
					}
					showMessage(c, msg, title);
				};
			};
		};
		
	};
	
	/**
	 * Blank details fall back to a plain message; if message and details together are under 100
	 * characters they are shown inline in parentheses. Longer details get a modal 500x400 dialog
	 * with the message and error icon on top and the details in a scrolling read-only text pane.
	 */
	public static final void showMessageWithDetails(Component c, String message, String title, String details)
	{
		if(details == null || details.trim().length() == 0)
		{
			showMessage(c, message, title);
		}else if(details.length()+message.length() < 100)
		{
			showMessage(c, message+"\n("+details+")", title);
		}else
		{	
			JEditorPane detailsEditor = new JEditorPane("text/plain", details);
			detailsEditor.setEditable(false);
			String[] buttons = new String[]{"OK"};
			
			MessageDialog dialog = create(c, title, true, buttons, 0);
			
			JPanel header = new JPanel();
			header.add(new JLabel(toHtml(message), errorIcon(), JLabel.LEFT));

			dialog.addNorthComponent(header); 
			dialog.addCenterComponent(new JScrollPane(detailsEditor));
			dialog.setLocationRelativeTo(c);
			dialog.setSize(500, 400);
			dialog.show();
		};		
	};
	
	/**
	 * Mode 0 offers single-file opening with the sequence formats, mode 1 adds MSF and
	 * multi-selection, and mode 2 opens a library with the FASTA and MSF filters only. Returns
	 * null when the chooser is cancelled, otherwise the loaded models, which may be empty when
	 * every file fails or is deselected.
	 */
	public static final AbstractModel[] openFiles(Component c, int mode)
	{
		JFileChooser fc = getFileChooser();
		try
		{
			// If resetting the shared chooser throws, it is discarded and a fresh one is created.
			fc.resetChoosableFileFilters();
			fc.setSelectedFile(new File("")); 
			fc.setAcceptAllFileFilterUsed(true);
		}catch(Exception ex)
		{
			fileChooser = null;
			fc = getFileChooser();
		};
		
		if(mode == 0)
		{ 
			fc.addChoosableFileFilter(RsxFileFormat.createFileFilter(true));
			fc.addChoosableFileFilter(ChromatogramBase.createFileFilter(true));
			fc.addChoosableFileFilter(ChromatogramData.createFormat(true));			
			fc.addChoosableFileFilter(SequenceDocument.fastaFileFilter(true));
			fc.addChoosableFileFilter(GenBankFormat.createFileType(true));
		}else if(mode == 1)
		{
			fc.addChoosableFileFilter(RsxFileFormat.createFileFilter(true));
			fc.addChoosableFileFilter(ChromatogramBase.createFileFilter(true));
			fc.addChoosableFileFilter(ChromatogramData.createFormat(true));
			fc.addChoosableFileFilter(SequenceDocument.fastaFileFilter(true));
			fc.addChoosableFileFilter(GenBankFormat.createFileType(true));
			fc.addChoosableFileFilter(MsfFormat.createFileType(true));
		}else if(mode == 2)
		{			  
			fc.addChoosableFileFilter(SequenceDocument.fastaFileFilter(true));
			fc.addChoosableFileFilter(MsfFormat.createFileType(true));
		};		
		// Accept-all is the default filter except in mode 2, where FASTA replaces it just below.
		fc.setFileFilter(fc.getAcceptAllFileFilter());
		if(mode == 2) 
		{
			fc.setDialogTitle("Open Sequence Library"); 
			fc.setFileFilter(SequenceDocument.fastaFileFilter(true));
		}else 
		{
			fc.setDialogTitle("Open Sequence File"+ (mode == 1 ? "(s)" : ""));
		};
		
		
		fc.setCurrentDirectory(new File(AppConfiguration.getInstance().getDefaultInputDir()));
		fc.setMultiSelectionEnabled(mode == 1);
		if (fc.showOpenDialog(c) == JFileChooser.APPROVE_OPTION) 
		{
			// The chosen directory is stored before loading, so it is remembered even when loading
			// fails.
			AppConfiguration.getInstance().setDefaultInputDir(fc.getCurrentDirectory());			 
			
			fc.getFileFilter();
			fc.getSelectedFiles();
			File[] selectedFiles;
			if(fc.isMultiSelectionEnabled())
			{
				selectedFiles = fc.getSelectedFiles();
			}else
			{
				selectedFiles = new File[]{fc.getSelectedFile()};
			};			
			Vector vec = new Vector();
			// Each file is loaded on its own; a failure is reported under the title "File Error"
			// and the loop goes on with the next file.
			for(int i=0;selectedFiles != null && i < selectedFiles.length; i++)
			{
				try
				{							
					AbstractModel model;
					if((model = ModelFactory.loadModel(selectedFiles[i])) != null)
					{			
						String header = selectedFiles[i].toString();
						String undoName = header.toString();
						undoName = undoName.trim();
						
						// The undo name is the trimmed file path plus the model date in the
						// configured date-time format.
						undoName += " ["+AppConfiguration.getInstance().getDateTimeFormat().format(model.date)+"]";
						
						if(model instanceof CompositeModel)
						{			
							CompositeModel composite;
							composite = (CompositeModel) model;
							int count;
							String[] names = new String[count = composite.getModelCount()];
							for(int s_i=0; s_i < count;s_i++)
							{
								names[s_i] = composite.getModel(s_i).name;
							};
							
							// Outside mode 2 a composite file lets the user pick which contained
							// sequences to open; only the picked sequences are added, each with
							// its own EditOperation. In mode 2 the whole composite is added.
							if(mode != 2)
							{
								CheckSelectPanel panel = new CheckSelectPanel(
																"<html>File "+selectedFiles[i]+" contains "+count+" sequences</html>", 
																composite.getModels(), mode == 1 ? -1 : 1);
								
								int confirm;
								if((confirm = MessageDialog.showDialog(c, "Choose sequence(s) to open", panel)) == 0)
								{
									SequenceModel[] selected_seqs = (SequenceModel[]) panel.getSelectedItems( new SequenceModel[panel.countSelected()]);
									for(int s_i=0; s_i < selected_seqs.length;s_i++)
									{
										selected_seqs[s_i].setTarget(new EditOperation(selected_seqs[s_i], 6, undoName)); 
										vec.add(selected_seqs[s_i]);
									};
								};
									
							}else
							{
									composite.setTarget(new EditOperation(composite, 6, undoName)); 
									vec.add(composite);
							};				
						}else
						{
							model.setTarget(new EditOperation(model, 6, undoName));
							vec.add(model);
						};
					};
				}catch(Exception ex)
				{
					showError(c, ex, "File Error");
				};
			};
			return (AbstractModel[] ) vec.toArray(new AbstractModel[]{});
		};
		return null;
	};
	
	
	public final static File chooseFile(Component c, String title, String defaultFileName)
	{
		return chooseFile(c, title, defaultFileName, (FileFilter )null);
	};
	
	/**
	 * A given filter is set on the shared chooser only for this call and cleared again afterwards.
	 * The default name is resolved in the configured output directory, and a chosen file's parent
	 * becomes the new output directory.
	 */
	public final static File chooseFile(Component c, String title, String defaultFileName, FileFilter filter)
	{
		if(filter != null)
		{
			getFileChooser().setFileFilter(filter);
		};
		File f;
		if((f = chooseSaveFile(c, title, new File(AppConfiguration.getInstance().getDefaultOutputDir(), defaultFileName))) != null)
		{
			AppConfiguration.getInstance().setDefaultOutputDir(f.getParentFile());
		};
		if(filter != null)
		{
			getFileChooser().setFileFilter(null);
		};
		return f;
	};
	
	/**
	 * Loops until the user cancels (null), picks a file that does not exist, or confirms
	 * overwriting an existing one; declining the overwrite reopens the chooser. A directory as
	 * default only sets the starting folder, while a file also preselects itself.
	 */
	public final static File chooseSaveFile(Component c, String title, File defaultFile)
	{
		File selectedFile = null;
		do
		{ 
			JFileChooser chooser = getFileChooser();
			chooser.setSelectedFile(new File("")); 
			chooser.setDialogTitle(title);
			if(defaultFile != null)
			{
				if(defaultFile.isDirectory())
				{
					chooser.setCurrentDirectory(defaultFile);
				}else 
				{
					chooser.setCurrentDirectory(defaultFile.getParentFile());
					chooser.setSelectedFile(defaultFile); 
				};
			};
			
			if(chooser.showSaveDialog(c) != JFileChooser.APPROVE_OPTION) 
			{
				return null; 
			};
			
			File file = chooser.getSelectedFile();
			selectedFile = file;
			
			if(!file.exists())
			{
				return file;
			};
			
			if(!MessageDialog.confirmWithType(chooser, 
					"File "+file+" already exists, overwrite it?", 
					"File exists", JOptionPane.WARNING_MESSAGE))
			{
				continue;  
			}else
			{
				return file;
			}
		}while(true);
	};
	
	/**
	 * Save variants: saveData uses saveSequence on the chooser and saveData2 uses exportSequence;
	 * without a default name one is derived from the model.
	 */
	public static final File saveData(Frame c, AbstractModel model)
	{
		return saveDataTo(c, model, null, MODE_CONFIRMED_SAVE);		
	};
	
	public static final File saveData2(Frame c, AbstractModel model)
	{
		return saveDataTo(c, model, null, MODE_SILENT_SAVE);		
	};
	
	public static final File saveData(Frame c, AbstractModel model, String defaultFileName)
	{
		return saveDataTo(c, model, new File(AppConfiguration.getInstance().getDefaultOutputDir(), defaultFileName), MODE_CONFIRMED_SAVE);		
	};
	
	public static final File saveData2(Frame c, AbstractModel model, String defaultFileName)
	{
		return saveDataTo(c, model, new File(AppConfiguration.getInstance().getDefaultOutputDir(), defaultFileName), MODE_SILENT_SAVE);		
	};
	
	
	/**
	 * Without a default file the name is the model name, or "Unnamed", prefixed by a contig's
	 * reference sequence name when there is one, passed through FileUtil.sanitize and placed in
	 * the output directory. The format to write is detected from the filter chosen in the dialog.
	 */
	private static File saveDataTo(Frame c, AbstractModel model, File defaultFile, int mode)
	{
		SequenceFileChooser selection = new SequenceFileChooser();
		int confirm;
		
		if(defaultFile == null)
		{
			String defaultName = model.name != null ? model.name : "Unnamed";
			if(model instanceof Contig)
			{
				Contig contig = (Contig) model;
				if(contig.referenceSequence != null)
				{
					defaultName = contig.referenceSequence.name+" "+defaultName;
				};
			};
			defaultFile = new File(AppConfiguration.getInstance().getDefaultOutputDir(), FileUtil.sanitize(defaultName));
		};
		if(mode == MODE_CONFIRMED_SAVE)
		{ 
			confirm = selection.saveSequence(c, model, defaultFile);
		}else
		{
			confirm = selection.exportSequence(c, model, defaultFile);
		};
		
		
		if( confirm == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				File f = selection.getSelectedFile();
				// The model is written and its file name and date updated only when the file is
				// new or overwriting is confirmed.
				if(confirmOverwrite(c, f))
				{		
					model.setFileName(f.toString());
					model.setDate(new Date(f.lastModified()));
					FileExporter.saveToFile(model, SequenceFiles.detectFormatByFilter(selection.getSequenceFilter()), f);
					JOptionPane.showMessageDialog(c, "Data was successfully written to\n"+f.getPath(), "Saved.", JOptionPane.PLAIN_MESSAGE);
				};
				AppConfiguration.getInstance().setDefaultOutputDir(selection.getCurrentDirectory());
				return f;
			}catch(IOException ex)
			{
				JOptionPane.showMessageDialog(c, ex.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
			}catch(AlignmentException ex)
			{
				JOptionPane.showMessageDialog(c, ex.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
				Logger.logWarning(ex);
			}catch(Exception ex)
			{
				JOptionPane.showMessageDialog(c, ex.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
				Logger.logError(ex);
			};
		};
		return null;
	};
	
	
	private static Icon errorIcon()
	{
		return (Icon) UIManager.getDefaults().get("OptionPane.errorIcon");
	};	

	/**
	 * Wraps plain text in html tags and turns newlines into breaks, so "a\nb" becomes
	 * "<html>a<br>b</html>"; text already starting with <html> (any case, after trimming) and null
	 * are returned unchanged.
	 */
	private static String toHtml(String text)
	{
		if(text != null && !text.trim().toUpperCase().startsWith("<HTML>"))
		{
			String toHtml = text;
			toHtml = toHtml.replaceAll("\\n", "<br>");
			return "<html>"+toHtml+"</html>";
		}else
		{
			return text;
		}		
	};
	
	
	/**
	 * Static entry used by the property listener in buildDialog; behaves exactly like clicking the
	 * button with that index.
	 */
	public static final void handleButton(MessageDialog dialog, int button)
	{
		dialog.handleButton(button);
	};	
 
	/**
	 * Logs a warning when no root frame has been set but still returns null, so callers must
	 * handle a missing owner.
	 */
	public static final StatusFrame getRootFrame()
	{
		if(rootFrame == null)
		{
			Logger.logWarning("rootFrame is null!");
		};
		return rootFrame;
	};
	
	public static final void setRootFrame(StatusFrame root)
	{
		MessageDialog.rootFrame = root;
	};
	
	/**
	 * Indeterminate progress with value and maximum both 0, for work of unknown length.
	 */
	public final static ProgressDialog createProgress(Component c, String title)
	{
		ProgressDialog progr = null;
		
		progr = new ProgressDialog(c, title, "", 0, 0, true, false);
		progr.progressValue = 0;
		progr.maximumValue = 0;
		progr.indeterminate = true;
		return progr;
	};	
	
	
	public final static ProgressDialog createProgress(Component c, String title, int maximum)
	{
		return new ProgressDialog(c, title, "", 0, maximum, true, false);
	};
	
	public final static ProgressDialog createProgress(String title, int maximum)
	{ 
		return createProgress2(MessageDialog.getRootFrame(), title, maximum);
	};
	
	/**
	 * The dialog is always owned by the root frame.
	 */
	public final static ProgressDialog createProgress2(Component c, String title, int maximum)
	{
		return new ProgressDialog(MessageDialog.getRootFrame(), title, "", 0, maximum, false, false);
	};
	
	private final static boolean confirmOverwrite(Component c, File f)
	{
		if(!f.exists() || MessageDialog.confirmWithType(c, 
				"File "+f+"\nalready exists, overwrite it?", "File exists", JOptionPane.WARNING_MESSAGE))
		{
			return true;
		}else return false;		
	};
	
	private static Window getWindow(Component c)
	{
		if(c instanceof Window)
		{
			return (Window )c;
		}
		else if(c != null)
		{
			return SwingUtilities.getWindowAncestor(c);
		}else return null;
	};
	
	/**
	 * Returns the shared chooser, creating it on first use. The file view follows the
	 * "view.dialog.b_seq_fileview" setting, true by default, and is replaced only when it no
	 * longer matches that setting, so a changed setting takes effect on the next call.
	 */
	private static JFileChooser getFileChooser()
	{
		if(fileChooser == null)
		{
		
			fileChooser = new JFileChooser();
		}; 
		boolean useTraceView = AppConfiguration.getInstance().getBooleanOrDefault("view.dialog.b_seq_fileview", true);

		if(useTraceView != (fileChooser.getFileView() instanceof TraceFileView ))
		{
			fileChooser.setFileView(useTraceView ? new TraceFileView() : null);
		};
		
		return fileChooser;
	};
	
}
