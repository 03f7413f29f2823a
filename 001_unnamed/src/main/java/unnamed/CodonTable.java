/*
 * Translates nucleotide triplets into one-letter amino-acid symbols using two maps built from a
 * text specification. One map holds ordinary codons and the other holds start and stop markers.
 * The constructor fills both maps, storing each codon in RNA form and again with U replaced by T,
 * so DNA input matches too. A lookup tries the codon map first, resolving ambiguity codes through
 * SequenceUtils.expandAmbiguities, then falls back to the stop map, and gives '?' when neither has
 * an answer. translateSequence applies this codon by codon to a gap-stripped sequence, and
 * getStandardTable supplies one shared instance built from the specification string it contains.
 */
package unnamed;

import java.util.Hashtable;

public final class CodonTable
{
    /**
     * Entries are separated by '.' and items within an entry by ','; the first item names the
     * amino acid and the rest are its codons. For example "A, \tGCU, GCC." maps GCU, GCT and GCC
     * to 'A'. Only the first character of the trimmed name is kept, so a name must not be empty.
     */
    public CodonTable( String codons )
    {
        String [] entries = codons.split("\\.");
        for ( int i = 0; i < entries.length; i ++ )
        {
            String [] entryItems = entries[i].split(",");
            if ( entryItems != null && entryItems.length > 0 )
            {
                String aminoAcid = entryItems[0].trim();
                boolean isStop = false;
                if ( aminoAcid.equals( "START" ) )
                {
                    // START and STOP entries go into the stop map, under '>' and '*', rather than
                    // into the codon map, so their codons come back only from translateStop or as
                    // a fallback.
                    aminoAcid = String.valueOf( '>' );
                    isStop = true;
                } else if ( aminoAcid.equals( "STOP" ) )
                {
                    aminoAcid = String.valueOf( '*' );
                    isStop = true;
                }
                Character aaItem = new Character( aminoAcid.charAt( 0 ) );
                Hashtable target = (isStop) ? stops : this.codons;

                for ( int m = 1; m< entryItems.length; m ++ )
                {
                    target.put( entryItems[m].trim(), aaItem );
                    // replaceAll runs before trim, and the key differs from the one above only for
                    // codons containing U; otherwise the same key is stored twice.
                    target.put( entryItems[m].replaceAll( "U","T" ).trim(), aaItem );
                }
            }
        }
        // add some service codons
        this.codons.put( "---", new Character( '-' ) );
    }

    /**
     * Maps a codon string to its amino-acid Character, and also holds the service entry "---"
     * mapped to '-'.
     */
    private Hashtable codons  = new Hashtable();
    /**
     * Maps a codon string to '>' for START codons or to '*' for STOP codons.
     */
    private Hashtable stops = new Hashtable();

    public final char translateSequenceLetter( char first, char second, char third )
    {
        char result = translateCodon( first, second, third );
        // The codon map wins: in the standard table AUG is in both maps, so it translates to 'M',
        // not '>'.
        return ( result == '?' ) ? translateStop( first, second, third ) : result;
    }

    /**
     * Output starts with paddingLlength '-' characters, then one symbol for each complete codon
     * from offset on; one or two trailing bases are dropped. Offsets refer to the gap-stripped
     * array. Null input returns null.
     */
    public final char [] translateSequence( char [] entry, int offset, int paddingLlength )
    {
        if ( entry == null )
            return null;
        entry = SequenceUtils.stripGaps( entry );
        StringBuffer buffer = new StringBuffer( entry.length / 3 + paddingLlength );

        for ( int i = 0; i < paddingLlength; i ++ )
            buffer.append( '-' );

        // Example: 10 bases with offset 1 translate the codons at 1, 4 and 7; at i = 10 the test
        // 12 < 10 fails.
        for ( int i = offset; i+2 < entry.length; i +=3 )
            buffer.append( translateSequenceLetterAt( entry, i ) );
        return buffer.toString().toCharArray();
    }

