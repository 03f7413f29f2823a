/*
 * Holds descriptive reference fields and converts them to and from an Info DOM element. writeTo
 * creates that element in the parent's document, or in the parent itself when it is a Document,
 * and appends six text children. readFrom walks the direct element children of an Info element and
 * copies the value of each one's first child into the matching field.
 */
package unnamed;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ReferenceInfo
{
	public String referencePmid;
	public String description;
	public String pcrType;
	public String application;
	public String species;
	public String genus;

	public ReferenceInfo()
	{
	}

	/**
	 * Writes the information contained in this object in form of a DOM tree
	 * as a child element of parent. Returns the generated
	 * &lt;Info&gt;-subtree.
	 */
	public final Element writeTo(Node parent) throws Exception
	{
		Document doc;

		// A Document has no owner document, so it must be used directly to create elements.
		if(parent instanceof Document)
			doc = (Document)parent;
		else
			doc = parent.getOwnerDocument();

		Element siteTree = doc.createElement("Info");
		DomUtils.appendTextElement(siteTree, "ReferencePMID", referencePmid);
		DomUtils.appendTextElement(siteTree, "PCRType", pcrType);
		DomUtils.appendTextElement(siteTree, "Genus", genus);
		DomUtils.appendTextElement(siteTree, "Species", species);
		DomUtils.appendTextElement(siteTree, "Description", description);
		DomUtils.appendTextElement(siteTree, "Application", application);

		parent.appendChild(siteTree);

		return siteTree;
	}

	public final void readFrom(Element subtree) throws XmlException
	{
		if(!subtree.getNodeName().equals("Info"))
			throw new XmlException("Missing Info node!");

		Vector primers = new Vector();
		String secondaryName = null;

		NodeList children = subtree.getChildNodes();
		for(int i = 0; i < children.getLength(); i++)
		{
			Node currentNode = children.item(i);

			if(currentNode.getNodeType() != Node.ELEMENT_NODE)
				continue;

			// Empty elements are skipped, so their fields keep any earlier value; fields missing
			// from the subtree are not reset either.
			if(!currentNode.hasChildNodes())
				continue;

			String value = currentNode.getFirstChild().getNodeValue();

			// Names match case-insensitively, so <genus> also sets genus; unknown element names
			// are ignored.
			if(currentNode.getNodeName().equalsIgnoreCase("ReferencePMID"))
			{
				referencePmid = value;
			}
			else if(currentNode.getNodeName().equalsIgnoreCase("Genus"))
			{
				genus = value;
			}
			else if(currentNode.getNodeName().equalsIgnoreCase("Species"))
			{
				species = value;
			}
			else if(currentNode.getNodeName().equalsIgnoreCase("Description"))
			{
				description = value;
			}
			else if(currentNode.getNodeName().equalsIgnoreCase("PCRType"))
			{
				pcrType = value;
			}
			else if(currentNode.getNodeName().equalsIgnoreCase("Application"))
			{
				application = value;
			}
		}
	}
}
