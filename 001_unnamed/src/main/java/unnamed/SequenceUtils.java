package unnamed;

import java.util.ArrayList;

/**
 * Bases are 4-bit keys: A=1, C=2, G=4, T=8. Each ambiguity code is the sum of the bases it covers,
 * e.g. R=5 (A+G) and N=15. Key 0 is '-', and every unknown char maps to it too.
 */
public final class SequenceUtils {

	public static final int[] sizes = new int[] {5, 3};

	private static String[] ambiguityCache = null;

	/**
	 * Needs at least four flags, in A, C, G, T order. For example, {true,false,true,false} gives
	 * 5, which is 'R'; all false gives '-'.
	 */
	public static final char encodeFlags(boolean[] flags) {

		int key = 0;
		if (flags[0]) key += 1;
		if (flags[1]) key += 2;
		if (flags[2]) key += 4;
		if (flags[3]) key += 8;

		return keyToBase(key);
	}

	/**
	 * Case-insensitive inverse of encodeFlags. Gaps and unknown chars give all false.
	 */
	public static final boolean[] toFlags(char base) {

		boolean[] temp = new boolean[4];

		int value = baseToKey(base);

		if (value >= 8) {
			temp[3] = true;
			value -= 8;
		}

		if (value >= 4) {
			temp[2] = true;
			value -= 4;
		}

		if (value >= 2) {
			temp[1] = true;
			value -= 2;
		}

		if (value >= 1) {
			temp[0] = true;
		}

		return temp;
	}

	/** describe an ambiguity */
	public static final String describeBases(char bases) {

		// For example, 'R' gives "A, G". A gap or unknown char gives "".
		boolean[] flags = toFlags(bases);

		String result = "";
		if (flags[0]) {
			result += (result.length() > 0 ? ", " : "") + 'A';
		}

		if (flags[1]) {
			result += (result.length() > 0 ? ", " : "") + 'C';
		}

		if (flags[2]) {
			result += (result.length() > 0 ? ", " : "") + 'G';
		}

		if (flags[3]) {
			result += (result.length() > 0 ? ", " : "") + 'T';
		}

		return result;
	}

	/**
	 * get the codes compatible with the given ambiguity code
	 */
	public static final String getAmbiguityBases(char ambiguity) {

		// Built once, on the first call. Each entry lists, in key order, the codes sharing at
		// least one base with it. c0 stops at 14, so 'N' is never listed. For example, 'A' gives
		// "AMRVWHD", and an unknown char maps to key 0 and gets "-".
		if (ambiguityCache == null) {
			ambiguityCache = new String[16];
			String buffer;
			char c1;

			for (int c = 0; c < 16; c++) {
				buffer = "";
				c1 = keyToBase(c);

				for (int c0 = 0; c0 < 15; c0++) {

					char c2 = keyToBase(c0);

					if (isCompatible(c1, c2)) {
						buffer += c2;
					}
				}

				ambiguityCache[c] = buffer;
			}
		}

		return ambiguityCache[baseToKey(ambiguity)];
	}

	/** is the current base ambiguous? */
	public static final boolean isAmbiguous(char base) {

		// Case-insensitive. 'U', gaps and all other chars give false.
		switch (Character.toUpperCase(base)) {

			case 'A': {
				return false;
			}
			case 'C': {
				return false;
			}
			case 'G': {
				return false;
			}
			case 'T': {
				return false;
			}

			case 'B':
			case 'D':
			case 'H':
			case 'K':
			case 'M':
			case 'N':
			case 'R':
			case 'S':
			case 'V':
			case 'W':
			case 'Y': {
				return true;
			}

			default: {
				return false;
			}
		}
	}

	public static final boolean isGap(char base) {
		return (base == '-');
	}

	public static final boolean isPadding(char base) {
		return (base == '~');
	}

	public static final boolean isAnyGap(char base) {
		return (base == '-' || base == '~');
	}

	/** strip gaps from the current char-array */
	public static final char[] stripGaps(char[] chars) {

		if (chars != null) {
			String seq = new String(chars).replaceAll("[-~]", "");
			return seq.toCharArray();
		} else {
			return null;
		}
	}

