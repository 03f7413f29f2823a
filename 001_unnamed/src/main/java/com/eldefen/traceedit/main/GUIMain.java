/*
 * Starts the desktop application: it applies the configured look and feel, builds the main window
 * with any files named on the command line, restores its stored size and position, and shows it.
 * It then starts two background threads. One optionally checks for a newer version. The other
 * polls a folder in the system temp directory for job files and opens the path each one holds in
 * this window. The static mainFrame is shared by startup and the watcher, and the static running
 * flag is shared by the watcher and a shutdown hook that ends the polling loop.
 */
package com.eldefen.traceedit.main;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.IOException;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import unnamed.AppConfiguration;
import unnamed.AppInfo;
import unnamed.BugReporter;
import unnamed.FileUtil;
import unnamed.Logger;
import unnamed.MainWindow;
import unnamed.MessageDialog;
import unnamed.SoftwareUpdater;
import unnamed.UpdateChecker;

/**
 * Entry point of the GUI version.
 */
public class GUIMain extends AppInfo
{
    /** The job listener keeps running until the application shuts down. */
    public static boolean running = true;

    public static MainWindow mainFrame;

    /**
     * Run this GUI application, honoring the command-line arguments
     * 
     * @param args
     *            files to open on startup
     */
    public static void main(String[] args)
    {
        /* debug: */
        if (args != null) for (int i = 0; i < args.length; i++)
            System.out.println("args[" + i + "]: " + args[i]);

        try
        {
            initialize();

            try
            {
                // Only an unsupported look and feel is caught here and printed; startup then
                // continues with the current one.
                UIManager.setLookAndFeel(AppConfiguration.getInstance()
                        .getLookAndFeel());
            }
            catch (UnsupportedLookAndFeelException ex)
            {
                ex.printStackTrace();
            }

            if (args != null && args.length > 0)
            {
                File[] toOpen = new File[args.length];

                for (int i = 0; i < args.length; i++)
                    toOpen[i] = new File(args[i]);

                mainFrame = new MainWindow(toOpen);
            }
            else
            {
                mainFrame = new MainWindow();
            }

            // A stored mainframe_dim value wins; without one the window opens at 800 by 600
            // pixels.
            mainFrame.setSize(AppConfiguration.getInstance()
                    .getDimensionOrDefault("mainframe_dim",
                            new Dimension(800, 600)));

            Point loc = AppConfiguration.getInstance().getPoint("mainframe_loc");
            if (loc != null) mainFrame.setLocation(loc);

            mainFrame.show();

            Logger.addListener(new BugReporter(mainFrame));

            // The update check runs unless sync.upd.b_check is stored as false; a missing key
            // counts as true.
            if (AppConfiguration.getInstance().getBooleanOrDefault(
                    "sync.upd.b_check", true))
            {
                Thread t = new Thread(new Runnable() {
                    public final void run()
                    {
                        try
                        {
                            String dstVersion;

                            if ((dstVersion = UpdateChecker
                                    .getAvailableVersion()) != null)
                            {
                                SoftwareUpdater.checkForUpdates();
                            }
                        }
                        catch (Exception ex)
                        {
                            // Any failure of the check is logged as a warning and, after a
                            // half-second pause, reported in the status line; the rest of startup
                            // is not affected.
                            Logger.logWarning(ex, "Update AutoSearch");
                            try
                            {
                                Thread.sleep(500);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            MessageDialog
                                    .showStatus("WARNING: Update search failed!");
                        }
                    }
                });

                t.start();
            }

            // Must come after mainFrame is assigned, because jobs picked up by the watcher go
            // straight to openFile.
            startFileWatcher();

            MessageDialog.showStatus("Welcome to " + appName + " " + appVersion);
        }
        catch (Exception ex)
        {
            Logger.logError(ex);
        }
    }

    /**
     * Starts a thread that watches a folder in the temp directory for job
     * files; each job file holds the path of a file to open in this instance.
     */
    public static final void startFileWatcher()
    {
        Thread t = new Thread(new Runnable() {
            public final void run()
            {
                // The watched folder is named after the application version, so every process of
                // the same version resolves the same folder.
                File tmpfolderFile = new File(System.getProperty("java.io.tmpdir"), AppConfiguration.getAppVersion());
                File tmpRefdir;

                // Staging folder for jobs being processed, with a random suffix from 0 to 1000, so
                // it differs between runs in most cases.
                tmpRefdir = new File(System.getProperty("java.io.tmpdir"),"jobref" + Math.round(Math.random() * 1000));

                tmpfolderFile.deleteOnExit();
                tmpfolderFile.mkdir();
                
                while (running)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException ignore)
                    {
                    }

                    if (!tmpfolderFile.exists())
                        tmpfolderFile.mkdir();

                    File[] jobFiles;

                    // listFiles returns null when the folder is missing or cannot be read, and
                    // then this round is skipped.
                    if ((jobFiles = tmpfolderFile.listFiles()) != null)
                    {
                        tmpRefdir.mkdir();
                        
                        for (int i = 0; i < jobFiles.length; i++)
                            if (jobFiles != null)
                            {
                                try
                                {
                                    File tmpFileRef = new File(tmpRefdir, jobFiles[i].getName());

                                    // Moving the job out of the watched folder keeps the next poll
                                    // from seeing and opening it again.
                                    jobFiles[i].renameTo(tmpFileRef);

                                    // The whole file content, trimmed of surrounding whitespace,
                                    // is taken as the path to open.
                                    File aTmp = new File(FileUtil.readFile(
                                            tmpFileRef).trim());

                                    openFile(aTmp);

                                    tmpFileRef.delete();
                                }
                                catch (IOException ioe)
                                {
                                    // A failed read is logged as a warning, and the loop goes on
                                    // with the next job.
                                    Logger.logWarning(ioe,
                                            "While retrieving file from job listening");
                                }
                            }
                        
                        tmpRefdir.delete();
                    }
                }
                tmpfolderFile.delete();
            }
        });

        t.start();

        // The hook only clears the flag; the watcher notices it at its next loop test, within
        // about a second.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public final void run()
            {
                running = false;
            }
        }));
    }

    public static final void openFile(File f)
    {
        mainFrame.actions.addFile(f);
        mainFrame.toFront();
    }
}
