/*
 * Computes a per-base quality score from four-channel trace signals, the called bases and their
 * peak positions. process drives a run: it copies the peak positions, normalizes the traces in
 * place with preprocess, builds a ConservationScorer whose magnitudes and correlations feed every
 * later step, shifts peaks with refinePeaks, scores each non-N base with qualityAt, smooths
 * isolated highs and clips the traces. The scoring helpers read the shared fields signals,
 * peakPositions and signalProcessor, so they are only meaningful once process has set them;
 * results are read through getQualities.
 */
package unnamed;

public final class CqQualityCalculator implements ValidatedSettingsItem {

    public int peakRadius = 3; // post processing peak zone radius
    public int sumRadius = 3; // window sum radius
    public int[] channelMin; // channel min values before baseline shift
    /**
     * Shifted down by channelMin together with the samples in preprocess, so it is the shifted
     * maximum that process clips the traces to at the end.
     */
    public int[] channelMax; // channel max values after peak flattening and baseline shift
    /**
     * Holds the caller's trace arrays themselves, so preprocess and the final clipping change the
     * caller's data.
     */
    public int[][] signals; // raw signal intensities
    public int[] peakPositions; // base position in aligned signal
    public char[] sequence; // called base sequence
    // results
    public byte[] qualities; // resulting quality scores
    public ConservationScorer signalProcessor; // signal analysis
    // parameters
    public int filterWidth = 5;
    public double filterSigma = 5.5;
    /**
     * Recomputed by process from the largest magnitude and thresholdFactor; qualityAt compares
     * peak magnitudes against it.
     */
    public double threshold = 0.0;
    public double thresholdFactor = 0.0;


    /**
     * Nothing to initialize.
     */
    public final void complete() throws Exception {
    }

    public final String getDescription() {
        return "Implentiert den CQ-Algorithmus zur Qualitaetsberechnung";
    }

    public final String getName() {
        return "CQ-Qual";
    }

    public final String getHelpText() {
        return "1.0";
    }

    public final void setOwner(SequenceListener listener) {
    }

    public final String getTitle() {
        return this.getName() + " " + this.getHelpText();
    }

    public final void call(char[] seq, int[] peaklocs, int[][] signals) {
        process(seq, peaklocs, signals);
    }

    /**
     * peaklocs must be non-null and no longer than seq, because each peak index also indexes the
     * sequence and the quality array, and the traces need four channels; gaps are rewritten to N
     * in the caller's seq array.
     */
    public final void process(char[] seq, int[] peaklocs, int[][] traces) {
        int i = 0;

        // retrieve sequence and peak positions
        this.sequence = seq;
        // Copied because refinePeaks moves the positions, which leaves the caller's array
        // untouched.
        this.peakPositions = new int[peaklocs.length];
        for (i = 0; i < peakPositions.length; i++) this.peakPositions[i] = peaklocs[i];

        // keep reference to the signal traces
        signals = traces;

        // check for null sequence
        if (this.sequence == null) {
            // A null sequence becomes an empty one with no scoring, so getQualities then returns
            // an empty array.
            this.sequence = new char[0];
            return;
        }

        // substitute all gaps with N's
        for (i = 0; i < sequence.length; i++)
            if (sequence[i] == '-') sequence[i] = 'N';

        // create new quality array
        this.qualities = new byte[sequence.length];

        // normalize signal channels
        preprocess(this.signals);

        // perform needed calculations
        if (sequence.length == 0) return;
        // A new scorer is built from the normalized traces on every run, and computeWindow must
        // run before refinePeaks and scoring, which all read its magnitudes; an empty sequence has
        // already returned, after preprocess altered the traces.
        signalProcessor = new ConservationScorer(this.signals);
        signalProcessor.computeWindow(filterWidth, filterSigma);
        refinePeaks();
        for (i = 0; i < signalProcessor.magnitudes.length; i++)
            threshold = Math.max(threshold, signalProcessor.magnitudes[i]);
        // For example a largest magnitude of 800 with factor 0.1 gives 80; with the default factor
        // of 0.0 the threshold becomes 0.
        threshold = thresholdFactor * threshold;

        // compute quality scores
        for (i = 0; i < peakPositions.length; i++)
            if (sequence[i] != 'N' && sequence[i] != 'n' && sequence[i] != '-')
                qualities[i] = qualityAt(i, signalProcessor.magnitudes);

        // peak/trough moving average filter
        for (i = 1; i < qualities.length - 1; i++) {
            // Only a strict local maximum is pulled to the mean of itself and both neighbours,
            // e.g. 10, 40, 10 becomes 10, 20, 10. Two adjacent positions cannot both be strict
            // maxima, so the left neighbour read here is unchanged by this pass; the first and
            // last values are never changed.
            if (qualities[i] > qualities[i + 1] && qualities[i] > qualities[i - 1]) {
                qualities[i] = (byte) ((qualities[i] + qualities[i + 1] + qualities[i - 1]) / 3);
            }
        }

        // source signals clipping
        for (byte base = 0; base < 4; base++)
            for (i = 0; i < signals[base].length; i++)
                if (this.signals[base][i] > channelMax[base])
                    signals[base][i] = channelMax[base];

    }

