package unnamed;

import java.awt.Color;

/**
 * A color map that maps a range of byte values to a color
 * 
 */
public final class ColorRangeMap
        implements ValueHolder {

    //--CLASS VARIABLES----------------------------------------------------------------------------

    /** The upper limits of the color ranges */
    public byte [] thresholds;
    
    /** colors[i] is used for values below the i-th threshold, the last color for all other values */
    public Color [] colors;
    
    //--CONSTRUCTION-------------------------------------------------------------------------------
    
    /**
     * Dummy constructor for automated initialization
     */
    public ColorRangeMap () {
    }
    
    /**
     * Constructor
     * @param thresholds
     * @param colors
     */
    public ColorRangeMap (final byte [] thresholds, final Color [] colors) {
        // The arrays are kept by reference, not copied. The no-argument constructor leaves both
        // null, and colorFor, getValue and toString throw until they are set.
        this.thresholds = thresholds;
        this.colors = colors;
    }
    
    /**
     * Returns the color corresponding to the given value
     * @param value the value to get the color for
     * @return The corresponding color
     */
    public final Color colorFor (final byte value) {
        // Thresholds are tested in order, so they must ascend. With thresholds {10, 20} and
        // colours {a, b, c}, 5 gives a, 15 gives b and 25 gives c. Byte values are signed, from
        // -128 to 127.
        for (int i=0; i<thresholds.length; i++)
            if (value < thresholds [i]) return colors [i];
        return colors [colors.length-1];
    }

    //--PUBLICS------------------------------------------------------------------------------------
    
    /** @see unnamed.ValueHolder#setValue(java.lang.String) */
    public final void setValue (final String value) {
        
        // A null value leaves the current arrays unchanged. The expected form is
        // "t1,t2;#RRGGBB,#RRGGBB". A value without ';' makes substring throw.
        if (value != null) {
            int sep = value.indexOf (";") ;
            String [] limitStr = value.substring (0, sep).split (",");
            String [] colStr = value.substring (sep+1).split (",");
            
            thresholds = new byte [limitStr.length];
            for (int i=0; i<limitStr.length; i++) {
                // Each threshold must fit a signed byte, or parseByte throws.
                thresholds [i] = Byte.parseByte (limitStr [i]);
            }
            
            colors = new Color [colStr.length];
            for (int i=0; i<colStr.length; i++) {
                // Each colour must be '#' and then six hex digits: characters 1-2 are red, 3-4
                // green, and 5 to the end blue.
                int r = DoubleParser.fromHex (colStr[i].substring (1,3));
                int g = DoubleParser.fromHex (colStr[i].substring (3,5));
                int b = DoubleParser.fromHex (colStr[i].substring (5));
                colors [i] = new Color (r, g, b);
            }
        }
    }

    /** @see unnamed.ValueHolder#getValue() */
    public final String getValue () {
        // Writes the layout that setValue parses, thresholds then ';' then colours, so the two
        // round-trip.
        StringBuffer rc = new StringBuffer ();
        
        // Build thresholds list
        for (int i=0; i<thresholds.length; i++) {
            if (i>0) rc.append (',');
            rc.append (thresholds [i]);
        }
        //separator
        rc.append (';');
        
        // Build color list
        for (int i=0; i<colors.length; i++) {
            
            String rr = "#"
                +DoubleParser.toHex (colors [i].getRed(), 2)
                +DoubleParser.toHex (colors [i].getGreen(), 2)
                +DoubleParser.toHex (colors [i].getBlue(), 2);
            
            if (i>0) rc.append(',');
            rc.append(rr);
        }
        // Return as string
        return rc.toString();
    }

    /** @see java.lang.Object#toString() */
    public final String toString() {
        String rc = "";
        for (int i=0; i<thresholds.length; i++)
            rc += thresholds [i] + " ";
        
        rc += " : ";
        
        for (int i=0; i<colors.length; i++)
            rc += colors [i] + " ";
        
        return rc;
    }
}
