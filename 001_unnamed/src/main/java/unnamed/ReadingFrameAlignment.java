/*
 * Holds amino-acid translations of a one- or two-row nucleotide alignment for reading frames 0 to
 * 2, and shows the frame chosen by frame as an alignment of its own. computeAlignments translates
 * both rows for each frame. It shifts the other row's frame by the difference in leading gaps so
 * that its codons line up with the reference row. Translation runs at construction, when
 * setListener is called and when setFrame changes the frame; the last two also fire
 * fireInitialChange. The constructor registers this object as a listener on the wrapped alignment
 * and copies its current index.
 */
package unnamed;

import java.util.ArrayList;

public final class ReadingFrameAlignment extends AlignmentModel implements ValueSource
{
  public AlignmentModel alignment;
  /**
   * Frame offset used for the non-reference row, indexed by the reference frame 0 to 2.
   */
  public int[] relativeOrfs = new int[3];
  public int row = 0;
  public String label;
  /**
   * aminos[frame][row] is that row translated in that frame; a frame whose translation threw keeps
   * a null entry, because the outer array is rebuilt on each computeAlignments.
   */
  public char[][][] aminos;
  public int frame = 0;
  public CodonTable codonTool = CodonTable.getStandardTable();  
  public int sequenceCount;
  
  public ReadingFrameAlignment( AlignmentModel alignment, int row )
  {
    sequenceCount = 0;
    // Only one or two rows are accepted, since translation pairs the row at index row with a
    // single other row.
    if( alignment.getSequenceCount() < 1 || alignment.getSequenceCount() > 2 )
    {
      throw new IllegalArgumentException(getClass() + " only supports one or two-row alignments yet!"); 
    }
    this.alignment = alignment;
    this.row = row;
    computeAlignments();
    this.alignment.addListener( this );
    setCurrentIndex( this.alignment.currentIndex );
  }
  
  private void computeAlignments()
  {
    char[][] seq = alignment.getSequences();

    aminos = new char[3][][];
    for( int i = 0; i < aminos.length; i++ )
    {
      try
      {
        //Translated sequences, one per alignment row
        char[][] all = new char[seq.length][];

        int refIndex = row;
        int otherIndex = refIndex == 0 ? 1 : 0;
        
        char[] seq1 = refIndex < seq.length ? seq[refIndex] : null;
        char[] seq2 = otherIndex < seq.length ? seq[otherIndex] : null;
        int refPad = SequenceUtils.countLeadingGaps(seq1);
        int orfOffset = i;
        
        int seqPad = SequenceUtils.countLeadingGaps(seq2);
        // padding is how many more leading gaps the other row has than the reference row;
        // frameOffset combines it with the reference frame to give the other row's frame.
        int padding = seqPad - refPad;
        int relativeOrf = SequenceUtils.frameOffset( orfOffset, padding);

        // Codons before the first base in this frame, passed as translateSequence's third
        // argument; for example, refPad 4 and frame 2 give (4 + 2) / 3 = 2.
        int beginCount = (refPad + orfOffset) / 3;
        int seqBeginCount = (seqPad + relativeOrf) / 3;
        all[otherIndex] = codonTool.translateSequence( seq2, relativeOrf, seqBeginCount );
        // seq1 is null when row lies outside the alignment, and that row's entry is then left
        // null.
        if( seq1 != null )
        {
          all[ refIndex ] = codonTool.translateSequence( seq1, orfOffset, beginCount );
        }
        aminos[i] = all;
        relativeOrfs[ i ] = relativeOrf;
        
      } catch( RuntimeException ex )
      {
        // The offsets are recomputed here only for the log message; aminos[i] stays null and
        // relativeOrfs[i] keeps whatever it held before.
        int refIndex = row;
        int otherIndex = refIndex == 0 ? 1 : 0;
        
        char[] seq1 = refIndex < seq.length ? seq[refIndex] : null;
        char[] seq2 = otherIndex < seq.length ? seq[otherIndex] : null;
        int refPad = SequenceUtils.countLeadingGaps(seq1);
        int orfOffset = i;
        
        int seqPad = SequenceUtils.countLeadingGaps(seq2);
        int padding = seqPad - refPad;
        int relativeOrf = SequenceUtils.frameOffset( orfOffset, padding);
        Logger.logError(ex, 
                        "orf=" + i + 
                        ", refPad=" + SequenceUtils.countLeadingGaps(seq1) + 
                        ", seqPad=" + SequenceUtils.countLeadingGaps(seq2) + 
                        ", relativeOrf=" + relativeOrf );
        
      }
    }
  }
  
