/*
 * Builds writer objects from sequence models for export. createRecord fills an ScfWriter with two
 * tracks from a GappedSequence. Track 0 holds the gapped bases and positions, and track 1 the
 * original bases and gap starts. Each track gets per-base samples split from its qualities plus
 * zeroed quality, strength and tolerance arrays. The other factories copy names and base arrays
 * into a RecordWriter, or wrap a model in an RsxWriter.
 */
package unnamed;

import java.util.Arrays;

public class SequenceConverter
{
	public final static ScfWriter createRecord( GappedSequence sequence )
	{
		ScfWriter record = new ScfWriter();
		// These value arrays are assigned by reference, so the record and the sequence share them.
		record.sampleA = sequence.columnValues;
		record.sampleC = sequence.secondaryValues;
		record.sampleG = sequence.tertiaryValues;
		record.sampleT = sequence.quaternaryValues;
		
		record.setBases( 0, sequence.getBases() );
		record.setPositions( 0, sequence.positions );
		byte[][] samples = splitByBase( sequence.getBases(), sequence.getQualities() );
		record.setSampleA( 0, samples[0] );
		record.setSampleC( 0, samples[1] );
		record.setSampleG( 0, samples[2] );
		record.setSampleT( 0, samples[3] );
		// One zero-filled array as long as the bases, cloned for each field so no two fields share
		// storage.
		byte[] unknown = new byte[ sequence.getBases().length ];
		record.setQualities( 0, (byte[])unknown.clone() );
		record.setStrengths( 0, (byte[])unknown.clone() );
		record.setTolerances( 0, (byte[])unknown.clone() );
		
		record.setBases( 1, sequence.originalBases );
		record.setPositions( 1, sequence.gapStarts );
		samples = splitByBase( sequence.originalBases, sequence.originalQualities );
		record.setSampleA( 1, samples[0] );
		record.setSampleC( 1, samples[1] );
		record.setSampleG( 1, samples[2] );
		record.setSampleT( 1, samples[3] );
		unknown = new byte[ sequence.originalBases.length ];
		record.setQualities( 1, (byte[])unknown.clone() );
		record.setStrengths( 1, (byte[])unknown.clone() );
		record.setTolerances( 1, (byte[])unknown.clone() );
		record.setGapRuns( sequence.gapIndexes );
		
		record.name = sequence.name;
		// The reverse-complement flag is stored as header text, "1" or "0".
		record.putHeader( "REVC", ( sequence.reverseComplemented ) ? "1" : "0" );
		
		return record;
	}

	/**
	 * Puts each base's quality into the sample array of that base and leaves the other three at
	 * zero; any other character, such as N or a gap, puts it in all four. Example: bases "AN" with
	 * qualities 30 and 12 give A = [30,12], C = [0,12], G = [0,12] and T = [0,12]. Null qualities
	 * give four zero arrays as long as the bases; otherwise the qualities must be at least as long
	 * as the bases.
	 */
	private static byte[][] splitByBase( char[] bases, byte[] quals ) 
	{
		byte[] samplesA = new byte[ bases.length ];
		Arrays.fill( samplesA, (byte)0x0 );
		byte[] samplesC = (byte[])samplesA.clone();
		byte[] samplesG = (byte[])samplesA.clone();
		byte[] samplesT = (byte[])samplesA.clone();
		if( quals != null )
		{
			for( int i = 0; i < bases.length; i++ )
			{
				switch( bases[ i ] )
				{
					case 'A':
						samplesA[ i ] = quals[ i ];
						break;
					case 'C':
						samplesC[ i ] = quals[ i ];
						break;
					case 'G':
						samplesG[ i ] = quals[ i ];
						break;
					case 'T':
						samplesT[ i ] = quals[ i ];
						break;
					default:
						samplesA[ i ] = quals[ i ];
						samplesC[ i ] = quals[ i ];
						samplesG[ i ] = quals[ i ];
						samplesT[ i ] = quals[ i ];
						break;
				}
			}
		}
		else
		{
			Arrays.fill( samplesA, (byte)0 );
			Arrays.fill( samplesC, (byte)0 );
			Arrays.fill( samplesG, (byte)0 );
			Arrays.fill( samplesT, (byte)0 );
		}
		return new byte[][] { samplesA, samplesC, samplesG, samplesT };
	}
	
	
	
	
	
	public final static RecordWriter fromNamedArrays( CompositeModel model )
	{
		RecordWriter writer = new RecordWriter();
		AbstractModel[] models = model.getModels();
		String[] names = new String[ models.length ];
		char[][] bases = new char[ models.length ][];
		for( int i = 0; i < models.length; i++ ) 
		{
			// Every child model is cast to SequenceModel, so any other model type throws
			// ClassCastException.
			SequenceModel saModel = (SequenceModel)models[ i ];
			names[ i ] = model.getModelName( i );
			// Uses the sequence characters when present and falls back to the plain bases
			// otherwise.
			if( saModel.hasSequenceChars() ) bases[ i ] = saModel.getSequenceChars();
			else bases[ i ] = saModel.getBases();
		}
		writer.comments = names;
		writer.bases = bases;
		
		return writer;
	}
	
	public final static RecordWriter fromBundle( AlignmentModel bundle )
	{
		RecordWriter writer = new RecordWriter();
		writer.comments = bundle.getSequenceNames();
		writer.bases = bundle.getSequences();
		return writer;
	}
	
	public final static RecordWriter fromSingle(SequenceModel model )
	{
		RecordWriter writer = new RecordWriter();
		writer.comments = new String[]{ model.getSequenceName() };
		writer.bases = new char[][]{ model.getBases() };
		return writer;
	}
	
	public final static RecordWriter fromUnit( Contig unit )
	{
		RecordWriter writer = new RecordWriter();
		writer.comments = new String[]{ unit.getSequenceName() };
		writer.bases = new char[][]{ unit.getSequenceChars() };
		return writer;
	}
	
	public final static RsxWriter wrap( AbstractModel model ) throws Exception
	{
		RsxWriter writer = new RsxWriter();
		writer.content = model;
		return writer;
	}
}
