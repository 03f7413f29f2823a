/*
 * Swing panel that shows HTML or plain text in a read-only editor pane, with a toolbar for save,
 * home, back, forward and print. Hyperlink clicks are routed by their description: ones starting
 * with "action" become ActionEvents for a named action or for the registered listeners. Links to
 * files missing on the local disk are downloaded in the background or opened in an external
 * browser. Other links load in the pane through navigateTo, which pushes the previous page onto
 * backHistory. The back and forward stacks swap pages, and updateNavButtons keeps the buttons in
 * step with them. setContent shows text with no history and hides the navigation buttons.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.w3c.dom.Document;

/**
 * Panel to display HTML content, complete with
 * forward/backward.
 */ 
public final class HtmlViewPanel extends JPanel implements IconProvider
{
	public JEditorPane editorPane = new JEditorPane();

	public BorderLayout borderLayout = new BorderLayout();
	public JScrollPane scrollPane = new JScrollPane();
	
	public JToolBar toolBar = new ToggleToolBar();
	
	public JButton backButton = new JButton();
	public JButton forwardButton = new JButton();
	public JButton homeButton = new JButton();
	
	/**
	 * First URL passed to navigateTo (other than XML); until then it is null, so Home does nothing
	 * because navigateTo ignores null.
	 */
	private URL homeUrl;
	
	/**
	 * Both stacks hold URLs; a fresh navigation through pushHistory empties the forward stack.
	 */
	public Stack backHistory = new Stack();
	public Stack forwardHistory = new Stack();

	public JButton printButton = new JButton();
	public JButton saveButton = new JButton();

	/**
	 * Parent window for the dialogs opened while handling links; null unless a caller sets it.
	 */
	public Window ownerWindow = null;
	
	private Vector actionListeners;
	
	/**
	 * Read through isTrusted when deciding whether a link may open in the external browser; the
	 * constructor sets it to false.
	 */
	private boolean trusted;

	// Document name used if save button activated
	private String documentName;

