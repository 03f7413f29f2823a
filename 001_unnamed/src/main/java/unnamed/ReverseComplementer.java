/*
 * Reverse-complements sequence models in place and applies quality trimming to their borders. Each
 * reverse method saves notifyListeners and turns it off while it rewrites bases, qualities and
 * position data. It then restores the saved value and fires one EditOperation with code 13, so
 * listeners see a single change. reverseComplement hands gapped sequences and contigs to their own
 * methods and handles any other SequenceModel itself. A border value of -1 means unset and is left
 * alone; set borders are mirrored so that the two ends swap.
 */
package unnamed;

import java.util.Arrays;

public final class ReverseComplementer
{

    public static final SequenceModel reverseComplement(SequenceModel aSequence3)
    {
        // gapped sequences and contigs are handled by their own methods
        if (aSequence3 instanceof GappedSequence)
        {
            return reverseComplementRegion((GappedSequence) aSequence3);
        }
        else if (aSequence3 instanceof Contig)
        {
            return reverseComplementContig((Contig) aSequence3);
        }

        boolean flag   = aSequence3.notifyListeners;
        aSequence3.notifyListeners = false;

        // The flag is toggled, so two calls restore the original orientation.
        aSequence3.reverseComplemented = !aSequence3.reverseComplemented;

        // data
        aSequence3.setQualities(ArrayUtils.reverse(aSequence3.getQualities()));
        aSequence3.setBases(SequenceUtils.reverseComplement(aSequence3.getBases()));

        aSequence3.originalQualities  = ArrayUtils.reverse(aSequence3.originalQualities);
        aSequence3.originalBases      = SequenceUtils.reverseComplement(aSequence3.originalBases);

        // Both borders are read before either is set, so each new value comes from the old
        // opposite border. Example: length 10, left 2, right 7 gives right 10-2-1 = 7 and left
        // 10-7-1 = 2.
        int left = aSequence3.getLeftBorder(), right = aSequence3.getRightBorder();
        // mirror the borders if they are set
        if (left != -1)
        {
            aSequence3.setRightBorder(aSequence3.getLength() - left - 1);
        }

        if (right != -1)
        {
            aSequence3.setLeftBorder((aSequence3.getLength()) - (right) - 1);
        }

        aSequence3.notifyListeners = flag;

        aSequence3.fireChange(new EditOperation(aSequence3, 13));

        return aSequence3;

    }

    public final static GappedSequence reverseComplementRegion(GappedSequence aGappedSequence)
    {
        boolean flag           = aGappedSequence.notifyListeners;

        aGappedSequence.notifyListeners = false;


        // The four trace arrays are reversed and exchanged in pairs: columnValues with
        // quaternaryValues, and secondaryValues with tertiaryValues.
        int [] temp = ArrayUtils.reverse(aGappedSequence.columnValues);
        aGappedSequence.columnValues = ArrayUtils.reverse(aGappedSequence.quaternaryValues);
        aGappedSequence.quaternaryValues = temp;

        int []    temp1 = ArrayUtils.reverse(aGappedSequence.secondaryValues);
        aGappedSequence.secondaryValues = ArrayUtils.reverse(aGappedSequence.tertiaryValues);
        aGappedSequence.tertiaryValues = temp1;
        // Positions, and gapStarts below, go through ArrayUtils.mirrorAbout with length().
        aGappedSequence.positions = ArrayUtils.mirrorAbout(aGappedSequence.positions, aGappedSequence.length());


        if (aGappedSequence.getQualities() != null)
        {
            aGappedSequence.setQualities(ArrayUtils.reverse(aGappedSequence.getQualities()));
        }

        aGappedSequence.setBases(SequenceUtils.reverseComplement(aGappedSequence.getBases()));


        aGappedSequence.gapStarts     = ArrayUtils.mirrorAbout(aGappedSequence.gapStarts, aGappedSequence.length());

        // Original qualities are reversed only when current qualities exist, a test made after
        // those were replaced above.
        if (aGappedSequence.getQualities() != null)
        {
            aGappedSequence.originalQualities  = ArrayUtils.reverse(aGappedSequence.originalQualities);
        }

        aGappedSequence.originalBases  = SequenceUtils.reverseComplement(aGappedSequence.originalBases);

        int left = aGappedSequence.getLeftBorder(), right = aGappedSequence.getRightBorder();
        // mirror the borders if they are set
        if (left != -1)
        {
            aGappedSequence.setRightBorder(aGappedSequence.getLength() - left - 1);
        }

        if (right != -1)
        {
            aGappedSequence.setLeftBorder((aGappedSequence.getLength()) - (right) - 1);
        }


        aGappedSequence.reverseComplemented = !aGappedSequence.reverseComplemented;

        aGappedSequence.notifyListeners = flag;

        aGappedSequence.fireChange(new EditOperation(aGappedSequence, 13));

        return aGappedSequence;
    }


