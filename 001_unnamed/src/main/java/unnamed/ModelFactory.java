package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * 
 * Functions for loading model data from streams or files.
 * 
 */
public final class ModelFactory {
	
	/**
	 * Loads data from the file represented by <code>file</code>. A path ending
	 * in <code>#n</code> that does not exist as such is read as the
	 * <i>nth</i> record of the library file before the <code>#</code>.
	 * <p>
	 * Uses <code>SequenceFiles.detectFormatFromContent(file)</code> to
	 * determine the file format.
	 * 
	 * @return the loaded model
	 * @throws IOException
	 *             if the file does not exist, is empty, has an illegal library
	 *             index or could not be properly read
	 * @see SequenceFiles#detectFormatFromContent(File)
	 * @see SequenceFiles#openSequence(StreamSource, int)
	 */
	public static final AbstractModel loadModel(File file) throws IOException {
		// A missing path such as "lib.fa#3" loads lib.fa at index 2. The number after '#' is
		// 1-based, while loadModelAt takes a 0-based index.
		if (!file.exists()) {
			int lib;
			// lastIndexOf keeps any earlier '#' as part of the library file name.
			if ((lib = file.getPath().lastIndexOf("#")) != -1) {
				File lFile;
				if ((lFile = new File(file.getPath().substring(0, lib)))
						.exists()) {
					try {
						return loadModelAt(lFile, Integer.parseInt(file
								.getPath().substring(lib + 1)) - 1);
					} catch (NumberFormatException nfx) {
						throw new IOException("File " + file
								+ " not found\n or illegal library index!");
					}
				}
				throw new FileNotFoundException("File " + file + " not found!");
			}
			throw new FileNotFoundException("File " + file + " not found!");
		} else if (file.length() == 0) {
			// Empty files are rejected before format detection reads them.
			throw new IOException("File " + file + " is empty!");
		}
		return loadFromSource(new FileSource(file), SequenceFiles
				.detectFormatFromContent(file));
	}

	/**
	 * Loads the record at <code>index</code> from the library file
	 * <code>file</code>.
	 * 
	 * @param file
	 * @param index
	 * 
	 * @return the record at <code>index</code> in a library file
	 * @throws IOException
	 *             if <code>file</code> is not a library file or the index
	 *             could not be found
	 */
	public static final AbstractModel loadModelAt(File file, int index)
			throws IOException {
		AbstractModel model;
		// Only a composite model counts as a library file. A single-record file is rejected even
		// for index 0.
		if ((model = loadModel(file)) instanceof CompositeModel) {
			AbstractModel indexed;
			if ((indexed = ((CompositeModel) model)
					.getModel(index)) != null) {
				return indexed;
			}
			throw new IOException("Cannot find index " + index
					+ " in library file\n" + file);
		}
		throw new IOException("File " + file
				+ " is not a sequence library file!");

	}

	/**
	 * Loads a record from <code>source</code> using the file type specified
	 * by <code>type</code> and creates a model from it.
	 * 
	 * @param source
	 *            an input-stream from whereof sequence records are read
	 * @param type
	 *            file type constant defined in {@link SequenceFiles}.
	 * @return a new model from the record loaded from <code>source</code> or
	 *         null if no record was read
	 * @throws IOException
	 *             if the record reports an error
	 * @see SequenceFiles#openSequence(StreamSource, int)
	 **/
	public static final AbstractModel loadFromSource(StreamSource source,
			int type) throws IOException {
		SampleRecord record;
		// No record gives a null model, not an exception.
		if ((record = SequenceFiles.openSequence(source, type)) == null) {
			return null;
		} else if (record.hasError()) {
			throw new IOException(record.errorMessage + " (Error code: "
					+ record.errorCode + ")");
		}
		AbstractModel model;
		return model = createModel(record);
	}

