/*
 * Holds one record of twelve display settings and converts it to and from a semicolon-separated
 * string. parse reads the fields in a fixed order, and serialize writes them in that same order
 * with a ';' after each. A serialized record therefore parses back into the same values.
 */
package unnamed;

/**
 * Speichert einen durch Semikolons getrennten Record und ist in der Lage, 
 * diesen zu parsen sowie zu serialisieren
 */
public final class SettingsRecord {
	public String name, label;
	public int startPos, endPos;
	public int width, height;
	public int colorIndex, flags;
	public int offsetX, offsetY;
	public int nameSize, labelSize;

	/**
	 *
	 * @param deploy Zu parsender String
	 */
	public final void parse(String deploy) throws Exception {
		//Parsen
        if (deploy != null) {
            // Order: name; nameSize; label; labelSize; startPos; endPos; width; height;
            // colorIndex; flags; offsetX; offsetY. Fewer than twelve parts throws
            // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException; fields
            // assigned before the failure keep their new values. A null input changes nothing.
            String[] s = deploy.split(";");
            name 		= s[0];
            nameSize	= Integer.parseInt(s[1]);
            label 		= s[2];
            labelSize	= Integer.parseInt(s[3]);
            startPos 	= Integer.parseInt(s[4]);
            endPos		= Integer.parseInt(s[5]);
            width		= Integer.parseInt(s[6]);
            height 		= Integer.parseInt(s[7]);
            colorIndex 	= Integer.parseInt(s[8]);
            flags 		= Integer.parseInt(s[9]);
            offsetX		= Integer.parseInt(s[10]);
            offsetY 	= Integer.parseInt(s[11]);
        }
	}

	public final String serialize() {
		// A null name or label is written as the text "null". Name and label must not contain ';',
		// or the fields after them shift on parse. The trailing ';' adds no element on parse,
		// because split drops trailing empty strings.
		StringBuffer sb = new StringBuffer(String.valueOf(name)).append(";").
        append(nameSize).append(";").
        append(label).append(";").
        append(labelSize).append(";").
        append(startPos).append(";").
        append(endPos).append(";").
        append(width).append(";").
        append(height).append(";").
        append(colorIndex).append(";").
        append(flags).append(";").
        append(offsetX).append(";").
        append(offsetY).append(";");

		return sb.toString();
	}
}
