/*
 * Turns a drag-and-drop Transferable into an array of File objects. It first looks for a list
 * among the first two data flavors and keeps that list's File elements. Otherwise it reads the
 * dropped text, splits it into lines, and makes a File from each non-empty line after removing a
 * file-URI prefix. On any exception it logs the error, prints every flavor and its data to
 * standard output, and returns null.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public final class TransferableFiles
{

    public TransferableFiles()
    {
    }

    public static final File[] getDroppedFiles(Transferable transferable)
    {
        DataFlavor flavors[] = transferable.getTransferDataFlavors();
        try
        {

            AbstractList list = null;
            // Only flavors at index 0 and 1 are checked, and the loop stops at the first list
            // found. A flavor whose data cannot be read sends control to the catch block.
            for(int i = 0; list == null && i <= 1 && i < flavors.length; i++)
            {
                Object data = transferable.getTransferData(flavors[i]);
                if(data instanceof AbstractList)
                    list = (AbstractList)data;
            }

            if(list != null)
            {
                Vector vector = new Vector();
                Iterator iterator = list.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    Object element = iterator.next();
                    // List elements that are not File objects are skipped.
                    if(element instanceof File)
                        vector.add(element);
                } while(true);
                return (File[])vector.toArray(new File[vector.size()]);
            } else
            {
                // If getDropText returns null, the StringTokenizer constructor throws a
                // NullPointerException, which the catch block turns into a null result.
                String text = getDropText(transferable);
                Vector vector = new Vector();
                for(StringTokenizer stringtokenizer = new StringTokenizer(text, "\n"); stringtokenizer.hasMoreTokens();)
                {
                    String path = stripFileUri(stringtokenizer.nextToken());
                    System.out.println((new StringBuilder()).append("Found ").append(path).toString());
                    if(path.length() > 0)
                        vector.add(new File(path));
                }

                return (File[])vector.toArray(new File[vector.size()]);
            }
        }
        catch(Exception exception)
        {
            Logger.logError(exception);
            System.out.println("received Transferable:");
            flavors = transferable.getTransferDataFlavors();
            for(int j = 0; j < flavors.length; j++)
                try
                {
                    System.out.println((new StringBuilder()).append(flavors[j]).append(" : ").append(transferable.getTransferData(flavors[j])).toString());
                }
                catch(UnsupportedFlavorException unsupportedflavorexception)
                {
                    unsupportedflavorexception.printStackTrace();
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                }

        }
        // Reached only after an exception.
        return null;
    }

    private static String stripFileUri(String s)
    {
        if(s.startsWith("file://localhost"))
            s = s.substring("file://localhost".length());
        else
        if(s.startsWith("file:"))
            s = s.substring("file:".length());
        return s.trim();
    }

    /**
     * Tries the flavor that DataFlavor.selectBestTextFlavor picks, then every flavor in turn,
     * taking the first data that is a String. Only %20 and %23 are decoded, so "a%20b%23c" becomes
     * "a b#c".
     */
    private static String getDropText(Transferable transferable)
        throws IOException, UnsupportedFlavorException
    {
        Object data = transferable.getTransferData(DataFlavor.selectBestTextFlavor(transferable.getTransferDataFlavors()));
        if(data instanceof String)
            return ((String)data).trim().replaceAll("%20", " ").trim().replaceAll("%23", "#");
        DataFlavor flavors[] = transferable.getTransferDataFlavors();
        for(int i = 0; i < flavors.length; i++)
        {
            data = transferable.getTransferData(flavors[i]);
            if(data instanceof String)
                return ((String)data).trim().replaceAll("%20", " ").trim().replaceAll("%23", "#");
        }

        // Returns null when no flavor gives String data.
        Logger.logWarning("No String flavor data found!");
        return null;
    }
}