	/** 
	 * strip gaps from a specified range
	 * 
	 * @param chars The buffer to strip from
	 * @param start the alignment-preserving position at the start
	 * @param end the alignment-preserving position at the end (exclusive)
	 */
	public static final char[] stripGapsInRange(char[] chars, int start, int end) {
		
		StringBuffer buffer = new StringBuffer(chars.length);
		char c;
		
		for (int i = start; i < end; i++) {
			if ((c = chars[i]) != '-') buffer.append(c);
		}
		
		return buffer.toString().toCharArray();
	}
	
	/**
	 * strip quality values at gap-positions
	 */
	public static final byte[] stripGapsQuality(byte[] quality, char[] sequence,
			int start, int end) {

		byte[] temp = new byte[quality.length];
		int pos = 0;

		for (int c = start; c < end; c++) {
			if (sequence[c] != '-') {
				temp[pos++] = quality[c];
			}
		}

		return ArrayUtils.subArray(temp, 0, pos);
	}

	/** count bases which are ambiguous */
	public static final int countAmbiguous(char[] chars) {

		if (chars == null) {
			return 0;
		}

		int result = 0;

		for (int c = 0; c < chars.length; c++) {
			// Case-sensitive, unlike isAmbiguous: only uppercase codes count, and 'N' is among
			// them.
			if ("RYKMSWBDHVN".indexOf(chars[c]) >= 0) {
				result++;
			}
		}

		return result;
	}

	/** count how many unknowns there are in this sequence */
	public static final int countUnknown(char[] chars) {

		if (chars == null) {
			return 0;
		}

		int result = 0;

		for (int c = 0; c < chars.length; c++) {
			// Only uppercase 'N' counts.
			if (chars[c] == 'N') {
				result++;
			}
		}

		return result;
	}

	/** calculate identity between two sequences */
	public static final float calculateIdentity(char[][] seqs, boolean ambiguous_aware) {

		if (seqs == null || seqs.length < 2)
			return 0;
		else if (seqs.length > 2)
			throw new IllegalArgumentException("Identity cannot be caculated for an alignment with " + seqs.length + " rows!");

		// matches counts differing columns, since equal or compatible ones are skipped. Columns
		// past the shorter row never count as different. Integer arithmetic truncates: two rows of
		// 3 with 2 differences give 100*1/3 = 33.
		int matches = 0;
		int minLen = Math.min(seqs[0].length, seqs[1].length);
		int maxLen = Math.max(seqs[0].length, seqs[1].length);

		for (int c = 0; c < minLen; c++) {
			char c0 = seqs[0][c], c1 = seqs[1][c];
			if (c0 == c1 || (ambiguous_aware && isCompatible(c0, c1))) continue;
			matches++;
		}

		return (100 * (maxLen - matches) / maxLen);
	}

	/** calculate identity between two sequences */
	public static final float calculateIdentity(char[][] data) {

		return calculateIdentity(data, false);
	}

	/** count the number variable columns in between two or more sequences */
	public static final int countVariableColumns(char[][] data) {

		if (data == null) {
			return 0;
		}

		// Each row is compared with row 0 only, and the column count comes from row 0. Gaps count
		// as ordinary chars, and case matters.
		int count = 0;

		// loop through the columns...
		for (int col = 0; col < data[0].length; col++) {

			char current = data[0][col];

			// ..and through the rows
			for (int row = 0; row < data.length; row++) {

				// if they are not equal -- it is variable
				if (current != data[row][col]) {
					count++;
					break;
				}
			}
		}

		return count;
	}

	/** count the number columns with gaps, but where the rows are not identical */
	public static final int countGappedColumns(char[][] data) {

		if (data == null) {
			return 0;
		}

		// A column counts once when some row differs from row 0 and either char is '-' or '~'. So
		// A,C,- counts, while A,C,G and -,-,- do not.
		int count = 0;

		// loop through the columns...
		for (int col = 0; col < data[0].length; col++) {

			char current = data[0][col];

			// ..and through the rows
			for (int row = 0; row < data.length; row++) {

				if (current != data[row][col]) {
					if (isAnyGap(current) || isAnyGap(data[row][col])) {
						count++;
						break;
					}
				}
			}
		}

		return count;
	}