  public final int getRelativeOrf()
  {
    return relativeOrfs[ frame ];
  }
  
  public final char[][] getSequences()
  {
    return aminos[ frame ];
  }
  
  public final char[] getUngappedSequence()
  {
    if( aminos[ frame ] != null )
    {
      // Returns the translated row at currentIndex in the current frame, or null if that frame
      // failed to translate.
      return aminos[ frame ][ currentIndex ];
    } else
    {
      return null;
    }
  }
  
  public final String getCodonHtml( int codonIndex, int seqIndex )
  {
    CodonTable codonTool = CodonTable.getStandardTable();
    String txt = null;
    // Nucleotide start of the codon, for example codon 4 in frame 2 begins at 4 * 3 + 2 = 14.
    int begin = codonIndex * 3 + frame;
    try
    {
      char[] seq = alignment.getSequences()[ seqIndex ];
      String codon = "" + seq[ begin ] + seq[ begin + 1] + seq[ begin + 2];
      ArrayList<String> codonList = new ArrayList<String>();
      codonList.add(codon);
      String[] unambCodons = SequenceUtils.expandAmbiguities(codon);
      // The header shows the translated letter and the raw codon, and each ambiguity expansion
      // then gets its own line with its amino acid; any failure is logged and null is returned.
      txt = "<html><body><pre>" +
            aminos[ frame ][ seqIndex ][ codonIndex ] + ": " + codon  + "<br><hr>";
      for( int i=0; i < unambCodons.length; i++ )
      {
        if( i > 0 ) txt += "<br>";
        txt += codonTool.translateSequenceLetterAt( unambCodons[i].toCharArray(), 0 ) + ": " + unambCodons[ i ];
      }
      txt += "</pre></body></html>";
    } catch( Exception ex )
    {
      Logger.logError(ex);
    }
    return txt;
  }
  
  public final void setListener( EditOperation edit )
  {
    computeAlignments();
    this.fireInitialChange();
  }
  
  public final int getCount()
  {
    return 1;
  }
  
  public final void setFrame( int frame )
  {
    int oldFrame = this.frame;
    this.frame = frame;
    // Retranslation and the change event happen only when the frame actually differs.
    if( oldFrame != frame )
    {
      computeAlignments();
      fireInitialChange();
    }
    
  }
  
  public final String[] getSequenceNames()
  {
    return alignment.getSequenceNames();
  }
  
  public final int getAlignedLength()
  {
    try
    {
      // The aligned length is the shortest translated row; if the frame has no translation the
      // error is logged and 1 is returned.
      int minLength = aminos[ frame ][ 0 ].length;
      for( int i=1; i < aminos[ frame ].length; i++ )
      {
        minLength = Math.min( minLength, aminos[ frame ][ i ].length );
      }
      return minLength;
    } catch( RuntimeException rex )
    { 
      Logger.logWarning( rex, "aminos[" + frame + "]: " + aminos[frame] );
      return 1;
    }
    
  }
  
  public final int countLeadingGaps(int seqIndex)
  {
    return SequenceUtils.countLeadingGaps(aminos[frame][seqIndex]);
  }
  
  public final int countTrailingGaps( int seqIndex )
  {
    return SequenceUtils.countTrailingGaps( aminos[frame][seqIndex]);
  }
  
  public final int getSequenceCount()
  {
    return alignment.getSequenceCount();
  }
  
  public final void setSuffix(String string)
  {
    this.label = string + "_aa";
  }
}
