package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.jar.JarFile;

/**
 * Handles the download and the installation of program updates
 * 
 */
public final class UpdateInstaller {

    //--CLASS VARIABLES----------------------------------------------------------------------------
    
    /** The jar file containing the update */
    public File updateFile;
    
    /** The URL to download the update from */
    public URL downloadUrl;
    
    /** Holds the version of this update as string (read from manifest) */
    public String updateVersion = null;
    
    /** The product name for the update */
    public String productName = null;
    
    /** Shutdown hook for program restart (added only once) */
    public static boolean shutdownHookAdded = false; 

    //--CONSTRUCTION-------------------------------------------------------------------------------
    
    public UpdateInstaller (final File updateFile) {
        // A local file is installed directly; the URL constructor downloads first.
        this.updateFile = updateFile;
    }
    
    public UpdateInstaller (final URL downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    
    //--PRIVATES-----------------------------------------------------------------------------------
    
    /** Reads the update version from the update jar file */
    private void readManifest () {
        // On IOException the fields stay null, and installUpdate then reports an illegal update
        // file.
        try {
            JarFile jar = new JarFile (updateFile);
            // The first key is tried first; "UpdateVersion" is read only when it is absent.
            updateVersion = jar.getManifest().getMainAttributes().getValue ("staphupdver");
            if (updateVersion == null) //try older key
                updateVersion = jar.getManifest().getMainAttributes().getValue ("UpdateVersion");
            productName = jar.getManifest().getMainAttributes().getValue ("ProductName");
        } catch (IOException ex) {
            Logger.logWarning (ex);
            // If the update cannot be determined, automatic update is not possible!
        }
    }
    
    /** @return The update version as double (read from manifest), or -1 if not found */
    public final double getVersionNumber () {
        // -1 makes any missing version compare as older than the current one.
        if (updateVersion != null)
            return DoubleParser.parseVersion (updateVersion);
        else
            return -1;
    }
    
    
    //--PUBLICS------------------------------------------------------------------------------------
    
    /** 
     * Starts preparing the update for installation
     */
    public final void prepareUpdate () {
        
        // If no updateFile is available, download first
        if (updateFile != null)
            installUpdate ();
        else
            try {
                // The temp file is created before the thread starts, so a creation failure is only
                // logged and no download begins.
                updateFile = File.createTempFile ("upd"+AppConfiguration.getAppIdentifier(), ".jar");
                new Thread (new Runnable () {
                    public final void run () {
                        try {
                            Downloader.download (downloadUrl, updateFile, MessageDialog.getRootFrame());
                            // Installation runs only after a successful download; a failure shows
                            // an error and installs nothing.
                            installUpdate ();
                        } catch (Exception ex) {
                            Logger.logWarning (ex);
                            MessageDialog.showError (MessageDialog.getRootFrame(), ex, "Download Failed!");
                        }
                    }
                }).start ();
            } catch (Exception ex) {
                Logger.logError (ex);
            } 
    }
    
    /**
     * Installs the update
     * @return True if the update was imported, false if it was canceled or no valid update file
     */
    private boolean installUpdate () {
        
        // Try to read version info from downloaded update
        readManifest ();
        
        // Import update if it is a valid update file
        if (productName != null && updateVersion != null) {
            
            // Check correct update product
            if (!productName.equals (AppConfiguration.getAppVersion ())) {
                // ProductName must equal AppConfiguration.getAppVersion() exactly.
                String message = StringTemplates.replacePlaceholder (
                        "Automatic update cannot be performed.\n" +
                        "This is not a [] update!\n",
                        AppConfiguration.getAppVersion ());
                
                MessageDialog.showScrollableMessage (
                        MessageDialog.getRootFrame(),
                        message,
                        "Wrong update");     

            // Check if update version is older than current program version
            } else {
                boolean proceed = true;
                // Only a strictly older version asks first; an equal version installs without a
                // prompt. Option 0 ("Cancel") aborts.
                if (getVersionNumber() < DoubleParser.parseVersion (AppConfiguration.getFullVersion())) {
                    String message = StringTemplates.replacePlaceholders (
                            "WARNING:\n" +
                            "The version of the update ([]) is older than the current version ([])!\n" +
                            "Downgrading to an older version may cause problems!\n" +
                            "Do you really want to install the old version?",
                            new String [] {updateVersion, AppConfiguration.getFullVersion()});
                    if (MessageDialog.showOptions (
                            MessageDialog.getRootFrame(),
                            message,
                            "Old update",
                            new String [] {"Cancel", "Downgrade"}) == 0) // user aborted
                        proceed = false;
                }
            
                // Install update
                if (proceed)
                    try {
                        // The directory is relative to the working directory. If mkdirs failed,
                        // canWrite is false and the permission message is shown.
                        File updateDir = getUpdatesDir ();
                                    
                        if (updateDir.canWrite ()) {
                            
                            // Copy update to updates directory
                            FileUtil.copyFile (updateFile, new File (updateDir, "update.jar"));
                            
                            // Show confirmation message
                            String message = StringTemplates.replacePlaceholder (
                                    "The update was successfully imported.\n" +
                                    "[] needs to be restarted now to install the update.",
                                    AppConfiguration.getAppVersion ());
                            
                            // True is returned once the copy succeeds, whatever the dialogs below
                            // decide. Without a root frame only the message is shown and no hook
                            // is registered.
                            if (MessageDialog.getRootFrame() != null) {
                                final File updater = new File (AppConfiguration.getInstallDir() + File.separator + "lib", "updater.jar");
                                if (!updater.exists()) {
                                    Logger.logError ("Cannot install updates!\nLibrary file is missing: "+updater);
                                } else {
                                
                                    // Main program frame exist => install update now, or on program exit?
                                    int choice = MessageDialog.showOptions (
                                            MessageDialog.getRootFrame(), message, "Update prepared",
                                            new String [] {"Install Now", "Install on Exit"});
                                    
                                    // Set shutdown hook once
                                    if (!shutdownHookAdded) {
                                        // Registered after either choice, so "Install on Exit"
                                        // depends on it. The static flag allows one hook per JVM,
                                        // and that hook keeps the first updater file.
                                        Runtime.getRuntime().addShutdownHook (new Thread (new Runnable () {
                                            public final void run () {
                                                try {
                                                    // Starts the updater as a separate process when this
                                                    // JVM exits, passing the app version and install
                                                    // directory.
                                                    String [] args = {"java",
                                                            "-jar", updater.getPath(),
                                                            AppConfiguration.getAppVersion (),
                                                            AppConfiguration.getInstallDir()};
                                                    Runtime.getRuntime().exec (args);
                                                } catch (IOException ex) {
                                                    Logger.logError (ex);
                                                }
                                            }
                                        }));
                                        shutdownHookAdded = true;
                                    }
                                    
                                    // Choice 0 is "Install Now".
                                    if (choice == 0)
                                        MessageDialog.getRootFrame().checkState();
                                }
                                
                            } else // no main frame => show
                                MessageDialog.showScrollableMessage (
                                        MessageDialog.getRootFrame(),
                                        message,
                                        "Update Imported");
                            
                            return true;
                            
                        } else { // wrong write permissions
                            String message = StringTemplates.replacePlaceholder (
                                    "Automatic update cannot be performed.\n" +
                                    "You do not have write permissions to the installation directory:[]\n" +
                                    "Please contact your system administrator.",
                                    updateDir.getPath());
                            
                            MessageDialog.showScrollableMessage (
                                    MessageDialog.getRootFrame(),
                                    message,
                                    "Wrong update");
                        }
                    } catch (IOException ex) {
                        // A failed copy is only logged, and the method returns false.
                        Logger.logWarning (ex);
                    }
            }
        
        } else
            MessageDialog.showScrollableMessage (
                    MessageDialog.getRootFrame(),
                    "Automatic update cannot be performed.\n" +
                    "This is not a legal update file!\n",
                    "Wrong update");
        
        // Default: return false
        return false;
    }
    
    /**
     * @return The "updates" directory relative to the working directory.
     * If the directory does not yet exist, it is created.
     */
    public static final File getUpdatesDir () {
        // mkdirs' result is ignored; a failure shows up later as canWrite returning false.
        File updateDir = new File ("updates");
        if (!updateDir.exists())
            updateDir.mkdirs();
        return updateDir;
    }
    
}