    /**
     * Moves each peak to the highest strict local maximum of the magnitudes within peakRadius when
     * it beats the magnitude at the current spot. The window is clamped to the array and kept
     * strictly between neighbouring peaks, the left one already refined in this pass. With radius
     * 3 and peaks at 45, 50, 60, the peak at 50 gets a window of 47 to 53 and candidates 48 to 52
     * are tested.
     */
    public final void refinePeaks() {

        int i = 0;
        double max = 0.0;
        int maxIndex = 0;
        int innerRadius = 0;
        int outerRadius = 0;

        // post-process peak locations (clustered peaks combinations)
        if (peakRadius <= 0) return;
        for (i = 0; i < peakPositions.length; i++) {
            // find suitable radius considering edges and neighbour peaks
            innerRadius = peakPositions[i] - peakRadius;
            outerRadius = peakPositions[i] + peakRadius;
            if (innerRadius < 0) innerRadius = 0;
            if (outerRadius >= signalProcessor.magnitudes.length)
                outerRadius = signalProcessor.magnitudes.length - 1;
            if (i > 0 && peakPositions[i - 1] > innerRadius)
                innerRadius = peakPositions[i - 1] + 1;
            if (i < peakPositions.length - 1 && peakPositions[i + 1] < outerRadius)
                outerRadius = peakPositions[i + 1] - 1;

            // find peak of maximum magnitude
            max = signalProcessor.magnitudes[peakPositions[i]];
            maxIndex = peakPositions[i];
            for (int j = innerRadius + 1; j < outerRadius; j++) {
                if (signalProcessor.magnitudes[j - 1] < signalProcessor.magnitudes[j] &&
                        signalProcessor.magnitudes[j + 1] < signalProcessor.magnitudes[j] &&
                        signalProcessor.magnitudes[j] > max) {
                    max = signalProcessor.magnitudes[j];
                    maxIndex = j;
                }
            }
            peakPositions[i] = maxIndex;
        }
    }


