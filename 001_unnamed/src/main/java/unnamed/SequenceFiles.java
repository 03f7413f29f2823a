package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Simple Factory to create the actual SequenceFile objects from data read from
 * a file or folder. The method {@link #detectFormatFromContent(File)}
 * identifies the correct type and returns the appropriate constant.
 * 
 */
public final class SequenceFiles {

    /*
     * Maximal number of characters to read from a file to determine by looking
     * at the file content, what type of file is read.
     */
    private static final int MAX_CHARS_TO_READ = 20;

    /**
     * Classifies by the format filters only. The first filter that accepts wins, so order matters.
     * -3 means a directory and -1 no match. GenBank (6) is never returned here.
     */
    public static final int detectFormat(File file) {
        if (file.isDirectory()) {
            return -3;
        }
        if (RsxFileFormat.createFileFilter(false).accept(file)) {
            return 4;
        }
        if (ChromatogramBase.createFileFilter(false).accept(file)) {
            return 3;
        }
        if (ChromatogramData.createFormat(false).accept(file)) {
            return 2;
        }
        if (SequenceDocument.fastaFileFilter(false).accept(file)) {
            return 1;
        }
        if (MsfFormat.createFileType(false).accept(file)) {
            return 5;
        }
        return -1;

    }

    /**
     * Adds -4 for a missing file. Content is read only when no filter matched. Text files give 1,
     * 6 or 0; other files are told apart by their first four bytes.
     */
    public static final int detectFormatFromContent(File file) throws IOException {
        if (!file.exists())
            return -4;
        int type = detectFormat(file);
        if (type != -1)
            return type;
        // if we get here we are reading the file's content
        if (FileUtil.isTextFile(file)) {
            // it is a text or fasta file - look if it is fasta
            String content = FileUtil.readChars(file, MAX_CHARS_TO_READ);
            // Both checks see only the first MAX_CHARS_TO_READ characters.
            if (SequenceDocument.isFastaHeader(content))
                return 1;
            // it is not fasta
            if (GenBankFormat.isGenBankFile(content))
                return 6;
            return 0;
        } else { // all other types: look at the magic number of a
            // trace chromatogram or abi file
            int magicNum = readMagicNumber(file);
            if (magicNum == 779314022)
                return 3;
            if (magicNum == 1094863174)
                return 2;
            return -1;
        }
    }

    /**
     * Maps a file filter to the format it stands for.
     * 
     * @return an int code describing the format, or -1.
     * @throws IOException
     */
    public static final int detectFormatByFilter(final FileTypeFilter filter) throws IOException {
        // Matching relies on FileTypeFilter.equals against the filters the format classes create.
        // The codes mirror detectFormat, with 6 added for GenBank.
        if (filter.equals(ChromatogramBase.createFileFilter(false))) {
            return 3;
        }
        if (filter.equals(RsxFileFormat.createFileFilter(false))) {
            return 4;
        }
        if (filter.equals(ChromatogramData.createFormat(false))) {
            return 2;
        }
        if (filter.equals(SequenceDocument.fastaFileFilter(false))) {
            return 1;
        }
        if (filter.equals(MsfFormat.createFileType(false))) {
            return 5;
        }
        if (filter.equals(GenBankFormat.createFileType(false))) {
            return 6;
        }
        return -1;
    }

    /**
     * Reads the first four bytes as a big-endian int. A file shorter than that throws
     * EOFException.
     */
    private static int readMagicNumber(File f) throws IOException {
        FileInputStream fis = new FileInputStream(f);
        int magicNum = new DataInputStream(fis).readInt();
        fis.close();
        return magicNum;
    }

    /**
     * Creates a SequenceFile implementation depending on the given type and
     * returns it. The source and date of the returned object are set from the
     * file when the source is a file. For an unsupported type an error result
     * is returned.
     * 
     * @param file a {@link unnamed.StreamSource}
     * @param type an int representing the sequence record's file type
     */
    public static final SampleRecord openSequence(StreamSource file, int type) throws IOException {
        // Unknown types, including the negative detection codes, produce an error record instead
        // of an exception. An IOException can still come from closing the stream.
        SampleRecord sequence = null;
        switch (type) {

            case 0 :
                sequence = new RawSequenceData();
                break;
            case 1 :
                sequence = new FastaParser();
                break;
            case 2 :
                sequence = new AbifReader();
                break;
            case 3 :
                sequence = new ScfReader();
                break;
            case 4 :
                sequence = new RsxReader(); // <- expects file as StreamSource
                break;
            case 5 :
                sequence = new MsfAlignmentLoader();
                break;
            case 6 :
                sequence = new GenbankReader();
                break;

            default :
                sequence = null;

        }
        if (sequence != null) {
            // Every reader must implement StreamReader, even the type 4 reader, which is filled
            // through load instead.
            if (!(sequence instanceof StreamReader)) {
                Logger.logError("SequenceData " + sequence.getClass().getName() + " is not of type SequenceDataInput!");
                return new SampleRecord(1, "Internal Error");
            }
            // initialize
            if (file instanceof FileSource) {
                try {
                    File f = ((FileSource) file).file;
                    sequence.source = f.getPath();
                    sequence.date = new Date(f.lastModified());
                } catch (Exception e) {
                    Logger.logWarning(e, "Cannot access file of filesource " + e);
                }
            }
            // Type 4 reads from the StreamSource itself, so no stream is opened here.
            if (type == 4)
                ((RsxReader) sequence).load(file);
            else {
                InputStream in = null;
                try {
                    in = file.openStream();
                    ((StreamReader) sequence).read2(in);
                } catch (Exception e1) {
                    Logger.logWarning(e1, "Cannot access file of filesource: " + file);
                    // A read failure returns an error record carrying the file path when the
                    // source is a file.
                    return createErrorResult(type, file instanceof FileSource ? ((FileSource) file).file : null);
                } finally {
                    if (in != null) in.close();
                }
            }
        } else {
            File file2 = file instanceof FileSource ? ((FileSource) file).file : null;
            return createErrorResult(type, file2);
        }
        return sequence;
    }

    /**
     * Maps detection codes to messages: -1 gives 1002, -3 gives 1104 and -4 gives 1103. Any other
     * type gives 1 with "Can't open file".
     */
    private static SampleRecord createErrorResult(int type, File file) {
        int errorCode = 1;
        String error = "Can't open file";
        if (type == -1) {
            errorCode = 1002;
            error = "Unknown file format";
        } else if (type == -3) {
            errorCode = 1104;
            error = "This is not a file";
        } else if (type == -4) {
            errorCode = 1103;
            error = "File not found";
        }
        if (file != null)
            try {
                error += ":\n" + file.getCanonicalPath();
            } catch (IOException io) {
                error += ":\n" + file;
            }
        else
            error += "!";
        return new SampleRecord(errorCode, error);
    }
}
