package unnamed;

/**
 * Calculation of conservation and auto-correlation measures along a sequence
 *   
 */
public final class ConservationScorer {

    //--CLASS VARIABLES----------------------------------------------------------------------------

    /** Magnitude values of the motifs (scores) */
    public double [] magnitudes;
    
    /** Correlation values per nucleotide channel (4) and base index */
    public double [][] correlations;

    /** Count values of nucleotide channel 0 */
    public int [] countsChannel0;
    
    /** Count values of nucleotide channel 1 */
    public int [] countsChannel1;
    
    /** Count values of nucleotide channel 2 */
    public int [] countsChannel2;
    
    /** Count values of nucleotide channel 3 */
    public int [] countsChannel3;
    
    /** Length of the covered sequence in bases */
    public int length;

    /** Half the size of the sliding window to evaluate the motif over */
    private int halfWindow;
    
    /** The width (sigma) of the Gaussian kernel function */
    private double sigma;
    
    /** The values of the window for the given kernel size */
    private double [] kernel;
    
    /** Running window means per nucleotide channel, buffered to prevent multiple calculations */
    public double [] windowMeans = new double [4];

    /** Standard deviation of the kernel */
    private double windowStdDev;
    
    /** Mean of the kernel */
    private double windowMean;
    
    /** Correlation times count, per nucleotide channel and base index */
    private double [][] weightedProducts;
    
    /**
     * At least four rows are needed, each as long as row 0, which sets length. Result arrays are
     * reallocated, so earlier results are dropped.
     */
    public final void setColumns (final int [][] countsIn) {
        this.countsChannel0 = countsIn [0];
        this.countsChannel1 = countsIn [1];
        this.countsChannel2 = countsIn [2];
        this.countsChannel3 = countsIn [3];
        this.length = countsIn [0].length;
        this.correlations = new double [4] [length];
        this.weightedProducts = new double [4] [length];
        this.magnitudes = new double [length];
    }
    
    /** Constructor */
    public ConservationScorer (final int [][] countsIn) {
        super ();
        setColumns (countsIn);
    }
    
    /**
     * Computes values for the whole sequence
     * @param halfWindow The size of the sliding window to evaluate the motif over
     * @param sigma sigma The window width of the Gaussian kernel function
     */
    public final void computeWindow (final int halfWindow, final double sigma) {
        computeRange (0, length, halfWindow, sigma);
    }

    /**
     * Optimized scorer for a certain part of the array
     * @param startIndex The index to start calculation at
     * @param endIndex The index to stop calculation at
     */
    public final void computeRange (final int startIndex, final int endIndex, final int halfWindow, final double sigma) {

        int from = startIndex,
            to = endIndex;
        
        // Avoid to go out of view
        if (from - halfWindow < 0) from = halfWindow+1;
        if (to + halfWindow >= length) to = length-1-halfWindow;
        
        this.halfWindow = halfWindow;
        this.sigma = sigma;
        
        // Create kernel and magnitude
        kernel = buildKernel ();
        // The kernel must exist before this, because the std-dev and mean both read
        // getKernelWeight.
        windowStdDev = computeGlobalStdDev ();
        windowMean = computeMean (-halfWindow, halfWindow);
        
        // When to's window reaches the last base, the loop stops halfWindow+1 earlier. With length
        // 100 and halfWindow 5, to is 94 and the last computed index is 88. Indices outside the
        // range keep 0.
        int endMagnCalculation = ((to + halfWindow) < (length - 1)) ? to : (to - halfWindow - 1);
        
        // Calculate correlations
        for (int idx=from; idx<=endMagnCalculation; idx++) {
            for (int channel=0; channel<4; channel++) {
                correlations [channel][idx] = computeCorrelation (channel, idx);
                // Reads the correlation stored on the previous line, so the two assignments must
                // stay in this order.
                weightedProducts [channel][idx] = getCorrelation (channel, idx) * getCount (channel, idx);
            }
        }

        // Calculate magnitudes
        for (int idx=from; idx<=endMagnCalculation; idx++) {
            magnitudes [idx] = combinedMagnitude (idx);
        }
    }

        
    /**
     * Computes the magnitude value for the given base index
     * @param index
     */
    private double combinedMagnitude (int index) {
        // Fourth root of the sum of fourth powers across the four channels. Products 1,0,0,0 give
        // 1; 1,1,1,1 give about 1.414.
        return Math.pow (
                Math.pow (getWeightedProduct(0,index),4) + 
                Math.pow (getWeightedProduct(1,index),4) +
                Math.pow (getWeightedProduct(2,index),4) +
                Math.pow (getWeightedProduct(3,index),4), 0.25);
    }
    
    private double getWeightedProduct (int channel, int index) {
        return weightedProducts [channel] [index];
    }
    
    private double getCorrelation (int channel, int index) {
        return correlations [channel] [index];
    }
    
