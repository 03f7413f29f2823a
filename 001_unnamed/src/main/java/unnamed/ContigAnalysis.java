/*
 * Runs a configurable series of checks on an assembled sequence group and reports each result
 * through the group's log. runChecks first tests the contig count and then applies every other
 * enabled check to the group's first contig only: length against an expected value, 5' and 3'
 * signature matches, mean base quality, ambiguity count, low-quality base count, identity to the
 * reference sequence and in-frame stop codons. Each result passes through recordCheck, which keeps
 * the first failure in lastMessage and one message per slot in checkMessages. runChecks then sets
 * lastStatus, and toString turns that into a summary. writeTo and readFrom persist the settings as
 * an "Analysis" XML element, and setListener reruns the checks after certain edits.
 */
package unnamed;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Contig analysis
  *   
	*/
public final class ContigAnalysis extends XmlSerializable implements ValueSource {

	/**
	 * Each flag enables one block of runChecks; by default only the single-contig and mean base
	 * quality checks are on.
	 */
	public boolean checkSingleContig = true;
	public boolean checkContigLength = false;
	public boolean checkSignatures = false;
	public boolean checkMBQ = true;
	public boolean checkAmbiguities = false;
	public boolean checkLowQuals = false;
	public boolean checkRefIdentity = false;
	public boolean checkStopCodon = false;

	/**
	 * Expected contig length; -1 makes the length check use the reference sequence length instead.
	 */
	public int contigLength = -1;
	/**
	 * Allowed range for actual minus expected length, counted in bases, or in codons when
	 * inFrameLength is set.
	 */
	public int contigLengthMinDif = 0;
	public int contigLengthMaxDif = 0;
	/**
	 * When true, the length bounds are multiplied by 3 and the difference must also be a multiple
	 * of 3.
	 */
	public boolean inFrameLength = false;
	// 0: search all signatures, 1: only the first one, 2: only the others
	public int signatureMode = 0;

	/**
	 * Minimum mean base quality; the contig passes when its mean equals or exceeds this value.
	 */
	public float contigMBQMin = 15f;

	/**
	 * Inclusive maxima: a contig with exactly this many ambiguous or low-quality bases still
	 * passes.
	 */
	public int ambiguityMaxCount = 3;
	public int lowQualsMaxCount = 3;
	/**
	 * Quality values strictly below this count as low, so with the default of 20 a base of quality
	 * 20 is not counted.
	 */
	public int minQualValue = 20;

	/**
	 * Minimum identity to the reference, in percent, compared inclusively.
	 */
	public float refIdentityMin = 90f;


	/**
	 * Read and written only through getEnabled and setEnabled; runChecks does not consult it.
	 */
	public boolean enabled = false;
	/**
	 * First failure message of the last run, or the contig name followed by " OK" when every
	 * recorded check passed.
	 */
	public String lastMessage = "";
	/**
	 * -1 means nothing was assembled or no run has happened yet, OK (10) means every recorded
	 * check passed, and 0 means at least one check failed.
	 */
	public int lastStatus = -1;

	
	/**
	 * The text depends only on lastStatus; for status 0 it shows the first failure message.
	 */
	public String toString() {
		if (lastStatus == -1) return "Analysis (not assembled)";
		if (lastStatus == OK) return "Analysis: OK";
		if (lastStatus == 0) return new StringBuffer("Analysis: ").append(lastMessage).toString(); 
		return "Unknown State: lastStatus";
	}

	//----------------------------
	// Running the analysis
	//----------------------------

	public final static int OK = 10;


	/**
	 * Entry point used by setListener; all of the work happens in runChecks.
	 */
	public void analyze(SequenceGroup group) {
		runChecks(group);
	}