    /**
     * Works in place on four channels: records each channel's minimum and maximum, replaces flat
     * runs sitting at the maximum with a parabola rising above it, then shifts every channel and
     * its maximum down by the minimum so the minimum becomes 0.
     */
    public final void preprocess(int[][] ls_base_graph) {
        channelMax = new int[4];
        channelMin = new int[] { Integer.MAX_VALUE,Integer.MAX_VALUE,Integer.MAX_VALUE,Integer.MAX_VALUE };
        int i = 0;
        int j = 0;
        int offset, effewidth;
        int inter_index;
        int parab_maxheight;

        // get max and min values
        for (int k = 0; k < 4; k++) {
            for (int s = 0; s < ls_base_graph[k].length; s++) {
                if (ls_base_graph[k][s] > channelMax[k])
                    channelMax[k] = ls_base_graph[k][s];
                if (ls_base_graph[k][s] < channelMin[k])
                    channelMin[k] = ls_base_graph[k][s];
            }
        }

        // emphasizes broad missing sample or saturated peaks
        for (i = 0; i < 4; i++) {
            for (j = 0; j < ls_base_graph[i].length; j++) {

                if (ls_base_graph[i][j] == channelMax[i]) {
                    offset = j;
                    inter_index = offset;
                    // find the end of the saturated run
                    while (inter_index < ls_base_graph[i].length && ls_base_graph[i][inter_index] == channelMax[i]) {
                        inter_index++;
                    }

                    effewidth = inter_index - offset;
                    // Long runs are shortened so the parabola stays narrow, e.g. a run of 30
                    // becomes 30 / (30 / 14 + 1) = 10 and a run of 20 becomes 10.
                    if (effewidth > 15) {
                        effewidth = (int) ((double) effewidth / ((effewidth / 14) + 1));
                        inter_index = j + effewidth;
                    }

                    // The width is made odd so the parabola has one centre sample; for width 5 the
                    // half-width is 2, the height is 2 * 2 * 60 = 240, and the five samples become
                    // max plus 0, 180, 240, 180, 0, with writes past the array end skipped.
                    if (effewidth < 16) {
                        // make width odd
                        if (effewidth % 2 == 0) effewidth++;
                        // calculate maxheight
                        parab_maxheight = (effewidth / 2) * ((effewidth / 2) * 60);
                        for (int k = 0; k < effewidth; k++) {
                            if (j + k < ls_base_graph[i].length) {
                                ls_base_graph[i][j + k] = channelMax[i] + (parab_maxheight -
                                        ((k - (effewidth / 2)) *
                                                (k - (effewidth / 2))) * 60);
                            }
                        }
                    }
                    // continue after the run end
                    j = inter_index;
                }
            }
        }

        // set channelMin to 0
        for (int k = 0; k < 4; k++) {
            for (int s = 0; s < ls_base_graph[k].length; s++) {
                ls_base_graph[k][s] -= channelMin[k];
            }
            channelMax[k] -= channelMin[k];
        }

    }

    /**
     * Returns the array from the last process call itself; an empty array when process was never
     * called or the sequence was null or empty.
     */
    public final byte[] getQualities() {
        if (this.sequence == null || this.sequence.length <= 0) return new byte[0];
        else return this.qualities;
    }
    //
    // Private implementation
    //

    /**
     * Score calculation
     */
    public final byte qualityAt(final int i, final double[] signal) {// score calculation routines

        // The score is 75 times the dominance ratio, times normalizedHeight to the power 0.9,
        // times symmetry, times neighbourhoodScore to the power 1.6, clamped to 3 to 55. Example:
        // dominance 0.4, height 1, symmetry 0.75 and neighbourhood 1 give 22.5, truncated to 22.
        final double prefix = 75.0;
        final double p = 0.9;
        final double sel = 1.6;
        // a weak peak followed by three weak peaks gets no quality
        if (signalProcessor.magnitudes[peakPositions[i]] < threshold) { // peak selectivity
            // The zero score needs this peak and the next three all below the threshold, so the
            // last three peaks never take this exit.
            if (i < peakPositions.length - 3) {
                if (signalProcessor.magnitudes[peakPositions[i + 1]] < threshold &&
                        signalProcessor.magnitudes[peakPositions[i + 2]] < threshold &&
                        signalProcessor.magnitudes[peakPositions[i + 3]] < threshold) {
                    return 0;
                }
            }
        }

        // score calculation
        double score = 0.0;
        // channel dominance
        score = prefix * dominanceRatio(i);
        // normalized peak height
        score = score * Math.pow(normalizedHeight(i, signal), p);
        // symmetry
        score = score * symmetry(i, signal);
        // neighbours peaks scoring
        score = score * Math.pow(neighbourhoodScore(i), sel);
        // score sanity check
        if (score > 55) score = 55;
        if (score < 3) score = 3;
        // done.
        return (byte) score;
    }

