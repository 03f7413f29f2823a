package unnamed;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The SCF chromatogram record: header fields, the four trace channels and
 * two sections of base calls (0: the current calls, 1: the calls kept in the
 * private block).
 */
public class ChromatogramBase extends SampleRecord {

	/** the SCF versions read and written, sorted for binary search */
	public static final String[] supportedVersions = { "2.00", "3.00", "3.10" };

	/** maps an SCF comment key to the key shown; empty: keys are shown as stored */
	public static final Map keywordMap = new HashMap();

	/** the base calls of one section */
	public static final class BaseBlock {
		public int[] positions;
		public char[] bases;
		/** probability of A, C, G and T */
		public byte[] qualityA;
		public byte[] qualityC;
		public byte[] qualityG;
		public byte[] qualityT;
		/** the three spare bytes of each base */
		public byte[] deltaA;
		public byte[] deltaC;
		public byte[] deltaG;
	}

	public int magicNumber;
	public int sampleCount;
	public int samplesOffset;
	public int[] baseCounts = new int[2];
	public int basesLeftClip;
	public int basesRightClip;
	public int basesOffset;
	public int commentsSize;
	public int commentsOffset;
	public String version = "";
	public int sampleSize;
	public int codeSet;
	public int privateSize;
	public int privateOffset;

	/** the trace channels */
	public int[] sampleA;
	public int[] sampleC;
	public int[] sampleG;
	public int[] sampleT;

	public BaseBlock[] baseData = { new BaseBlock(), new BaseBlock() };

	/** the comment section's entries */
	public Hashtable tags = new Hashtable();

	/** true if section 1 holds base calls */
	public boolean hasSecondary = false;

	public static final FileTypeFilter createFileFilter(boolean addAll) {
		return new FileTypeFilter(new String[] { ".scf" }, "SCF chromatogram", addAll);
	}

	public final void setBases(int section, char[] bases) {
		baseData[section].bases = bases;
	}

	public final char[] getBases(int section) {
		return baseData[section].bases;
	}

	public final void setPositions(int section, int[] positions) {
		baseData[section].positions = positions;
	}

	public final int[] getPositions(int section) {
		return baseData[section].positions;
	}

	public final void setSampleA(int section, byte[] values) {
		baseData[section].qualityA = values;
	}

	public final void setSampleC(int section, byte[] values) {
		baseData[section].qualityC = values;
	}

	public final void setSampleG(int section, byte[] values) {
		baseData[section].qualityG = values;
	}

	public final void setSampleT(int section, byte[] values) {
		baseData[section].qualityT = values;
	}

	public final byte[] getChannelA(int section) {
		return baseData[section].qualityA;
	}

	public final byte[] getChannelC(int section) {
		return baseData[section].qualityC;
	}

	public final byte[] getChannelG(int section) {
		return baseData[section].qualityG;
	}

	public final byte[] getChannelT(int section) {
		return baseData[section].qualityT;
	}

	public final void setQualities(int section, byte[] values) {
		baseData[section].deltaA = values;
	}

	public final void setStrengths(int section, byte[] values) {
		baseData[section].deltaC = values;
	}

	public final void setTolerances(int section, byte[] values) {
		baseData[section].deltaG = values;
	}

	public final void putHeader(String key, String value) {
		if (key != null && value != null) tags.put(key, value);
	}

	public final String getTag(String key) {
		return (String) tags.get(key);
	}

	public final Hashtable getComments() {
		return tags;
	}

	/** the comment entries as "key=value" lines */
	public final String getCommentText() {
		StringBuffer text = new StringBuffer();
		for (Enumeration keys = tags.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			text.append(key).append("=").append(tags.get(key)).append("\n");
		}
		return text.toString();
	}

	/** the block of the section if it holds bases, else null */
	public final BaseBlock findBlock(int section) {
		if (section < 0 || section >= baseData.length) return null;
		BaseBlock block = baseData[section];
		return (block.bases != null && block.bases.length > 0) ? block : null;
	}

	/** the number of bases in the section */
	public final int getPrivateSize(int section) {
		return baseData[section].bases == null ? 0 : baseData[section].bases.length;
	}

	/** Stores the gap counts as the SIGN tag ("A=n,C=n,G=n,T=n"). */
	public final void setGapRuns(int[] counts) {
		if (counts == null || counts.length < 4) return;
		putHeader("SIGN", "A=" + counts[0] + ",C=" + counts[1] + ",G=" + counts[2] + ",T=" + counts[3]);
	}

	/** Checks that the loaded record holds bases, positions and traces. */
	public final void finishLoading() throws AlignmentException {
		validate();
	}

	/** Derives the counts from the data before writing. */
	public final void prepare() throws AlignmentException {
		validate();
		sampleCount = sampleA.length;
		baseCounts[0] = getPrivateSize(0);
		baseCounts[1] = getPrivateSize(1);
		if (baseData[1].bases == null) setBases(1, new char[0]);
		sampleSize = 2;
	}

	private void validate() throws AlignmentException {
		if (baseData[0].bases == null) throw new AlignmentException(1005, "Missing base calls");
		if (baseData[0].positions == null) throw new AlignmentException(1005, "Missing peak positions");
		if (sampleA == null || sampleC == null || sampleG == null || sampleT == null)
			throw new AlignmentException(1005, "Missing traces");
	}
}