	/**
	 * Invoke a model creation routine based on the type of the sequence record.
	 * 
	 * @param record
	 *            an instance of <code>ChromatogramBase</code> (1),
	 *            ChromatogramData (2), SequenceDocument (3), EditableSequence
	 *            (4), RsxFileFormat (5), MsfFormat (6), GenBankFormat (7),
	 *            ReferenceRecord (8) else null
	 * @return model created from supplied record
	 */
	public static final AbstractModel createModel(SampleRecord record) {
		Stopwatch watch = Stopwatch.create("ModelFactory.createModel("
						+ record.getClass() + ")");
		AbstractModel model;
		if (record instanceof ChromatogramBase) {
			model = createChromatogramModel((ChromatogramBase) record);
		} else if (record instanceof ChromatogramData) {
			model = createFlexModel((ChromatogramData) record);
		} else if (record instanceof SequenceDocument) {
			model = createMultiModel((SequenceDocument) record);
		} else if (record instanceof EditableSequence) {
			model = createDerivedModel((EditableSequence) record);
		} else if (record instanceof RsxFileFormat) {
			model = unwrapModel((RsxFileFormat) record);
		} else if (record instanceof MsfFormat) {
			model = createReadModel((MsfFormat) record);
		} else if (record instanceof GenBankFormat) {
			model = createSimpleModel((GenBankFormat) record);
		} else if (record instanceof ReferenceRecord) {
			model = createReferenceModel((ReferenceRecord) record);
		} else {
			model = null;
		}
		// This runs after the type-specific creator, so the record's date and source replace
		// anything set there. Unknown record types return null without these calls.
		if (model != null) {
			model.setDate(record.date);
			model.setFileName(record.source);
			model.loadName();
		}
		Stopwatch.stop(watch);
		return model;
	}
	
	/**
	 * Creates a new <code>CompositeModel</code> from the records in
	 * <code>doc</code>. If there is one record only, a model representing this
	 * single sequence is returned. Retains date in record source as persistent
	 * fields <code>date</code> and <code>fileName</code>.
	 * 
	 * @param doc
	 * @return a composite or single record representation
	 */
	public static final AbstractModel createMultiModel(SequenceDocument doc) {
		// An empty document returns null. If any record is neither nucleotide nor protein, the
		// whole document returns null. With one record, the composite stays empty and that
		// sequence is returned with the plain file name.
		SequenceModel seq = null;
		CompositeModel multi;
		(multi = new CompositeModel()).setFileName(doc.source);
		multi.setDate(doc.date);
		for (int i = 0; i < doc.getSequenceCount(); i++) {
			if ((seq = ModelFactory.fromBases(doc.getBases(i))) == null) {
				return null;
			}
			seq.rawName = doc.getComment(i);
			seq.bases = (char[]) seq.getBases().clone();
			// 1: nucleotide sequence
			if (seq.sequenceType == 1) {
				// Only nucleotide sequences get their qualities reset here. Protein sequences keep
				// the defaults set by fromBases.
				seq.setQualities(defaultQualities(seq.getBases()));
				seq.qualities = (byte[]) seq.getQualities().clone();
			}
			seq.setFileName(doc.source);
			seq.setDate(doc.date);
			seq.setModified(false);
			// File names get a 1-based "#n" suffix, matching the library syntax loadModel accepts.
			if (doc.getSequenceCount() > 1) {
				multi.addModel(seq);
				seq.setName(seq.rawName);
				seq.setFileName(seq.fileName + "#" + (i + 1));
			}
		}
		multi.setModified(false);
		// A composite is returned only for more than one sequence. Otherwise this is the single,
		// last built sequence.
		if (multi.getModelCount() > 1) {
			return multi;
		}
		return seq;
	}

	/**
	 * Creates a new <code>SequenceModel</code> model from the characters of
	 * <code>editable</code> with default qualities.
	 * <p>
	 * Sets <code>fileName</code> and <code>date</code> from the record and
	 * uses the file name without extension as <code>rawName</code>.
	 * 
	 * @param editable
	 *            the record holding the sequence characters
	 * @return a derived sequence model
	 * @see ModelFactory#defaultQualities(char[])
	 */
	public static final SequenceModel createDerivedModel(EditableSequence editable) {
		// editable.chars must be recognisable as nucleotide or protein, because fromBases returns
		// null otherwise.
		SequenceModel seq;
		(seq = ModelFactory.fromBases(editable.chars))
				.setQualities(defaultQualities(seq.getBases()));
		seq.bases = (char[]) seq.getBases().clone();
		seq.qualities = (byte[]) seq.getQualities().clone();
		seq.setFileName(editable.source);
		seq.setDate(editable.date);
		// rawName is the source file name without its extension.
		seq.rawName = FileUtil.stripExtension(new File(editable.source));
		seq.setModified(false);
		return seq;
	}

