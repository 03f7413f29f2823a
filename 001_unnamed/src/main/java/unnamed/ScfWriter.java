/*
 * Serializes the chromatogram held in the inherited fields into the SCF binary layout, version
 * 2.00 or 3.x. writeTo checks the version, then writes the sections into an in-memory buffer in a
 * fixed order. Metadata becomes the comment text, the header fixes each section's offset, and the
 * sample, base, comment and private sections follow. The written counter tracks where each section
 * should start so padding can fill gaps, and checkBytesWritten compares it with the buffer's real
 * size. Failures are reported through errorCode and errorMessage instead of being thrown.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Enumeration;

public final class ScfWriter extends ChromatogramBase implements Exportable {
    
    /**
     * While sections are written this is the buffer stream, so out.size() counts from the first
     * byte of the file.
     */
    private DataOutputStream out;
    /**
     * Byte position the section writers expect to have reached; checked against out.size().
     */
    private int written = 0;
    /**
     * Filled by writeMetadata and written out by writeComments; its length sets commentsSize.
     */
    private String comment = "";
    
    public ScfWriter(final String requestedVersion) {
	super();
	super.version = requestedVersion;
    }
    public ScfWriter() {
	this("3.00");
    }
    
    public final void writeTo(final OutputStream out) {
	
	this.out = new DataOutputStream(out);	
	
	try {
	    prepare();
	    	    
	    // binarySearch needs supportedVersions in sorted order. A null or unlisted version ends
	    // with errorCode 1003, and nothing is written.
	    if(version==null || Arrays.binarySearch
	       (ChromatogramBase.supportedVersions, version)<0) {
		errorCode = 1003;
		errorMessage = "Versions accepted: ";
		for(int i=0; i<ChromatogramBase.supportedVersions.length; i++)
		    errorMessage += ChromatogramBase.supportedVersions[i];
		errorMessage += ", can't write version "+version;
		return;
	    }
	    
	    //buffer all sections first, then copy them to the target stream:
	    tags.put("CONV", AppConfiguration.getAppIdentifier());
	    // The buffer is copied to the caller's stream only after every section succeeds, so an
	    // exception leaves the target untouched.
	    DataOutputStream finalDataOut = this.out;
	    ByteArrayOutputStream tempOut = new ByteArrayOutputStream();
	    this.out = new DataOutputStream(tempOut);
	    
	    // Must run before writeHeader, which writes the commentsSize computed here.
	    writeMetadata();	    
	    writeHeader();
	    checkBytesWritten("after header", written);
	    writeSampleTables();
	    checkBytesWritten("after samples", written);
	    writeBases(0);
	    checkBytesWritten("after bases", written);
	    writeComments();
	    checkBytesWritten("after comment", written);
	    writePrivateData();
	    checkBytesWritten("after private", written);
	    
	    finalDataOut.write(tempOut.toByteArray());
	    
	} catch(final FileNotFoundException e) {
	    errorCode = 1001;
	    errorMessage = e.getMessage();
	    Logger.logWarning(e, "errorCode ERR_DATA_IOEXCEPTION");
	} catch(final IOException e) {
	    errorCode = 1001;
	    errorMessage = e.getMessage();
	    Logger.logWarning(e, "errorCode ERR_DATA_IOEXCEPTION");
	} catch(final AlignmentException ae) {
	    errorCode = ae.errorCode;
	    errorMessage = ae.getMessage();
	    Logger.logWarning(ae, "errorCode "+ae.errorCode);
	}
    }
    
    private void checkBytesWritten(final String message, final int shouldBeWritten) {
	// A mismatch is only logged, and writing continues.
	if(shouldBeWritten != out.size()) {
	    Logger.logWarning("bytesWrittenCheck "+ message +" failed! expected:"
			      + shouldBeWritten +", real:"+ out.size() +"!");
	}
    }
    
    private void writeHeader() throws IOException {
	
	// Offsets follow from section sizes: 8 bytes per sample point (four 2-byte channels), 12 per
	// base call, then commentsSize bytes of text. E.g. 1000 samples give basesOffset 75 + 8000 =
	// 8075.
	samplesOffset = 75;
	basesOffset = samplesOffset + sampleCount*8;
	commentsOffset = basesOffset + baseCounts[0]*12;
	privateOffset = commentsOffset + commentsSize;
	privateSize = 4 + baseData[1].bases.length*12;
	
	out.writeInt(779314022);//".scf"
	out.writeInt(sampleCount);//samples
	out.writeInt(samplesOffset);
	out.writeInt(baseCounts[0]);//bases
	out.writeInt(0);//count bases left 
	out.writeInt(0);//count bases right
	out.writeInt(basesOffset);//dataoffset
	out.writeInt(commentsSize);
	out.writeInt(commentsOffset);// count comment section! not private!
	// writeBytes emits one byte per character, so "3.00" takes four bytes.
	out.writeBytes(version);
	out.writeInt(sampleSize);//clip left
	out.writeInt(codeSet);//clip right
	out.writeInt(privateSize);//secondary 12 length
	out.writeInt(privateOffset);//Offset 
	
	// With a four-character version the 13 ints and the version total 56 bytes, and these 18 bytes
	// bring the header to the 74 recorded below.
	writePadding(18);
	
	written = 74;
    }
    
    private void writeSampleTables() throws IOException {
	writePadding(samplesOffset - written);
	// 2.00 interleaves the four channels per sample as raw shorts, while 3.x writes each channel
	// whole after delta encoding.
	if(version.equals("2.00")) {
	    for(int i=0; i<sampleCount; i++) {
		out.writeShort((short)sampleA[i]);
		out.writeShort((short)sampleC[i]);
		out.writeShort((short)sampleG[i]);
		out.writeShort((short)sampleT[i]);
	    }
	    written = samplesOffset + sampleCount*8;
	} else if(version.startsWith("3.")) {
	    writeDeltaArray(sampleA);
	    writeDeltaArray(sampleC);
	    writeDeltaArray(sampleG);
	    writeDeltaArray(sampleT);
	    written = samplesOffset + sampleCount*8;
	}
    }
    private void writeDeltaArray(final int[] array) throws IOException {
	// Takes first differences twice, e.g. [5, 7, 10] becomes [5, 2, 3] and then [5, -3, 1].
	// writeShort keeps only the low 16 bits of each value.
	final int[] deltas = new int[array.length];
	int previous = 0, i;
	//first-order difference:
	for(i=0; i<array.length; i++) {
	    final int value = array[i];
	    deltas[i] = value - previous;
	    previous = value;
	}
	previous = 0;
	int value;
	//second-order difference:
	for(i=0; i<array.length; i++) {
	    value = deltas[i];
	    deltas[i] = value - previous;
	    previous = value;
	}
	for(i=0; i<array.length; i++)
	    out.writeShort(deltas[i]);
    }
    
    private void writeBases(final int section) throws IOException {
	if(section==0)
	    checkBytesWritten("basesOffset", basesOffset);
	// A section without bases writes nothing and leaves written unchanged.
	if(baseData[section].bases!=null) {
	    final int length = baseData[section].bases.length;
	    
	    // In 2.00 each base is a 12-byte record: a 4-byte position, four quality bytes, the base,
	    // then three delta bytes.
	    if(version.equals("2.00")) {
		for(int i=0; i<length; i++) {
		    out.writeInt(baseData[section].positions[i]);
		    out.writeByte(baseData[section].qualityA[i]);
		    out.writeByte(baseData[section].qualityC[i]);
		    out.writeByte(baseData[section].qualityG[i]);
		    out.writeByte(baseData[section].qualityT[i]);
		    out.writeByte(baseData[section].bases[i]);
		    out.writeByte(baseData[section].deltaA[i]);
		    out.writeByte(baseData[section].deltaC[i]);
		    out.writeByte(baseData[section].deltaG[i]);
		}
		written += length*12;
	    } else if(version.startsWith("3.")) {
		// 3.x stores the same 12 bytes per base column by column: all positions, each quality
		// array, the bases, then the three delta arrays.
		for(int i=0; i<length; i++) {
		    out.writeInt(baseData[section].positions[i]);
		}
		out.write(baseData[section].qualityA);
		out.write(baseData[section].qualityC);
		out.write(baseData[section].qualityG);
		out.write(baseData[section].qualityT);
		
		for(int i=0; i<length; i++) {
		    out.writeByte(baseData[section].bases[i]);
		}
		out.write(baseData[section].deltaA);
		out.write(baseData[section].deltaC);
		out.write(baseData[section].deltaG);

		written += length*12;
	    }
	}
    }
	
    private void writeMetadata() throws IOException {
	//CONV
	putHeader("CONV", AppConfiguration.getAppVersion()+" "+ AppConfiguration.getFullVersion());
	// A missing name only logs a warning; the other tags are still written.
	if(getName() != null)
	    putHeader("NAME", getName());
	else
	    Logger.logWarning("Empty Model Name!!");
	
	StringBuffer sb = new StringBuffer();
	// Each tag becomes a key=value line, in the order the tags enumeration yields them.
	final Enumeration keys = tags.keys();
	while(keys.hasMoreElements()) {
	    final String key = (String)keys.nextElement();
	    sb.append(key);
	    sb.append("=");
	    sb.append((String)tags.get(key));
	    sb.append("\n");
	}
	comment = sb.toString();
	// The character count serves as the byte size because writeComments encodes with ISO-8859-1,
	// one byte per character.
	commentsSize = comment.length();
    }
    
    private void writeComments() throws IOException {
	checkBytesWritten("commentsOffset", commentsOffset);
        final ByteArrayOutputStream ba = new ByteArrayOutputStream();
        final OutputStreamWriter osw = new OutputStreamWriter(ba, "ISO-8859-1");
        osw.write(comment);
        osw.close();
        // Pads any gap before commentsOffset, then sets written to that offset.
        writePadding(commentsOffset - written);
        written = commentsOffset;
        out.write(ba.toByteArray());
        written += ba.size();
    }
    
    //private section: marker, size, then the secondary base calls
    private void writePrivateData() throws IOException {
	checkBytesWritten("privateOffset", privateOffset);
        writePadding(privateOffset - written);
        written = privateOffset;
	// The section opens with a 4-byte marker and a 4-byte size, then the secondary base calls in
	// the writeBases layout.
	out.writeInt(1111707474);
	written += 4;
	out.writeInt(getPrivateSize(1));
	written += 4;
	writeBases(1);
    }
    
    private void writePadding(final int pad) throws IOException {
        // A negative gap is only logged and writes nothing, and a zero gap also writes nothing.
        if(pad<0) Logger.logError("Cannot write negative filler ("+ pad +
                                  ") in SCFDataOutput!");
        if(pad>0) {
            final byte[] empty = new byte[pad];
            Arrays.fill(empty, (byte)0);
            out.write(empty);
        }
    }


}//
