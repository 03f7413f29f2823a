package unnamed;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Contains utility methods to update application software.
 * 
 */
public final class SoftwareUpdater {

    /**
     * Looks for a newer software release. If the update exists, the user is
     * asked whether to download and install it.
     */
    public static final void checkForUpdates() {
        try {
            // This status stays visible while the check runs and is cleared before any dialog
            // opens.
            MessageDialog.showStatus("Looking for software updates...", false);

            // Get newer version if exists
            String version = UpdateChecker.getAvailableVersion();
            MessageDialog.showStatus(null);

            // No newer version exists
            if (version == null) {
                MessageDialog.showStatus(null);
                MessageDialog.showScrollableMessage(
                        MessageDialog.getRootFrame(),
                        "No new software update is available.\n",
                        "No Update Available");
            }

            // Another version exists so ask the user whether to install it or not
            else if (MessageDialog.confirmCancel(
                    MessageDialog.getRootFrame(),
                    StringTemplates
                            .replacePlaceholders(
                                    "A new [] update ([]) is available.\n"
                                            + "do you want to download and install "
                                            + "the update now?",
                                    new String[] {
                                            AppConfiguration.getAppVersion(),
                                            version }),
                    "Software Update Available")) {

                // Open update installer and install the software update
                UpdateChecker.openUpdateJar().prepareUpdate();
            }
        } catch (final Exception exc) {
            // Any exception, including one raised while opening or preparing the update, is logged
            // and reported as a connection failure.
            Logger.logError(exc);

            // Hide the status message
            MessageDialog.showStatus(null);

            // Get the exception details
            final String message = Downloader.describeError(exc);

            // Show the error message
            final int result = MessageDialog.showOptions(MessageDialog
                    .getRootFrame(), message, "Connection Failed", new String[] {
                    "Close", "Configure Proxy.." });

            // Configure the proxy parameters if requested
            if (result == 1) {

                // Create the panel that contains the proxy parameters
                JComponent proxyPanel = new ConfigDialog().createPanel("sync.io");
                proxyPanel.setBorder(SwingUtils
                        .createTitledBorder("Proxy Parameters"));

                // Show the dialog
                MessageDialog.showDialog(MessageDialog.getRootFrame(),
                        "Configure Proxy", proxyPanel);
            }
        }
    }


    /**
     * Displays a file chooser that allows the user to choose the JAR
     * update file. The selected update file is installed.
     */
    public static final void chooseUpdateFile() {

        // Create a new file chooser
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileTypeFilter("jar", "jar files", true));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogTitle("Choose Software Update File");

        // Has the user selected the input file?
        int result = fileChooser.showOpenDialog(MessageDialog.getRootFrame());
        // The file is installed only on approval with a file selected; cancelling changes nothing.
        if (result == JFileChooser.APPROVE_OPTION
                && fileChooser.getSelectedFile() != null) {

            // Install the selected update file
            new UpdateInstaller(fileChooser.getSelectedFile())
                    .prepareUpdate();
        }
    }
}