	/**
	 * Used by
	 * {@link ModelFactory#createModel(SampleRecord)} to
	 * create a single record gapped sequence model. Calculates qualities if
	 * automatic quality calling is enabled, otherwise selects them from the
	 * channel probabilities of the record.
	 * 
	 * @param y
	 *            chromatogram object
	 * @return model created from supplied record
	 */
	public static final GappedSequence createChromatogramModel(ChromatogramBase y) {
		GappedSequence ht;
		ht = new GappedSequence();
		ht.rawName = y.getName();
		ht.comments = y.getComments();
		ht.columnValues = y.sampleA;
		ht.secondaryValues = y.sampleC;
		ht.tertiaryValues = y.sampleG;
		ht.quaternaryValues = y.sampleT;
		ht.setBases(y.getBases(0));
		ht.positions = y.getPositions(0);
		String appName = AppConfiguration.getAppName();
		boolean autoQuality = AppConfiguration.getInstance()
				.getBooleanOrDefault("auto_quality_calling", false);
		AppConfiguration.getInstance().getBooleanOrDefault(
				"auto_base_trimming", false);

		//Notice:
		//When the header-tag BQSW equals the application name, the stored
		//qualities are used directly and are not calculated again.
		boolean calcQuals;
		// A null BQSW tag also counts as differing, so qualities are calculated. A null
		// application name disables calculation.
		calcQuals = autoQuality
				&& (appName != null && !appName.equals(y.getTag("BQSW")));

		if (calcQuals) {
			ht.setQualities(computeQualities(ht.getBases(), ht.positions, ht
					.getArrays()));
		} else {
			DebugTrace.dumpValue("ProbA", y.getChannelA(0));
			DebugTrace.dumpValue("ProbC", y.getChannelC(0));
			DebugTrace.dumpValue("ProbG", y.getChannelG(0));
			DebugTrace.dumpValue("ProbT", y.getChannelT(0));
			// Each channel array used must be at least as long as the base array.
			ht.setQualities(selectQualities(y.getBases(0), y.getChannelA(0), y
					.getChannelC(0), y.getChannelG(0), y.getChannelT(0)));
		}
		if (y.hasSecondary) {
			ht.originalBases = y.getBases(1);
			ht.gapStarts = y.getPositions(1);
			// Secondary qualities are calculated only when the record holds no channel A data for
			// them. Otherwise they are selected from the record.
			if (calcQuals && y.getChannelA(1) == null) {
				ht.originalQualities = computeQualities(ht.originalBases,
						ht.gapStarts, ht.getArrays());
			} else {
				ht.originalQualities = selectQualities(y.getBases(1), y
						.getChannelA(1), y.getChannelC(1), y.getChannelG(1), y
						.getChannelT(1));
			}
		} else {
			// Without secondary data, the original arrays are separate copies of the primary ones.
			ht.originalBases = (char[]) ht.getBases().clone();
			ht.gapStarts = (int[]) ht.positions.clone();
			if (ht.getQualities() != null) {
				ht.originalQualities = (byte[]) ht.getQualities().clone();
			}
		}
		// Null when the SIGN tag is missing or malformed.
		ht.gapIndexes = parseCounts(y.getTag("SIGN"));
		ht.setFileName(y.source);
		ht.setDate(y.date);
		ht.rawName = y.getName();
		String reverse = y.getTag("REVC");
		// Only an exact "1" marks the trace as reverse-complemented.
		ht.reverseComplemented = (reverse != null && reverse.equals("1"));
		ht.setModified(false);
		return ht;
	}