	/**
	 * Results reach callers only through lastMessage, lastStatus, checkMessages and the log; a
	 * CheckResult is built next to most recorded checks and collected in checks.
	 */
	private void runChecks(SequenceGroup group) {

		ArrayList checks = new ArrayList();
		// This is cleared first because recordCheck stores a failure only while lastMessage is
		// null; a stale value would hide new failures and would also make the run count as failed.
		lastMessage = null;

		// Do not proceed, if nothing assembled
		if (group.getChildCount() == 0) {
			// An empty group ends the run here, before children[0] is read, and lastMessage stays
			// null.
			lastStatus = -1;
			return;
		}

		// Running slot number in checkMessages. It advances once per recorded check, so the slot a
		// check uses depends on which earlier checks are enabled.
		int index=0;
		boolean ok;
		String msg;

		lastMessage = null;

		// Contig count
		//--------------------

		if (checkSingleContig) {
			// Check if single contig
			String text;
			// Exactly one child passes; with several contigs the remaining checks still run, on
			// the first contig.
			ok =  group.getChildCount() == 1;
			text = ok ? "Assembled to single contig" : "Multiple contigs were assembled";
			recordCheck(index++,group,text,ok);
			checks.add(new CheckResult(this,text, ok ? OK : 0));
		}

		// Every check below inspects only this first contig.
		Contig contig = group.children[0];
		// The bases field is kept separate from getBases() because the signature search chooses
		// between the two by the reference's signaturesInternal flag; all other checks use
		// getBases().
		char[] rawContigBases = contig.bases;
		char[] actualContigBases = contig.getBases();
		byte[] contigQualities = contig.getQualities();
		ReferenceSequence rseq = group.selection.reference;
		String name = contig.name;


		// Contig length
		//--------------------

		if (checkContigLength) {
			int expectedLength = this.contigLength;
			// Example: contigLength -1 and a 450-base reference make 450 the expected length.
			if (expectedLength == -1) expectedLength = rseq.length(); // refseq length if not set
			// Example with inFrameLength set, contigLengthMinDif -1 and contigLengthMaxDif 2: the
			// allowed range becomes -3 to 6. Against 450 expected bases, 453 passes (difference
			// 3), while 452 fails because 2 is not a multiple of 3.
			int minVar = contigLengthMinDif * (inFrameLength ? 3 : 1);
			int maxVar = contigLengthMaxDif * (inFrameLength ? 3 : 1);
			int actualLength = actualContigBases.length;
			int dif = actualLength - expectedLength; // actual minus expected
			ok = (dif >= minVar && dif <= maxVar);
			if (inFrameLength) ok = ok && (dif % 3 == 0);
			msg = ok ?
				new StringBuffer(String.valueOf(name)).append(" length: ").append(actualLength).append(" (expected: ").append(expectedLength).append(")").toString() 
			:
				new StringBuffer(String.valueOf(name)).append(" has wrong length: ").append(actualLength).append(" (expected: ").append(expectedLength).append(")").toString();

			recordCheck(index++,group,msg,ok);
			checks.add(new CheckResult(this,msg, ok ? OK : 0));
		}


		// Contig signature
		//--------------------

		if (checkSignatures) {

			// One searcher serves every signature in the loop, with ambiguity expansion switched
			// on.
			MotifSearcher searcher = new MotifSearcher();
			searcher.expandAmbiguity = true;

			char[] signatureChars;
			char[] targetSequence; // What to search the signature in

			int signatureLength;

			// Search in the whole contig sequence. Search 5' and 3' signature separately
			for (int i=0; i<SequenceUtils.sizes.length; i++) {

				// The value sizes[i] also labels the messages, printed just before the "'
				// signature" text.
				signatureLength = SequenceUtils.sizes[i];

				// Skip the signatures not selected by the mode
				if (signatureMode != 0) {

					// Mode 1 keeps only i == 0, mode 2 keeps only i > 0, and mode 0 keeps all; for
					// example, mode 2 at i == 0 makes the first condition true, so that index is
					// skipped.
					if ( (i==0 && signatureMode != 1) ||
							 (i!=0 && signatureMode != 2)) continue;

				}

				// Chose sequence to search the signature in
				targetSequence = actualContigBases;
				// 5' signature
				if (i==0) {
					// Index 0 takes the 5' signature from the reference, and every later index
					// takes the 3' one.
					signatureChars = rseq.signature5;
				}
				// 3' signature
				else {
					signatureChars = rseq.signature3;
				}

				// Get the signature (=pattern) to search
				if (StringUtils.isBlankChars(signatureChars)) {
					// A blank signature counts as a failed check with its own message, and the
					// search for that index is skipped.
					String lengthName = (i==0) ? Integer.toString(SequenceUtils.sizes[i]) : Integer.toString(SequenceUtils.sizes[i]);
					recordCheck(index++,group,new StringBuffer(lengthName).append("' signature is not defined").toString(),false);
					checks.add(new CheckResult(this,new StringBuffer(lengthName).append("' signature is not defined").toString(), 0));
					continue;
				}

				// Search the signature in the actual or in the raw contig bases
				if (rseq.signaturesInternal) {
					// When signaturesInternal is set, the getBases() bases are searched; otherwise
					// the raw bases field is searched.
					searcher.setPatternAndSearch(targetSequence, new String(signatureChars));
				}
				else {
					searcher.setPatternAndSearch(rawContigBases, new String(signatureChars));
				}

				int count = searcher.getMatchCount();

				// Zero matches, several matches and exactly one match each give a different
				// message; only exactly one match passes.
				if (count ==  0) {
					String sig = new String(signatureChars);
					// Signatures longer than 40 characters are shortened to their first 35 plus
					// "...", so a 50-character signature shows 35 characters.
					if (sig.length() > 40) sig = sig.substring(0,35) + "...";
					msg = new StringBuffer(String.valueOf(name)).append(" does not contain the ").append(signatureLength).append("' signature ").append(sig).toString();
				}
				else if (count > 1) {
					msg = new StringBuffer(String.valueOf(name)).append(" contains mulitple ").append(signatureLength).append("' signatures").toString();
				}
				else {
					msg = new StringBuffer(String.valueOf(name)).append(" contains unique ").append(signatureLength).append("' signature").toString();
				}

				ok = (count == 1);
				recordCheck(index++,group,msg,ok);
				checks.add(new CheckResult(this,msg, ok ? OK : 0));

			} // for sizes
		} // check signature


		// Mean base quality
		//------------------------

		if (checkMBQ) {

			// Statistics come from the getBases() bases paired with the contig qualities.
			QualityStats stats = new QualityStats(actualContigBases, contigQualities);
			ok = stats.meanQuality >= contigMBQMin;
			String mbq = DoubleParser.format(stats.meanQuality);
			String minMbq = DoubleParser.format(contigMBQMin);
			msg = ok ?
				new StringBuffer(String.valueOf(name)).append(" mean base quality: ").append(mbq).append(" (min: ").append(minMbq).append(")").toString()
				:
				new StringBuffer(String.valueOf(name)).append(" has too low mean base quality: ").append(mbq).append(" (min: ").append(minMbq).append(")").toString();
			recordCheck(index++,group,msg,ok);
			checks.add(new CheckResult(this,msg, ok ? OK : 0));
		}



		// Ambiguities
		//------------------------

		if (checkAmbiguities) {

			// Example: with the default maximum of 3, three ambiguous bases pass and four fail.
			int actualCount = SequenceUtils.countAmbiguous(actualContigBases);
			ok = actualCount <= ambiguityMaxCount;
			msg = ok ?
				new StringBuffer(String.valueOf(name)).append(" ambiguities: ").append(actualCount).append(" (max: ").append(ambiguityMaxCount).append(")").toString()
			:
				new StringBuffer(String.valueOf(name)).append(" has too many ambiguities: ").append(actualCount).append(" (max: ").append(ambiguityMaxCount).append(")").toString();

			recordCheck(index++,group,msg,ok);
			checks.add(new CheckResult(this,msg, ok ? OK : 0));

		}

		// Low quality bases
		//--------------------------------

		if (checkLowQuals) {

			int lowQualCount = 0;
			// Counts across every quality value of the contig, independently of the bases array.
			for (int i=0; i<contigQualities.length; i++) {
				if (contigQualities[i] < minQualValue) lowQualCount++;
			}
			ok = lowQualCount <= lowQualsMaxCount;
			msg = ok ?
				new StringBuffer(String.valueOf(name)).append(" low quality bases: ").append(lowQualCount).append(" (max: ").append(lowQualsMaxCount).append(")").toString()
			:
				new StringBuffer(String.valueOf(name)).append(" has too many low quality bases: ").append(lowQualCount).append(" (max: ").append(lowQualsMaxCount).append(")").toString();

			recordCheck(index++,group,msg,ok);
			checks.add(new CheckResult(this,msg, ok ? OK : 0));

		}


		// RefSeq identity
		//------------------------

		if (checkRefIdentity) {
			// Without reference bases a failure is recorded, but no CheckResult is added.
			if (rseq.hasBases()) {

				try {
					// Alignment between reference and the contig
					HeuristicAligner aligner = new HeuristicAligner();
					char[] refBases = rseq.bases;
					// The reference's single gap penalty serves as both the gap-opening cost and
					// the gap-extension cost.
					aligner.setGapOpenPenalty(rseq.gapPenalty);
					aligner.setGapExtend(rseq.gapPenalty);
					// The reference comes first, with default qualities built from its bases, and
					// the contig second, with its own qualities; the aligned rows keep that order.
					aligner.align(new char[][] {refBases, actualContigBases}, new byte[][] {ModelFactory.defaultQualities(refBases),contigQualities});

					// Evaluate contig
					char[][] rows = aligner.alignedSequences;
					float identity = SequenceUtils.calculateIdentity(rows);

					ok = identity >= refIdentityMin;
					String identityS = new StringBuffer(String.valueOf(DoubleParser.format(identity))).append("%").toString();
					String minS = new StringBuffer(String.valueOf(DoubleParser.format(refIdentityMin))).append("%").toString();
					msg = ok ?
						new StringBuffer(String.valueOf(name)).append(" identity to RefSeq: ").append(identityS).append(" (min: ").append(minS).append(")").toString()
						:
						new StringBuffer(String.valueOf(name)).append(" has too low ReSeq-identity: ").append(identityS).append(" (min: ").append(minS).append(")").toString();
					
					recordCheck(index++,group,msg,ok);
					checks.add(new CheckResult(this,msg, ok ? OK : 0));
				}
				catch (DetailedException e) {
					// An alignment failure is recorded as a failed check instead of ending the
					// run.
					msg = new StringBuffer(String.valueOf(name)).append(" cannot be aligned to RefSeq!").toString();
					recordCheck(index++,group,msg,false);
					checks.add(new CheckResult(this,msg, 0));
				}
			}
			else recordCheck(index++,group,"RefSeq is not defined!",false);
		}



		// Search for stop codons
		//--------------------

		if (checkStopCodon) { 

			// The stop codon check runs only when the reference's orfMode is zero or more;
			// otherwise nothing is recorded.
			if (rseq.orfMode >= 0) {

				try {

					OrfFinder orfFinder = new OrfFinder(actualContigBases);
					// findStopCodon accepts only frames 0 to 2 and throws for any other value;
					// that exception is caught below, logged and recorded as a failure.
					int frame = contig.getFrame();
					int stopCodonPos = orfFinder.findStopCodon(frame);

					// Passes only when no codon in the contig's frame translates to a stop.
					ok = stopCodonPos == -1;
					msg = ok ? new StringBuffer(String.valueOf(name)).append(" has no stop codons").toString() 
						: new StringBuffer(String.valueOf(name)).append(" contains a stop codon (ORF +").append(rseq.orfMode).append(")").toString();

					recordCheck(index++,group,msg,ok);
					checks.add(new CheckResult(this,msg, ok ? OK : 0));
				}
				catch (Exception e) {
					// After logging the error, the failure is recorded at the current slot without
					// advancing it.
					Logger.logError(e);
					recordCheck(index,group,"ERROR during stop codon detection!",false);
				}
			}
		}

		// All ok. Record this message
		if (lastMessage == null) {
			lastMessage = new StringBuffer(String.valueOf(name)).append(" OK").toString();
			lastStatus = OK; 
		}
		else {
			lastStatus = 0;
		}
		
		// the resulting array is not used further
		checks.toArray(new CheckResult[checks.size()]);
		
	}



