/*
 * Parses an SCF chromatogram stream into fields inherited from ChromatogramBase. read2 reads the
 * fixed header and rejects a wrong magic number or an unsupported version. It then visits the
 * sample, base, comment and private blocks in ascending file offset, skipping forward between
 * them, because the stream is read only forwards. position mirrors the bytes consumed so far, and
 * each block reader advances it so that the next skip distance is right. Errors are reported
 * through errorCode and errorMessage rather than thrown.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;

public final class ScfReader extends ChromatogramBase implements StreamReader
{
    private DataInputStream input;
    /**
     * Offset from the start of the stream; readHeader sets it to 74 and every block reader adds
     * what it consumed.
     */
    private int position = 0;

    
    static
    {
        new Date().getTime();
    }


    public final void read2(InputStream stream)
    {
        // DataInputStream reads multi-byte values big-endian, the byte order every readInt and
        // readShort below relies on.
        input = new DataInputStream(new BufferedInputStream(stream));

        try
        {
            readHeader();
            
            if (magicNumber != 0x2e736366) // ".scf"
            {
                errorCode = 1004;
                errorMessage = "MagicNumber for SCF expected: " + 0x2e736366 + " , MagicNumber found: " + magicNumber;
                return;
            }

            // Arrays.binarySearch only finds entries when supportedVersions is sorted ascending.
            if (version == null || Arrays.binarySearch(ChromatogramBase.supportedVersions, version) < 0)
            {
                errorCode = 1003;
                errorMessage = "ERROR: File has unsupported SCF version " + version + "!\n";
                errorMessage += "(Supported versions: ";
                for (int i = 0; i < ChromatogramBase.supportedVersions.length; i++) {
                    errorMessage += ChromatogramBase.supportedVersions[i];
                }
                errorMessage += ")";
                return;
            }
            
            int[] storedPositions = new int[4];
            storedPositions[0] = samplesOffset;
            storedPositions[1] = basesOffset;
            storedPositions[2] = commentsOffset;
            storedPositions[3] = privateOffset;

            // Sorting the offsets turns header order into file order. For example, samples at 128,
            // bases at 8128 and comments at 9000 are read in that sequence whatever their order in
            // the header.
            Arrays.sort(storedPositions); //sort positions

            for (int i = 0; i < storedPositions.length; i++) {
                if (storedPositions[i] == samplesOffset) {
                    // Each branch first skips from the current position up to the block; a
                    // non-positive distance skips nothing.
                    skipData(storedPositions[i] - position);
                    readSampleData();
                } else if (storedPositions[i] == basesOffset) {
                    skipData(storedPositions[i] - position);
                    readBases(0, baseCounts[0]);
                } else if (commentsSize > 0 && storedPositions[i] == commentsOffset) {
                    skipData(storedPositions[i] - position);
                    readComments();
                } else if (privateSize > 0 && storedPositions[i] == privateOffset) {
                    skipData(storedPositions[i] - position);
                    readPrivateBlock();
                }
            }
            // Only a private block of the handled type fills slot 1, so secondary data is flagged
            // only when such a block was read.
            hasSecondary = (findBlock(1) != null);
            
            finishLoading();
        }
        catch(IOException e)
        {
            errorCode = 1001;
            // Some IOExceptions carry no message, so their toString is used instead.
            errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            Logger.logWarning(e, "errorCode ERR_DATA_IOEXCEPTION");
        }
        catch(AlignmentException e)
        {
            // An AlignmentException supplies its own error code, which is copied as is.
            errorCode = e.errorCode;
            errorMessage = e.getMessage();
            Logger.logWarning(e, "errorCode " + e.errorCode);
        }
    }

    //skips the given number of bytes and advances the read position
    private final void skipData(int offset) throws IOException
    {
        // Zero or negative distances are ignored, leaving position unchanged.
        if (offset > 0) {
            input.skip(offset);
            position += offset;
        }
    }


    private void readHeader() throws IOException
    {
        // Thirteen big-endian ints and four version bytes are read in header order; the four bytes
        // are appended to version one character at a time.
        magicNumber = input.readInt();
        sampleCount = input.readInt();
        samplesOffset = input.readInt();
        baseCounts[0] = input.readInt();
        basesLeftClip = input.readInt();
        basesRightClip = input.readInt();
        basesOffset = input.readInt();
        commentsSize = input.readInt();
        commentsOffset = input.readInt();
        for (int i = 0; i < 4; i++) {
            version = version + (char)input.readByte();
        }
        sampleSize = input.readInt();
        codeSet = input.readInt();
        privateSize = input.readInt();
        privateOffset = input.readInt();
        input.skipBytes(18); //skip the remaining header bytes
        
        // The bytes consumed are 9 ints (36) plus 4 version bytes, 4 more ints (16) and 18 skipped
        // bytes, totalling 74.
        position = 74;
    }


    private void readSampleData() throws IOException
    {
        sampleA = new int[sampleCount];
        sampleC = new int[sampleCount];
        sampleG = new int[sampleCount];
        sampleT = new int[sampleCount];
        
        // For "2.00", the four channel values of each sample are stored together. They are signed
        // 16-bit values when sampleSize is 2 and unsigned bytes otherwise.
        if (version.equals("2.00")) //samples stored as plain values (not deltas)
        {
            for (int i = 0; i < sampleCount; i++) {
                try
                {
                    if (sampleSize == 2) {
                        sampleA[i] = input.readShort();
                        sampleC[i] = input.readShort();
                        sampleG[i] = input.readShort();
                        sampleT[i] = input.readShort();
                    } else {
                        sampleA[i] = input.readUnsignedByte();
                        sampleC[i] = input.readUnsignedByte();
                        sampleG[i] = input.readUnsignedByte();
                        sampleT[i] = input.readUnsignedByte();
                    }
                }
                catch(EOFException e)
                {
                    // Running out of data stops the loop, and the remaining samples stay zero.
                    Logger.logWarning(e, "samplecount expected:" + sampleCount + ", found:" + i);
                    break;
                }
            }
            // position is computed from the declared size, not from the bytes actually read. For
            // example, offset 128, 1000 samples and sampleSize 2 give 128 + 8000 = 8128.
            position = samplesOffset + sampleCount * 4 * sampleSize;
        } 
        else if (version.startsWith("3."))
        {
            // For version 3, each channel is stored whole and delta-encoded, so the channels are
            // decoded one after another in A, C, G, T order.
            decodeDeltas(sampleA);
            decodeDeltas(sampleC);
            decodeDeltas(sampleG);
            decodeDeltas(sampleT);
            position = samplesOffset + sampleCount * 4 * sampleSize;
        }
        else
        {
            // An unknown version only records the error here; the arrays stay zero-filled and
            // read2 goes on to the next block.
            errorCode = 1003;
            errorMessage = "ERROR: File has unsupported SCF version " + version + "!\n";
        }
    }


    private void decodeDeltas(int[] result) throws IOException
    {
        boolean sampleSizeIs2 = (sampleSize == 2);
        if (sampleSizeIs2)
        {
            for (int i = 0; i < result.length; i++) {
                // Reading unsigned and casting to short yields the signed 16-bit value; the 8-bit
                // branch reads a signed byte directly.
                result[i] = (short)input.readUnsignedShort();
            }
        }
        else
        {
            for (int i = 0; i < result.length; i++) {
                result[i] = (short)input.readByte();
            }
        }

        // Two running-sum passes undo a second-order delta encoding. Stored [1, 1, 0] becomes [1,
        // 2, 2] after the first pass and [1, 3, 5] after the second. The sums are kept as int and
        // are not truncated back to 16 bits.
        int prevVal = 0;
        for (int i = 0; i < result.length; i++) {
            result[i] += prevVal;
            prevVal = result[i];
        }

        prevVal = 0;
        for (int i = 0; i < result.length; i++) {
            result[i] += prevVal;
            prevVal = result[i];
        }
    }


    private void readPrivateBlock() throws IOException
    {
        // The block type and, for the one handled type, the base count are 4-byte ints, so
        // position grows by 4 for each.
        int blockType = input.readInt();
        position += 4;
        if (blockType == 1111707474)
        {
            baseCounts[1] = input.readInt();
            position += 4;
            try {
                // Slot 1 receives these base calls. A read failure is logged and not propagated,
                // so the primary data already loaded stays usable.
                readBases(1, baseCounts[1]);
            }
            catch(IOException e) {
                Logger.logError(e, "failed reading scf private block, basecount=" + baseCounts[1]);
            }
        }
    }


    private void readBases(int basesIndex, int count) throws IOException
    {
        // baseData[basesIndex] must already exist; only its arrays are allocated here, each sized
        // to count.
        baseData[basesIndex].positions = new int[count];
        baseData[basesIndex].qualityA = new byte[count];
        baseData[basesIndex].qualityC = new byte[count];
        baseData[basesIndex].qualityG = new byte[count];
        baseData[basesIndex].qualityT = new byte[count];
        baseData[basesIndex].bases = new char[count];
        baseData[basesIndex].deltaA = new byte[count];
        baseData[basesIndex].deltaC = new byte[count];
        baseData[basesIndex].deltaG = new byte[count];
        
        if (version.equals("2.00"))
        {
            // For "2.00", each base is a 12-byte record: a 4-byte trace position, four quality
            // bytes, the base character and three further bytes stored as deltas.
            int i;
            for (i = 0; i < count; i++)
            {
                if(input.available() > 0)
                {
                    baseData[basesIndex].positions[i] = input.readInt();
                    baseData[basesIndex].qualityA[i] = input.readByte();
                    baseData[basesIndex].qualityC[i] = input.readByte();
                    baseData[basesIndex].qualityG[i] = input.readByte();
                    baseData[basesIndex].qualityT[i] = input.readByte();
                    baseData[basesIndex].bases[i] = (char) input.readUnsignedByte();
                    baseData[basesIndex].deltaA[i] = input.readByte();
                    baseData[basesIndex].deltaC[i] = input.readByte();
                    baseData[basesIndex].deltaG[i] = input.readByte();
                }
                else
                {
                    // When no more bytes are reported available, reading stops and the rest of the
                    // arrays keep their zero defaults.
                    Logger.logWarning("Incorrect SCF header: declarated basesCount ("+count+") differs real basesCount (" + i + ")");
                    break;
                }
            }
            // position advances by the declared 12 bytes per base even when the loop stopped
            // early.
            position += count * 12;
        }
        else if (version.startsWith("3."))
        {
            // Version 3 stores the same 12 bytes per base column by column: all positions first,
            // then each quality channel, then the bases, then the three delta columns.
            for (int i = 0; i < count; i++) {
                baseData[basesIndex].positions[i] = input.readInt();
            }
            for (int i = 0; i < count; i++) {
                baseData[basesIndex].qualityA[i] = readSignedByte();
            }
            for (int i = 0; i < count; i++) {
                baseData[basesIndex].qualityC[i] = readSignedByte();
            }
            for (int i = 0; i < count; i++) {
                baseData[basesIndex].qualityG[i] = readSignedByte();
            }
            for (int i = 0; i < count; i++) {
                baseData[basesIndex].qualityT[i] = readSignedByte();
            }
            for (int i = 0; i < count; i++) {
                baseData[basesIndex].bases[i] = (char) input.readUnsignedByte();
            }
            for (int i = 0; i < count; i++) {
                baseData[basesIndex].deltaA[i] = readSignedByte();
            }
            for (int i = 0; i < count; i++) {
                baseData[basesIndex].deltaC[i] = readSignedByte();
            }
            for (int i = 0; i < count; i++) {
                baseData[basesIndex].deltaG[i] = readSignedByte();
            }
            position += count * 12;
        }
        else
        {
            errorCode = 1003;
            errorMessage = "ERROR: File has unsupported SCF version " + version + "!\n";
        }
    }


    private final byte readSignedByte() throws IOException
    {
        byte b = (byte)input.readByte();
        return b;
    }


    private void readComments() throws IOException
    {
        byte[] array = new byte[commentsSize];
        // Reading stops at commentsSize bytes or when no more bytes are reported available; any
        // unread bytes stay zero.
        for (int i = 0; input.available() > 0 && i < array.length; i++) {
            array[i] = (byte)input.readByte();
        }

        // ISO-8859-1 maps each byte to exactly one character, so no input byte is rejected.
        String comment = new String(array, "ISO-8859-1");
        StringTokenizer tokens = new StringTokenizer(comment, "\n", false);
        while (tokens.hasMoreTokens())
        {
            String line = tokens.nextToken();
            int pos = line.indexOf("=");
            // Only lines with '=' after the first character become tags; lines without '=' or
            // starting with it are ignored.
            if (pos > 0)
            {
                String key = line.substring(0,pos);
                String val = line.substring(pos+1);

                // Keys found in keywordMap are stored under their mapped name, and any other key
                // is stored as written. For "NAME=abc" the value "abc" is stored with control
                // characters stripped, and is also assigned unstripped to name.
                String displayKey = (String)ChromatogramBase.keywordMap.get(key);
                if(displayKey == null) displayKey = line.substring(0,pos);

                tags.put(displayKey, StringUtils.stripControlChars(val));
                if (key.equals("NAME")) {name = val;}
            }
        }
        if(getCommentText() != null) { getCommentText().equals(""); }
        // position advances by the declared comment size, even if fewer bytes were available.
        position += commentsSize;
    }
}
