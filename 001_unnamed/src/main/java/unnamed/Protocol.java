/*
 * Maps one protocol to and from a Protocol XML element holding a Target block, one or more PCR
 * blocks and optional ReDigest, Hybridization and Sequencing blocks. The public fields are read
 * and written directly by callers. writeTo emits each optional block only when its has-flag is
 * set. The private readers set those flags as the matching elements are met. PCR conditions and
 * primers are handled by their own classes. readFrom hands each PCR element to a fresh
 * PcrConditions and each Primer element to a fresh Primer.
 */
package unnamed;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Protocol {
	public boolean valid;
	public String name;
	public String type;
	public String applicationType;
	public String applicationArea;
	public String genus;
	public String species;
	public String referencePmid;
	public String description;
	public String sequence;  
	/**
	 * Integer.MIN_VALUE marks the offset as unset: writeTo then omits AbsoluteOffset, and
	 * readTarget overwrites it only when an AbsoluteOffset or Offset element is present.
	 */
	public int absoluteOffset = Integer.MIN_VALUE;
	/**
	 * Zero doubles as the unset value, so a relative offset of exactly 0 is never written and
	 * reads back as this default.
	 */
	public int relativeOffset = 0;
	public String genBankAccession;
	/**
	 * Holds at least one entry after construction and after readFrom, since both fall back to a
	 * single default PcrConditions; writeTo still checks for null.
	 */
	private PcrConditions[] pcrs;
	public boolean hasReDigest;
	public String[] enzymes;
	public boolean hasHybridization;
	public String probeName;
	public String probeSequence;
	/**
	 * Stays -1 until a Temperature element is read; writeTo emits it whenever hasHybridization is
	 * true, so an unread temperature is written as -1.
	 */
	public float temperature = -1;
	public boolean hasSequencing;
	public String chemistry;
	public String chemistryManufacturer;
	public String cycler;
	public String cyclerManufacturer;
	public Primer[] primers;

	/**
	 * Starts with one default PCR condition so writeTo has a PCR entry to write even for a
	 * protocol that was never read.
	 */
	public Protocol() {
		pcrs = new PcrConditions[] {new PcrConditions()};
	}

	/**
	 * Accepts a Document or a node inside one; a Document has no owner document, hence the check.
	 * Target is written first, then one entry per PCR condition, then the optional sections in a
	 * fixed order. Null text fields are passed straight to appendTextElement.
	 */
	public final void writeTo(Node parent) throws Exception {
		Document doc = (parent instanceof Document)
				? (Document) parent
				: parent.getOwnerDocument();
		Element protElm = doc.createElement("Protocol");
		parent.appendChild(protElm);

		Element ethElm = doc.createElement("Target");
		protElm.appendChild(ethElm);
		DomUtils.appendTextElement(ethElm, "Name", name);
		DomUtils.appendTextElement(ethElm, "Type", type);
		DomUtils.appendTextElement(ethElm, "ApplicationType", applicationType);
		DomUtils.appendTextElement(ethElm, "ApplicationArea", applicationArea);
		DomUtils.appendTextElement(ethElm, "Genus", genus);
		DomUtils.appendTextElement(ethElm, "Species", species);
		DomUtils.appendTextElement(ethElm, "ReferencePMID", referencePmid);
		DomUtils.appendTextElement(ethElm, "Description", description);
		DomUtils.appendTextElement(ethElm, "Sequence", sequence);
		if (absoluteOffset != Integer.MIN_VALUE)
			DomUtils.appendIntElement(ethElm, "AbsoluteOffset", absoluteOffset);
		if (relativeOffset != 0)
			DomUtils.appendIntElement(ethElm, "RelativeOffset", relativeOffset);
		DomUtils.appendTextElement(ethElm, "GenBankAccession", genBankAccession);

		if (pcrs != null)
			for (int i = 0; i < pcrs.length; i++)
				pcrs[i].writeTo(protElm);

		if (hasReDigest) {
			Element redElm = doc.createElement("ReDigest");
			protElm.appendChild(redElm);
			if (enzymes != null)
				for (int i = 0; i < enzymes.length; i++)
					DomUtils.appendTextElement(redElm, "Enzyme", enzymes[i]);
		}

		if (hasHybridization) {
			Element hybElm = doc.createElement("Hybridization");
			protElm.appendChild(hybElm);
			DomUtils.appendTextElement(hybElm, "ProbeSequence", probeSequence);
			DomUtils.appendTextElement(hybElm, "ProbeName", probeName);
			DomUtils.appendFloatElement(hybElm, "Temperature", temperature, 3);
		}

		if (hasSequencing) {
			Element seqElm = doc.createElement("Sequencing");
			protElm.appendChild(seqElm);
			DomUtils.appendTextElement(seqElm, "Chemistry", chemistry);
			DomUtils.appendTextElement(seqElm, "ChemistryManufacturer", chemistryManufacturer);
			DomUtils.appendTextElement(seqElm, "Cycler", cycler);
			DomUtils.appendTextElement(seqElm, "CyclerManufacturer", cyclerManufacturer);
			Primer[] tmpPrms = primers;
			for (int i = 0; tmpPrms != null && i < tmpPrms.length; i++)
				tmpPrms[i].writeTo(seqElm);
		}
	}

	/**
	 * Throws XmlException unless the element is named Protocol. Children are handled in document
	 * order, and childless or unknown elements are skipped. Fields are only assigned, never reset,
	 * so values and has-flags from earlier reads remain when a section is absent; only pcrs is
	 * always replaced.
	 */
	public final void readFrom(Element parent) throws XmlException {
		if (!parent.getNodeName().equals("Protocol"))
			throw new XmlException("Missing Protocol node!");

		Vector tmpPcrs = new Vector();
		NodeList chlds = parent.getChildNodes();
		for (int i = 0; i < chlds.getLength(); i++) {
			Node chld = chlds.item(i);
			if (chld.getNodeType() != Node.ELEMENT_NODE || !chld.hasChildNodes())
				continue;
			
			if (chld.getNodeName().equals("Target")) 
				readTarget((Element) chld);
			else if (chld.getNodeName().equals("PCR")) {
				PcrConditions pcr = new PcrConditions();
				pcr.readFrom((Element) chld);
				tmpPcrs.add(pcr);
			} else if (chld.getNodeName().equals("ReDigest"))
				readReDigest((Element) chld);
			else if (chld.getNodeName().equals("Hybridization"))
				readHybridization((Element) chld);
			else if (chld.getNodeName().equals("Sequencing"))
				readSequencing((Element) chld);
		}

		// A Protocol element with no PCR child still yields one default PcrConditions, matching
		// the constructor.
		if (tmpPcrs.size() == 0)
			tmpPcrs.add(new PcrConditions());

		// transfer collected PCR conditions
		pcrs = (PcrConditions[]) tmpPcrs.toArray(new PcrConditions[tmpPcrs.size()]);
	}

	/**
	 * Each recognised child overwrites its field, so a repeated element keeps the last value.
	 * Offset is accepted as a second name for AbsoluteOffset. Both offsets go through
	 * Integer.parseInt, so non-numeric text raises an unchecked NumberFormatException that leaves
	 * readFrom partway through.
	 */
	private void readTarget(Element parent) {
		NodeList chlds = parent.getChildNodes();
		for (int i = 0; i < chlds.getLength(); i++) {
			Node node = chlds.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE || !node.hasChildNodes())
				continue;
			
			if (node.getNodeName().equals("Name"))
				name = node.getFirstChild().getNodeValue();
			else if (node.getNodeName().equals("Type"))
				type = node.getFirstChild().getNodeValue();
			else if (node.getNodeName().equals("ApplicationType"))
				applicationType = node.getFirstChild().getNodeValue();
			else if (node.getNodeName().equals("ApplicationArea"))
				applicationArea = node.getFirstChild().getNodeValue();
			else if (node.getNodeName().equals("GenBankAccession"))
				genBankAccession = node.getFirstChild().getNodeValue();
			else if (node.getNodeName().equals("Sequence"))
				sequence = node.getFirstChild().getNodeValue();
			else if (node.getNodeName().equals("AbsoluteOffset") || node.getNodeName().equals("Offset"))
				absoluteOffset = Integer.parseInt(node.getFirstChild().getNodeValue());
			else if (node.getNodeName().equals("RelativeOffset"))
				relativeOffset = Integer.parseInt(node.getFirstChild().getNodeValue());
			else if (node.getNodeName().equals("Genus"))
				genus = node.getFirstChild().getNodeValue();
			else if (node.getNodeName().equals("Species"))
				species = node.getFirstChild().getNodeValue();
			else if (node.getNodeName().equals("Description"))
				description = node.getFirstChild().getNodeValue();
			else if (node.getNodeName().equals("ReferencePMID"))
				referencePmid = node.getFirstChild().getNodeValue();
		}
	}

	/**
	 * hasReDigest is set before the loop, so a ReDigest holding no Enzyme children still counts as
	 * a digest, with an empty enzymes array.
	 */
	private void readReDigest(Element parent) {
		hasReDigest = true;		
		Vector enz = new Vector();
		NodeList chlds = parent.getChildNodes();
		for (int i = 0; i < chlds.getLength(); i++) {
			Node node = chlds.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.hasChildNodes()) {
				node.getFirstChild().getNodeValue();
				if (node.getNodeName().equals("Enzyme"))
					enz.add(node.getFirstChild().getNodeValue());
			}
		}
		enzymes = (String[]) enz.toArray(new String[enz.size()]);
	}

	/**
	 * Float.parseFloat raises NumberFormatException on bad Temperature text; the three children
	 * may appear in any order.
	 */
	private void readHybridization(Element parent) {
		hasHybridization = true;
		NodeList chlds = parent.getChildNodes();
		for (int i = 0; i < chlds.getLength(); i++) {
			Node node = chlds.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.hasChildNodes()) {
				if (node.getNodeName().equals("ProbeName"))
					probeName = node.getFirstChild().getNodeValue();
				else if (node.getNodeName().equals("ProbeSequence"))
					probeSequence = node.getFirstChild().getNodeValue();
				else if (node.getNodeName().equals("Temperature"))
					temperature = Float.parseFloat(node.getFirstChild().getNodeValue());
			}
		}
	}

	/**
	 * Each Primer child is parsed by Primer.readFrom; an XmlException from it propagates before
	 * primers is assigned, so the previous array stays. Otherwise primers becomes the primers
	 * found here, in document order, possibly none.
	 */
	private void readSequencing(Element parent) throws XmlException {
		hasSequencing = true;
		Vector vec = new Vector();
		NodeList chlds = parent.getChildNodes();
		for (int i = 0; i < chlds.getLength(); i++) {
			Node node = chlds.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE || !node.hasChildNodes())
				continue;
			
			if (node.getNodeName().equals("Chemistry"))
				chemistry = node.getFirstChild().getNodeValue();
			else if (node.getNodeName().equals("ChemistryManufacturer"))
				chemistryManufacturer = node.getFirstChild().getNodeValue();
			else if (node.getNodeName().equals("Cycler"))
				cycler = node.getFirstChild().getNodeValue();
			else if (node.getNodeName().equals("CyclerManufacturer"))
				cyclerManufacturer = node.getFirstChild().getNodeValue();
			else if (node.getNodeName().equals("Primer")) {
				Primer prm = new Primer();
				vec.add(prm);
				prm.readFrom((Element) node);
			}
		}
		primers = (Primer[]) vec.toArray(new Primer[vec.size()]);
	}

}

// class Protocol
