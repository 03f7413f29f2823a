/*
 * Holds a sample's name, source, date and note along with an error code and message. hasError is
 * true for any nonzero code, and getSize and getFormatName return the code and the message as they
 * stand.
 */
package unnamed;

import java.util.Date;

public class SampleRecord {
	public int errorCode = 0;
	public String errorMessage = "";
	public String name;
	public String source;
	public Date date;
	public String note;
	
	public SampleRecord() {
	}
	
	public SampleRecord(int code, String label) {
		this.errorCode = code;
		this.errorMessage = label;
	}
	
	public final int getSize() {
		return errorCode;
	}
	
	public final String getFormatName() {
		return errorMessage;
	}
	
	public final boolean hasError() {
		return errorCode != 0;
	}
	
	public String getName() {
		return name;
	}
	
	public String getNote() {
		return note;
	}
}
