/*
 * Holds an author's name, organisation, address and email and converts them to and from an Author
 * XML element. clone copies by writing the fields into a new DOM document and reading them back
 * into a fresh instance. As a result only the five text fields carry over, and flagged stays false
 * in the copy.
 */
package unnamed;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class AuthorInfo {
    public String firstName, lastName, organisation, address, email;

    public boolean flagged = false;

    /**
     * Appends an Author element to the given node. Format:
     * <Author>
     * <FirstName></FirstName>
     * <LastName></LastName>
     * <Organisation></Organisation>
     * <Address></Address>
     * <Email></Email>
     * </Author>
     */
    public final Element writeXml(Node parent) throws Exception {
        // The parent may be the Document itself or any node inside one; the owning document is
        // needed to create the new element.
        Document doc = (parent instanceof Document) ? (Document) parent : parent.getOwnerDocument();
        Element element = doc.createElement("Author");
        parent.appendChild(element);
        // append sub elements
        DomUtils.appendTextElement(element, "FirstName", firstName);
        DomUtils.appendTextElement(element, "LastName", lastName);
        DomUtils.appendTextElement(element, "Organisation", organisation);
        DomUtils.appendTextElement(element, "Address", address);
        DomUtils.appendTextElement(element, "Email", email);
        return element;
    }

    /**
     * Reads the author fields from an Author element.
     */
    public final void readXml(Element me) throws XmlException {
        if (!me.getNodeName().equals("Author"))
            throw new XmlException("Missing Author node!");
        Vector characters = new Vector();
        String firstName = null;
        NodeList children = me.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            // only non-empty elements
            if (node.getNodeType() == Node.ELEMENT_NODE && node.hasChildNodes()) {
                String text = node.getFirstChild().getNodeValue();
                if (node.getNodeName().equalsIgnoreCase("FirstName")) this.firstName = text;
                
                else if (node.getNodeName().equalsIgnoreCase("LastName")) this.lastName = text;
                else if (node.getNodeName().equalsIgnoreCase("Organisation")) this.organisation = text;
                else if (node.getNodeName().equalsIgnoreCase("Address")) this.address = text;
                else if (node.getNodeName().equalsIgnoreCase("Email")) this.email = text;
            }
        }
    }

    public final Object clone() {
        try {
            // copy by writing to xml and reading it back
            Document doc = DomUtils.newDocument2();
            // Writing into an empty document makes Author the document element, which readXml then
            // receives.
            writeXml(doc);
            AuthorInfo copy = new AuthorInfo();
            Element element = doc.getDocumentElement();
            copy.readXml(element);
            return copy;
        } catch (Exception e) {
            Logger.logError(e, "clone");
        }
        return null;
    }

}
