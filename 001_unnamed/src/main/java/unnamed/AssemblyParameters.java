package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The parameter set of an assembly: reference sequence, assembling settings
 * and contig analysis. Kept as element "AssemblyParameters" (older files:
 * "PCRBankEntry").
 */
public final class AssemblyParameters extends XmlSerializable {
	public ReferenceSequence reference = new ReferenceSequence();
	public AssemblingSettings fragmentParameters = new AssemblingSettings();
	public ContigAnalysis analysis = new ContigAnalysis();

	/** Whether this is the parameter set in use. */
	public boolean active = false;
	/** Whether it was read from a parameter bank. */
	public boolean loaded = false;
	/** The parameter-bank group holding it, or null. */
	public TraceGroup owner;

	public final Element writeTo(Node parent) throws Exception {
		Document doc = (parent instanceof Document) ? (Document) parent : parent.getOwnerDocument();
		Element element = doc.createElement("AssemblyParameters");
		parent.appendChild(element);
		reference.writeTo(element);
		fragmentParameters.writeTo(element);
		analysis.writeTo(element);
		return element;
	}

	public final void readFrom(Element element) throws XmlException {
		if (!element.getNodeName().equals("AssemblyParameters") && !element.getNodeName().equals("PCRBankEntry"))
			throw new XmlException("Missing AssemblyParameters node!");
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if (node.getNodeName().equals("ReferenceSequence"))
				reference.readFrom((Element) node);
			else if (node.getNodeName().equals("FragmentAssembling"))
				fragmentParameters.readFrom((Element) node);
			else if (node.getNodeName().equals("Analysis"))
				analysis.readFrom((Element) node);
		}
	}

	public final String toString() {
		return "Parameters";
	}
}