	/** count leading gaps in the sequence */
	public static final int countLeadingGaps(char[] chars) {

		if (chars == null) return 0;

		int count = 0;
		char c;

		for (int i = 0; i < chars.length; i++) {
			// if we found a non-gap -- we return the current count
			if ((c = chars[i]) != '-' && c != '~') return count;
			count++;
		}

		return count;
	}

	public static final int countTrailingGaps(char[] chars) {

		if (chars == null) return 0;

		char c;
		int count = 0;

		for (int i = chars.length - 1; i >= 0; i--) {
			if ((c = chars[i]) != '-' && c != '~') return count;
			count++;
		}

		return count;
	}

	/** get the reverse complement of the current sequence */
	public static final char[] reverseComplement(char[] chars) {

		if (chars == null) {
			return null;
		}

		// Gaps and unknown chars are copied unchanged. Lowercase bases come back as uppercase
		// complements.
		char[] result = new char[chars.length];

		for (int i = 0, len = result.length, j = len - 1; i < len; i++, j--) {
			result[i] = complement(chars[j]);
		}

		return result;
	}

	/** get an complement for the base */
	public static final char complement(char c) {

		char result;

		// 'U' maps to 'A', but 'A' always maps to 'T'.
		switch (Character.toUpperCase(c)) {

			case 'A' -> {
				result = 'T';
			}
			case 'C' -> {
				result = 'G';
			}
			case 'G' -> {
				result = 'C';
			}
			case 'T', 'U' -> result = 'A';
			case 'W' -> {
				result = 'W';
			}
			case 'S' -> {
				result = 'S';
			}
			case 'Y' -> {
				result = 'R';
			}
			case 'R' -> {
				result = 'Y';
			}
			case 'K' -> {
				result = 'M';
			}
			case 'M' -> {
				result = 'K';
			}
			case 'B' -> {
				result = 'V';
			}
			case 'V' -> {
				result = 'B';
			}
			case 'H' -> {
				result = 'D';
			}
			case 'D' -> {
				result = 'H';
			}
			case 'N' -> {
				result = 'N';
			}
			default -> result = c;
		}

		return result;
	}

	public static final boolean isNucleotide(char[] chars) {

		// Gaps and padding are accepted, and an empty array gives true.
		for (int i = 0; i < chars.length; i++) {

			if ("ACGTRYKMSWBDHVN-~".indexOf(Character.toUpperCase(chars[i])) == -1) {
				return false;
			}
		}

		return true;
	}