    public final char translateSequenceLetterAt( char [] seq, int offset )
    {
        return translateSequenceLetter( seq[offset], seq[offset + 1], seq[offset + 2] );
    }

    /**
     * An exact key is answered directly. Otherwise the entry is expanded into concrete variants,
     * and a symbol comes back only when the mapped variants agree; variants GCA, GCC, GCG and GCT
     * all give 'A'. Disagreement, or no mapped variant at all, leaves '?'.
     */
    public final char translateCodon( String entry )
    {
        char result = '?';
        if ( codons.containsKey( entry ) )
            result =  ( (Character)codons.get( entry ) ).charValue();
        else
        {
            //detect overloading
            boolean overridden = false;
            Character aaItem = null;

            String[] variants = SequenceUtils.expandAmbiguities( entry );
            if ( variants != null && variants.length > 0)
            {
                aaItem = (Character)codons.get( variants[0] );
                for ( int m = 1; m < variants.length; m ++ )
                {
                    Character curVariant = (Character)codons.get( variants[m] );
                    // Leading variants without a mapping are skipped, but once a symbol is found,
                    // a later unmapped variant counts as disagreement because equals(null) is
                    // false.
                    if ( aaItem == null )
                        aaItem = curVariant;
                    else if ( ! aaItem.equals( curVariant ) )
                    {
                        overridden = true;
                    }
                }
            }
            if ( ! overridden && aaItem != null )
                result = aaItem.charValue();
        }
        return result;
    }

    public final char translateCodon( char first, char second, char third )
    {
        String entry = String.valueOf(first) + String.valueOf(second) + String.valueOf(third);
        return translateCodon( entry );
    }

    public final char translateStop( String entry )
    {
        char result = '?';
        if ( stops.containsKey( entry ) )
            result =  ( (Character)stops.get( entry ) ).charValue();
        return result;
    }

    public final char translateStop( char first, char second, char third )
    {
        String entry = String.valueOf( first ) + String.valueOf( second ) + String.valueOf( third );
        return translateStop( entry );
    }

    /**
     * Looks up only the stop map, and turns an offset too close to the end of the array into '?'
     * instead of an exception.
     */
    public final char translateSequenceLetterSave( char [] entry, int offset )
    {
        try
        {
            return translateStop( entry[offset], entry[offset + 1], entry[offset + 2] );
        } catch ( ArrayIndexOutOfBoundsException nx )
        {
            return '?';
        }
    }

    private static CodonTable standardTable = null;

    /**
     * Built on the first call and reused by every later caller.
     */
    public static final CodonTable getStandardTable()
    {
        if ( standardTable == null )
            standardTable = new CodonTable(
            "A, " + "\tGCU, GCC, GCA, GCG." + "L, " + "\tUUA, UUG, CUU, CUC, CUA, CUG." +
            "R, " + "\tCGU, CGC, CGA, CGG, AGA, AGG." + "K, " + "\tAAA, AAG." + "N, " +
            "\tAAU, AAC." + "M, " + "\tAUG." + "D, " + "\tGAU, GAC." + "F, " + "\tUUU, UUC." + "C, " +
            "\tUGU, UGC." + "P, " + "\tCCU, CCC, CCA, CCG." + "Q, " + "\tCAA, CAG." + "S, " +
            "\tUCU, UCC, UCA, UCG, AGU, AGC." + "E, " + "\tGAA, GAG." + "T, " + "\tACU, ACC, ACA, ACG." +
            "G, " + "\tGGU, GGC, GGA, GGG." + "W, " + "\tUGG." + "H, " + "\tCAU, CAC." + "Y, " +
            "\tUAU, UAC." + "I, " + "\tAUU, AUC, AUA." + "V, " + "\tGUU, GUC, GUA, GUG." +
            "START, " + "AUG." + "STOP, " +
            "\tUAG, UGA, UAA.");

        return standardTable;
    }
}
