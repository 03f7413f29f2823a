/*
 * Parses an ABIF chromatogram from a stream into the inherited trace, base-call, peak, name and
 * comment fields. read2 first copies the whole stream into memory. Every later read can then
 * rewind to the start and skip to a record's data offset. readHeader and readDirectory must run
 * first. They fill a table of directory entries keyed by name plus number, and each later lookup
 * through takeEntry removes the entry it finds. Records still left in the table at the end are
 * swept into comments if they hold strings. Failures are reported through errorCode and
 * errorMessage rather than thrown to the caller.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ABIF file loader
 */
public final class AbifReader extends ChromatogramData implements StreamReader {
	

	// position in InputStream 
	private int position;
	
	// table for entries of directory
	private Hashtable entries;
	/**
	 * Stream over the whole file. read2 replaces the caller's stream with an in-memory copy, so
	 * reset() returns to byte 0 and available() counts the bytes left after the current offset.
	 */
	private DataInputStream input;
	
	/**
	 * The entry table is created once here; read2 fills it but does not clear it first.
	 */
	public AbifReader(){
		position = 0;
		entries = new Hashtable();
	}

    /**
     * The name of the record being looked up is kept in record so the catch blocks can report
     * which lookup failed. A required record that is absent makes takeEntry return null, and the
     * following read then throws NullPointerException. That exception becomes error code 1005
     * instead of propagating.
     */
    public final void read2(final InputStream stream) {
        input =  new DataInputStream(stream);
        String record = "";
        try {
            // bufferize input stream
            input = bufferStream(input);
            
            // Read header data
            readHeader(); 
            
            // Check for Magic Number of ABIF = ABIF
            if (this.baseCount == 1094863174) {
                // read directory information
                readDirectory();
                
                // rewind to start of stream
                input.reset();
                
                // Read order of the traces A,C,G,T
                record = "FWO_1";
                // fwO is indexed 0 to 3 below, one letter per DATA channel, and again when the
                // scale factors are labelled.
                char[] fwO = readCharArray(takeEntry(record));
                
                // put traces in raw traces arrays
                for (int i=0;i<4;i++) {
                    // Channels DATA9 to DATA12 are assigned by the matching FWO_1 letter. With
                    // order "GATC", DATA9 becomes traceG, DATA10 traceA, DATA11 traceT and DATA12
                    // traceC. A letter other than A, C, G or T leaves that channel unread.
                    record = "DATA"+(i+9);
                    RecordHeader recEntry = takeEntry(record);
                    
                    switch (fwO[i]) {
                        case 'A' : this.traceA = readShortArray(recEntry);
                        break;
                        case 'C' : this.traceC = readShortArray(recEntry);
                        break;
                        case 'G' : this.traceG = readShortArray(recEntry);
                        break;
                        case 'T' : this.traceT = readShortArray(recEntry);
                        break;
                    }
                }
                // Read base calls
                record = "PBAS1";
                this.baseCalls = readCharArray(takeEntry(record));
                
                // read quality characters
                record = "PBAS2";
                // Both PBAS records come through readCharArray, one unsigned byte per char, so
                // every value lies in 0 to 255.
                this.qualityChars = readCharArray(takeEntry(record));
                
                // Read peak locations
                record = "PLOC1";
                // Peak positions and heights are both read as 16-bit signed values widened to int.
                this.peakPositions = readIntArray(takeEntry(record));
                
                // Read peak heights
                record = "PLOC2";
                this.peakHeights = readIntArray(takeEntry(record));
                
                // Read optional raw data A
                record = "PCON1";
                RecordHeader rec = takeEntry(record);
                // PCON records are optional: an absent one leaves the field untouched, and one
                // that containsHighBytes rejects is dropped to null.
                if (rec != null) {
                    this.rawDataA = readByteArray(rec);
                    if (this.containsHighBytes(this.rawDataA) == false) {
                        this.rawDataA = null;
                    }
                }

                // Read optional raw data B
                record = "PCON2";
                rec = takeEntry(record);
                if (rec != null) {
                    this.rawDataB = readByteArray(rec);
                    if (this.containsHighBytes(this.rawDataB) == false) {
                        this.rawDataB = null;
                    }
                }
                
                // Events are numbered from 1 and read until EVNTk is absent. RUNDk and RUNTk are
                // taken for every k, including the last, so they never reach the string sweep
                // below. An event is kept only when it and its date both exist, keyed by the event
                // text; a second event with the same text replaces the first.
                int k=1;
                RecordHeader eventEntry;
                do {
                    record = "EVNT"+k;
                    eventEntry = takeEntry(record);
                    Date eventDate = readDate(takeEntry("RUND"+k), takeEntry("RUNT"+k));
                    if (eventDate != null && eventEntry != null) {
                       this.comments.put(this.readString(eventEntry), eventDate.toString());
                    }
                    k++;
                }
                while (eventEntry != null);
                
                // Read scale factors
                record = "S/N%1";
                final RecordHeader snEntry;
                if ((snEntry = takeEntry(record)) != null) {
                    // A record of 4 bytes or fewer keeps its four values in the offset field, one
                    // per byte. Larger records are read from the data offset as 16-bit values, and
                    // only the first four are copied.
                    final short[] snStr = snEntry.size > 4 ? new short[4] : this.splitInt(snEntry.reserved);
                    if (snEntry.size > 4) {
                        final int[] snVals = this.readShortArray(snEntry);
                        for (int i=0; i<4 && i<snVals.length; i++) {
                            snStr[i] = (short) snVals[i];
                        }
                    }
                    // Builds label:value pairs in FWO_1 order, e.g. order "GATC" with values 3, 5,
                    // 7, 9 gives "G:3, A:5, T:7, C:9".
                    String s = "";
                    for (int i=0; i<4; i++) {
                        s = new StringBuffer(String.valueOf(s)).append(fwO[i]).append(":").append(snStr[i]).toString();
                        if (i<3) {
                            s = new StringBuffer(String.valueOf(s)).append(", ").toString();
                        }
                    }
                    this.comments.put("Scale Factors", s);
                }
                
                // Read Sample Name
                record = "SMPL1";
                RecordHeader recSmpl;
                if ((recSmpl = takeEntry(record)) != null) {
                    this.name = this.readString(recSmpl);
                }
                
                // Append comment to sample name
                record = "CMNT1";
                RecordHeader recCmnt;
                if ((recCmnt = takeEntry(record)) != null) {
                    // CMNT1 is appended after a space to whatever name holds at this point,
                    // whether or not SMPL1 was found.
                    this.name = new StringBuffer(String.valueOf(this.getName())).append(" ").append(this.readString(recCmnt)).toString();
                }
                
                // Put remaining string records into Hashtable "comments"
                final Enumeration en = entries.keys();
                RecordHeader recTmp;
                while (en.hasMoreElements()) {
                    final String key = (String) en.nextElement();
                    recTmp = (RecordHeader) entries.get(key);
                    if (recTmp.type == 18) {
                        final Object s = this.readValue(recTmp);
                        if (s != null) {
                            takeEntry(key);
                            final String value = String.valueOf(s);
                            if (value.trim().length() > 0) {
                                this.comments.put(key, value);
                            }
                        }
                    }
                }
            }
            else {
                // The first header int did not match the expected constant, so no records are read
                // and only the error fields are set.
                errorCode = 1004;
                errorMessage = new StringBuffer("MagicNumber for ABIF expected: ")
                	.append(1094863174)
                	.append(" , MagicNumber found: ")
                	.append(this.baseCount)
                	.toString();
            }
            // Runs after either branch, on whatever the inherited trace fields hold at that point.
            this.validateTraces();
        }
        catch (IOException ex1) {
            errorCode = 1001;
            // The message ends with the record being read, e.g. a failure while reading PLOC1 ends
            // with (at "PLOC1").
            errorMessage = new StringBuffer(String.valueOf(ex1.getMessage())).append("(at \"").append(record).append("\")").toString();
            Logger.logWarning(ex1, "errorCode ERR_DATA_IOEXCEPTION");
        }
        catch (NullPointerException np) {
            // DATA9 is the first channel read, so its absence gets a message of its own. Any other
            // absent record, including DATA10 to DATA12, gets the generic one.
            if (record.equals("DATA9")) {
                errorCode = 1005;
                errorMessage = new StringBuffer("Error: Cannot find ABI software-processed traces! (Missing Record \"").append(record).append("\")").toString();
                Logger.logWarning(np, "errorCode ERR_DATA_MISSING_DATA");
            }
            else {
                errorCode = 1005;
                errorMessage = new StringBuffer("Missing Record \"").append(record).append("\"").toString();
                Logger.logWarning(np, "errorCode ERR_DATA_MISSING_DATA");
            }
        }
        catch (AlignmentException ex2) {
            errorCode = ex2.errorCode;
            errorMessage = ex2.getMessage();
            Logger.logWarning(ex2, new StringBuffer("errorCode ").append(ex2.errorCode).toString());
        }
    }
	