	/**
	 * Returns the model contained in <code>rsx</code>, marked as unmodified.
	 * 
	 * @param rsx an instance of <code>RsxFileFormat</code>
	 * @return model contained by wrapper bean
	 */
	public static final AbstractModel unwrapModel(RsxFileFormat rsx) {
		// rsx.content must not be null.
		AbstractModel model;
		(model = rsx.content).setModified(false);
		return model;
	}
	
	/**
	 * Creates an alignment model from an alignment record.
	 * 
	 * @param msf
	 * @return new model
	 */
	public static final AlignmentModel createReadModel(MsfFormat msf) {
		AlignmentModel model;
		(model = new AlignmentModel()).setSequences(msf.alignment);
		model.setSequenceNames(msf.extensions);
		model.setFileName(msf.source);
		model.setDate(msf.date);
		model.rawName = msf.getName();
		model.setModified(false);
		return model;		
	}

	/**
	 * Creates a model from a GenBank file format specification.
	 * 
	 * @param genbank
	 * @return new model
	 */
	public static final SequenceModel createSimpleModel(GenBankFormat genbank) {
		SequenceModel seq;
		(seq = ModelFactory.fromNamedBases(genbank.getName(),
				genbank.residues)).bases = (char[]) seq.getBases().clone();
		seq.setFileName(genbank.source);
		seq.setDate(genbank.date);
		seq.setModified(false);
		return seq;
	}

	/**
	 * Makes a reference sequence model from the <code>ReferenceRecord</code>
	 * object passed. Bases and quality values are taken from the first
	 * entries of the record's arrays.
	 * <p>
	 * Returns null if the record is not available.
	 * 
	 * @param j
	 * @return a new model based on this record
	 */
	public static final AbstractModel createReferenceModel(ReferenceRecord j) {
		SequenceModel seq;
		// Only the first base and quality arrays of the record are used.
		if (j.isAvailable()) {
			(seq = new SequenceModel()).setBases(j.getBases()[0]);
			seq.setQualities(j.getQualities()[0]);
			seq.setName(j.getName());
			seq.setDate(j.date);
			seq.setFileName(j.source);
			seq.setModified(false);
			return seq;
		}
		return null;
	}

	/**
	 * Creates a chromatogram-model from a <code>ChromatogramData</code>
	 * record and returns it. Calculates qualities if automatic quality calling
	 * is enabled and the record holds none, and trims the ends if automatic
	 * base trimming is enabled.
	 * 
	 * @param g
	 *            <code>ChromatogramData</code> object
	 * @return new model from record data
	 */
	public static final GappedSequence createFlexModel(ChromatogramData g) {
		GappedSequence ht;
		(ht = new GappedSequence()).comments = g.comments;
		ht.setFileName(g.source);
		ht.setDate(g.date);
		ht.rawName = g.getName();
		ht.columnValues = g.traceA;
		ht.secondaryValues = g.traceC;
		ht.tertiaryValues = g.traceG;
		ht.quaternaryValues = g.traceT;
		ht.setBases(g.baseCalls);
		ht.positions = g.peakPositions;
		boolean autoQuality = AppConfiguration.getInstance()
				.getBooleanOrDefault("auto_quality_calling", false);
		boolean autoTrim = AppConfiguration.getInstance()
				.getBooleanOrDefault("auto_base_trimming", false);
		boolean calcQuals;
		// Qualities are calculated only when the record holds none of its own (rawDataA null).
		calcQuals = autoQuality
				&& AppConfiguration.getAppName() != null
				&& g.rawDataA == null;
		if (calcQuals) {
			ht.setQualities(computeQualities(ht.getBases(), ht.positions, ht
					.getArrays()));
		} else {
			// The record's stored qualities are used as they are and may be null.
			ht.setQualities(g.rawDataA);
		}
		ht.originalBases = g.qualityChars;
		ht.gapStarts = g.peakHeights;
		if (calcQuals) {
			ht.originalQualities = computeQualities(ht.originalBases,
					ht.gapStarts, ht.getArrays());
		} else {
			ht.originalQualities = g.rawDataB;
		}
		ReverseComplementer.applyDefaultTransform(ht);
		if (autoTrim) {
			ht.trimEnds();
		}
		ht.setModified(false);
		return ht;
	}

