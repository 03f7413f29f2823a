package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** A settings bean that is kept as an XML element. */
public abstract class XmlSerializable {
	/** Appends this object's element to parent (or to its owner document) and returns it. */
	public abstract Element writeTo(Node parent) throws Exception;

	/** Fills the fields from the element; throws when the element is not this object's. */
	public abstract void readFrom(Element e) throws XmlException;
}