	/**
	 * Consumes exactly 30 bytes: int, 14 skipped, int, 4 skipped, int. baseCount receives the
	 * leading constant, peakCount the number of directory entries and clipStart the directory's
	 * byte offset, as readDirectory uses them.
	 */
	private void readHeader() throws IOException {
	    baseCount = input.readInt();
	    input.skipBytes(14);
	    this.peakCount = input.readInt();
	    input.skipBytes(4);
	    clipStart = input.readInt();
	    this.position = 30;
	}
	
	
	/**
	 * Each entry takes 28 bytes: a 4-byte name, then number, type, element size, element count,
	 * total size, the offset or inline data, and a skipped 4-byte handle. Keys are name plus
	 * decimal number, e.g. "PLOC" and 2 give "PLOC2"; a later entry with the same key replaces an
	 * earlier one. A directory at offset 128 means skipping 128 - 30 = 98 bytes.
	 */
	private void readDirectory() throws IOException{
		// skip bytes until first entry in directory
		input.skipBytes(clipStart - this.position);
		
		byte[] buffer = new byte[4];
		RecordHeader recEntry;
		// reads in directory entries
		for (int i=0; i<this.peakCount; i++) {
			input.read(buffer);
			
			recEntry = new RecordHeader();
			recEntry.name = new String(buffer);
			recEntry.number = input.readInt();
			recEntry.type = input.readShort();
			recEntry.elementSize = input.readShort();
			recEntry.elementCount = input.readInt();
			recEntry.size = input.readInt();
			recEntry.reserved = input.readInt();
			input.readInt();	// Jump over DataHandle Long
			entries.put(new StringBuffer(String.valueOf(recEntry.name)).append(recEntry.number).toString(), recEntry);
		}
		// Advances past the directory, e.g. 10 entries add 280 bytes; later reads locate data by
		// rewinding, not by this counter.
		this.position += this.peakCount * 28;
	}
	
	
	/**
	 * Rewinds to byte 0 and skips to the record's offset, so the result does not depend on where
	 * the previous read stopped; this relies on bufferStream's in-memory stream. Each element is a
	 * big-endian signed 16-bit value widened to int.
	 */
	private int[] readShortArray(RecordHeader rec) throws IOException{
		// reset input stream to start position
		input.reset();
		// jump over bytes until data starts
		input.skipBytes(rec.reserved);
		checkElementCount(rec, 2);
		// create data array
		final int[] tmpArr = new int[rec.elementCount];
		
		// read in data points and put them into data array
		for (int i=0; i<rec.elementCount; i++) {
		    tmpArr[i] = input.readShort();
		}
		return tmpArr;
	}
	