	public static final boolean isProtein(char[] chars) {

		// No gap chars are accepted, and a plain ACGT sequence passes as well.
		for (int i = 0; i < chars.length; i++) {

			// we do a look-up in the aminoacid-table
			if ("ABCDEFGHIKLMNPQRSTVWXYZ*".indexOf(Character.toUpperCase(chars[i])) == -1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * For example, frame 0 gives size, and frame -1 with size 5 gives 6 % 3 = 0. Java's % keeps
	 * the dividend's sign: size 2 with frame 1 gives (3 - (-1)) % 3 = 1.
	 */
	public static final int frameOffset(int size, int frame) {
		if (frame == 0)
			return size;
		else if (frame == size)
			return 0;
		else if (frame < 0) {
			// reverse frame: offset counted from the other direction
			return (-frame + size) % 3;
		} else {
			return (3 - (frame - size) % 3) % 3;
		}
	}

	/** 
	 * Expand the first three positions of the input string into all possible combinations of possible characters,
	 * i.e. "NNN" will be returned as:
	 * "AAA", "AAC", "AAG", "AAT", "ACA", "ACC", ..., "TTT" (i.e. all possible
	 * 3 letter combs).
	 */
	public static final String[] expandAmbiguities(String in) {

		// Only positions 0 to 2 expand, so in needs at least three chars. "RAN" gives 2*1*4 = 8
		// strings. A gap or unknown char there yields an empty result.
		ArrayList out = new ArrayList();
		ArrayList firstList = expandAt(in, 0);

		for (int i = 0; i < firstList.size(); i++) {
			ArrayList temp2 = expandAt((String) firstList.get(i), 1);

			for (int i2 = 0; i2 < temp2.size(); i2++) {
				ArrayList temp = expandAt((String) temp2.get(i2), 2);
				out.addAll(temp);
			}
		}

		return (String[]) out.toArray(new String[out.size()]);
	}

	private static ArrayList expandAt(String in, int index) {

		// One copy per base covered by the code at index, in A, C, G, T order.
		char original = in.charAt(index);
		boolean[] flags = toFlags(original);

		int count = 0;
		for (int i = 0; i < flags.length; i++) {
			if (flags[i]) count++;
		}

		ArrayList out = new ArrayList(count);

		char replace = '-';
		for (int i = 0; i < flags.length; i++) {

			if (flags[i]) {

				char[] temp = in.toCharArray();
				if (i == 0) {
					replace = 'A';
				} else if (i == 1) {
					replace = 'C';
				} else if (i == 2) {
					replace = 'G';
				} else if (i == 3) {
					replace = 'T';
				}

				temp[index] = replace;
				out.add(new String(temp));
			}
		}

		return out;
	}

	/** check if two bases are comptible */
	public static final boolean isCompatible(char base1, char base2) {

		// Equal chars always match. Otherwise the codes must share a base: 'R' with 'A' is true,
		// 'R' with 'Y' false. Case is ignored for codes.
		if (base1 == base2) return true;

		boolean[] flags1 = SequenceUtils.toFlags(base1);
		boolean[] flags2 = SequenceUtils.toFlags(base2);

		for (int i = 0; i < flags1.length; i++) {
			if (flags1[i] && flags2[i]) return true;
		}

		return false;
	}

	// = 30 by default
	public static final byte getDefaultQuality(char base) {
		// Only uppercase 'N' gets 0. A configured value over 90 is capped and the cap is written
		// back to the configuration.
		if (base == 'N') { return 0; }

		int value = AppConfiguration.getInstance().getIntOrDefault("seqedit.pref.i_edit_quality", 30);

		// cap the quality at 90
		if (value > 90) {
			value = 90;
			// and store the capped value
			AppConfiguration.getInstance().putInt("seqedit.pref.i_edit_quality", 90);
		}

		return (byte) value;
	}

	private static final char keyToBase(int key) {

		// Inverse of baseToKey for keys 0 to 15. Any other key logs a warning and gives '?'.
		return switch (key) {
			case 0 -> '-';
			case 1 -> 'A';
			case 2 -> 'C';
			case 3 -> 'M';
			case 4 -> 'G';
			case 5 -> 'R';
			case 6 -> 'S';
			case 7 -> 'V';
			case 8 -> 'T';
			case 9 -> 'W';
			case 10 -> 'Y';
			case 11 -> 'H';
			case 12 -> 'K';
			case 13 -> 'D';
			case 14 -> 'B';
			case 15 -> 'N';
			default -> {
				Logger.logWarning("Received unknown base/ambiguity-key: "
						+ key);
				yield '?';
			}
		};

	}

	private static final int baseToKey(char base) {

		// Case-insensitive. Gaps and unknown chars both give 0.
		return switch (Character.toUpperCase(base)) {
			case 'A' -> 1;
			case 'C' -> 2;
			case 'G' -> 4;
			case 'T' -> 8;
			case 'B' -> 14;
			case 'D' -> 13;
			case 'H' -> 11;
			case 'K' -> 12;
			case 'M' -> 3;
			case 'N' -> 15;
			case 'R' -> 5;
			case 'S' -> 6;
			case 'V' -> 7;
			case 'W' -> 9;
			case 'Y' -> 10;
			default -> 0;
		};

	}

}
