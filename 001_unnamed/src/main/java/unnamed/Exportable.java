/*
 * Contract for something that writes itself to a stream in a named format.
 */
package unnamed;

import java.io.OutputStream;

public interface Exportable{
	public void writeTo(OutputStream out);
	public boolean hasError();
	public int getSize();
	public String getFormatName();
}