	/**
	 * checkType is the slot in checkMessages and must be 0 to 9. A passing message is logged only
	 * when it differs from the slot's previous message, so rerunning an unchanged group does not
	 * repeat "Check OK" entries. Failures are always logged, at level 1, and only the first
	 * failure of a run reaches lastMessage. In both cases the slot then stores the new message.
	 */
	public void recordCheck(int checkType, SequenceGroup group, String msg, boolean ok) {
		if (ok) {
			if (!msg.equals(checkMessages[checkType])) {
				Logger.logMessage(group, new StringBuffer("Check OK: ").append(msg).toString(), 0);
			}
		}
		else {
			Logger.logMessage(group, new StringBuffer("Check Failed: ").append(msg).toString(), 1);
			if (lastMessage == null) {
				this.lastMessage = msg;
			}
		}

		checkMessages[checkType] = msg;
	}


	//----------------------------
	// Serialization
	//----------------------------

	//--- Options ---

	public String queryURL = "";
	/**
	 * These query and curator options are only persisted by writeTo and readFrom; runChecks does
	 * not use them.
	 */
	public boolean queryUseFastaFormat = true;
	public int queryLibType = 1;
	public String curatorEmail = "";

	/**
	 * One slot per recorded check, indexed by runChecks; its length matches getCount.
	 */
	public String[] checkMessages = new String[10];

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	// -------------------------------------------------------------

