/*
 * Converts between numbers and text: it turns dotted version strings into one comparable double,
 * converts non-negative ints to and from upper-case hexadecimal, and formats doubles with two
 * decimals through one shared formatter.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public final class DoubleParser {
	public DoubleParser() {
	}

	/**
	 * The part after the last '-' is cut off, then the part after the last '_'. For example,
	 * "1.2.3-beta" becomes "1.2.3", which gives 1 + 2/100 + 3/10000 = 1.0203. A non-integer
	 * component is logged and yields 0.
	 */
	public static final double parseVersion(String version) {
		if (version == null) return 0;
		if (version.trim().equals("")) return 0;
		if (version.startsWith("none")) return 0;
		if (version.indexOf("-") != -1) {
			version = version.substring(0, version.lastIndexOf("-"));
		}
		if (version.indexOf("_") != -1) {
			version = version.substring(0, version.lastIndexOf("_"));
		}
		try {
			// each dotted component counts a hundredth of the one before it
			StringTokenizer st = new StringTokenizer(version, ".");
			double res = 0.0;
			double d = 1.0;
			while (st.hasMoreTokens()) {
				res += d * Integer.parseInt(st.nextToken());
				d /= 100.0;
			}
			return res;
		} catch (NumberFormatException nfe) {
			Logger.logError(new StringBuffer().append("Cant parse version \"").append(version).append("\"").toString());
			return 0.0;
		}
	}

	/**
	 * Digits are built least significant first by repeated division by 16, then left-padded with
	 * '0' up to length. For example, toHex(255, 4) gives "FF", then "00FF". Zero gives "0".
	 */
	public static final String toHex(int k, int length) {
		String res = "";
		do {
			res = hexDigit(k % 16) + res;
			k = k / 16;
		} while (k > 0);
		while (res.length() < length) {
			res = "0" + res;
		}
		return res;
	}

	/**
	 * Each character's value is weighted by powers of 16 from the right, ignoring case: "1f" gives
	 * 15 + 1*16 = 31. An empty string gives 0.
	 */
	public static final int fromHex(String s) {
		int res = 0;
		int k = 1;
		for (int i = s.length()-1;i >= 0;i--) {
			res += k * hexValue(s.charAt(i));
			k *= 16;
		}
		return res;
	}

	private static char hexDigit(int l) {
		switch (l) {
			case 10:
				return 'A';
			case 11:
				return 'B';
			case 12:
				return 'C';
			case 13:
				return 'D';
			case 14:
				return 'E';
			case 15:
				return 'F';
		}
		return String.valueOf(l).charAt(0);
	}

	private static int hexValue(char l) {
		l = Character.toUpperCase(l);
		switch (l) {
			case 'A':
				return 10;
			case 'B':
				return 11;
			case 'C':
				return 12;
			case 'D':
				return 13;
			case 'E':
				return 14;
			case 'F':
				return 15;
		}
		// Any other character goes to Integer.parseInt, which throws NumberFormatException unless
		// it is a decimal digit.
		return Integer.parseInt(String.valueOf(l));
	}

	public static final String formatPercent(double c) {
		return new StringBuffer().append(twoDecimals.format(c)).append("%").toString();
	}

	public static final String format(double f) {
		return twoDecimals.format(f);
	}

	/**
	 * Gives at least one integer digit and exactly two decimals: 3.14159 becomes "3.14" and 0.5
	 * becomes "0.50".
	 */
	public static final NumberFormat twoDecimals = new DecimalFormat("##0.00");
}
