/*
 * Aligns each contig's consensus from a SequenceGroup against the selected reference, records each
 * contig's column offset and display length, builds an OverviewPanel over the aligned rows, and
 * fills a label-to-text summary map. The constructor calls reset(), which either runs align() when
 * the group has data or puts every contig back to offset zero at reference length. align() stores
 * each contig's two-row alignment in alignedSequences by child index. It then walks those columns
 * to build per-contig AlignmentResult arrays, identity values and, when a reading-frame offset is
 * set, codon-level translation differences. The getters read alignedSequences by that same index.
 */
package unnamed;

import java.util.HashMap;

/**
 *  Aligns the consensus sequences of the contigs of an assembly to the
 *  reference sequence and collects summary information on the result.
 */
public final class ContigAlignment
{
    private SequenceGroup    assembly;

    private OverviewPanel    referenceLayout;

    // indices: (contig index, row, column)
    private char [][][]      alignedSequences;
    /**
     * Summary text keyed by label; align() puts the reference entries and one "Contig i" entry per
     * aligned contig, and nothing in this class removes older keys.
     */
    private HashMap          summary = new HashMap(20);

    private int              sequenceLength;

    private int              ambiguityCount;

    private ReferenceSequence referenceSequence;

    /**
     * Per-contig arrays indexed like assembly.children and reallocated on each align(); a slot
     * stays null (or 0.0) for a contig whose alignment failed.
     */
    private double []           identities;
    private AlignmentResult []  mismatches;
    private AlignmentResult []  ambiguities;
    private AlignmentResult []  gaps;
    private AlignmentResult []  translationDiffs;


    public ContigAlignment(SequenceGroup theModel)
        throws IllegalArgumentException
    {
        assembly  = theModel;
        // Runs the first alignment at once, so a constructed instance already holds results or
        // reset contig offsets.
        reset();
    }


    /**
     * Recomputes from the current state of the assembly; synchronized so two resets cannot
     * interleave their writes to the shared arrays and contig fields.
     */
    public final synchronized void reset()
    {
        if (assembly.hasData())
        {
            align();
        }
        else
        {
            // Without data no overview is built, and each contig is shown unshifted at full
            // reference length.
            referenceLayout = null;
            Contig [] units   = assembly.children;
            for (int i = 0; units != null && i < units.length; i++)
            {
                units[i].referenceOffset   = 0;
                units[i].setDisplayLength(assembly.selection.reference.length());
            }
        }
    }


