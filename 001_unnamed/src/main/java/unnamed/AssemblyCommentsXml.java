/*
 * Serializes one comment string to and from an "AssemblyComments" DOM element. writeTo appends a
 * new element under the given node, stamps a creator attribute and nests the comment in a
 * "Comment" child. readFrom checks the element name and then copies the text of the "Comment"
 * child back into the comment field.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML serialization for assembly comments
 */
public final class AssemblyCommentsXml extends XmlSerializable
{
    public String comment;


    public final Element writeTo(Node parentNode) throws Exception 
    {
        // A Document has no owner document, so it serves as its own element factory; any other
        // node supplies its owner.
        Document doc = (parentNode instanceof Document) ? (Document)parentNode : parentNode.getOwnerDocument();

        Element element = doc.createElement("AssemblyComments");
        parentNode.appendChild(element);
        
        element.setAttribute("creator", AppConfiguration.getAppIdentifier());

        DomUtils.appendTextElement(element, "Comment", comment);
        
        return element;
    }


    public final void readFrom(Element element) throws XmlException
    {
        if(!element.getNodeName().equals("AssemblyComments")) {
            throw new XmlException("Missing AssemblyComments node!");
        }

        NodeList children = element.getChildNodes();
        // If several "Comment" children are present, each overwrites the field in turn, so the
        // last one wins.
        for(int i = 0; i < children.getLength(); i++)
        {
            Node childNode = children.item(i);
            if(childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("Comment")) {
                comment = childNode.getFirstChild().getNodeValue();
            }
        }
    }

    public final String toString() {
        return "Comment";
    }
}