    public final static Contig reverseComplementContig(Contig aContig)
    {
        boolean flag      = aContig.notifyListeners;
        aContig.notifyListeners    = false;

        aContig.reverseComplemented   = !aContig.reverseComplemented;

        // The consensus is replaced first, because the row offsets below are computed from
        // aContig.bases.
        aContig.setConsensus(
            SequenceUtils.reverseComplement(aContig.bases),
                                                ArrayUtils.reverse(aContig.qualities)
            );


        ContigFragment [] data = aContig.rows;
        for (int i = 0; i < data.length; i++)
        {
            data[i].bases  = SequenceUtils.reverseComplement(data[i].bases);
            data[i].qualities    = ArrayUtils.reverse(data[i].qualities);

            data[i].reversed      = !data[i].reversed;
            // The row is mirrored inside the consensus: a row of 20 bases at offset 10 in a
            // 100-base consensus moves to 100-10-20 = 70.
            data[i].offset        = aContig.bases.length - data[i].offset - data[i].bases.length;

            data[i].read.refresh();
        }

        int newLength   = aContig.bases.length;

        int left = aContig.getLeftBorder(), right = aContig.getRightBorder();
        // mirror the borders if they are set
        if (left != -1)
        {
            aContig.setRightBorder(newLength - left - 1);
        }

        if (right != -1)
        {
            aContig.setLeftBorder((newLength - right) - 1);
        }


        // Rows are re-sorted by their natural ordering once all offsets have changed; Arrays.sort
        // needs ContigFragment to be Comparable.
        Arrays.sort(aContig.rows);

        aContig.notifyListeners = flag;
        aContig.fireChange(new EditOperation(aContig, 13));

        return aContig;
    }

    public final static void assignFrom(AbstractModel aModel,     AbstractModel sourceModel)
    {
        aModel.transferListeners(sourceModel);
    }

    public final static void applyDefaultTransform(SequenceModel aModel)
    {
        // Trimming runs only when a type-4 service is registered, and then the first such service
        // is cast to QualityTrimmer.
        if (ServiceManager.hasServices(ServiceManager.SERVICE_TYPE_4))
        {
            applyTransform(aModel, (QualityTrimmer) ServiceManager.getFirstService(ServiceManager.SERVICE_TYPE_4));
        }
     }

    public final static void applyTransform(SequenceModel aModel, QualityTrimmer aTransformator)
    {

        // The trimmer keeps its result in startIndex and endIndex, so the borders must be read
        // right after trim() on the same instance.
        if (aModel.hasQualities())
        {
            aTransformator.trim(
                aModel.getBases(),
                aModel.getQualities()
                );
        }
        else
        {
            aTransformator.trim(aModel.getBases());
        }

        aModel.setLeftBorder(aTransformator.startIndex);
        aModel.setRightBorder(aTransformator.endIndex);
    }


    /**
     *  Returns true if the model is neither a gapped sequence, a contig
     *  nor an alignment model.
     */
    public final static boolean isGeneric(SequenceModel aModel)
    {
        if (aModel instanceof GappedSequence || aModel instanceof Contig || aModel instanceof AlignmentModel)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public final static boolean isOutOfBounds(GappedSequence aModel)
    {
        // Compares the first and last gapStarts entries with positions at the first and last base;
        // a gap start outside that span means out of bounds.
        try
        {
            int plainRegionLeftBoundary  = aModel.positions[0];
            int paddedRegionLeftBoundary = aModel.gapStarts[0];


            if (paddedRegionLeftBoundary < plainRegionLeftBoundary)
            {
                return true;
            }

            int plainRegionRightBoundary  = aModel.positions[aModel.getLength() - 1];
            int paddedRegionRightBoundary = aModel.gapStarts[aModel.gapStarts.length - 1];

            if (paddedRegionRightBoundary > plainRegionRightBoundary)
            {
                return true;
            }

            return false;
        }
        catch (Exception e)
        {
            // Any exception, such as one from an empty array, is logged and reported as not out of
            // bounds.
            Logger.logError(e);
            return false;
        }
    }
}