    private void align()
    {
        // Result arrays are sized by getChildCount() and filled below by index into
        // assembly.children.
        mismatches = new AlignmentResult[assembly.getChildCount()];
        ambiguities = new AlignmentResult[assembly.getChildCount()];
        gaps  = new AlignmentResult[assembly.getChildCount()];
        translationDiffs = new AlignmentResult[assembly.getChildCount()];

        identities = new double[assembly.getChildCount()];

        AlignmentModel alignment  = new AlignmentModel();

        ReferenceSequence ref = assembly.selection.reference;
        SequenceAlignment  aligner = new SequenceAlignment("Reference", ref.bases);

        int                refLength = assembly.selection.reference.length();

        Contig [] units = assembly.children;

        if (units != null)
        {
            alignedSequences = new char[units.length][][];

            for (int i = 0; i < units.length; i++)
            {
                // The same aligner is reused for every contig, and afterwards getSequences() and
                // getNames() are read from it to feed the overview model.
                char [][] unitAlignment = aligner.align(
                    "Consensus " + units[i].id,
                    units[i].getConsensus(),
                    units[i].qualities,
                    ref.gapPenalty
                    );

                alignedSequences[i]  = unitAlignment;

                // A null result means this contig could not be aligned; its slot stays null and
                // the summary loop skips it.
                if (unitAlignment != null)
                {
                    Logger.logMessage(
                        assembly,
                        units[i] + " was successfully aligned to RefSeq.",
                        0);

                    // determine padding of aligned sequences
                    int aPadding = SequenceUtils.countLeadingGaps(unitAlignment[0]);
                    // Example: if row 0 begins with 2 leading gaps and row 1 with 5,
                    // referenceOffset becomes 3 and the display length is the reference length
                    // plus 3.
                    int bPadding = SequenceUtils.countLeadingGaps(unitAlignment[1]);

                    // store the padding difference of both aligned rows
                    units[i].referenceOffset = bPadding - aPadding;
                    // display length is the reference length plus the padding difference
                    units[i].setDisplayLength(refLength + (bPadding - aPadding));
                }
                else
                {
                    Logger.logMessage(
                        assembly,
                        units[i] + " cannot be aligned with RefSeq!",
                        1);
                }
            }
        }

        // set the alignments if possible
        if (units != null)
        {
            // The overview model shows the aligned rows at the plain reference length, whatever
            // each contig's own display length is.
            alignment.setSequences(aligner.getSequences());
            alignment.setSequenceNames(aligner.getNames());
            alignment.setDisplayLength(refLength);

            referenceLayout = new OverviewPanel(alignment);
            referenceLayout.setBaseNumberOffset(-assembly.selection.reference.length());
        }
        else
        {
            referenceLayout = null;
        }


        // sequence summary
        referenceSequence = assembly.selection.reference;
        sequenceLength  = referenceSequence.length();
        ambiguityCount  = SequenceUtils.countAmbiguous(referenceSequence.bases);

        summary.put("Sequence length",       sequenceLength+" nt");
        summary.put("Number of ambiguities", ambiguityCount+" nt");
        summary.put("Name",                  referenceSequence.name);

        if (units != null)
        {
            for (int i = 0; i < units.length; i++)
            {

                StringBuffer unitText = new StringBuffer();

                // Only contigs with an alignment get statistics and a summary line; for the others
                // unitText stays empty and no map entry is added.
                if (alignedSequences != null && alignedSequences[i] != null)
                {
                    float identity = SequenceUtils.calculateIdentity(alignedSequences[i]);
                    identities[i] = identity;

                    IntList    rawMismatchList  = new IntList();
                    IntList    gapList          = new IntList();
                    IntList    realMismatchList = new IntList();

                    // identities summary
                    for (int j = 0; j < alignedSequences[i][0].length; j++)
                    {
                        // A column can land in several lists: a gap against a base counts as a raw
                        // mismatch and as a gap, while the third list keeps only differing columns
                        // where neither row holds a gap character. Example, if '-' passes both gap
                        // tests: columns A/A, A/-, C/T give raw {1,2}, gaps {1} and the third list
                        // {2}.
                        char a  = alignedSequences[i][0][j];
                        char b  = alignedSequences[i][1][j];

                        // raw mismatches
                        if (a != b)
                        {
                            rawMismatchList.add(j);
                        }

                        // gaps
                        if (SequenceUtils.isGap(a) || SequenceUtils.isGap(b))
                        {
                            gapList.add(j);
                        }

                        // real mismatches
                        if (!SequenceUtils.isAnyGap(a) && !SequenceUtils.isAnyGap(b) && a != b)
                        {
                            realMismatchList.add(j);
                        }
                    }

                    // The raw mismatch columns feed mismatches[i], the realMismatchList columns
                    // feed gaps[i], and the gap columns feed ambiguities[i].
                    int [] gapColumns         = gapList.toArray();
                    int [] ambiguityColumns   = realMismatchList.toArray();
                    int [] differenceColumns  = rawMismatchList.toArray();

                    char refConsensiPositions[]            = referenceSequence.inclusiveConsensusBases;
                    byte []  consensusQualities = null;

                    // Consensus qualities are passed only when the contig has them; otherwise the
                    // results get null.
                    if (units[i].hasQualities())
                    {
                        consensusQualities   = units[i].qualities;
                    }

                    mismatches[i]       = new AlignmentResult(
                        differenceColumns,
                        alignedSequences[i][0],
                        alignedSequences[i][1],
                        consensusQualities,
                        refConsensiPositions
                        );
                    gaps[i]       = new AlignmentResult(
                        ambiguityColumns,
                        alignedSequences[i][0],
                        alignedSequences[i][1],
                        consensusQualities,
                        refConsensiPositions
                        );
                    // This result is built without the reference consensus bases, unlike the two
                    // above.
                    ambiguities[i]      = new AlignmentResult(
                        gapColumns,
                        alignedSequences[i][0],
                        alignedSequences[i][1],
                        consensusQualities
                        );


                    // The summary line reads matchCount and unknownCount from the raw-mismatch
                    // result, plus the identity computed above.
                    unitText.append("Mismatches: ");
                    unitText.append(mismatches[i].matchCount);
                    unitText.append(", Gaps: ");
                    unitText.append(mismatches[i].unknownCount);
                    unitText.append(", Identity: ");
                    unitText.append(DoubleParser.format(identity));


                    //
                    // translation difference summary
                    //
                    int rfOffset = referenceSequence.orfMode;

                    // Translation differences are computed only when ambiguities[i].length is zero
                    // and orfMode is non-negative; otherwise translationDiffs[i] stays null.
                    if (ambiguities[i].length == 0 && rfOffset >= 0)
                    {
                        // first non-padding column
                        int f   = -1;
                        // Scans row 0 for its first non-padding column; if the whole row is
                        // padding, f stays -1 and no translation result is made.
                        for (int j = 0; j < alignedSequences[i][0].length; j++)
                        {
                            char b;

                            if (!SequenceUtils.isPadding(b = alignedSequences[i][0][j]))
                            {
                                f   = j;
                                break;
                            }
                        }

                        if (f >= 0)
                        {
                            IntList    translationDiffList  = new IntList();
                            IntList    refTranslatedCodonAas  = new IntList();
                            IntList    unitTranslatedCodonAas  = new IntList();

                            // Codons start at that column plus the orfMode offset and advance by
                            // three while a full triple fits. Example: f = 4 and orfMode = 1 read
                            // columns 5-7, then 8-10, and so on; the loop stops early when the
                            // third base of either row is padding.
                            for (int j = f + rfOffset; j < alignedSequences[i][0].length && j + 2 < alignedSequences[i][0].length; j += 3)
                            {
                                char a0  = alignedSequences[i][0][j    ];
                                char a1  = alignedSequences[i][0][j + 1];
                                char a2  = alignedSequences[i][0][j + 2];
                                char b0  = alignedSequences[i][1][j    ];
                                char b1  = alignedSequences[i][1][j + 1];
                                char b2  = alignedSequences[i][1][j + 2];

                                if (SequenceUtils.isPadding(a2) || SequenceUtils.isPadding(b2))
                                {
                                    break;
                                }

                                CodonTable codonTable = CodonTable.getStandardTable();

                                char aL = codonTable.translateCodon(a0,a1,a2);
                                char bL = codonTable.translateCodon(b0,b1,b2);

                                // Each differing codon adds its three columns and repeats each
                                // amino acid three times, so the three lists stay parallel column
                                // by column.
                                if (aL != bL)
                                {
                                    translationDiffList.add(j    );
                                    translationDiffList.add(j + 1);
                                    translationDiffList.add(j + 2);

                                    refTranslatedCodonAas.add(aL);
                                    refTranslatedCodonAas.add(aL);
                                    refTranslatedCodonAas.add(aL);

                                    unitTranslatedCodonAas.add(bL);
                                    unitTranslatedCodonAas.add(bL);
                                    unitTranslatedCodonAas.add(bL);
                                }
                            }

                            int [] differenceCols    = translationDiffList.toArray();
                            char []   refAminoAcids     = refTranslatedCodonAas.toCharArray();
                            char []   unitTranslatedAas = unitTranslatedCodonAas.toCharArray();

                            // The last argument is the codon count: six collected columns give 2
                            // differing codons.
                            AlignmentResult r = new AlignmentResult(
                                differenceCols,
                                refAminoAcids,
                                unitTranslatedAas,
                                null,
                                null,
                                0,
                                0,
                                differenceCols.length / 3);  // codon count

                            translationDiffs[i] = r;
                        }
                    }
                }

                if (unitText.length() > 0)
                {
                    summary.put("Contig " + i, unitText.toString());
                }
            }
        }
    }



    /**
     * Matches by identity (==) rather than equals(), so only the very object held in
     * assembly.children is found; otherwise an error is logged and null returned.
     */
    public final char [][]getContigAlignment(Contig aUnit)
    {
        Contig [] units = assembly.children;

        for (int i = 0; units != null && i < units.length; i++)
        {
            if (units[i] == aUnit)
            {
                return getContigAlignmentAt(i);
            }
        }

        Logger.logError(new StringBuffer("Cannot find contig: ").append(aUnit).append(" in Assembly: ").append(assembly).toString());

        return null;
    }


    public final char [][]getContigAlignmentAt(int aIndex)
    {
        // Null when align() never built the array or the index is past its end; a contig that
        // failed to align also yields a null slot.
        if (alignedSequences == null || aIndex >= alignedSequences.length)
        {
            return null;
        }
        else
        {
            return alignedSequences[aIndex];
        }
    }
}
