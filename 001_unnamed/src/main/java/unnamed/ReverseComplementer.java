package unnamed;

import java.util.Arrays;

public final class ReverseComplementer
{

    public static final Sequence3 reverseComplement(Sequence3 aSequence3)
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

        boolean flag   = aSequence3.eventsEnabled;
        aSequence3.eventsEnabled = false;

        aSequence3.complemented = !aSequence3.complemented;

        // data
        aSequence3.setQualities(ArrayUtils.reverse(aSequence3.getQualities()));
        aSequence3.setBases(SequenceUtils.reverseComplement(aSequence3.getBases()));

        aSequence3.originalQualities  = ArrayUtils.reverse(aSequence3.originalQualities);
        aSequence3.originalBases      = SequenceUtils.reverseComplement(aSequence3.originalBases);

        // mirror the borders if they are set
        if (aSequence3.getLeftBorder() != -1)
        {
            aSequence3.setRightBorder(aSequence3.getLength() - aSequence3.getLeftBorder());
        }

        if (aSequence3.getRightBorder() != -1)
        {
            aSequence3.setLeftBorder((aSequence3.getLength()) - (aSequence3.getRightBorder()) - 1);
        }

        aSequence3.eventsEnabled = flag;

        aSequence3.notifyChange(new EditOperation(aSequence3, 13));

        return aSequence3;

    }

    public final static GappedSequence reverseComplementRegion(GappedSequence aGappedSequence)
    {
        boolean flag           = aGappedSequence.eventsEnabled;

        aGappedSequence.eventsEnabled = false;


        int [] temp = ArrayUtils.reverse(aGappedSequence.leftGaps);
        aGappedSequence.leftGaps = ArrayUtils.reverse(aGappedSequence.rightGaps);
        aGappedSequence.rightGaps = temp;

        int []    temp1 = ArrayUtils.reverse(aGappedSequence.leftOffsets);
        aGappedSequence.leftOffsets = ArrayUtils.reverse(aGappedSequence.rightOffsets);
        aGappedSequence.rightOffsets = temp1;
        aGappedSequence.plainPositions = ArrayUtils.subArray4(aGappedSequence.plainPositions, aGappedSequence.getGappedLength());


        if (aGappedSequence.getQualities() != null)
        {
            aGappedSequence.setQualities(ArrayUtils.reverse(aGappedSequence.getQualities()));
        }

        aGappedSequence.setBases(SequenceUtils.reverseComplement(aGappedSequence.getBases()));


        aGappedSequence.paddedPositions     = ArrayUtils.subArray4(aGappedSequence.paddedPositions, aGappedSequence.getGappedLength());

        if (aGappedSequence.getQualities() != null)
        {
            aGappedSequence.originalQualities  = ArrayUtils.reverse(aGappedSequence.originalQualities);
        }

        aGappedSequence.originalBases  = SequenceUtils.reverseComplement(aGappedSequence.originalBases);

        // mirror the borders if they are set
        if (aGappedSequence.getLeftBorder() != -1)
        {
            aGappedSequence.setRightBorder(aGappedSequence.getLength() - aGappedSequence.getLeftBorder());
        }

        if (aGappedSequence.getRightBorder() != -1)
        {
            aGappedSequence.setLeftBorder((aGappedSequence.getLength()) - (aGappedSequence.getRightBorder()) - 1);
        }


        aGappedSequence.complemented = !aGappedSequence.complemented;

        aGappedSequence.eventsEnabled = flag;

        aGappedSequence.notifyChange(new EditOperation(aGappedSequence, 13));

        return aGappedSequence;
    }


    public final static Contig reverseComplementContig(Contig aContig)
    {
        boolean flag      = aContig.eventsEnabled;
        aContig.eventsEnabled    = false;

        aContig.complemented   = !aContig.complemented;

        aContig.setConsensus(
            SequenceUtils.reverseComplement(aContig.consensusBases),
                                                ArrayUtils.reverse(aContig.consensusQualities)
            );


        ContigFragment [] data = aContig.fragments;
        for (int i = 0; i < data.length; i++)
        {
            data[i].bases  = SequenceUtils.reverseComplement(data[i].bases);
            data[i].qualities    = ArrayUtils.reverse(data[i].qualities);

            data[i].reversed      = !data[i].reversed;
            data[i].offset        = aContig.consensusBases.length - data[i].offset - data[i].bases.length;

            data[i].read.refresh();
        }

        int newLength   = aContig.consensusBases.length;

        // mirror the borders if they are set
        if (aContig.getLeftBorder() != -1)
        {
            aContig.setRightBorder(newLength - aContig.getLeftBorder());
        }

        if (aContig.getRightBorder() != -1)
        {
            aContig.setLeftBorder((newLength - aContig.getRightBorder()) - 1);
        }


        Arrays.sort(aContig.fragments);

        aContig.eventsEnabled = flag;
        aContig.notifyChange(new EditOperation(aContig, 13));

        return aContig;
    }

    public final static void assignFrom(AbstractModel aModel,     AbstractModel sourceModel)
    {
        aModel.transferListeners(sourceModel);
    }

    public final static void applyDefaultTransform(Sequence3 aModel)
    {
        if (ServiceManager.hasServices(ServiceManager.SERVICE_TYPE_4))
        {
            applyTransform(aModel, (QualityTrimmer) ServiceManager.getFirstService(ServiceManager.SERVICE_TYPE_4));
        }
     }

    public final static void applyTransform(Sequence3 aModel, QualityTrimmer aTransformator)
    {

        if (aModel.hasQualities())
        {
            aTransformator.trimWithQualities(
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
    public final static boolean isGeneric(Sequence3 aModel)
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
        try
        {
            int plainRegionLeftBoundary  = aModel.plainPositions[0];
            int paddedRegionLeftBoundary = aModel.paddedPositions[0];


            if (paddedRegionLeftBoundary < plainRegionLeftBoundary)
            {
                return true;
            }

            int plainRegionRightBoundary  = aModel.plainPositions[aModel.getLength() - 1];
            int paddedRegionRightBoundary = aModel.paddedPositions[aModel.paddedPositions.length - 1];

            if (paddedRegionRightBoundary > plainRegionRightBoundary)
            {
                return true;
            }

            return false;
        }
        catch (Exception e)
        {
            Logger.logException(e);
            return false;
        }
    }
}
