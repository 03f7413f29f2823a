package unnamed;

/**
 * Default heterozygote-calling parameters, read by the BQCallingSettings constructor.
 * The first commit does not give the values: these are placeholders.
 */
public class DefaultSettings {
	public boolean heterozygoteMeanBaseQualityEnabled = false;
	public int heterozygoteMethod = 0;
	public boolean heterozygotePeakDropPercEnabled = false;
	public double heterozygoteSecondPeakHeightPerc = 0.25;
	public byte heterozygoteMeanBaseQuality = 20;
	public double heterozygotePeakDropPerc = 0.25;
}