    /**
     * The channel's share of the four local window sums, scaled by the scorer's correlation for
     * that channel and position; a share of 600 out of 1000 with correlation 0.5 gives 0.3.
     */
    public final double weight(int i, int pos) { // channel weight
        double denominator = 0.0;
        for (int x = 0; x < 4; x++) denominator += windowSum(x, pos);
        return signalProcessor.correlations[i][pos] * windowSum(i, pos) / denominator;
    }

    /**
     * Divides the magnitude at the peak by the largest raw channel value there and squares the
     * ratio, so 0.8 gives 0.64.
     */
    public final double normalizedHeight(int i, double[] signal) {
        // normalized square peak height
        double max = 0.0;
        max = Math.max(Math.max(signalAt(0, peakPositions[i]), signalAt(1, peakPositions[i])), Math.max(signalAt(2, peakPositions[i]), signalAt(3, peakPositions[i])));
        return (signal[peakPositions[i]] / max) * (signal[peakPositions[i]] / max);
    }

    public final double symmetry(int i, double[] signal) {
        // neighbours symmetry
        double symmetry = 0.0;
        int zone = 0;
        // End peaks use a zone of 5; inner peaks use a quarter of the distance between their
        // neighbours, e.g. neighbours at 100 and 124 give 6, and the correlation radius is zone
        // minus 1. The result maps a correlation of -1 to 1 onto 0 to 1.
        if (i == 0 || i == peakPositions.length - 1) zone = 5;
        else zone = Math.abs(peakPositions[i - 1] - peakPositions[i + 1]) / 4;
        symmetry = correlation(peakPositions[i], zone - 1, signal);
        symmetry = ((symmetry + 1.0) / 2.0);
        return symmetry;
    }

    /**
     * Gathers up to 20 peak indices on each side of i, takes the gaps between consecutive peak
     * positions there, and scores their regularity as exp(-2 * stdv / avg). Evenly spaced peaks
     * give 1; gaps averaging 12 with deviation 3 give exp(-0.5), about 0.61. An index error is
     * printed and leaves the score at 1.
     */
    public final double neighbourhoodScore(int i) {
        // neighbours peak position scoring
        double nscore = 1.0;
        try {
            int back = 0, fwd = 0, upperbound = 10;
            int[] leftPeaks = new int[20];
            int[] rightPeaks = new int[20];
            int p = 0;
            int k = 0;
            int lctr = 0;
            int rctr = 0;
            // fill in two arrays with neighbours positions
            while ((i - back > 1) && (lctr < leftPeaks.length)) {
                leftPeaks[lctr] = i - back;
                lctr++;
                back++;
            }
            while ((i + fwd + 1 < peakPositions.length) && (rctr < rightPeaks.length)) {
                rightPeaks[rctr] = i + fwd;
                rctr++;
                fwd++;
            }
            // Calculate average distance
            double avg = 0.0;
            double stdv = 0.0;
            for (k = 1; k < lctr; k++) {
                if (leftPeaks[k] - 1 >= 0) {
                    avg = avg + (peakPositions[leftPeaks[k]] - peakPositions[leftPeaks[k] - 1]);
                }
            }
            for (k = 0; k < rctr - 1; k++) {
                if (rightPeaks[k] + 1 < peakPositions.length) {
                    avg = avg + (peakPositions[rightPeaks[k] + 1] - peakPositions[rightPeaks[k]]);
                }
            }
            avg = avg / (Math.max(lctr - 1, 0) + Math.max(rctr - 1, 0));
            // Calculate standard deviation
            double distance = 0.0;
            stdv = 0.0;
            for (k = 1; k < lctr; k++) {
                if (leftPeaks[k] - 1 >= 0) {
                    distance = peakPositions[leftPeaks[k]] - peakPositions[leftPeaks[k] - 1] - avg;
                    stdv = stdv + distance * distance;
                }
            }
            for (k = 0; k < rctr - 1; k++) {
                if (rightPeaks[k] + 1 < peakPositions.length) {
                    distance = peakPositions[rightPeaks[k] + 1] - peakPositions[rightPeaks[k]] - avg;
                    stdv = stdv + distance * distance;
                }
            }
            stdv = stdv / (Math.max(lctr - 1, 0) + Math.max(rctr - 1, 0));
            stdv = Math.sqrt(stdv);

            k = 0;
            p = i + upperbound;
            nscore = 1 / Math.exp((2 * stdv) / avg);
        } catch (ArrayIndexOutOfBoundsException aie) {
            aie.printStackTrace();
        }

        return nscore;
    }

