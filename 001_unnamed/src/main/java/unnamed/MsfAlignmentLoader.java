package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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
        Alignment align = fmt.read (new BufferedReader (new InputStreamReader (in)));
        
        // Create alignment matrix
        List<char[]> contentList = new ArrayList<char []> ();
        List<String> labels = align.getLabels();
        for (String label : labels)
            contentList.add (align.symbolListForLabel (label).seqString().toUpperCase().toCharArray());
        
        // Copy to fields of superclass
        extensions = (String [])labels.toArray (new String [labels.size()]);
        alignment = (char [][])contentList.toArray (new char [contentList.size()][]);
    }
}
