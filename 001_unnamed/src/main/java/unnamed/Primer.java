/*
 * Record of a PCR primer and its cycle settings, where -1 means not set for the numeric fields,
 * written to and read from a "Primer" XML element. writeTo appends one child element per field;
 * readFrom picks the fields back out of the children by element name, in any order.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Sequence primer
 */

public final class Primer extends XmlSerializable
{
  /** identification for the primer */
  public String name;
  /** primer concentration */
  public float concentration = -1;
  /** denaturation temperature */
  public float denaturationTemperature = -1;
  /** time in seconds needed for denaturation */
  public int denaturationSeconds = -1;
  /** primer sequence */
  public String sequence;
  /** 0 = forward, otherwise reverse; -1 if not set */
  public int orientation = -1;
  /** the primer this one is an alternative for */
  public String alternativeFor;
  /** 
   * annealing temperature
   */
  public float annealingTemperature = -1;
  /**
   * time in seconds needed for annealing
   */
   public int annealingSeconds = -1;
   /**
    * extension temperature
    */
  public float extensionTemperature = -1;
  /**
   * time in seconds needed for extension
   */
  public int extensionSeconds = -1;
   /**
    * number of cycles
    */
  public int cycles = -1;
  /** temperature ramp */
  public float ramp = -1;
  
  /**
   * Creates a new record for a primer
   */
  public Primer()
  {
    
  }
  
  
  public final String toString()
  {
    String result = "";
    // Orientation 0 shows as FWD; any other value, including the unset -1, shows as REV.
    result = (orientation == 0 ? "FWD: " : "REV: ") + this.name+ " ["+this.sequence +"]";
    // The annealing temperature is shown only once it has been set, since unset is -1.
    if(this.annealingTemperature >= 0)
    {
     result += " (annealing: " + this.annealingTemperature + "\u00b0C)";
    }
    
    return result;
  }

  
public final Element writeTo(Node context)
  throws Exception
{
  Document doc = null;
  // The context may be the Document itself or any node in it; the new element is always appended
  // to the context.
  if (context instanceof Document)
    doc = (Document)context;
  else
    doc = context.getOwnerDocument();
    
  Element tag = doc.createElement("Primer");
  context.appendChild(tag);
  DomUtils.appendIntElement(tag,   "Orientation", this.orientation);
  DomUtils.appendTextElement(tag,   "Name",           this.name);
  DomUtils.appendTextElement(tag,   "Sequence",       this.sequence);
  DomUtils.appendTextElement(tag,   "AlternativeFor", this.alternativeFor);
  DomUtils.appendFloatElement(tag, "Concentration",   this.concentration, 3);
  DomUtils.appendFloatElement(tag, "DenaturationTemperature",
    this.denaturationTemperature, 3);
  DomUtils.appendNonNegativeInt(tag, "DenaturationSeconds",
    this.denaturationSeconds);
  DomUtils.appendFloatElement(tag,     "AnnealingTemperature", this.annealingTemperature, 3);
  DomUtils.appendNonNegativeInt(tag,   "AnnealingSeconds", this.annealingSeconds);
  DomUtils.appendFloatElement(tag,     "ExtensionTemperature", this.extensionTemperature, 3);
  DomUtils.appendNonNegativeInt(tag,   "ExtensionSeconds", this.extensionSeconds);
  DomUtils.appendNonNegativeInt(tag,   "Cycles", this.cycles);
  DomUtils.appendFloatElement(tag,     "Ramp", this.ramp, 3);

  // The returned element is already attached to the context.
  return tag;
}


  public final void readFrom(Element tag)
    throws XmlException
  {
    // Any element not named Primer is rejected before any field is changed.
    if (!tag.getNodeName().equals("Primer"))
    {
      throw new XmlException("Missing Primer node!");
    }
    NodeList children = tag.getChildNodes();
  
    for (int i = 0; i < children.getLength(); i++)
    {
      Node chkNode = children.item(i);
      // Only element children that have content are read, so an empty element leaves its field at
      // its current value (the -1 or null default on a new record); unknown names are ignored.
      if (chkNode.getNodeType() == Node.ELEMENT_NODE &&
          chkNode.hasChildNodes())
      {
        if (chkNode.getNodeName().equals("Sequence"))
        {
          this.sequence = chkNode.getFirstChild().getNodeValue();
        }
        else if (chkNode.getNodeName().equals("Name"))
        {
          this.name = chkNode.getFirstChild().getNodeValue();
        }
        else if (chkNode.getNodeName().equals("AlternativeFor"))
        {
          this.alternativeFor = chkNode.getFirstChild().getNodeValue();
        }
        else if (chkNode.getNodeName().equals("Orientation"))
        {
          // Malformed numbers throw NumberFormatException from parseInt or parseFloat, not
          // XmlException, and fields read before that point keep their new values.
          this.orientation = Integer.parseInt(chkNode.getFirstChild().getNodeValue());
        }
        else if (chkNode.getNodeName().equals("PrimerConcentration") || chkNode.getNodeName().equals("Concentration"))
        {
          this.concentration = Float.parseFloat(chkNode.getFirstChild().getNodeValue());
        }
        else if (chkNode.getNodeName().equals("DenaturationTemperature"))
        {
          this.denaturationTemperature = Float.parseFloat(chkNode.getFirstChild().getNodeValue());
        }
        else if (chkNode.getNodeName().equals("DenaturationSeconds"))
        {
          this.denaturationSeconds = Integer.parseInt(chkNode.getFirstChild().getNodeValue());
        }
        else if (chkNode.getNodeName().equals("AnnealingTemperature"))
        {
          this.annealingTemperature = Float.parseFloat(chkNode.getFirstChild().getNodeValue());
        }
        else if (chkNode.getNodeName().equals("AnnealingSeconds"))
        {
          this.annealingSeconds = Integer.parseInt(chkNode.getFirstChild().getNodeValue());
        }
        else if (chkNode.getNodeName().equals("ExtensionTemperature"))
        {
          this.extensionTemperature = Float.parseFloat(chkNode.getFirstChild().getNodeValue());
        }
        else if (chkNode.getNodeName().equals("ExtensionSeconds"))
        {
          this.extensionSeconds = Integer.parseInt(chkNode.getFirstChild().getNodeValue());
        }
        else if (chkNode.getNodeName().equals("Cycles"))
        {
          this.cycles = Integer.parseInt(chkNode.getFirstChild().getNodeValue());
        }
        else if (chkNode.getNodeName().equals("Ramp"))
        {
          this.ramp = Float.parseFloat(chkNode.getFirstChild().getNodeValue());
        }
      }
    }
  }
}
