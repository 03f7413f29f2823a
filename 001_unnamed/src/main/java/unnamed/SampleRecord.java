package unnamed;

import java.util.Date;

public class SampleRecord {
	public int code = 0;
	public String label = "";
	public String source;
	public Date date;
	public String note;
	
	public SampleRecord() {
	}
	
	public SampleRecord(int code, String label) {
		this.code = code;
		this.label = label;
	}
	
	public final int getSize() {
		return code;
	}
	
	public final String getFormatName() {
		return label;
	}
	
	public final boolean isValid() {
		return code != 0;
	}
	
	public String getNote() {
		return note;
	}
}
