package unnamed;

/**
 * Sequence modeling defaults.
 * 
 */
public abstract class SequenceModelBase {
	
	/** 
	 * Alignment strategy; a SubstitutionMatrix by default.
	 */ 
	public AlignOptions strategy;

	/** Order of significance in alignment. */
	public int order;
	
	/** 
	 * Weight for reference string in alignment. 
	 */
	public double weight;
	
	/**
	 * Low and high rate constants.
	 */
	public static double lowRate = 0.041;
	/**
	 * Both rates are static and not final, so a change applies to every instance.
	 */
	public static double highRate = 0.267;
	
	/**
	 * Creates a new instance with a SubstitutionMatrix strategy. 
	 */
	public SequenceModelBase() {
		super();
		// Every instance gets its own new SubstitutionMatrix. order and weight start at 0.
		this.strategy = new SubstitutionMatrix();
	}
}
