package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.biojava.bio.seq.io.MSFAlignmentFormat;
import org.biojava.bio.alignment.Alignment;

/**
 * This class loads alignment files in MSF -format
 * 
 */
public final class MsfAlignmentLoader
        extends MsfFormat
        implements StreamReader {
 
    /**
     * Loads the alignment from the given stream
     * 
     * @param in the stream to load the alignment from
     */
    public final void read2 (final InputStream in)
    {
        // Parse alignment
        MSFAlignmentFormat fmt = new MSFAlignmentFormat();
        // BioJava prints its own parse failure to System.err, which the program reports as a bug
        PrintStream err = System.err;
        // System.err is process-wide, so output from other threads is also discarded during the
        // parse. The finally block restores it even if read throws.
        System.setErr (new PrintStream (new ByteArrayOutputStream()));
        Alignment align;
        try {
            align = fmt.read (new BufferedReader (new InputStreamReader (in)));
        } finally {
            System.setErr (err);
        }
        // On failure only the error fields are set; extensions and alignment keep their previous
        // values.
        if (align == null) {
            errorCode = 1004;
            errorMessage = "Not in MSF format";
            return;
        }
        
        // Create alignment matrix
        List<char[]> contentList = new ArrayList<char []> ();
        // Rows follow label order, so extensions[i] names alignment[i]; residues are upper-cased.
        List<String> labels = align.getLabels();
        for (String label : labels)
            contentList.add (align.symbolListForLabel (label).seqString().toUpperCase().toCharArray());
        
        // Copy to fields of superclass
        extensions = (String [])labels.toArray (new String [labels.size()]);
        alignment = (char [][])contentList.toArray (new char [contentList.size()][]);
    }
}