	/**
	 * Creates a nucleotide/protein sequence model from supplied bases with
	 * default qualities.
	 * 
	 * @param bases
	 *            array must only contain supported ISUB bases
	 * @return a new nucleotide/protein sequence model or null if sequence type
	 *         (nuc/prot) could not be determined
	 * @see SequenceModel
	 * @see ModelFactory#defaultQualities(char[])
	 * @see ModelFactory#fromNamedBases(String, char[])
	 */
	public static final SequenceModel fromBases(char[] bases) {
		return fromNamedBases(null, bases);
	}

	/**
	 * A sequence model with a name and default quality values for this
	 * sequence.
	 * 
	 * @param name
	 * @param bases
	 *            array must only contain supported ISUB bases
	 * @see SequenceModel
	 * @return a new nucleotide/protein sequence model or null if sequence type
	 *         (nuc/prot) could not be determined
	 * @see ModelFactory#defaultQualities(char[])
	 * @see ModelFactory#fromBases(char[])
	 */
	public static final SequenceModel fromNamedBases(String name, char[] bases) {
		return fromBasesAndQualities(name, bases, null);
	}
	
	/**
	 * Creates a sequence model from base and corresponding quality values, 
	 * which might be null! Default qualities are used in that case.
	 * <p>
	 * Notice: Date is always set to current time using this function! The
	 * file name is set to null.
	 * 
	 * @param name
	 * @param bases
	 * @param qualities
	 * @return model containing name, bases, qualities
	 * @see ModelFactory#fromNamedBases(String, char[])
	 * @see ModelFactory#fromBases(char[])
	 */
	public static final SequenceModel fromBasesAndQualities(String name,
			char[] bases, byte[] qualities) {
		// Listeners stay off while the fields are filled and are switched back on only on a
		// successful return.
		SequenceModel seq;
		(seq = new SequenceModel()).notifyListeners = false;
		if (name == null) {
			seq.rawName = ((name = "unknown"));
			seq.setName(name);
		} else {
			seq.rawName = name;
			seq.setName(name);
		}
		// The model stores uppercased bases, but type detection below checks the caller's array as
		// passed.
		seq.setBases((new String(bases).toUpperCase()).toCharArray());
		// kind 1: nucleotide, 0: protein
		if (SequenceUtils.isNucleotide(bases)) {
			seq.sequenceType = 1;
		} else if (SequenceUtils.isProtein(bases)) {
			seq.sequenceType = 0;
		} else {
			return null;
		}
		if (qualities != null) {
			seq.setQualities(qualities);
		} else {
			seq.setQualities(defaultQualities(seq.getBases()));
		}
		seq.setFileName((String) null);
		// The date is always the current time and the file name always null, whatever the source
		// of the bases.
		seq.setDate(new Date());
		seq.setModified(false);
		seq.notifyListeners = true;
		return seq;
	}

	/**
	 * Selects for each base call the quality value of its own channel; bases
	 * other than A, C, G and T take the value of channel A. If a selected
	 * value is negative, all quality values are zeroed!
	 * 
	 * @param bases
	 *            array must only contain supported ISUB bases and elements must
	 *            match with corresponding sequence quality values or each other
	 * @param qualA an array containing quality values
	 * @param qualC an array containing quality values
	 * @param qualG an array containing quality values
	 * @param qualT an array containing quality values
	 * @return an array of quality values with equal length as
	 *         <code>bases</code>, or null if <code>bases</code> is null
	 */
	private static byte[] selectQualities(char[] bases, byte[] qualA,
			byte[] qualC, byte[] qualG, byte[] qualT) {
		byte[] result;
		if (bases == null) {
			return null;
		}
		result = new byte[bases.length];
		for (int i = 0; i < bases.length; i++) {
			// A base other than A, C, G or T takes channel A. For bases "AN", both values come
			// from qualA.
			switch (bases[i]) {
			case 'A':
				result[i] = qualA[i];
				break;
			case 'C':
				result[i] = qualC[i];
				break;
			case 'G':
				result[i] = qualG[i];
				break;
			case 'T':
				result[i] = qualT[i];
				break;
			default:
				result[i] = qualA[i];
				break;
			}
			// One negative value zeroes the whole result, including values already taken, and ends
			// the loop.
			if (result[i] < 0) {
				Arrays.fill(result, (byte) 0);
				break;
			}
		}
		return result;
	}

