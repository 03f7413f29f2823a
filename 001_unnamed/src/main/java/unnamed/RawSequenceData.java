package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a plain text file as one sequence: whitespace and digits are
 * dropped, the rest upper-cased.
 */
public class RawSequenceData extends EditableSequence implements StreamReader {

	public void read2(InputStream in) {
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				data.write(buffer, 0, n);
			}
			chars = data.toString("ISO-8859-1").replaceAll("[\\d|\\s]", "").toUpperCase().toCharArray();
		} catch (IOException e) {
			errorCode = 1001;
			errorMessage = e.getMessage();
		}
	}
}
