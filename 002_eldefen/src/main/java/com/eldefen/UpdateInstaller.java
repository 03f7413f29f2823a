/*
 * Installs an update for a product named on the command line, or rolls one back, from a separate
 * process that shows a small Swing status window. main waits until a directory named after the
 * product in the system temp directory is gone. In update mode it unpacks the oldest .jar in the
 * "updates" folder over the installation directory; in undo mode it restores the files saved by
 * the previous update. Before each file is overwritten, unzip moves the existing copy into
 * updates/undo and lists the written path in undo_index.txt. undoLastUpdate reads that index,
 * deletes the listed files and moves the saved copies back, with all paths resolved against the
 * cached result of getInstallDir.
 */
package com.eldefen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class UpdateInstaller {

   private static final String UPDATE_SUBDIR = "updates";
   /**
    * Undo copies mirror the installation tree below this folder, e.g. <install>/lib/a.jar is saved
    * as <install>/updates/undo/lib/a.jar.
    */
   private static final String UNDO_SUBDIR = UPDATE_SUBDIR + File.separator + "undo";
   private static final String LOGFILE_FILE = "lastupdate.log";
   private static final String UNDO_INDEX_FILE = "undo_index.txt";
   private static Class mainClass = null;
   private static Thread infoThread = null;
   /**
    * Set by openStatusFrame; main checks it for null before disposing, and the error paths assume
    * it already exists.
    */
   private static JFrame updateStatusFrame;
   private static JLabel updateStatusLabel;
   /**
    * Null until the first log call of the process, which truncates the log file; later calls
    * append to it.
    */
   private static File outFile = null;
   /**
    * Cache for getInstallDir; computed on first use and never reset.
    */
   private static String installDir = null;
   //Class variables:
   static Class selfClass;

   /**
    * Expects args[0] to be the product name; undo mode is chosen only when there are exactly two
    * arguments and the second is "-undo".
    */
   public static void main(String[] args) {
      initSysLnF();
      for (int i = 0; i < args.length; i++) {
         // Logging here already triggers getInstallDir and truncates the log file of the previous
         // run.
         log("args[" + i + "]: " + args[i]);
      }
      String mainClassName = null;
      if (args != null && args.length > 0) {
         mainClassName = args[0];
      }
      boolean undoMode = args.length == 2 && args[1].equals("-undo");
      // Word stems chosen so that adding "ing" or "e" yields "Updating"/"Update" or
      // "Downgrading"/"Downgrade" in the messages below.
      String mode = undoMode ? "Downgrad" : "Updat";
      if (mainClassName != null) {
         //Wait until the running product has finished; ask the user after every 5 tries:
         File dir = new File(System.getProperty("java.io.tmpdir"), mainClassName);
         openStatusFrame(mainClassName, mode + "ing " + mainClassName + "...");
         int counter = 0;
         while (dir.exists()) {
            counter++;
            try {
               Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
            // With one-second sleeps the user is first asked after about five seconds; choosing
            // Yes resets the counter and gives another five seconds, choosing No exits with status
            // 1.
            if (dir.exists() && counter >= 5) {
               //Ask user whether another try should be done:
               int choice = JOptionPane.showConfirmDialog(updateStatusFrame,
                  mode + "e installing failed, because " + mainClassName + " is active!\nRetry " + mode.toLowerCase() + "e installing?",
                  "Problem", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
               if (choice == JOptionPane.YES_OPTION) {
                  counter = 0; //try again...
               } else {
                  System.exit(1);
               }
            }
         }
      } else {
         JOptionPane.showMessageDialog(null, "Missing product name",
            "ERROR!", JOptionPane.ERROR_MESSAGE);
         // Without a product name nothing is waited for or installed, and the process exits with
         // status 0.
         System.exit(0);
      }
      // Drives the exit status: 0 only when an update jar was unpacked, so undo mode and every
      // error path end with status 1.
      boolean unpacked = false;
      try {
         if (undoMode) {
            //Downgrade mode:
            undoLastUpdate();
            JOptionPane.showOptionDialog(updateStatusFrame, mainClassName + " was successfully downgraded. "
               + "Please restart the program.", mainClassName + " downgraded", JOptionPane.DEFAULT_OPTION,
               JOptionPane.INFORMATION_MESSAGE, null, new Object[]{"Exit"}, "Exit");
         } else {
            //Update mode: check for update:
            File dir = new File(getInstallDir(), UPDATE_SUBDIR);
            if (dir.exists()) {
               // The filter admits only names ending in ".jar", so the check on files[0] further
               // down always holds for files from this listing.
               File[] files = dir.listFiles(new UpdateFileFilter());
               if (files != null && files.length > 1) {
                  //Delete all updates exept the oldest:
                  Comparator fileDateComparator = new Comparator() {

                     public int compare(Object obj1, Object obj2) {
                        try {
                           return (new Date(((File) obj1).lastModified())).compareTo(new Date(((File) obj2).lastModified()));
                        } catch (Exception ex) {
                           return 0;
                        }
                     }
                  };
                  Arrays.sort(files, fileDateComparator);
                  // Starts at 1 so that only the oldest jar survives; the array keeps the deleted
                  // entries, but only index 0 is used afterwards.
                  for (int i = 1; i < files.length; i++) {
                     if (files[i] != null && files[i].isFile()) {
                        files[i].delete();
                     }
                  }
               }
               if (files != null && files.length > 0) {
                  if (files[0].getName().endsWith(".jar")) {
                     try {
                        unzip(files[0]);
                        unpacked = true;
                        updateStatusLabel.setText("Update installed.");
                        JOptionPane.showOptionDialog(updateStatusFrame, mainClassName + " was successfully updated. "
                           + "Please restart the program.", mainClassName + " updated", JOptionPane.DEFAULT_OPTION,
                           JOptionPane.INFORMATION_MESSAGE, null, new Object[]{"Exit"}, "Exit");
                     } catch (Exception ex1) {
                        updateStatusLabel.setText("Error occured!");
                        JOptionPane.showMessageDialog(updateStatusFrame, mainClassName + ": Error! Unpacking update file failed: " + ex1 + printThrowableToFile(ex1),
                           "ERROR!", JOptionPane.ERROR_MESSAGE);
                     }
                  }
                  //In any case delete update file:
                  files[0].delete();
               }
            }
         }
      } catch (Throwable t) {
         t.printStackTrace();
         log(t.toString());
         updateStatusLabel.setText("Error occured!!");
         JOptionPane.showMessageDialog(updateStatusFrame, mainClassName + ": Error! " + mode + "e failed: " + t + printThrowableToFile(t),
            "ERROR!", JOptionPane.ERROR_MESSAGE);
      }
      if (updateStatusFrame != null) {
         updateStatusFrame.setVisible(false);
         updateStatusFrame.dispose();
      }
      System.exit(unpacked ? 0 : 1);
   }

   /**
    * Uses the platform look and feel on Windows and Mac and the cross-platform one elsewhere; a
    * failure is only printed and Swing keeps its default.
    */
   private static void initSysLnF() {
      String lnfName = null;
      if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1) {
         lnfName = UIManager.getSystemLookAndFeelClassName();
      } else if (System.getProperty("os.name").toLowerCase().indexOf("mac") != -1) {
         lnfName = UIManager.getSystemLookAndFeelClassName();
      } else {
         //Unix, Linux:
         lnfName = UIManager.getCrossPlatformLookAndFeelClassName();
      }
      try {

         UIManager.setLookAndFeel((LookAndFeel) Class.forName(lnfName).newInstance());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Extracts every archive entry into the installation directory and keeps a single level of
    * undo: the old undo folder is wiped first, so only the most recent update can be rolled back.
    */
   private static void unzip(File file) throws Exception {
      File undoDir = new File(getInstallDir(), UNDO_SUBDIR);
      if (undoDir.exists()) {
         recursiveDelete(undoDir);
      }
      if (!undoDir.exists()) {
         undoDir.mkdirs();
      }
      File updateIndexFile = new File(undoDir, UNDO_INDEX_FILE);
      FileWriter indexOut = new FileWriter(updateIndexFile);
      ZipFile archive = new ZipFile(file);
      // The trailing separator makes the prefix test exact, so that /opt/app2/x does not count as
      // inside /opt/app.
      String installDirPath = (new File(getInstallDir())).getCanonicalPath();
      String installDirPrefix = installDirPath.endsWith(File.separator)
         ? installDirPath : installDirPath + File.separator;
      byte[] buffer = new byte[16384];
      Enumeration enumeration = archive.entries();
      while (enumeration.hasMoreElements()) {
         ZipEntry entry = (ZipEntry) enumeration.nextElement();
         String filename = entry.getName();
         // Skips any entry whose name contains META-INF anywhere in its path, not just at the top
         // level.
         if (filename.indexOf("META-INF") != -1) {
            continue;
         }
         //Make sure that windows style filenames are converted to Java path:
         if (File.separatorChar != '/') {
            filename = filename.replace('/', File.separatorChar);
         }
         if (File.separatorChar != '\\') {
            filename = filename.replace('\\', File.separatorChar);
         }
         File destFile = new File(getInstallDir(), filename);
         String destPath = destFile.getCanonicalPath();
         // An entry whose canonical path leaves the installation directory, e.g. "../x" resolving
         // to /opt/x when installing into /opt/app, aborts the whole extraction; files written
         // before it stay in place.
         if (!destPath.equals(installDirPath) && !destPath.startsWith(installDirPrefix)) {
            throw new Exception("Archive entry " + entry.getName()
               + "\nis outside of the installation directory!");
         }
         if (entry.isDirectory()) {
            destFile.mkdirs();
            continue;
         }
         if (destFile.getParentFile() != null) {
            destFile.getParentFile().mkdirs();
         }
         // Checked before moving the old file aside, so a write-protected file stops the update
         // while that file is still untouched.
         if (destFile.exists() && !destFile.canWrite()) {
            throw new Exception("File " + destFile
               + "\nseems to be write-protected!\nPlease set this file writeable and restart");
         }
         //if file exists, move it to undo directory:
         if (destFile.exists()) {
            //Make undo copy:
            File undoFile = new File(undoDir, getSubPath(destFile));
            try {
               move(destFile, undoFile);
            } catch (Exception ex) {
               log("Undo will not be possible: Cannot move file: " + destFile
                  + " to " + undoFile + "; " + ex);
            }
         }
         //Add file to undo index file:
         indexOut.write(destFile + "\n");
         InputStream in = archive.getInputStream(entry);
         OutputStream out = new FileOutputStream(destFile);
         int count;
         while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
         }
         log("Extracted file " + destFile);
         in.close();
         out.close();
      }
      indexOut.close();
      archive.close();
   }

   /**
    * Strips the canonical installation path, e.g. /opt/app/lib/a.jar becomes /lib/a.jar; the
    * leading separator still joins under a parent File, and paths outside the directory come back
    * unchanged.
    */
   private static String getSubPath(File file) throws Exception {
      String workdir = (new File(getInstallDir())).getCanonicalPath();
      String filePath = file.getCanonicalPath();
      if (filePath.startsWith(workdir)) {
         return filePath.substring(workdir.length());
      } else {
         return filePath;
      }
   }

   /**
    * Writes a timestamp and the stack trace to the log and returns a hint naming the log file,
    * which callers append to their dialog text.
    */
   private static String printThrowableToFile(Throwable t) {
      log("[" + new java.util.Date() + "]", t);
      return "\n\nSee file " + new File(getInstallDir(), File.separator + LOGFILE_FILE) + " for details.";
   }

   private static void log(String s) {
      log(s, null);
   }

   /**
    * Opens and closes the writer on every call so each message reaches the file at once; write
    * errors go only to standard error and never reach the caller.
    */
   private static synchronized void log(String s, Throwable t) {
      try {
         PrintWriter writer;
         if (outFile == null) {//first log: overwrite file:
            outFile = new File(getInstallDir(), File.separator + LOGFILE_FILE);
            writer = new PrintWriter(new FileWriter(outFile, false));
         } else {
            writer = new PrintWriter(new FileWriter(outFile, true));
         }
         writer.println(s);
         if (t != null) {
            t.printStackTrace(writer);
         }
         writer.println();
         writer.close();
      } catch (IOException ex2) {
         System.err.println("\n(Can't write logfile: " + ex2 + ")");
      }
   }

   private static void openStatusFrame(String title, String text) {
      Toolkit.getDefaultToolkit().getScreenSize();
      updateStatusLabel = new JLabel();
      updateStatusFrame = new JFrame(title);
      updateStatusFrame.getContentPane().add(updateStatusLabel, BorderLayout.CENTER);
      updateStatusLabel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
      updateStatusLabel.setOpaque(true);
      updateStatusLabel.setBackground(new Color(140, 140, 255));
      updateStatusLabel.setText(text);
      // Kept on top and centred on screen so the status stays visible while main waits and
      // installs.
      updateStatusFrame.setAlwaysOnTop(true);
      updateStatusFrame.pack();
      updateStatusFrame.setLocationRelativeTo(null);
      updateStatusFrame.setVisible(true);
   }

   /**
    * Accepts any entry whose name ends in ".jar", including a directory named that way.
    */
   private static class UpdateFileFilter implements FileFilter {

      UpdateFileFilter() {
      }

      public boolean accept(File file) {
         if (file != null && file.getName().endsWith(".jar")) {
            return true;
         } else {
            return false;
         }

      }
   }

   private static void showErrorDialog(String msg) {
      JOptionPane.showMessageDialog(null,
         "Error! Update probably failed:\n" + msg,
         "ERROR!", JOptionPane.ERROR_MESSAGE);
   }

   /**
    * Finds the class file of this class through the system class loader. When it lies inside a
    * jar, the installation directory is the parent of the jar's directory, e.g.
    * jar:file:/opt/app/lib/updater.jar!/com/eldefen/UpdateInstaller.class gives /opt/app. Other
    * cases fall back to the current directory after an error dialog.
    */
   public static String getInstallDir() {
      if (installDir == null) {
         try {
            Class cls = selfClass;
            if (cls == null) {
               try {
                  cls = Class.forName("com.eldefen.UpdateInstaller");//this is just to get installation path
               } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
               }
               selfClass = cls;
            }
            String path = cls.getName().replace('.', '/') + ".class";
            URL resURL = ClassLoader.getSystemResource(path);
            if (resURL == null) {
               // Fallback to the canonical current directory; the two messages only differ by
               // whether the class file exists relative to it.
               installDir = (new File(".")).getCanonicalPath();
               if (new File(path).exists()) {
                  showErrorDialog("Cannot detect installation directory, using " + installDir);
               } else {
                  showErrorDialog("Cannot detect installation dir! (" + path + " not found)");
               }
            } else if (resURL.getProtocol().startsWith("jar")) {
               //running from within a .jar archive, use the parent dir from
               //there:
               String resPath = resURL.getPath();
               int idx = resPath.indexOf("!");
               // Cuts off "file:" and everything from "!"; literal plus signs are escaped first so
               // URL decoding keeps them instead of turning them into spaces.
               resPath = URLDecoder.decode(resPath.substring("file:".length(), idx).replaceAll("\\+", "%2B"), "UTF-8");
               File jarDir = (new File(resPath)).getParentFile();
               //The parent of the jar's directory is the installation directory:
               installDir = jarDir.getParent();
            } else {
               showErrorDialog("Cannot detect installation dir!\n(Unknown resource path: " + resURL + ")");
               //assume that it's loaded from classes dir:
               installDir = ".";
            }

         } catch (IOException e) {
            showErrorDialog("Cannot detect installation dir! " + e);
            installDir = ".";
         }
      }
      return installDir;
   }

   /**
    * Tries a plain rename first, which can fail, for example across file systems; it then copies
    * the bytes and deletes the source. The parent folder of the target is created beforehand.
    */
   private static void move(File srcFile, File destFile) throws IOException {
      destFile.getParentFile().mkdirs();
      boolean ok = srcFile.renameTo(destFile);
      if (!ok) {
         FileInputStream fIn;
         FileOutputStream fOut;
         BufferedInputStream dataInput;
         BufferedOutputStream dataOutput;
         fIn = new FileInputStream(srcFile);
         fOut = new FileOutputStream(destFile);
         dataInput = new BufferedInputStream(fIn);
         dataOutput = new BufferedOutputStream(fOut);
         byte[] buf = new byte[1024];
         int bytesRead = 0;
         while (bytesRead != -1) {
            bytesRead = dataInput.read(buf);
            if (bytesRead != -1) {
               dataOutput.write(buf, 0, bytesRead);
            }
         }
         dataInput.close();
         dataOutput.close();
         fIn.close();
         fOut.close();
         srcFile.delete();
      }
   }

   /**
    * Delete a directory with all subdirectories and files.
    */
   private static boolean recursiveDelete(File file) {
      // Returns only whether the given entry itself was deleted; results for children are ignored,
      // and a missing path yields false.
      if (file.isFile()) {
         return file.delete();
      } else if (file.exists() && file.isDirectory()) {
         String[] subFilenames = file.list();
         for (int i = 0; i < subFilenames.length; i++) {
            recursiveDelete(new File(file.getPath(), subFilenames[i]));
         }
         return file.delete();
      }
      return false;
   }

   /**
    * Without an index file nothing is changed and the method returns normally, so main still
    * reports a successful downgrade.
    */
   private static void undoLastUpdate() throws IOException {
      File undoDir = new File(getInstallDir(), UNDO_SUBDIR);
      File undoIndexFile = new File(undoDir, UNDO_INDEX_FILE);
      if (!undoIndexFile.exists()) {
         return;
      }
      ArrayList linesList = new ArrayList();
      FileReader fReader = new FileReader(undoIndexFile);
      BufferedReader reader = new BufferedReader(fReader);
      int i = 0;
      while (reader.ready()) {
         linesList.add(reader.readLine());
         i++;
      }
      reader.close();
      fReader.close();
      String[] updatedFiles = (String[]) linesList.toArray(new String[linesList.size()]);
      //delete all updated files:
      for (int j = 0; j < updatedFiles.length; j++) {
         // Removes every file the last update wrote, including ones that had no earlier copy,
         // before the saved copies are moved back.
         new File(updatedFiles[j]).delete();
      }
      //delete undo index file:
      undoIndexFile.delete();
      //move back all undo files:
      String undoDirString = undoDir.getCanonicalPath();
      String installDirString = (new File(getInstallDir())).getCanonicalPath();
      File[] files = undoDir.listFiles();
      for (int j = 0; j < files.length; j++) {
         undoFileMove(files[j], undoDirString, installDirString);
      }
   }

   /**
    * Walks the undo tree and moves each file back by swapping the undo prefix for the installation
    * prefix, e.g. /opt/app/updates/undo/lib/a.jar goes to /opt/app/lib/a.jar; emptied folders stay
    * behind.
    */
   private static void undoFileMove(File file, String oldDir, String newDir)
      throws IOException {
      if (file.isDirectory()) {
         File[] subFiles = file.listFiles();
         if (subFiles != null) {
            for (int i = 0; i < subFiles.length; i++) {
               undoFileMove(subFiles[i], oldDir, newDir);
            }
         }
      } else {
         if (file.exists()) {
            File target = new File(file.getCanonicalPath().replace(oldDir, newDir));
            move(file, target);
         }
      }
   }
}