	public HtmlViewPanel(String html)
	{
		// Runs the no-argument constructor first so the pane and buttons exist before the content
		// is set.
		this();
		setContent(html);
	}
	
	
	public HtmlViewPanel() 
	{
		actionListeners = new Vector();
		homeUrl = null;
		trusted = false;
		
		// A failure during setup is only printed, leaving the panel partly built.
		try {
			initComponents();
			
			// JEditorPane fires hyperlink activations only when it is not editable, so the
			// listener below depends on this.
			editorPane.setEditable(false);
			editorPane.setContentType("text/html");
			
			printButton.setVisible(false);

			// Nothing in history yet
			updateNavButtons();
			
			// Add hyperlink event listener html
			editorPane.addHyperlinkListener
			(new HyperlinkListener() {
			    public void hyperlinkUpdate(HyperlinkEvent e) {
				    // Only clicks are handled; hover enter and exit events are ignored.
				    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				    	String descr = e.getDescription();
					    URL url;
					    // The wait cursor is restored after listener dispatch or after normal link
					    // handling.
					    editorPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				    	// All HTML events that begin with "action" are passed to
				    	// a named action or to the registered ActionListeners
				    	if (descr!=null && descr.toLowerCase().startsWith("action")) {	
				    		String action = null;
				    		String evtDescr = null;
				    		try {
					    		int index;
					    		
					    		// Optional action name before '?', then "<id>,<command>"
					    		if ((index=descr.indexOf("?"))!=-1) {
					    			// For a description such as "action:save?3,go", the "?" is at
					    			// index 11, so action is "save" and evtDescr is "3,go"; the
					    			// first 7 characters are always skipped.
					    			action = descr.substring(7, index);
					    			evtDescr = descr.substring(index+1);
					    		} else {
					    			evtDescr = descr.substring(7);
					    		}
					    		
					    		// Separate event id and command
					    		index = evtDescr.indexOf(",");
					    		// "3,go" gives id 3 and command "go"; with no comma, index is -1,
					    		// substring throws, and the error is logged below.
					    		int id = Integer.parseInt(evtDescr.substring(0, index));
					    		String command = evtDescr.substring(index+1);
					    		
					    		if (action!=null) {
					    			// The named action is looked up in this panel's ActionMap; an
					    			// unknown name shows an error dialog instead.
					    			Action namedAction=getActionMap().get(action);
					    			if (namedAction!=null) namedAction.actionPerformed(new ActionEvent(this, id , command));
					    			else MessageDialog.showError(ownerWindow,"Action \""+action+"\" not found!");
					    		} else {
					    			// With no action name, every registered ActionListener
					    			// receives the id and command.
					    			dispatchAction(HtmlViewPanel.this, id, command);
					    			editorPane.setCursor(Cursor.getDefaultCursor());
					    		}
				    		} catch (Exception ex) {
							    Logger.logError(ex, "descr="+descr+", eventDescr="+
							    	evtDescr);
				    		}
				    	} else {
				    		// The URL is null when the pane could not resolve the href into a URL;
				    		// that case falls to openLocation with the raw description.
				    		if (e.getURL() != null) {
					    		url = e.getURL();
					    		
					    		// Check for local file link, download a new file if non-existing
					    		// and open in either an external browser or open an integrated
					    		// download dialog for save to disc
					    		File file = new File(url.getFile());
					    		// For remote links the URL path usually names no local file, so
					    		// they also enter this branch.
					    		if (!file.exists()) {
					    			String fName = Downloader.getFileName(url);
					    			
					    			// Update packages (JAR files named *update*)
					    			if (fName.endsWith(".jar") && fName.indexOf("update")!=-1) {
					    				// Make sure the updates directory exists
					    				File updatesDir = new File("updates");
					    				// The updates directory is relative to the working
					    				// directory; if it is not writable, the user is told and
					    				// the click is dropped.
					    				updatesDir.mkdirs();
					    				if (!updatesDir.canWrite()) {
					    					MessageDialog.showError(ownerWindow, "Automatic update cannot be performed.\n"+
					    								  "You do not have write permissions to the installation directory:["+
					    								  "]\nPlease contact your system administrator.");
					    					return;
					    				}
					    				
					    				// Download the update package
					    				final File file1 = new File(updatesDir, fName);

					    				// The download runs on its own thread so the Swing event
					    				// thread stays responsive; the result dialogs are shown
					    				// from that thread.
					    				new Thread(new Runnable() {							
											public void run() {
												try {
													Downloader.download(e.getURL(), file1, HtmlViewPanel.this);
													
													// Show 'downloaded' message, offer to exit
													String msg = StringTemplates.replacePlaceholder("The update was successfully downloaded.\n" +
														 "[] needs to be restarted now to install the update.", 
														 AppConfiguration.getAppVersion());
												
													// Option 0 is "Exit", which disposes the root frame;
													// "Restart later" does nothing further.
													if (MessageDialog.showOptions(ownerWindow, msg,	"Update downloaded",
																  new String[] { "Exit","Restart later"})==0) {
														// 'Exit'
														try { MessageDialog.getRootFrame().dispose(); } catch (Exception ex){}
													}
												} catch (Exception ex) {
													Logger.logWarning(ex);
													MessageDialog.showError(ownerWindow, ex, "Failed!");
												}
											}
					    				}).start();
					    				
					    				// Don't navigate to the update package
					    				url = null;
					    			} else if (fName.endsWith(".exe") || fName.endsWith(".rpm") || fName.endsWith(".zip")) {
					    				File file2;
					    				// chooseFile returns null when the user cancels, so
					    				// nothing is downloaded, but url is still cleared so the
					    				// pane stays put.
					    				if ((file2=MessageDialog.chooseFile(ownerWindow, "Save "+fName, fName, null))!=null) {
											final File file3 = file2;
										
											// Start download
											new Thread(new Runnable() {
												public void run() {
													try {										
														Downloader.download(e.getURL(), file3, HtmlViewPanel.this);
														
														// Offer to exit in case an update was downloaded,
														// otherwise give message, file successfully saved.
														if (file3.getName().indexOf("staphupd")==-1) {
															// A saved file whose name lacks the fixed marker
															// gets a plain "saved" message; one that contains it
															// gets the exit prompt.
															MessageDialog.showScrollableMessage(ownerWindow, 
																"File was successfully saved to\n"+file3, "Downloaded");
														}else {  // Prompt user to install update NOW or later
															String msg = "The update was successfully downloaded.\nPlease exit now and install the update.";
													
															if (MessageDialog.showOptions(ownerWindow, msg,	"Update downloaded",
																 	new String[] {
																		"Exit",
																		"Update later"
																	}
																)==0) {
																// 'Exit'
																try { MessageDialog.getRootFrame().dispose(); }
																catch (Exception ex){}
															}
														}
													} catch (Exception ex) {
														Logger.logWarning(ex);
														MessageDialog.showError(ownerWindow, ex, "Failed!");
													}
												}
											}).start();
					    				}
					    				url=null;
					    			} else {
					    				// Open other pages in external browser, stay in view panel if it fails
					    				try {
					    					// The link opens externally unless its host ends with
					    					// the fixed suffix and the panel is not trusted; on
					    					// success url is cleared, while a failed launch leaves
					    					// url set, so the page loads in the pane instead.
					    					if (isTrusted(HtmlViewPanel.this) || !url.getHost().endsWith("vendor.example")) {
					    						BrowserLauncher.open(url.toString());
					    						url=null;
					    					}
					    				} catch (Exception ex) {	
					    				}
					    			}		    					
					    		}
					    		
					    		// Navigate to URL
					    		navigateTo(url);
				    		} else { 
					    		editorPane.getPage();
					    		// The raw description is handed to openLocation, which shows an
					    		// error text if it is not a valid URL.
					    		openLocation(e.getDescription());
						    }
							editorPane.setCursor(Cursor.getDefaultCursor());
				    	}
				    }
			    }
		    }
		    );
		} catch (Exception exception) {
		    exception.printStackTrace();
		}
	}


	/**
	 * Force an open location
	 */
	public void openLocation(String location) {
		try {
			navigateTo(new URL(location));
		} catch (Exception ex) {
			// A malformed location or a failed load replaces the pane's content with the error
			// text and the location.
			editorPane.setText(ex.toString()+" "+location);
		}
	}


	/**
	 * Navigate to a location (push old page on history stack)
	 */
	public void navigateTo(URL url)
	{
		// Null is how the link handler marks a click as already handled.
		if (url == null) return;

		try {
			// XML files are shown as formatted text
			if (url.getFile().endsWith(".xml")) {
				showXml(url);
				return;	
			}
			
			if (homeUrl==null) homeUrl=url;

			// The old page is captured before setPage and pushed only when it differs, so
			// reloading the same URL adds no history entry.
			URL oldUrl = editorPane.getPage();
			editorPane.setPage(url);
			if (oldUrl!=null && !oldUrl.equals(url)) pushHistory(oldUrl);
			// Scrolling to the top is deferred until the new page has been laid out.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					editorPane.scrollRectToVisible(new Rectangle(0,0,1,1));
				}
			});

		} catch (FileNotFoundException ex) {
			// FileNotFoundException must be caught before its superclass IOException to get the
			// specific message.
			MessageDialog.showError(null, "URL not found: "+url);
		} catch (IOException ex) {
			MessageDialog.showError(null, ex);
		}
	}


	/**
	 * Show XML in formatted form
	 */
	public void showXml(URL url)
	{
		 Document doc = null;
		 
		 try {
		 	// The document is fetched, parsed into a DOM and serialized back as indented text,
		 	// shown as plain text; any failure shows the exception and the URL instead.
		 	URLConnection c = Downloader.openConfiguredConnection(url);
			doc = DomUtils.parseStream(c.getInputStream());
			editorPane.setContentType("text/plain");
			editorPane.setText(DomUtils.toXmlString(doc));
		} catch (Exception e) {
			editorPane.setContentType("text/plain");
			editorPane.setText(e.toString()+"\n"+url);
		}
	}
	

	/**
	 * Set HTML or plain text content (no history)
	 */
	public void setContent(String html)
	{
		if (html==null) return;

		// No history when just viewing content
		if (html.toLowerCase().indexOf("<html>")!=-1) {
			editorPane.setContentType("text/html");
		} else editorPane.setContentType("text/plain");

		editorPane.setText(html);
		// Text set directly has no URL to return to, so the navigation buttons are hidden.
		homeButton.setVisible(false);
		forwardButton.setVisible(false);
		backButton.setVisible(false);
		
		// Move to top
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				editorPane.scrollRectToVisible(new Rectangle(0,0,1,1));
			}
		});
	}


	/**
	 * GUI init
	 */
	private void initComponents() throws Exception 
	{
		forwardButton.setToolTipText("Forward");
		forwardButton.setIcon(IconRegistry.getIcon(IconRegistry.FORWARD));
		forwardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onForward(e);
			}
		});
		backButton.setToolTipText("Back");
		backButton.setIcon(IconRegistry.getIcon(IconRegistry.BACK));
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onBack(e);
			}
		});

		this.setLayout(borderLayout);
		homeButton.setToolTipText("Home");
		homeButton.setIcon(IconRegistry.getIcon(IconRegistry.HOME));
		homeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onHome(e);
			}
		});

		printButton.setIcon(IconRegistry.getIcon(IconRegistry.PRINT));
		printButton.setToolTipText("Print...");
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onPrint(e);
			}
		});

		saveButton.setToolTipText("Save as...");
		saveButton.setIcon(IconRegistry.getIcon(IconRegistry.SAVE));
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onSave(e);
			}
		});
		
		// The toolbar sits at the top with the scrollable pane below; the buttons appear in the
		// order save, home, back, forward, print.
		this.add(toolBar, BorderLayout.NORTH);
		this.add(scrollPane, BorderLayout.CENTER);
		scrollPane.getViewport().add(editorPane, null);
		toolBar.add(saveButton, null);
		toolBar.add(homeButton, null);
		toolBar.add(backButton, null);
		toolBar.add(forwardButton, null);
		toolBar.setFloatable(false);
		toolBar.add(printButton, null);
	}
	
	
	/**
	 * Show or hide the save button
	 */
	public void setSaveButtonVisible(boolean b)
	{
		saveButton.setVisible(b);
	}


	/**
	 * Home button pressed
	 */
	public void onHome(ActionEvent e) {
		navigateTo(homeUrl);
	}


	/**
	 * Back button pressed
	 */
	public void onBack(ActionEvent e)	{
		goBack();
	}


	/**
	 * Forward button pressed
	 */
	public void onForward(ActionEvent e) {
		goForward();
	}
	
	
	/**
	 * Push item onto the history stack
	 */
	private void pushHistory(URL url)
	{
		backHistory.push(url);
		// A new page makes the old forward path invalid.
		forwardHistory.clear();
		updateNavButtons();
	}


	/** 
	 * Back action
	 */
	private void goBack() {
		try {
			if (backHistory.isEmpty()) return;
			// The current page moves to the forward stack before the previous one is loaded; load
			// errors are only printed.
			forwardHistory.push(editorPane.getPage());
			editorPane.setPage((URL)backHistory.pop());
			updateNavButtons();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/** 
	 * Forward action
	 */
	private void goForward() {
		try {
			if (forwardHistory.isEmpty()) return;
			// Mirror of goBack: the current page is pushed onto the back stack before the next one
			// is popped.
			backHistory.push(editorPane.getPage());
			editorPane.setPage((URL)forwardHistory.pop());
			updateNavButtons();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Update navigation buttons
	 */
	private void updateNavButtons()
	{
		// The tooltips show the URL that each button would load next.
		backButton.setEnabled(!backHistory.isEmpty());
		forwardButton.setEnabled(!forwardHistory.isEmpty());

		if (!forwardHistory.isEmpty()) forwardButton.setToolTipText(""+forwardHistory.peek());
		if (!backHistory.isEmpty()) backButton.setToolTipText(""+backHistory.peek());
	}


	/**
	 * User pressed Print, let's print then...
	 */
	public void onPrint(ActionEvent e) {
		// The current pane text is printed as HTML even when the pane holds plain text.
		PrintSupport.printHtml(null, editorPane.getText());
	}


	/**
	 * Save HTML text
	 */
	public void onSave(ActionEvent e)
	{
		// The suggested file name and filter follow the content type: "html" for HTML, otherwise
		// "txt".
		if (documentName==null) documentName="unnamed";
		String defExt = "txt";
		FileTypeFilter defFilter = FileTypeFilter.textFilter;
		if (editorPane.getContentType().equals("text/html")) {
			defExt="html";
			defFilter = FileTypeFilter.htmlFilter;
		}
		
		File file;
		if ((file=MessageDialog.chooseFile(
			null,
			"Save as",
			FileUtil.uniqueName(documentName, defExt), 
			defFilter
			))==null)
		{
			return;
		}

		try {
			// FileWriter uses the platform default encoding; a write error is reported in a
			// dialog.
			FileWriter fw = new FileWriter(file);
			fw.write(editorPane.getText());
			fw.close();
			MessageDialog.showStatus("Successfully saved to "+file);
		} catch (IOException ex) {
			MessageDialog.showError(null, ex, "Failed!");
		}
	}


	/**
	 * Get icon
	 */
	public Icon getIcon()
	{
		// A null content type falls through to the text icon.
		if (editorPane.getContentType()!=null &&
			editorPane.getContentType().equals("text/html")) {
			return(IconRegistry.getIcon(IconRegistry.HTML_DOCUMENT));
		} else {
			return(IconRegistry.getIcon(IconRegistry.TEXT_DOCUMENT));
		}
	}
	
	
	// Action events
	// -------------
	
	
	// Fire an action event to all listeners
	private void fireActionEvent(int id, String command)
	{
		// Each listener gets its own ActionEvent, in the order the listeners were added.
		Iterator i=actionListeners.iterator();
		while (i.hasNext()) ((ActionListener)i.next()).actionPerformed(new ActionEvent(this, id, command));
	}
	

	/**
	 * Add ActionListener
	 */	
	public void addActionListener(ActionListener listener)
	{
		// Adding the same listener twice has no effect, so it never receives an event twice.
		if (!actionListeners.contains(listener)) actionListeners.add(listener);
	}
	

	/**
	 * Dispatch ActionEvent
	 */
	public final static void dispatchAction(HtmlViewPanel p, int id, String command)
	{
		// Static entry point that fires the event to the given panel's listeners.
		p.fireActionEvent(id, command);
	}
	
	
	/**
	 * Get trusted property
	 */
	public final static boolean isTrusted(HtmlViewPanel p)
	{
		return(p.trusted);

	}


}
