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
    
    private DataOutputStream out;
    private int written = 0;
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
	    	    
	    if(version==null || Arrays.binarySearch
	       (ChromatogramBase.ACCEPTED_VERSIONS, version)<0) {
		errorCode = 1003;
		errorMessage = "Versions accepted: ";
		for(int i=0; i<ChromatogramBase.ACCEPTED_VERSIONS.length; i++)
		    errorMessage += ChromatogramBase.ACCEPTED_VERSIONS[i];
		errorMessage += ", can't write version "+version;
		return;
	    }
	    
	    //buffer all sections first, then copy them to the target stream:
	    tags.put("CONV", AppConfiguration.getAppIdentifier());
	    DataOutputStream finalDataOut = this.out;
	    ByteArrayOutputStream tempOut = new ByteArrayOutputStream();
	    this.out = new DataOutputStream(tempOut);
	    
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
	if(shouldBeWritten != out.size()) {
	    Logger.logWarning("bytesWrittenCheck "+ message +" failed! expected:"
			      + shouldBeWritten +", real:"+ out.size() +"!");
	}
    }
    
    private void writeHeader() throws IOException {
	
	samplesOffset = 75;
	basesOffset = samplesOffset + sampleCount*8;
	commentOffset = basesOffset + baseCounts[0]*12;
	privateOffset = commentOffset + commentSize;
	extraOffset = 4 + traces[1].bases.length*12;
	
	out.writeInt(779314022);//".scf"
	out.writeInt(sampleCount);//samples
	out.writeInt(samplesOffset);
	out.writeInt(baseCounts[0]);//bases
	out.writeInt(0);//count bases left 
	out.writeInt(0);//count bases right
	out.writeInt(basesOffset);//dataoffset
	out.writeInt(commentSize);
	out.writeInt(commentOffset);// count comment section! not private!
	out.writeBytes(version);
	out.writeInt(leftClip);//clip left
	out.writeInt(rightClip);//clip right
	out.writeInt(extraOffset);//secondary 12 length
	out.writeInt(privateOffset);//Offset 
	
	writePadding(18);
	
	written = 74;
    }
    
    private void writeSampleTables() throws IOException {
	writePadding(samplesOffset - written);
	if(version.equals("2.00")) {
	    for(int i=0; i<sampleCount; i++) {
		out.writeShort((short)channelA[i]);
		out.writeShort((short)channelC[i]);
		out.writeShort((short)channelG[i]);
		out.writeShort((short)channelT[i]);
	    }
	    written = samplesOffset + sampleCount*8;
	} else if(version.startsWith("3.")) {
	    writeDeltaArray(channelA);
	    writeDeltaArray(channelC);
	    writeDeltaArray(channelG);
	    writeDeltaArray(channelT);
	    written = samplesOffset + sampleCount*8;
	}
    }
    private void writeDeltaArray(final int[] array) throws IOException {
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
	if(traces[section].bases!=null) {
	    final int length = traces[section].bases.length;
	    
	    if(version.equals("2.00")) {
		for(int i=0; i<length; i++) {
		    out.writeInt(traces[section].positions[i]);
		    out.writeByte(traces[section].valuesA[i]);
		    out.writeByte(traces[section].valuesC[i]);
		    out.writeByte(traces[section].valuesG[i]);
		    out.writeByte(traces[section].valuesT[i]);
		    out.writeByte(traces[section].bases[i]);
		    out.writeByte(traces[section].confidenceA[i]);
		    out.writeByte(traces[section].confidenceC[i]);
		    out.writeByte(traces[section].confidenceG[i]);
		}
		written += length*12;
	    } else if(version.startsWith("3.")) {
		for(int i=0; i<length; i++) {
		    out.writeInt(traces[section].positions[i]);
		}
		out.write(traces[section].valuesA);
		out.write(traces[section].valuesC);
		out.write(traces[section].valuesG);
		out.write(traces[section].valuesT);
		
		for(int i=0; i<length; i++) {
		    out.writeByte(traces[section].bases[i]);
		}
		out.write(traces[section].confidenceA);
		out.write(traces[section].confidenceC);
		out.write(traces[section].confidenceG);

		written += length*12;
	    }
	}
    }
	
    private void writeMetadata() throws IOException {
	//CONV
	putHeader("CONV", AppConfiguration.getAppVersion()+" "+ AppConfiguration.getFullVersion());
	if(getModelName() != null)
	    putHeader("NAME", getModelName());
	else
	    Logger.logWarning("Empty Model Name!!");
	
	StringBuffer sb = new StringBuffer();
	final Enumeration keys = tags.keys();
	while(keys.hasMoreElements()) {
	    final String key = (String)keys.nextElement();
	    sb.append(key);
	    sb.append("=");
	    sb.append((String)tags.get(key));
	    sb.append("\n");
	}
	comment = sb.toString();
	commentSize = comment.length();
    }
    
    private void writeComments() throws IOException {
	checkBytesWritten("commentOffset", commentOffset);
        final ByteArrayOutputStream ba = new ByteArrayOutputStream();
        final OutputStreamWriter osw = new OutputStreamWriter(ba, "ISO-8859-1");
        osw.write(comment);
        osw.close();
        writePadding(commentOffset - written);
        written = commentOffset;
        out.write(ba.toByteArray());
        written += ba.size();
    }
    
    //private section: marker, size, then the secondary base calls
    private void writePrivateData() throws IOException {
	checkBytesWritten("privateOffset", privateOffset);
        writePadding(privateOffset - written);
        written = privateOffset;
	out.writeInt(1111707474);
	written += 4;
	out.writeInt(getPrivateSize(1));
	written += 4;
	writeBases(1);
    }
    
    private void writePadding(final int pad) throws IOException {
        if(pad<0) Logger.logError("Cannot write negative filler ("+ pad +
                                  ") in SCFDataOutput!");
        if(pad>0) {
            final byte[] empty = new byte[pad];
            Arrays.fill(empty, (byte)0);
            out.write(empty);
        }
    }


}//