	public Element writeTo(Node parent) throws Exception {
		// Accepts either a Document or a node inside one, and appends the new element to the given
		// parent.
		Document doc = parent instanceof Document ? (Document)parent : parent.getOwnerDocument();
		Element node = doc.createElement("Analysis");
		parent.appendChild(node);

		// Booleans are stored as "1" or "0", the form readFrom expects.
		DomUtils.appendTextElement(node, "CheckSingleContig", checkSingleContig ? "1" : "0");

		DomUtils.appendTextElement(node, "CheckContigLength", checkContigLength ? "1" : "0");
		DomUtils.appendIntElement(node, "ContigLength", contigLength);
		DomUtils.appendIntElement(node, "ContigLengthMinDif", contigLengthMinDif);
		DomUtils.appendIntElement(node, "ContigLengthMaxDif", contigLengthMaxDif);

		DomUtils.appendTextElement(node, "CheckSignatures", checkSignatures ? "1" : "0");

		DomUtils.appendTextElement(node, "CheckMBQ", checkMBQ ? "1" : "0");
		DomUtils.appendFloatElementUngrouped(node, "ContigMBQMin", contigMBQMin, 3);

		DomUtils.appendTextElement(node, "CheckAmbiguities", checkAmbiguities ? "1" : "0");
		DomUtils.appendIntElement(node, "AmbiguityMaxCount", ambiguityMaxCount);

		DomUtils.appendTextElement(node, "CheckLowQuals", checkLowQuals ? "1" : "0");
		DomUtils.appendIntElement(node, "MinQualValue", minQualValue);
		DomUtils.appendIntElement(node, "LowQualsMaxCount", lowQualsMaxCount);

		DomUtils.appendTextElement(node, "CheckRefIdentity", checkRefIdentity ? "1" : "0");
		DomUtils.appendFloatElementUngrouped(node, "RefIdentityMin", refIdentityMin, 3);

		DomUtils.appendTextElement(node, "CheckStopCodon", checkStopCodon ? "1" : "0");

		DomUtils.appendTextElement(node, "QueryURL", queryURL);
		DomUtils.appendTextElement(node, "QueryUseFastaFormat", queryUseFastaFormat ? "1" : "0");
		DomUtils.appendIntElement(node, "QueryLibType", queryLibType);
		DomUtils.appendTextElement(node, "CuratorEmail", curatorEmail);

		return node;
	}



