package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An entry of the PCR parameter bank: a name and its author, kept as XML.
 */
public abstract class PcrBankEntry extends XmlSerializable {
	public String name;
	public AuthorInfo author = new AuthorInfo();

	/** The kind of entry, written as attribute "type". */
	public String getType() {
		return "entry";
	}

	public void rename(String name) {
		this.name = name;
	}

	/**
	 * Appends a PCRBankEntry element with the name and the author to
	 * <code>parent</code>; subclasses add their own children to it.
	 */
	public Element writeTo(Node parent) throws Exception {
		Document doc = (parent instanceof Document) ? (Document) parent : parent.getOwnerDocument();
		Element element = doc.createElement("PCRBankEntry");
		parent.appendChild(element);
		element.setAttribute("type", getType());
		if (name != null)
			element.setAttribute("name", name);
		author.writeXml(element);
		return element;
	}

	/** Reads the name (null if blank); the children are read by the subclass. */
	public void readFrom(Element element) throws XmlException {
		name = element.getAttribute("name");
		if (StringUtils.isBlank(name))
			name = null;
	}
}
