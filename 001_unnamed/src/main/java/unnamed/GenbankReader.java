/*
 * Reads a GenBank stream with BioJava and stores the first record's name and upper-cased residues
 * in inherited fields. Any exception is caught and recorded as error code 1006 with its message
 * instead of being thrown.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.biojava.bio.seq.Sequence;
import org.biojava.bio.seq.SequenceIterator;
import org.biojava.bio.seq.io.SeqIOTools;

public final class GenbankReader extends GenBankFormat implements StreamReader
{
    public final void read2(InputStream stream)
    {
        try
        {
            SequenceIterator iter = SeqIOTools.readGenbank(new BufferedReader(new InputStreamReader(stream)));
            // Only the first record is used; an empty stream leaves name and residues as they
            // were.
            if (iter.hasNext())
            {
                Sequence seq = iter.nextSequence();
                name = seq.getName();
                residues = seq.seqString().toUpperCase().toCharArray();
            }
        }
        catch (Exception e)
        {
            errorCode = 1006;
            errorMessage = e.getMessage();
        }
    }
}