	/**
	 * Reads direct child elements in any order. Elements without children are skipped, which keeps
	 * getFirstChild non-null, and unknown names are ignored. Absent elements leave their fields
	 * unchanged. A boolean becomes true only for exactly "1", and numeric text that fails to parse
	 * throws NumberFormatException.
	 */
	public void readFrom(Element node) throws XmlException {
		NodeList children = node.getChildNodes();
		Node child;
		for (int i=0; i<children.getLength(); i++) {
			child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) continue;
			if (!child.hasChildNodes()) continue;

			if (child.getNodeName().equals("CheckSingleContig")) {
				checkSingleContig = child.getFirstChild().getNodeValue().equals("1");
			}
			else if (child.getNodeName().equals("CheckContigLength")) {
				checkContigLength = child.getFirstChild().getNodeValue().equals("1");
			}
			else if (child.getNodeName().equals("ContigLength")) {
				contigLength = Integer.parseInt(child.getFirstChild().getNodeValue());
			}
			else if (child.getNodeName().equals("ContigLengthMinDif")) {
				contigLengthMinDif = Integer.parseInt(child.getFirstChild().getNodeValue());
			}
			else if (child.getNodeName().equals("ContigLengthMaxDif")) {
				contigLengthMaxDif = Integer.parseInt(child.getFirstChild().getNodeValue());
			}
			else if (child.getNodeName().equals("CheckSignatures")) {
				checkSignatures = child.getFirstChild().getNodeValue().equals("1");
			}
			else if (child.getNodeName().equals("CheckMBQ")) {
				checkMBQ = child.getFirstChild().getNodeValue().equals("1");
			}
			else if (child.getNodeName().equals("ContigMBQMin")) {
				contigMBQMin = Float.parseFloat(child.getFirstChild().getNodeValue());
			}
			else if (child.getNodeName().equals("CheckAmbiguities")) {
				checkAmbiguities = child.getFirstChild().getNodeValue().equals("1");
			}
			else if (child.getNodeName().equals("AmbiguityMaxCount")) {
				ambiguityMaxCount = Integer.parseInt(child.getFirstChild().getNodeValue());
			}
			else if (child.getNodeName().equals("CheckLowQuals")) {
				checkLowQuals = child.getFirstChild().getNodeValue().equals("1");
			}
			else if (child.getNodeName().equals("MinQualValue")) {
				minQualValue = Integer.parseInt(child.getFirstChild().getNodeValue());
			}
			else if (child.getNodeName().equals("LowQualsMaxCount")) {
				lowQualsMaxCount = Integer.parseInt(child.getFirstChild().getNodeValue());
			}
			else if (child.getNodeName().equals("CheckRefIdentity")) {
				checkRefIdentity = child.getFirstChild().getNodeValue().equals("1");
			}
			else if (child.getNodeName().equals("RefIdentityMin")) {
				refIdentityMin = Float.parseFloat(child.getFirstChild().getNodeValue());
			}
			else if (child.getNodeName().equals("CheckStopCodon")) {
				checkStopCodon = child.getFirstChild().getNodeValue().equals("1");
			}
			else if (child.getNodeName().equals("QueryURL")) {
				queryURL = child.getFirstChild().getNodeValue();
			}
			else if (child.getNodeName().equals("QueryUseFastaFormat")) {
				queryUseFastaFormat = child.getFirstChild().getNodeValue().equals("1");
			}
			else if (child.getNodeName().equals("CuratorEmail")) {
				curatorEmail = child.getFirstChild().getNodeValue();
			}
			else if (child.getNodeName().equals("QueryLibType")) {
				queryLibType = Integer.parseInt(child.getFirstChild().getNodeValue());
			}
		}
	}

	//------------------------------------------------



	public void setListener(EditOperation op) {
		// Only edits owned by a SequenceGroup with type 0, 21, 22 or 23 rerun the analysis; all
		// other edits are ignored.
		if ( !(op.owner instanceof SequenceGroup) ) return;
		if (op.type != 0 && 
				op.type != 22 &&
				op.type != 21 &&
				op.type != 23
				) return;
		analyze((SequenceGroup)op.owner);
	}

	/**
	 * Equals the number of slots in checkMessages.
	 */
	public int getCount() {
		return 10;
	}

}