	/**
	 * Records of at most 4 bytes carry their bytes in the offset field, and rec.size of them are
	 * taken from splitInt. For example, size 2 with offset 0x01020000 gives chars 1 and 2. Larger
	 * records are read from the offset as elementCount unsigned bytes.
	 */
	private char[] readCharArray(RecordHeader rec) throws IOException{
		// small values are stored in the data offset field itself
		if (rec.size <= 4) {
		    if (rec.size < 0) {
		        throw new IOException(new StringBuffer("Invalid record size ").append(rec.size).toString());
		    }
		    final char[] tmpArr = new char[rec.size];
		    final short[] bcInt = this.splitInt(rec.reserved);
		    for (int i=0; i<tmpArr.length; i++) {
		        tmpArr[i] = (char) bcInt[i];
            }			
			return tmpArr;
		}
		
		// reset input stream to start position
		input.reset();
		// jump over bytes until data starts
		input.skipBytes(rec.reserved);
		checkElementCount(rec, 1);
		// create data array
		final char[] tmpArr = new char[rec.elementCount];
		
		// read in data points and put them into data array
		for (int i=0; i<rec.elementCount; i++) {
		    tmpArr[i] = (char)input.readUnsignedByte();
		}
		return tmpArr;
	}
	
	/**
	 * Inline strings, of size up to 4, use the first byte of the offset field as the length and
	 * the following bytes as chars. Otherwise the byte at the data offset gives the length, 0 to
	 * 255, and that many bytes follow. rec.elementCount is not consulted.
	 */
	private String readString(final RecordHeader rec) throws IOException {
		if (rec.size <= 4) {
		    final short[] dat = this.splitInt(rec.reserved);
		    final short valSize = dat[0];
		    final StringBuffer strBuf = new StringBuffer();
		    for (int i = 1; i <= valSize; i++) {
		    	strBuf.append((char)dat[i]);
		    }
		    return strBuf.toString();
		}
		// reset input stream to start position
		input.reset();
		// jump over bytes until data starts
		input.skipBytes(rec.reserved);
		// read in comment length information
		final int size;
		final char[] tmpArr = new char[size = input.readUnsignedByte()];
		
		// read in data points and put them into data array
		for (int i=0; i<size; i++) {
		    tmpArr[i] = (char)input.readUnsignedByte();
		}
		return new String(tmpArr);
	}
	
