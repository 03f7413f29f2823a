package unnamed;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A persisted entry of type "group" that holds reference info and an array of AssemblyParameters
 * children. writeTo adds the base element, then the info, then each parameter beneath it. readFrom
 * restores the base fields and falls back to the "name" attribute when no name was read. It then
 * dispatches on element children by tag name, ignoring case. Read parameters are installed through
 * setParameters, which points each one back at this group.
 */
public final class TraceGroup extends PcrBankEntry {
    public ReferenceInfo info = new ReferenceInfo();
    public AssemblyParameters[] parameters;

    public final String getType() {
        return "group";
    }

    public final Element writeTo(Node parent) throws Exception {
        Document doc = (parent instanceof Document) ? 
            (Document) parent : parent.getOwnerDocument();
        Element element = super.writeTo(parent);
        info.writeTo(element);
        // A null parameter array writes only the base element and the info.
        if(parameters != null) {
            for(int i = 0; i < parameters.length; ++i)
                parameters[i].writeTo(element);
            return element;
        }
        else
            return element;
    }
    
    public final void readFrom(Element element) throws XmlException {
        super.readFrom(element);
        // name is inherited; it is taken from the attribute only when the base read left it unset.
        if(name == null)
            rename(element.getAttribute("name"));
        Vector tempchilds = new Vector();
        NodeList childs = element.getChildNodes();
        for(int i = 0; i < (childs.getLength()); i++) {
            Node node;
            // Node type 1 is ELEMENT_NODE. Elements with no children, such as an empty Info tag,
            // are skipped entirely.
            if((node = ((Node) (childs.item(i)))).getNodeType() == 1 && node.hasChildNodes()) {
                String value = node.getFirstChild().getNodeValue();
                if(node.getNodeName().equalsIgnoreCase("Info"))
                    info.readFrom((Element) node);
                else if(node.getNodeName().equalsIgnoreCase("Author"))
                    author.readXml((Element) node);
                else if(node.getNodeName().equalsIgnoreCase("PCRBankEntry") || node.getNodeName().equalsIgnoreCase("AssemblyParameters")) {
                    AssemblyParameters param;
                    tempchilds.add(param = new AssemblyParameters());
                    param.readFrom((Element) node);
                    // Marks each parameter as having come from XML.
                    param.loaded = true;
                }
            }
        }
        // With no matching children an empty array is installed, not null.
        setParameters((AssemblyParameters[]) tempchilds.toArray(new AssemblyParameters[tempchilds.size()]));
    }
    
    public final void setParameters(AssemblyParameters parameters[]) {
        this.parameters = parameters;
        if(parameters != null) {
            for(int i = 0; i < parameters.length; ++i)
                parameters[i].owner = this;
        }
    }
    
    public final String toString() {
        return name;
    }
}