    /**
     * Computes the local correlation value for the given base index and nucleotide channel
     * @param index
     * @param channel
     */
    private double computeCorrelation (final int channel, final int index) {
        // The window mean is updated incrementally from windowMeans, which starts at 0. It is only
        // a true window mean when each call advances the channel's window by exactly one base.
        double sumProduct = 0;
        
        final int from 	= -halfWindow;
        final int endIncl = halfWindow;
        
        // Loop window
        final double currentMean = updateRunningMean (channel, index+from, index+endIncl, windowMeans [channel]);
        windowMeans [channel] = currentMean;
        
        final double windowMean2 = windowMean;
        
        for (int y=from; y<=endIncl; y++) {
            // Pearson numerator: the count's deviations times the kernel's deviations over the
            // same offsets.
            sumProduct += (getCount (channel, index+y) - currentMean) * (getKernelWeight(y) - windowMean2);
        }
        // Result in the interval [-1;1]
        final double maxVal = windowStdDev * computeStdDev (channel, index+from, index+endIncl);
        final double rc = (sumProduct / maxVal + 1) / 2; // now between 0 and 1

        return rc;
    }
	
	/**
     * @param channel The nucleotide channel, range: 0-3
	 * @param index Sequence index
	 * @return The count value in the given channel and index, 0 for negative indices
	 */
	private double getCount (final int channel, final int index) {
        // Only negative indices are padded with 0; an index of length or more throws. Any channel
        // other than 0-2 reads channel 3.
        if (index < 0) return 0.0;

		if (channel == 0)
			return (double)countsChannel0 [index];
		else if (channel == 1)
		    return (double)countsChannel1 [index];
		else if (channel == 2)
            return (double)countsChannel2 [index];
		else
            return (double)countsChannel3 [index];
	}
    
    
    /**
     * Updates the given running mean for the channel and the current position in sequence
     * (subtracts the value leaving the window and adds the value entering it)
     * FORMULAR: XMean'= XMean - l/n + p/n
     * l = the value before the first index of the window
     * p = the value at the last index of the window
     * n = the window size
     * @param channel
     * @param firstIndex First index (inclusive) of the window
     * @param lastIndex Last index (inclusive) of the window
     * @param runningMean The old running mean
     */
    private double updateRunningMean (int channel, int firstIndex, int lastIndex, double runningMean) {
        // n is the window size, 2*halfWindow+1: 11 for halfWindow 5.
        return runningMean
                - (getCount (channel, firstIndex-1) / (double)(lastIndex-firstIndex+1))
                + (getCount (channel, lastIndex) / (double)(lastIndex-firstIndex+1));
    }

    
    /**
     * Creates a Gaussian distribution kernel function
     */
    private double [] buildKernel () {
        // This is the normal density centred on offset 0, stored at index halfWindow. sigma must
        // be non-zero; with sigma 1 the centre weight is about 0.3989.
        double [] kernel = new double [halfWindow*2+1];
        for (int x=-halfWindow; x<=halfWindow; x++) {
            //real Gaussian distribution
            kernel [halfWindow+x] = (double)
                  (1 / (sigma*Math.sqrt(2*Math.PI)) * Math.exp(-Math.pow(x, 2) / (2*sigma*sigma)));
        }
        return kernel;
    }
    
    /**
     * Returns the kernel weight at the given offset from the window center
     */
    private double getKernelWeight (int index) {
        // Offsets -halfWindow..halfWindow map to indices 0..2*halfWindow.
        return kernel [halfWindow+index];
    }

    /**
     * Computes the standard deviation of the given index range
     * @param channel
     * @param firstIndex
     * @param lastIndex
     */
    private double computeStdDev (int channel, int firstIndex, int lastIndex) {
        
        double mean = 0;
        for (int x=firstIndex; x<=lastIndex; x++)
            mean += getCount (channel, x);
        mean /= (lastIndex-firstIndex+1);
        
        double rc = 0;
        for (int x=firstIndex; x<=lastIndex; x++)
            rc += (getCount (channel, x) - mean) * (getCount (channel, x) - mean);

        // Kept undivided by n to match computeGlobalStdDev, so their product is the Pearson
        // denominator.
        rc = Math.sqrt (rc);
        if (rc == 0) {
            // A window of equal counts would give 0 and a division by zero in computeCorrelation;
            // the tiny floor keeps the result finite.
            rc = 0.0000001;
        }
        
        return rc;
    }
    

    /**
     * Computes the standard deviation of the Gaussian kernel
     */
    public final double computeGlobalStdDev () {
        
        // Calculate mean
        double mean = 0;
        for (int x=-halfWindow; x<=halfWindow; x++) {
            mean += getKernelWeight (x);
        }
        mean /= (halfWindow*2.0 + 1);
            
        // Calculate std. dev.
        double rc = 0;
        for (int x=-halfWindow; x<=halfWindow; x++)
            rc += (getKernelWeight (x) - mean) * (getKernelWeight (x) - mean);
        rc = Math.sqrt (rc);
        
        return rc;
    }

    
    /**
     * Computes the mean of the Gaussian kernel weights in the offset range [from; to]
     * @param from
     * @param to
     */
    private double computeMean (int from, int to) {

        double mean = 0;
        for (int x=from; x<=to; x++) {
            mean += getKernelWeight (x);
        }
        mean /= (to-from+1);
        
        return mean;
    }
}
