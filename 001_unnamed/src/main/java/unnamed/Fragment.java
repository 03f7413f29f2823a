package unnamed;

/**
 * One read of an assembly. Its bases and qualities are kept with the
 * assembly; its trace model is loaded on demand from its source (an entry of
 * the RSX archive, see <code>FragmentSource</code>).
 */
public class Fragment extends SequenceEntry {
	public char[] bases;
	public byte[] qualities;

	/** Length of the read. */
	public int length;
	/** Length of the read's clear (not trimmed) range. */
	public int trimLength;
	/** Start of the clear range in the read (the leading part trimmed off). */
	public int trimOffset;
	/** Minimum read-trim percentage and ratio of the assembling run. */
	public float rtMin;
	public float rtMinRatio;
	/** Mean base quality of the read. */
	public float minBaseQuality;
	/** Path of the file the read was imported from. */
	public String origin;
	/** Whether the read is aligned reverse-complemented. */
	public boolean reversed;
	/** 0 new, 1 aligned, 2 not assembled, 3 excluded by user. */
	public int state;
	public String statusMessage;
	/** Whether the read was edited in the assembly. */
	public boolean modifiedInAssembly;
	public boolean alternate;
	public float score;

	public Fragment(String name, char[] bases, byte[] qualities, StreamSource source, int type) {
		super(name, source, type);
		this.bases = bases;
		this.qualities = qualities;
	}

	public final char[] getBases() {
		return bases;
	}

	public final byte[] getQualities() {
		return qualities;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final String getStatusMessage() {
		return statusMessage;
	}

	/** The status message if one is set, else null. */
	public final String getStatusOverride() {
		return StringUtils.isBlank(statusMessage) ? null : statusMessage;
	}

	/**
	 * Drops the loaded model, so that the next access loads it from the
	 * (new) source.
	 */
	public final void reload() {
		model = null;
		modelCache = null;
	}

	/** Follows a reverse complement of the contig holding this read. */
	public final void refresh() {
		reversed = !reversed;
	}
}
