/*
 * Holds a named base sequence as a char array; toString renders it FASTA-style as ">name", a
 * newline, the bases and a trailing newline.
 */
package unnamed;

public class SearchSequence {
    public String name;
    public char[] bases;

    public SearchSequence(char[] bases,String name, int sw) {
	this.bases = bases;
	this.name = name;
    }

    public final int length() {
	return bases.length;
    }
    public final String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append(">");
	sb.append(name);
	sb.append("\n"+ String.valueOf(bases)+"\n");
	return sb.toString();
    }
}//