	/**
	 * Same layout as readShortArray: elements are two-byte signed values, which is why width 2 is
	 * passed to checkElementCount.
	 */
	private int[] readIntArray(RecordHeader rec) throws IOException { 
		int i;
		
		// reset input stream to start position
		input.reset();
		// jump over bytes until data starts
		input.skipBytes(rec.reserved);
		checkElementCount(rec, 2);
		// create data array
		int[] tmpArr = new int[rec.elementCount];
		
		// read in data points and put them into data array
		for (i=0; i<rec.elementCount; i++)
			tmpArr[i] = input.readShort();
		
		return tmpArr;
		
	}
	
		
	/**
	 * Reads elementCount signed bytes starting at the record's offset.
	 */
	private byte[] readByteArray(RecordHeader rec) throws IOException { 
		int i;
		
		// reset input stream to start position
		input.reset();
		// jump over bytes until data starts
		input.skipBytes(rec.reserved);
		checkElementCount(rec, 1);
		// create data array
		byte[] tmpArr = new byte[rec.elementCount];
		
		// read in data points and put them into data array
		for (i=0; i<rec.elementCount; i++)
			tmpArr[i] = input.readByte();
		
		return tmpArr;
	}
	/**
	 * Rejects negative counts and counts whose byte length exceeds what remains after the skip.
	 * The product is taken as long, so 1,500,000,000 elements of width 2 give 3,000,000,000
	 * instead of wrapping to a negative int and passing the check.
	 */
	private void checkElementCount(final RecordHeader rec, final int width) throws IOException {
		if (rec.elementCount < 0 || (long) rec.elementCount * width > input.available()) {
			throw new IOException(new StringBuffer("Invalid element count ").append(rec.elementCount).toString());
		}
	}
	
