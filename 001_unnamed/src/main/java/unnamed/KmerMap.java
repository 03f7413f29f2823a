/*
 * Indexes every window of kmerSize bases in the sequence by its lower-cased text, so each distinct
 * k-mer maps to one TextMatch that collects all its start positions.
 */
package unnamed;

import java.util.HashMap;

public class KmerMap
{
  public SearchSequence sequence;
  
  public KmerMap( SearchSequence sequence )
  {
    this.sequence = sequence;
  }
  
  public HashMap buildKmerMap( int kmerSize )
  {
    HashMap _map = new HashMap();
    // The loop runs length - kmerSize + 1 times, so length 5 and k 3 give starts 0, 1 and 2, and a
    // k longer than the sequence gives an empty map.
    for( int i=0; i < sequence.length() - kmerSize + 1; i++ )
    {
      char[] kmer = copyRange( sequence.bases, i, kmerSize );
      TextMatch match = (TextMatch)_map.get( String.valueOf(kmer).toLowerCase() );
      if( match != null )
      {
        match.addPosition( i );
      } else
      {
        
        _map.put( String.valueOf(kmer).toLowerCase(), new TextMatch(kmer,i) );
      }
    }
    return _map;
  }
  
  public final char[] copyRange( char[] source, int start, int size )
  {
    char[] pattern = new char[size];
    for( int i=0; i < size; i++ )
    {
      pattern[ i ] = source[ start + i ];
    }
    return pattern;
  }
}
