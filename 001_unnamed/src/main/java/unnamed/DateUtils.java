/*
 * Static helpers that turn dates into strings and back: a compact stamp for today, the
 * application's configured local format, and an ISO-style timestamp without a zone. A null date
 * formats to an empty string. Blank ISO text parses to null, and unparsable text also gives null
 * after a warning is logged.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {
    
    //
    // Static Fields
    //
    
    static {
        // format created without keeping a reference
        new SimpleDateFormat( "yy-MM-dd-HH-mm-ss" );
    }
    private final static DateFormat shortDateFormat = new SimpleDateFormat( "yyMMdd" );
    private final static DateFormat isoFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );

    //
    // Methods
    //
    public final static String todayStamp()
    {
        // Two-digit year, month and day with no separators, always six digits.
        return shortDateFormat.format( new Date() );
    }
    
    /**
     * Returns a date string in the configured local format
     */
    public final static String formatLocal( Date date )
    {
    	if( date != null ) { 
				DateFormat formatter = AppConfiguration.getInstance().getDateFormat();
				return formatter.format( date );
			}
			return "";
    }
    
    public final static String formatIso( Date date )
    { 
    	if( date != null ) return isoFormat.format( date );
    	return "";
    }
    
    public final static Date parseIso( String isoDate )
    { 
    	// DateFormat.parse(String) reads from the start and may ignore trailing text after a valid
    	// timestamp.
    	if ( !StringUtils.isBlank( isoDate ) ) {
    			try { return isoFormat.parse( isoDate ); }
          catch( ParseException pE ) { Logger.logWarning(pE); return null; }
      }
    	else return null;
    } 
}