	/**
	 * Removing the entry on lookup marks the record as consumed, so the final sweep in read2 sees
	 * only records not read explicitly. A second takeEntry for the same key returns null.
	 */
	private RecordHeader takeEntry(final String key) {
		final RecordHeader result = (RecordHeader) entries.get(key);
		if (result != null) {
		    entries.remove(key);
		}
		return result;
	}
	
	/**
	 * Copies the stream to its end in 1024-byte blocks and wraps the bytes in a
	 * ByteArrayInputStream. Its reset() goes back to the start and its available() is exact; the
	 * read methods rely on both. The source stream is left open.
	 */
	public final DataInputStream bufferStream(final DataInputStream stream) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final byte[] block = new byte[1024];
		int count;
	    while ((count = stream.read(block)) != -1) {
			bytes.write(block, 0, count);
	    }
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}
	
	/**
	 * Returns null unless a date record is present and readValue gives a Calendar for it. A time
	 * record, when present, supplies only hour, minute and second.
	 */
	public final Date readDate(final RecordHeader dateRecord, final RecordHeader timeRecord) throws IOException {
		if (dateRecord != null) {
			final Calendar date = (Calendar) this.readValue(dateRecord);
			if (date != null) {
				if (timeRecord != null) {
					final Calendar time = (Calendar) this.readValue(timeRecord);
					date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
					date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
					date.set(Calendar.SECOND, time.get(Calendar.SECOND));
				}
				return date.getTime();
			}
		}
		return null;
	}
	
	/**
	 * Decodes by record type. Type 4 returns the offset field as an Integer and 18 a string
	 * through readString. Types 10 and 11 return a date and a time built from the bytes of the
	 * offset field. Any other type, or a null record, gives null.
	 */
	public final Object readValue(final RecordHeader rec) throws IOException {
		if (rec == null) {
			return null;
		}
		final short type = rec.type;
		if (type == 4) {
			return new Integer(rec.reserved);
		}
		if (type == 18) {
			return this.readString(rec);
		}
		if (type == 10) {
			final short[] dat = this.splitInt(rec.reserved);
			// The year spans two bytes, e.g. 1 and 4 give 1 * 256 + 4 = 260. The month byte counts
			// from 1 while Calendar months start at 0, hence the - 1.
			final int year = dat[0] * 256 + dat[1];
			final Calendar val = Calendar.getInstance();
			val.set(year, dat[2] - 1, dat[3]);
			return val;
		}
		if (type == 11) {
			final short[] dat = this.splitInt(rec.reserved);
			final Calendar val = Calendar.getInstance();
			// Only hour, minute and second matter here; readDate copies just those three fields.
			val.set(0, 0, 0, dat[0], dat[1], dat[2]);
			return val;
		}
		return null;
	}
	
	/**
	 * Returns the four bytes of the int, most significant first, each in 0 to 255 because of the
	 * unsigned shift; e.g. 0x01020300 gives 1, 2, 3, 0. The loop stops once the remaining bits are
	 * all zero, leaving later slots at 0.
	 */
	public final short[] splitInt(int intToSplit) {
		final short[] dat = new short[4];
		for (int i = 0; i < 4 && intToSplit != 0; i++, intToSplit <<= 8) {
			dat[i] = (short)(intToSplit >>> 24);
		}
		return dat;
	}

	/**
	 * Bytes are signed, so only values 2 to 127 count as high. An empty array, or one holding only
	 * values up to 1, yields false, and read2 then drops it.
	 */
	private boolean containsHighBytes(final byte[] arr) {
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] > 1) {
				return true;
			}
		}
		return false;		
	}
}