	/**
	 * Creates and returns new default-quality array for supplied base array.
	 * The value is read from the configuration key
	 * `seqedit.pref.i_dummy_quality' (30 if not set) and given to A, C, G and
	 * T; all other bases get 0.
	 * 
	 * @return an array containing the default quality values for supplied array
	 *         of bases
	 */
	public static final byte[] defaultQualities(char[] bases) {
		byte def;
		// The int setting is narrowed to a byte, so values above 127 wrap. For example, 200
		// becomes -56.
		def = (byte) AppConfiguration.getInstance()
				.getIntOrDefault("seqedit.pref.i_dummy_quality", 30);
		byte[] result = new byte[bases.length];
		for (int i = 0; i < result.length; i++) {
			switch (bases[i]) {
			case 'A':
			case 'C':
			case 'G':
			case 'T':
				result[i] = def;
				break;
			default:
				result[i] = (byte) 0;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns an array holding the counts of the SIGN header tag in the order
	 * A, C, G, T.
	 * 
	 * @param sign
	 *            SIGN header tag
	 * @return an array in the order specified above or null in case of an error
	 */
	private static int[] parseCounts(String sign) {
		int[] counts;
		StringTokenizer tok;
		char base;
		try {
			// SIGN must split on ',' and '=' into exactly 8 tokens, four letter/value pairs.
			// "A=10,C=20,G=30,T=40" gives {10,20,30,40}. Letters not listed leave a count of 0.
			// Any parse error is logged and gives null.
			if (sign != null && (tok = new StringTokenizer(sign, ",=", false)).countTokens() == 8) {
				counts = new int[4];
				for (int i = 0; i < 4; i++) {
					switch (base = tok.nextToken().charAt(0)) {
					case 'A':
						counts[0] = Integer.parseInt(tok.nextToken());
						break;
					case 'C':
						counts[1] = Integer.parseInt(tok.nextToken());
						break;
					case 'G':
						counts[2] = Integer.parseInt(tok.nextToken());
						break;
					case 'T':
						counts[3] = Integer.parseInt(tok.nextToken());
						break;
					}
				}
				return counts;
			}
		} catch (Exception x) {
			Logger.logError(x);
		}
		return null;
	}

	/**
	 * Calls the quality calculator service, if installed. Uses dummy quality
	 * values {@link ModelFactory#defaultQualities(char[])} if the calculation
	 * fails.
	 * 
	 * @param bases
	 *            may contain standard, vague or indefinite ISUB symbols
	 * @param spaces
	 *            intensity peak positions for each base in <code>bases</code>
	 * @param channels
	 *            <code>channels[0]</code> is data channel A,
	 *            <code>channels[1]</code> is data channel C, (etc.)
	 * @return calculated quality values or null if no service is installed
	 */
	private static byte[] computeQualities(char[] bases, int[] spaces,
			int[][] channels) {
		byte[] qualities;
		try {
			// With no service installed the result is null, not default qualities. Defaults are
			// used only when the calculation throws.
			if (ServiceManager
					.hasServices(ServiceManager.SERVICE_TYPE_3)) {
				CqQualityCalculator cq;
				(cq = (CqQualityCalculator) ServiceManager
						.getFirstService(ServiceManager.SERVICE_TYPE_3))
						.call(bases, spaces, channels);
				qualities = cq.getQualities();
			} else {
				qualities = null; // no quality calculator service installed
			}
		} catch (Exception x) {
			Logger.logError(x,
					"Exception while calculating qualities! Using dummy qualities!");
			// The defaults follow the bases passed in, so their length matches.
			qualities = defaultQualities(bases);
		}
		return qualities;
	}
}
