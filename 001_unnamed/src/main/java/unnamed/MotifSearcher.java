/*
 * Finds every non-overlapping match of a nucleotide motif in a character sequence. setPattern
 * turns the motif into a case-insensitive regex: it upper-cases the motif, maps X to N, drops
 * spaces and optionally expands ambiguity codes. findMatches runs the last compiled pattern and
 * stores inclusive start and end pairs in matchPositions, which the getters then read.
 * setPatternAndSearch performs both steps in that order.
 */
package unnamed;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MotifSearcher
{
    public Pattern pattern;
    /**
     * Each row holds {start, end}, both inclusive; the field stays null when there is no sequence
     * or no usable pattern, and is empty when nothing matched.
     */
    public int[][] matchPositions;

    public boolean expandAmbiguity = true;

    public final void setPattern(String pattern)
    {
        // A blank motif clears the pattern, so the next search leaves matchPositions null.
        if (!StringUtils.isBlank(pattern)) {
            this.pattern = compilePattern(pattern.toUpperCase());
        } else {
            this.pattern = null;
        }
    }


    public final void setPatternAndSearch(char[] sequence, String ambiguousPattern)
    {
        // With a null sequence, neither the pattern nor the earlier results change.
        if (sequence != null) {
            setPattern(ambiguousPattern);
            findMatches(sequence);
        }
    }


    public final void findMatches(char[] sequence)
    {
        matchPositions = null;
        if ( sequence == null || pattern == null) {
            return;
        }
        String seq = new String(sequence);
        
        Matcher matcher = pattern.matcher(seq);
        Vector<Range> ranges = new Vector<Range>();
        while (matcher.find())
        {
            // Matcher.end is exclusive, so one is subtracted: a match of "ACG" starting at 5 is
            // stored as [5, 7].
            ranges.add(new Range(matcher.start(), matcher.end()-1));
        }

        matchPositions = new int[ranges.size()][2];
        int curPos = 0;
        for(Range range : ranges)
        {
            matchPositions[curPos][0] = range.start;
            matchPositions[curPos][1] = range.end;

            curPos++;
        }
    }


    private Pattern compilePattern(String patternString)
    {
        if (patternString == null) {
            return null;
        }

        String str = patternString.replace('X', 'N');
        str = str.replaceAll(" ", "");
        // Expansion runs after spaces are removed, so bracket positions and symbols are seen
        // without gaps.
        if (expandAmbiguity) {
            str = expandAmbiguityCodes(str);
        }

        Pattern res = null;
        try
        {
            res = Pattern.compile(str, Pattern.CASE_INSENSITIVE);
        }
        catch (Exception e)
        {
            // An invalid expression yields a null pattern with no error, and findMatches then
            // leaves matchPositions null.
            res = null;
        }
        return res;
    }

    //getters
    public final int[] getFirstMatch() {
        // Returns null both before any search and when the search found nothing.
        if (matchPositions == null) return null;
        if (matchPositions.length == 0) return null;
        return matchPositions[0];
    }

    public final int[] getLastMatch() {
        if (matchPositions == null) {
            return null;
        }
        if (matchPositions.length == 0) {
            return null;
        }
        return matchPositions[matchPositions.length - 1];
    }

    public final int getMatchCount() {
        if (matchPositions == null) {
            return 0;
        } else {
            return matchPositions.length;
        }
    }
    

    private static String expandAmbiguityCodes(String pattern)
    {
        // The buffer is scanned from the end because each replacement lengthens it. Positions
        // still to be visited lie to the left and so keep their indexes. When scanning backwards a
        // ']' is met before its '[', which is why it raises the depth.
        int openBracket = 0; //bracket nesting depth, scanning from the end

        StringBuffer res = new StringBuffer(pattern);
        for (int posInBuf = res.length() - 1; posInBuf >= 0; posInBuf--)
        {
            char curSymbol = res.charAt(posInBuf);
            if (curSymbol == ']') {
                openBracket++;
                continue;
            }
            if (curSymbol == '[') {
                openBracket--;
                continue;
            }
            if (openBracket != 0) {
                continue;
            }

            // Every symbol outside brackets becomes a bracketed class of the bases SequenceUtils
            // returns for it, while bracketed text is kept as written; "A[CG]T" therefore expands
            // A and T and leaves [CG] alone.
            String ambiguityBases = "[" + SequenceUtils.getAmbiguityBases(Character.toUpperCase(curSymbol)) + "]";
            res.replace(posInBuf, posInBuf + 1, ambiguityBases);
        }

        return res.toString();
    }
}