    /**
     * The nested loop swaps slots j and k whenever slot j holds the larger weight, which over all
     * pairs leaves the weights in descending order; the ratio is the gap between the top two over
     * the total, e.g. 0.6, 0.2, 0.1, 0.1 gives 0.4.
     */
    public final double dominanceRatio(final int i) {
        // colour/base dominance ratio (SIGNAL PER BASE)
        double top = 0.0;
        double[] weights = new double[4];
        double[] orderd = new double[4];
        for (int j = 0; j < 4; j++) {
            weights[j] = weight(j, peakPositions[i]);
            orderd[j] = j;
        }
        for (int j = 0; j < 4; j++) {
            for (int k = 0; k < 4; k++) {
                if (weights[j] > weights[k]) {
                    double si = weights[k];
                    weights[k] = weights[j];
                    weights[j] = si;
                    si = orderd[k];
                    orderd[k] = orderd[j];
                    orderd[j] = si;
                }
            }
        }
        double l = (weights[0] - weights[1]);
        return l / (weights[0] + weights[1] + weights[2] + weights[3]);
    }

    /**
     * Sums 2 * sumRadius + 1 samples centred on pos, 7 with the default radius, with positions
     * outside the trace counting as 0.
     */
    private double windowSum(final int base, final int pos) { // local base signal sum
        double sum = 0.0;
        for (int i = -sumRadius; i <= sumRadius; i++) {
            sum += signalAt(base, pos + i);
        }
        return sum;
    }

    /**
     * Indices below 0, and from the last sample onward, read as 0, so window sums near either edge
     * include zeros.
     */
    public final double signalAt(final int base, final int i) { // safe return of signal value
        if (i >= signals[0].length - 1) return 0.0;
        if (i < 0) return 0.0;
        else return (double) signals[base][i];
    }

    /**
     * The square root of the summed squared deviations of the magnitudes over the inclusive range,
     * not divided by the count; a flat range gives 1e-6 so correlation never divides by zero.
     */
    private double rangeStdDev(final int startPos, final int endPos) { // signal range Std.Dev.
        double average = 0.0;
        for (int i = startPos; i <= endPos; i++) average += signalProcessor.magnitudes[i];
        average /= (endPos - startPos + 1);
        double stdDev = 0.0;
        for (int i = startPos; i <= endPos; i++)
            stdDev += (signalProcessor.magnitudes[i] - average) * (signalProcessor.magnitudes[i] - average);
        stdDev = Math.sqrt(stdDev);
        if (stdDev == 0.0) stdDev = 1e-6;
        return stdDev;
    }

    private double rangeMean(int startPos, int endPos, final double[] signal) {
        //Calculate mean of range
        double avg = 0.0;
        for (int i = startPos; i <= endPos; i++) avg = avg + signal[i];
        avg = avg / (endPos - startPos + 1);
        return avg;
    }

    /**
     * Returns 0 when the window would leave the trace. Otherwise it pairs samples mirrored around
     * pos, subtracts each half's mean, and divides by the product of the halves' rangeStdDev
     * values, which read signalProcessor.magnitudes, the same array process passes in as signal.
     */
    private double correlation(final int pos, final int radius, final double[] signal) { // signal neighbours correlation
        if (pos - radius < 0 || pos + radius >= signals[0].length) return 0.0;
        double corr = 0.0;
        double pre_avg = rangeMean(pos - radius, pos, signal);
        double post_avg = rangeMean(pos, pos + radius, signal);
        for (int i = 0; i <= radius; i++)
            corr += (signal[pos - i] - pre_avg) * (signal[pos + i] - post_avg);
        corr = corr / (rangeStdDev(pos - radius, pos) * rangeStdDev(pos, pos + radius));
        return corr;
    }
}
