package unnamed;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;

/*
 * open a browser window for a web page
 */
public final class BrowserLauncher {
	//
	// Static Fields
	//
	private static final String[] browserCommands = { "mozilla", "firefox", "konqueror", "epiphany", "galeon" };

	private static int osType = AppConfiguration.getOsType();

	//
	// Static Methods
	//
	public final static void open( String url ) {
		// osType 3 hands the URL to Windows, 2 uses the Mac open command, and 1 searches for a
		// browser executable. Any other value opens nothing.
		if( osType == 3 ) {
			
			// Windows specific
			String winVer = System.getProperty("os.name");
			float ver = 0f;
			try {
				ver = Float.parseFloat(System.getProperty("os.version"));
			} catch (Exception e) {
				// Bad version string. Just ignore for now
			}

			try {
				// rundll32 passes the URL to the system's registered handler, so no browser name
				// is needed.
				Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
				reportOpening(url);
			} catch (IOException e) {
				Logger.logError(e);
			}
		}
		else if( osType == 1 ) {
			launchBrowser( url );
		} else if( osType == 2 ) {
			try{
				Runtime.getRuntime().exec( new String[] { "open", url } );
				reportOpening( url );
			} catch( IOException ioE ) { Logger.logError(ioE); }
		}
		
	}
	
	/**
	 * Attempts run in a fixed order: the stored browser, then each known command, then an
	 * executable chosen by the user. The file chooser repeats until a start succeeds or the user
	 * cancels. A command that starts is stored under key, so later calls try it first.
	 */
	public final static void launchBrowser( String url ) {
		AppConfiguration ac = AppConfiguration.getInstance();
		final String key = "applications.f_browser";
		String lastBrowser = ac.getStringOrDefault( key, null );
		
		// try the browser stored before
		try {
			if( lastBrowser != null ) {
				// Only a command that cannot be started counts as failure. A browser that starts
				// but rejects the URL still counts as success.
				Runtime.getRuntime().exec( commandWithArgument( lastBrowser, url ) );
				reportOpening(url + " (via " + lastBrowser + ")");
				return;
			}
		} catch (IOException ioE) {
			// ignore and try building candidates
		}
		
		// try the list of known browsers
		int i = 0;
		while( i < browserCommands.length )
		{ 
			try
			{ 
				Runtime.getRuntime().exec( commandWithArgument( browserCommands[ i ], url ) );
				reportOpening(url + " (via " + browserCommands[i] + ")");
				
				// store this browser in preferences
				ac.putString(key, browserCommands[i]);
				return;
			}
			catch( IOException ioE )
			{
				System.out.println( "failed: " + browserCommands[ i ] + ", " + ioE );
			}
			i++;
		}
		
		// no browser found yet -> ask for an executable
		final String message = "The default Web-Browser was not found automatically.\n" + 
													 "Please select the executable file manually.";
		String path = askForBrowser( null, message );
		while (path != null) { 
			try { 
				Runtime.getRuntime().exec( commandWithArgument( path, url ) );
				reportOpening(url + " (via " + path + ")");
				
				// store preference
				ac.putString(key, path);
				return;
			}
			catch( IOException ioE ) { 
				// try again
				path = askForBrowser(null, "The path to the Web-Browser seems to be wrong!\n" + 
					"Please select the executable file manually.");				
			}
		}

		MessageDialog.showStatus("<html><font color=red>" + 
		  	"Starting external Web-Browser failed!" +
		  	"</font></html>", true);
	} 
	
	/**
	 * Presents the file-chooser dialog asking for the location of the default 
	 * browser.
	 * @param parent the owner window of the file-chooser (if any)
	 * @param message the message shown before the file-chooser
	 * @return the path to the default browser or null if none was chosen
	 */
	private static String askForBrowser(Window parent, String message) { 
		String path = null;		
		// ask for an executable
		if (MessageDialog.confirmOkCancel(parent, message, "No Default Browser Found" )){
			JFileChooser fc = new JFileChooser(); 
			fc.setDialogTitle( "Choose Default Web-Browser" );
			AppConfiguration ac = AppConfiguration.getInstance();
			// The stored browser preselects the chooser, so a wrong path can be corrected in
			// place.
			String lastDir = ac.getStringOrDefault("applications.f_browser", "");
			if (lastDir != null && lastDir.trim().length() > 0) {
				fc.setSelectedFile( new File( lastDir) );
			}
			
			int result = fc.showOpenDialog( parent );
			if( result == JFileChooser.APPROVE_OPTION )
			{
				path = fc.getSelectedFile().getPath();
			}
		}
		return path;
	}
	
	/**
	 * Splits the command on whitespace so a stored entry may carry options, then appends the
	 * argument as the final token. For example, "firefox -new-tab" and a URL give three tokens.
	 */
	private static String[] commandWithArgument(String command, String argument) {
		StringTokenizer st = new StringTokenizer(command);
		String[] cmd = new String[st.countTokens() + 1];
		for (int i = 0; st.hasMoreTokens(); i++) {
			cmd[i] = st.nextToken();
		}
		cmd[cmd.length - 1] = argument;
		return cmd;
	}
	
	private static void reportOpening(String url) {
		MessageDialog.showStatus("Opening " + url + "...", true);
	}
}
