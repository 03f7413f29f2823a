/*
 * Holds a reference sequence with its two signatures, extra base and index lists and alignment
 * display settings, and saves and restores them as a ReferenceSequence XML element. writeTo
 * appends one child element per field and writes booleans as 1 or 0. readFrom walks the direct
 * children of such an element and sets only the fields whose elements are present and non-empty,
 * so absent fields keep their current values. The crop flags are also read under the names
 * SignatureTrimming and RefSeqTrimming.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ReferenceSequence extends XmlSerializable {
	/* the reference sequence */
	public char[] bases;

	public String name;

	/**
	 * -1 after construction; saved and read as plain integer text.
	 */
	public int orfMode;

	public int offset;

	public char[] signature5;
	public char[] signature3;

	public boolean signaturesInternal;

	public char[] inclusiveConsensusBases;
	/**
	 * Both lists are written with StringUtils.joinInts and read back with
	 * StringUtils.parseIntArray.
	 */
	public int[] heterozygotes;
	public int[] deletions;
	
	/**
	 * Neither writeTo nor readFrom saves or restores this value.
	 */
	public boolean circular = false;

	public boolean signatureCrop = false;
	public boolean refSeqCrop = false;

	public boolean showNucleotideAlignment = true;
	public boolean showProteinAlignment = false;
	public boolean showGapLinks = true;
	public boolean showMismatchLinks = false;

	public int lengthVariation;
	public int gapPenalty;

	/**
	 * orfMode and lengthVariation start at -1, offset at 0, and the name is empty; the gap penalty
	 * is copied from a newly built BandedLocalAlignment.
	 */
	public ReferenceSequence() {
		orfMode = -1;
		offset = 0;
		lengthVariation = -1;

		name = "";
		
		gapPenalty = new BandedLocalAlignment().gapPenalty;
	}
	
	/**
	 * Null bases count as length 0.
	 */
	public final int length() {
		if (bases != null)
			return bases.length;
		else
			return 0;
	}
	
	/**
	 * Blank content, as judged by StringUtils.isBlankChars, counts as absent.
	 */
	public final boolean hasSignature5() {
		if (StringUtils.isBlankChars(signature5))
			return false;
		else
			return true;
	}

	public final boolean hasSignature3() {
		if (StringUtils.isBlankChars(signature3))
			return false;
		else
			return true;
	}
	
	public final boolean hasBases() {
		if (StringUtils.isBlankChars(bases))
			return false;
		else
			return true;
	}

	/**
	 * For example, 120 bases and one signature give "Reference Sequence (120 nt, 1 sign.)".
	 */
	public final String toString() {
		return "Reference Sequence (" +
		 ((bases == null) ? "0" : bases.length + " nt, ") +
		 ((hasSignature5() ? 1 : 0) + (hasSignature3() ? 1 : 0)) +
		" sign.)";
	}

	public final boolean isCircular() {
		return circular;
	}
	
	public final void setCircular(boolean circular) {
		this.circular = circular;
	}
	
	/**
	 * Accepts either a Document or a node inside one, and attaches the new element to root before
	 * filling it. Element names match those readFrom looks for, so output written here reads back
	 * into the same fields.
	 */
	public final Element writeTo(Node root) throws Exception {
		// A Document has no owner document of its own, so it is used directly.
		Document doc = root instanceof Document ? (Document)root : root.getOwnerDocument();

		Element refElement = doc.createElement("ReferenceSequence");
		root.appendChild(refElement);

		DomUtils.appendTextElement(refElement, "Name", name);
		DomUtils.appendCharsElement(refElement, "Bases", bases);

		DomUtils.appendIntElement(refElement, "ORFMode", orfMode);
		DomUtils.appendIntElement(refElement, "Offset", offset);

		DomUtils.appendCharsElement(refElement, "Signature5", signature5);
		DomUtils.appendCharsElement(refElement, "Signature3", signature3);

		DomUtils.appendTextElement(refElement, "SignaturesInternal", signaturesInternal ? "1" : "0");
		DomUtils.appendTextElement(refElement, "SignatureCrop", signatureCrop ? "1" : "0");
		DomUtils.appendTextElement(refElement, "RefSeqCrop", refSeqCrop ? "1" : "0");

		DomUtils.appendCharsElement(refElement,	"InclusiveConsensusBases",	inclusiveConsensusBases);
		DomUtils.appendTextElement(refElement, 	"Heterozygotes", 	StringUtils.joinInts(heterozygotes));
		DomUtils.appendTextElement(refElement, 	"Deletions",		StringUtils.joinInts(deletions));

		DomUtils.appendIntElement(refElement, 	"LengthVariation",			lengthVariation);
		DomUtils.appendIntElement(refElement, 	"GapPenalty",				gapPenalty);

		DomUtils.appendTextElement(refElement, "ShowNucleotideAlignment", showNucleotideAlignment ? "1" : "0");
		DomUtils.appendTextElement(refElement, "ShowProteinAlignment", showProteinAlignment ? "1" : "0");
		DomUtils.appendTextElement(refElement, "ShowGapLinks", showGapLinks ? "1" : "0");
		DomUtils.appendTextElement(refElement, "ShowMismatchLinks", showMismatchLinks ? "1" : "0");

		
		return refElement;
	}
	
	/**
	 * Unknown child elements are ignored, and elements without children fail the hasChildNodes
	 * check, so an empty saved value leaves its field unchanged. Integer fields throw
	 * NumberFormatException on non-numeric text.
	 */
	public final void readFrom(Element source) throws XmlException {
		
		String back = null;

		NodeList nodes = source.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);

			if (n.getNodeType() == Node.ELEMENT_NODE && n.hasChildNodes()) {
				if (n.getNodeName().equals("Bases")) {
					// Only the first child node's value is used for each element.
					back = n.getFirstChild().getNodeValue();
					bases = back.toCharArray();
				} else if (n.getNodeName().equals("Name")) {
					name = n.getFirstChild().getNodeValue();
				} else if (n.getNodeName().equals("ORFMode")) {
					orfMode = Integer.parseInt(n.getFirstChild().getNodeValue());
				} else if (n.getNodeName().equals("Offset")) {
					offset = Integer.parseInt(n.getFirstChild().getNodeValue());
				} else if (n.getNodeName().equals("Signature5")) {
					back = n.getFirstChild().getNodeValue();
					signature5 = back.toCharArray();
				} else if (n.getNodeName().equals("Signature3")) {
					back = n.getFirstChild().getNodeValue();
					signature3 = back.toCharArray();
				} else if (n.getNodeName().equals("SignaturesInternal")) {
					back = n.getFirstChild().getNodeValue();
					// Only the exact text 1 gives true; any other value, such as true, gives
					// false.
					signaturesInternal = back.equals("1") ? true : false;
				} else if (n.getNodeName().equals("SignatureCrop") || n.getNodeName().equals("SignatureTrimming")) {
					back = n.getFirstChild().getNodeValue();
					signatureCrop = back.equals("1") ? true : false;
				} else if (n.getNodeName().equals("RefSeqCrop") || n.getNodeName().equals("RefSeqTrimming")) {
					back = n.getFirstChild().getNodeValue();
					refSeqCrop = back.equals("1") ? true : false;
				} else if (n.getNodeName().equals("InclusiveConsensusBases")) {
					back = n.getFirstChild().getNodeValue();
					inclusiveConsensusBases = back.toCharArray();
				} else if (n.getNodeName().equals("Heterozygotes")) {
					back = n.getFirstChild().getNodeValue();
					heterozygotes = StringUtils.parseIntArray(back);
				} else if (n.getNodeName().equals("Deletions")) {
					back = n.getFirstChild().getNodeValue();
					deletions = StringUtils.parseIntArray(back);
				} else if (n.getNodeName().equals("LengthVariation")) {
					back = n.getFirstChild().getNodeValue();
					lengthVariation = Integer.parseInt(back);
				} else if (n.getNodeName().equals("GapPenalty")) {
					back = n.getFirstChild().getNodeValue();
					gapPenalty = Integer.parseInt(back);
				} else if (n.getNodeName().equals("ShowNucleotideAlignment")) {
					back = n.getFirstChild().getNodeValue();
					showNucleotideAlignment = back.equals("1");
				} else if (n.getNodeName().equals("ShowProteinAlignment")) {
					back = n.getFirstChild().getNodeValue();
					showProteinAlignment = back.equals("1");
				} else if (n.getNodeName().equals("ShowGapLinks")) {
					back = n.getFirstChild().getNodeValue();
					showGapLinks = back.equals("1");
				} else if (n.getNodeName().equals("ShowMismatchLinks")) {
					back = n.getFirstChild().getNodeValue();
					showMismatchLinks = back.equals("1");
				}
			}

		}

	}
}
