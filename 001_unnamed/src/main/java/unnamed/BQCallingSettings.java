/*
 * Holds the base/quality calling and heterozygote-detection options and converts them both ways:
 * to and from a semicolon-separated string through getValue and setValue, and to and from a
 * BQCalling XML element through writeTo and readFrom. The constructor seeds the heterozygote
 * fields from DefaultSettings, so a new object matches the defaults before either parser runs. The
 * two forms do not carry the same fields: baseCallCentring travels only in XML, and the enabled
 * flag travels in neither.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class BQCallingSettings extends XmlSerializable implements ValueHolder {

    public boolean qualityCalling = true;
    public boolean baseCalling = false;
    public boolean baseCallCentring = true;
    public boolean heterozygoteCalling = false;
    public int heterozygoteMethod;
    public int heterozygoteSecondPeakHeightPerc; // stored as integer
    public byte heterozygoteMeanBaseQuality;
    public boolean heterozygoteMeanBaseQualityEnabled;
    public int heterozygotePeakDropPerc; //  stored as integer
    public boolean heterozygotePeakDropPercEnabled;
    /**
     * Read and written through isEnabled and setEnabled only; neither getValue nor writeTo records
     * it, so a new instance filled from either form starts with it false.
     */
    public boolean enabled = false;


    public BQCallingSettings() {
        DefaultSettings defaults = new DefaultSettings();
        this.heterozygoteMeanBaseQualityEnabled = defaults.heterozygoteMeanBaseQualityEnabled;
        this.heterozygoteMethod = defaults.heterozygoteMethod;
        this.heterozygotePeakDropPercEnabled = defaults.heterozygotePeakDropPercEnabled;
        // The default percentages are multiplied by 100 and rounded to whole numbers, e.g. 0.35
        // becomes 35; the peak-drop value below is converted the same way.
        this.heterozygoteSecondPeakHeightPerc = (int)Math.round(defaults.heterozygoteSecondPeakHeightPerc * 100.0);
        this.heterozygoteMeanBaseQuality = defaults.heterozygoteMeanBaseQuality;
        this.heterozygotePeakDropPerc = (int)Math.round(defaults.heterozygotePeakDropPerc * 100.0);
    }

    public final String toString() {
        return "B/Q Calling (" + this.getCallingMode() + ")";
    }

    /**
     * Base calling outranks quality calling: with both flags true the mode is "bases", and "off"
     * appears only when both are false.
     */
    public final String getCallingMode() {
        if (this.baseCalling) return "bases";
        else if (this.qualityCalling) return "qualities";
        else return "off";
    }

    /**
     * Expects the nine items in the order getValue writes them. Flags become true only for the
     * exact text 1. The first missing or malformed item stops parsing: fields before it are
     * already updated, fields after it keep their old values, and the exception is only logged,
     * e.g. "1;0;1" sets three flags and then fails on the missing fourth item.
     */
    public final void setValue(String value) {
        String[] valueItems = value.split(";");
        try {
            this.qualityCalling = valueItems[0].equals("1");
            this.baseCalling = valueItems[1].equals("1");
            this.heterozygoteCalling = valueItems[2].equals("1");
            this.heterozygoteMethod = Integer.parseInt(valueItems[3]);
            this.heterozygoteSecondPeakHeightPerc = Integer.parseInt(valueItems[4]);
            this.heterozygoteMeanBaseQualityEnabled = valueItems[5].equals("1");
            this.heterozygoteMeanBaseQuality = Byte.parseByte(valueItems[6]);
            this.heterozygotePeakDropPercEnabled = valueItems[7].equals("1");
            this.heterozygotePeakDropPerc = Integer.parseInt(valueItems[8]);
        } catch (Exception ex) {
            Logger.logWarning(ex);
        }
    }

    public final String getValue() {
        String delimiter = ";";
        // Every item, including the last, is followed by the delimiter, e.g. 1;0;0;2;35;1;20;0;15;
        // and String.split drops the trailing empty item, so setValue reads this back as nine
        // items.
        return (this.qualityCalling ? "1" : "0") + delimiter +
                (this.baseCalling ? "1" : "0") + delimiter +
                (this.heterozygoteCalling ? "1" : "0") + delimiter +
                this.heterozygoteMethod + delimiter +
                this.heterozygoteSecondPeakHeightPerc + delimiter +
                (this.heterozygoteMeanBaseQualityEnabled ? "1" : "0") + delimiter +
                this.heterozygoteMeanBaseQuality + delimiter +
                (this.heterozygotePeakDropPercEnabled ? "1" : "0") + delimiter +
                this.heterozygotePeakDropPerc + delimiter;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Accepts either a Document or a node inside one, because elements must be created by the
     * owning document; the new element is appended to backEnd before its children are added, and
     * booleans are written as 1 or 0.
     */
    public final Element writeTo(Node backEnd) throws Exception {
        Document xmlDoc = backEnd instanceof Document ? (Document)backEnd : backEnd.getOwnerDocument();
        Element rootElement = xmlDoc.createElement("BQCalling"); backEnd.appendChild(rootElement);
        DomUtils.appendTextElement(rootElement, "QualityCalling", this.qualityCalling ? "1" : "0");
        DomUtils.appendTextElement(rootElement, "BaseCalling", this.baseCalling ? "1" : "0");
        DomUtils.appendTextElement(rootElement, "BaseCallCentring", this.baseCallCentring ? "1" : "0");
        DomUtils.appendTextElement(rootElement, "HeterozygoteCalling", this.heterozygoteCalling ? "1" : "0");
        DomUtils.appendIntElement(rootElement, "HeterozygoteMethod", this.heterozygoteMethod);
        DomUtils.appendIntElement(rootElement, "HeterozygoteSecondPeakHeightPerc", this.heterozygoteSecondPeakHeightPerc);
        DomUtils.appendTextElement(rootElement, "HeterozygoteMeanBaseQualityEnabled", this.heterozygoteMeanBaseQualityEnabled ? "1" : "0");
        DomUtils.appendIntElement(rootElement, "HeterozygoteMeanBaseQuality", this.heterozygoteMeanBaseQuality);
        DomUtils.appendTextElement(rootElement, "HeterozygotePeakDropPercEnabled", this.heterozygotePeakDropPercEnabled ? "1" : "0");
        DomUtils.appendIntElement(rootElement, "HeterozygotePeakDropPerc", this.heterozygotePeakDropPerc);
        return rootElement;
    }

    /**
     * Only direct child elements are read and matched by name, so their order does not matter and
     * unknown names are ignored. An empty element has no child and is skipped, leaving its field
     * unchanged. Only the first child's text is parsed, and a non-numeric or out-of-byte-range
     * number throws NumberFormatException out of this method.
     */
    public final void readFrom(Element frontEnd) throws XmlException {
        NodeList childList = frontEnd.getChildNodes();
        Node childNode;
        for (int i = 0; i < childList.getLength(); i++) {
            childNode = childList.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                if (childNode.hasChildNodes()) {
                    if (childNode.getNodeName().equals("QualityCalling"))
                        this.qualityCalling = childNode.getFirstChild().getNodeValue().equals("1");
                    else if (childNode.getNodeName().equals("BaseCalling"))
                        this.baseCalling = childNode.getFirstChild().getNodeValue().equals("1");
                    else if (childNode.getNodeName().equals("BaseCallCentring"))
                        this.baseCallCentring = childNode.getFirstChild().getNodeValue().equals("1");
                    else if (childNode.getNodeName().equals("HeterozygoteCalling"))
                        this.heterozygoteCalling = childNode.getFirstChild().getNodeValue().equals("1");
                    else if (childNode.getNodeName().equals("HeterozygoteMethod"))
                        this.heterozygoteMethod = Integer.parseInt(childNode.getFirstChild().getNodeValue());
                    else if (childNode.getNodeName().equals("HeterozygoteSecondPeakHeightPerc"))
                        this.heterozygoteSecondPeakHeightPerc = Integer.parseInt(childNode.getFirstChild().getNodeValue());
                    else if (childNode.getNodeName().equals("HeterozygoteMeanBaseQualityEnabled"))
                        this.heterozygoteMeanBaseQualityEnabled = childNode.getFirstChild().getNodeValue().equals("1");
                    else if (childNode.getNodeName().equals("HeterozygoteMeanBaseQuality"))
                        this.heterozygoteMeanBaseQuality = Byte.parseByte(childNode.getFirstChild().getNodeValue());
                    else if (childNode.getNodeName().equals("HeterozygotePeakDropPercEnabled"))
                        this.heterozygotePeakDropPercEnabled = childNode.getFirstChild().getNodeValue().equals("1");
                    else if (childNode.getNodeName().equals("HeterozygotePeakDropPerc"))
                        this.heterozygotePeakDropPerc = Integer.parseInt(childNode.getFirstChild().getNodeValue());
                }
            }
        }
    }
}
