package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 
 * Statistical helper class to compute traditional quality values of sequence 
 * data.
 *  
 */
public final class QualityStats
{
	
	public int size = 0;
	public int highQualityCount = 0;
	public float highQualityFraction = 0.0f;
	public float meanQuality = 0.0f;
	
	
	public QualityStats( SequenceModel model )
	{
		// the qualities from the left trim border on, paired with the bases between the borders
		this( model.getSequenceChars(), model.getLeftBorder() > 0 && model.getQualities() != null
				? ArrayUtils.subArray( model.getQualities(), model.getLeftBorder(), model.getQualities().length )
				: model.getQualities() );
	}
	
	/**
	 * Null quality gives size = bases.length and all statistics zero. Only indexes within both
	 * arrays count, and '-' adds nothing. Both values still divide by the full length. Example:
	 * bases A-C with qualities 30,0,10 give mean 40/3 = 13.33 and fraction 1/3.
	 */
	public QualityStats( char[] bases, byte[] quality )
	{
		// formatter is static and shared, so every instance formats to exactly two decimals. For
		// example, a fraction of 1/3 prints as 33.33%.
		formatter.setMaximumFractionDigits( 2 );
		formatter.setMinimumFractionDigits( 2 );
		
		if( quality == null )
		{
			size = bases.length;
			highQualityCount = 0;
			highQualityFraction = 0;
			meanQuality = 0;
			return;
		}
		
		int count = 0;
		for( int i = 0; i < quality.length && i < bases.length; i++ )
		{
			if( bases[ i ] != '-' )
			{
				count += quality[ i ];
				// A call counts as high quality at 20 or above.
				if( quality[ i ] >= 20 ) highQualityCount++;
			}
		}
		size = bases.length;
		highQualityFraction = highQualityCount / (float)size;
		meanQuality = count / (float)size;
	}
	
	/**
	 * Returns the average quality of the model.
	 * @return the formatted mean quality
	 */
	public final String formatMeanQuality() { return formatter.format( meanQuality ); }
	
	/**
	 * Returns the average fraction of high quality calls in the model
	 * @return the fraction formatted as a percentage
	 */
	public final String formatHighFraction() 
	{ 	
		return new StringBuffer( formatter.format( highQualityFraction * 100f ) ).append( "%").toString(); 
	}
	
	
	//
	// Fields
	//
	
	private static final NumberFormat formatter = new DecimalFormat();
}
