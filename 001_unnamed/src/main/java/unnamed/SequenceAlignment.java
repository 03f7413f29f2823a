/*
 * Grows a multiple alignment against one fixed reference. Each new sequence is aligned pairwise
 * with HeuristicAligner and then merged into the existing rows. The first success stores both the
 * gapped reference row and the sequence row. Later successes compare leading and trailing gaps
 * between the stored reference row and the new pair's reference row, then pad one side so every
 * row keeps the same columns. names starts with the reference name and gains one entry per merged
 * sequence.
 */
package unnamed;

import java.util.ListIterator;
import java.util.Vector;

public final class SequenceAlignment {
    public Vector sequences = new Vector();
    public Vector names = new Vector();
    public char reference[] = null;
    public byte referenceBytes[] = null;

    public SequenceAlignment(String refName, char reference[]) {
        this.reference = reference;
        // Supplies quality bytes for the reference, so it can be paired with a trace that has
        // qualities.
        referenceBytes = ModelFactory.defaultQualities(reference);
        names.add(refName);
    }
    
    public final char[][] align(String name, char sequence[], byte qualities[], int gapOpen) {
        char result[][];
        // A failed alignment returns null and adds neither a row nor a name.
        if((result = alignPair(sequence, qualities, gapOpen)) != null)
            addSequence(result, name);
        return result;
    }
    
    public final char[][] getSequences() {
        // Before any alignment has succeeded, only the ungapped reference is returned.
        if(sequences.size() != 0)
            return (char[][]) sequences.toArray(new char[sequences.size()][]);
        else
            return (new char[][] {
              reference
            });
    }
    
    public final String[] getNames() {
        return (String[]) names.toArray(new String[names.size()]);
    }
    
    private char[][] alignPair(char traceSeq[], byte traceQual[], int gapOpen) {
        HeuristicAligner aligner = new HeuristicAligner();
        aligner.setGapOpen(gapOpen);
        char sequencePair[][] = null;
        try {
            if(traceQual != null)
                aligner.align(new char[][] {
                    reference, traceSeq
                }, new byte[][] {
                    referenceBytes, traceQual
                });
            else
                aligner.align(new char[][] {
                    reference, traceSeq
                }, null);
            sequencePair = aligner.alignedSequences;
        } catch(DetailedException detailedexception) { }
        return sequencePair;
    }
    
    private void addSequence(char result[][], String name) {
        if(!sequences.isEmpty()) {
            char firstseq[];
            // The first stored row is always the gapped reference.
            int references_leftoffset = SequenceUtils.countLeadingGaps(firstseq = (char[])sequences.firstElement());
            int trace_leftoffset = SequenceUtils.countLeadingGaps(result[0]);
            // Example: the stored reference has 2 leading gaps and the new one 5. That gives
            // leftinsertion 3, so existing rows gain 3 gaps, and leftdeletion 0. Reversed, the new
            // sequence gains 3 instead.
            int leftinsertion = Math.max(0, trace_leftoffset - references_leftoffset);
            int leftdeletion = Math.max(0, references_leftoffset - trace_leftoffset);
            int references_rightoffset = SequenceUtils.countTrailingGaps(firstseq);
            int trace_rightoffset = SequenceUtils.countTrailingGaps(result[0]);
            int rightinsertion = Math.max(0, trace_rightoffset - references_rightoffset);
            int rightdeletion = Math.max(0, references_rightoffset - trace_rightoffset);
            // Every stored row, the reference included, is padded by the same amounts so columns
            // stay aligned.
            for(ListIterator trace = sequences.listIterator(); trace.hasNext(); trace.set(padSequence((char[]) trace.next(), leftinsertion, rightinsertion)));
            // Only the new sequence row is stored. The pair's own reference row is not kept.
            sequences.add(padSequence(result[1], leftdeletion, rightdeletion));
        } else {
            sequences.add(result[0]);
            sequences.add(result[1]);
        }
        names.add(name);
    }
    
    private char[] padSequence(char seq[], int left, int right) {
        // With no padding needed, the same array is returned rather than a copy.
        if(left == 0 && right == 0)
            return seq;
        char padded[] = new char[seq.length + left + right];
        int k = 0;
        for(int i = 0; i < left; ++i)
            padded[k++] = '-';

        for(int j = 0; j < seq.length; ++j)
            padded[k++] = seq[j];

        for(int i1 = 0; i1 < right; ++i1)
            padded[k++] = '-';

        return padded;
    }
}
