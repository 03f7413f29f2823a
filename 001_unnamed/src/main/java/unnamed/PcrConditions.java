/*
 * Maps a set of PCR run conditions to and from a <PCR> DOM element, one child element per field.
 * writeTo always emits the core steps and emits the hot start, final extension and touchdown
 * groups only when their enabled flags are true. readFrom clears those three flags and sets each
 * one again when any element of its group is present, so the flags round-trip through element
 * presence. Numeric fields use -1 for "not set". readFrom only overwrites fields whose elements
 * appear, so reading into a reused instance keeps earlier values for absent elements.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PcrConditions
	extends XmlSerializable {

	/**
	 * The primer arrays hold two entries: index 0 is the 5' primer and index 1 is the 3' primer.
	 * readFrom creates them as {"", ""} when first needed.
	 */
	public String
		description,
		primerNames[],
		primerSequences[],
		taqPolymerase,
		taqManufacturer,
		cycler,
		cyclerManufacturer;
	/**
	 * Each int starts at -1 and keeps that value until it is assigned or read.
	 */
	public int
		productLength = -1,
		hotStartSeconds = -1,
		denaturationSeconds = -1,
		annealingSeconds = -1,
		extensionSeconds = -1,
		finalExtensionSeconds = -1,
		cycles = -1,
		touchdownCycle = -1;
	/**
	 * Floats also start at -1. readFrom creates primerConcentrations as {-1, -1}, indexed like the
	 * primer arrays.
	 */
	public float
		hotStartTemperature = -1,
		primerConcentrations[],
		denaturationTemperature = -1,
		annealingTemperature = -1,
		extensionTemperature = -1,
		finalExtensionTemperature = -1,
		touchdownDecrement = -1,
		touchdownTemperature = -1,
		mgCl2 = -1,
		rampRate = -1;
	/**
	 * These flags select which optional groups writeTo emits. readFrom derives them from the
	 * elements it finds.
	 */
	public boolean
		finalExtensionEnabled = false,
		touchdownEnabled = false,
		hotStartEnabled = false;

	/**
	 * Appends the current PcrConditions as a <PCR> DOM tree to the
	 * given node. Always returns null.
	 */
	public final Element writeTo(Node node)
		throws Exception {
		// Accepts either a Document itself or any node that belongs to one. New elements are
		// always created from that document.
		Document doc = (node instanceof Document)
			   ? (Document)node
			   : node.getOwnerDocument();
		Element el = doc.createElement("PCR");
		node.appendChild(el);
		DomUtils.appendTextElement(el, "Description", this.description);
		// One array feeds two elements: index 0 goes to the 5' element and index 1 to the 3'
		// element.
		DomUtils.appendArrayElement(el, "Primer5Sequence", this.primerSequences, 0);
		DomUtils.appendArrayElement(el, "Primer3Sequence", this.primerSequences, 1);
		DomUtils.appendArrayElement(el, "Primer5Name", this.primerNames, 0);
		DomUtils.appendArrayElement(el, "Primer3Name", this.primerNames, 1);
		// When the array is non-null it must have at least two entries, because both indexes are
		// read directly.
		if (this.primerConcentrations != null) {
			DomUtils.appendFloatElement(el, "Primer5Concentration", this.primerConcentrations[0], 3);
			DomUtils.appendFloatElement(el, "Primer3Concentration", this.primerConcentrations[1], 3);
		}
		DomUtils.appendNonNegativeInt(el, "ProductLength", this.productLength);
		// Values of a disabled group are not written even if they are set, so reading the result
		// back leaves that group disabled.
		if (this.hotStartEnabled) {
			DomUtils.appendFloatElement(el, "HotStartTemperature", this.hotStartTemperature, 3);
			DomUtils.appendNonNegativeInt(el, "HotStartSeconds", this.hotStartSeconds);
		}
		DomUtils.appendFloatElement(el, "DenaturationTemperature", this.denaturationTemperature, 3);
		DomUtils.appendNonNegativeInt(el, "DenaturationSeconds", this.denaturationSeconds);
		DomUtils.appendFloatElement(el, "AnnealingTemperature", this.annealingTemperature, 3);
		DomUtils.appendNonNegativeInt(el, "AnnealingSeconds", this.annealingSeconds);
		DomUtils.appendFloatElement(el, "ExtensionTemperature", this.extensionTemperature, 3);
		DomUtils.appendNonNegativeInt(el, "ExtensionSeconds", this.extensionSeconds);
		if (this.finalExtensionEnabled) {
			DomUtils.appendFloatElement(el, "FinalExtensionTemperature", this.finalExtensionTemperature, 3);
			DomUtils.appendNonNegativeInt(el, "FinalExtensionSeconds", this.finalExtensionSeconds);
		}
		DomUtils.appendNonNegativeInt(el, "Cycles", this.cycles);
		DomUtils.appendFloatElement(el, "Ramp", this.rampRate, 3);
		DomUtils.appendTextElement(el, "Cycler", this.cycler);
		DomUtils.appendTextElement(el, "CyclerManufacturer", this.cyclerManufacturer);
		if (this.touchdownEnabled) {
			DomUtils.appendFloatElement(el, "TouchdownDecrement", this.touchdownDecrement, 3);
			DomUtils.appendNonNegativeInt(el, "TouchdownCycle", this.touchdownCycle);
			DomUtils.appendFloatElement(el, "TouchdownTemperature", this.touchdownTemperature, 3);
		}
		DomUtils.appendTextElement(el, "TaqPolymerase", this.taqPolymerase);
		DomUtils.appendTextElement(el, "TaqManufacturer", this.taqManufacturer);
		DomUtils.appendFloatElement(el, "MgCl2", this.mgCl2, 3);
		return null;
	}

	public final void readFrom(Element el)
		throws XmlException {
		// Rejects any element not named PCR before touching any field.
		if (!el.getNodeName().equals("PCR")) {
			throw new XmlException("Missing PCR node!");
		}
		Node currentChild;
		NodeList childList = el.getChildNodes();
		// Clearing the flags first means a group with none of its elements present ends up
		// disabled. Every other field keeps its old value.
		finalExtensionEnabled = false;
		hotStartEnabled = false;
		touchdownEnabled = false;
		for (int i = 0; i < childList.getLength(); i++) {
			currentChild = childList.item(i);
			try {
				// Skips text and comment nodes, and empty elements such as <Cycles/>. An empty
				// element therefore leaves its field unchanged.
				if (currentChild.getNodeType() != Node.ELEMENT_NODE ||
					!currentChild.hasChildNodes()) {
					continue;
				}
				if (currentChild.getNodeName().equals("Description")) {
					// Only the element's first child node supplies the value.
					this.description = currentChild.getFirstChild().getNodeValue();
				}
				else if (currentChild.getNodeName().equals("Primer5Sequence")) {
					// Created lazily so the 5' and 3' elements may come in either order. A slot
					// with no element stays "".
					if (this.primerSequences == null) {
						this.primerSequences = new String[] {
							"", ""};
					}
					this.primerSequences[0] = currentChild.getFirstChild().getNodeValue();
				}
				else if (currentChild.getNodeName().equals("Primer5Name")) {
					if (this.primerNames == null) {
						this.primerNames = new String[] {
							"", ""};
					}
					this.primerNames[0] = currentChild.getFirstChild().getNodeValue();
				}
				else if (currentChild.getNodeName().equals("Primer5Concentration")) {
					// If only one concentration element is present, the other slot stays -1.
					if (this.primerConcentrations == null) {
						this.primerConcentrations = new float[] {
							-1, -1};
					}
					this.primerConcentrations[0] = Float.parseFloat(currentChild.
						getFirstChild().getNodeValue());
				}
				else if (currentChild.getNodeName().equals("Primer3Sequence")) {
					if (this.primerSequences == null) {
						this.primerSequences = new String[] {
							"", ""};
					}
					this.primerSequences[1] = currentChild.getFirstChild().getNodeValue();
				}
				else if (currentChild.getNodeName().equals("Primer3Name")) {
					if (this.primerNames == null) {
						this.primerNames = new String[] {
							"", ""};
					}
					this.primerNames[1] = currentChild.getFirstChild().getNodeValue();
				}
				else if (currentChild.getNodeName().equals("Primer3Concentration")) {
					if (this.primerConcentrations == null) {
						this.primerConcentrations = new float[] {
							-1, -1};
					}
					this.primerConcentrations[1] = Float.parseFloat(currentChild.
						getFirstChild().getNodeValue());
				}
				else if (currentChild.getNodeName().equals("ProductLength")) {
					// Integer.parseInt accepts no surrounding whitespace, so " 30" throws
					// NumberFormatException. Float.parseFloat trims whitespace instead.
					this.productLength = Integer.parseInt(currentChild.getFirstChild().
						getNodeValue());
				}
				else if (currentChild.getNodeName().equals("HotStartTemperature")) {
					// The flag is set before parsing. For example,
					// <HotStartTemperature>abc</HotStartTemperature> still enables hot start while
					// the temperature keeps its prior value.
					this.hotStartEnabled = true;
					this.hotStartTemperature = Float.parseFloat(currentChild.
						getFirstChild().getNodeValue());
				}
				else if (currentChild.getNodeName().equals("HotStartSeconds")) {
					this.hotStartEnabled = true;
					this.hotStartSeconds = Integer.parseInt(currentChild.getFirstChild().
						getNodeValue());
				}
				else if (currentChild.getNodeName().equals("DenaturationTemperature")) {
					this.denaturationTemperature = Float.parseFloat(currentChild.
						getFirstChild().getNodeValue());
				}
				else if (currentChild.getNodeName().equals("DenaturationSeconds")) {
					this.denaturationSeconds = Integer.parseInt(currentChild.getFirstChild().
						getNodeValue());
				}
				else if (currentChild.getNodeName().equals("AnnealingTemperature")) {
					this.annealingTemperature = Float.parseFloat(currentChild.
						getFirstChild().getNodeValue());
				}
				else if (currentChild.getNodeName().equals("AnnealingSeconds")) {
					this.annealingSeconds = Integer.parseInt(currentChild.getFirstChild().
						getNodeValue());
				}
				else if (currentChild.getNodeName().equals("ExtensionTemperature")) {
					this.extensionTemperature = Float.parseFloat(currentChild.
						getFirstChild().getNodeValue());
				}
				else if (currentChild.getNodeName().equals("ExtensionSeconds")) {
					this.extensionSeconds = Integer.parseInt(currentChild.getFirstChild().
						getNodeValue());
				}
				else if (currentChild.getNodeName().equals("FinalExtensionTemperature")) {
					// Either final extension element alone enables the group. The missing value
					// keeps its prior setting.
					this.finalExtensionEnabled = true;
					this.finalExtensionTemperature = Float.parseFloat(currentChild.
						getFirstChild().getNodeValue());
				}
				else if (currentChild.getNodeName().equals("FinalExtensionSeconds")) {
					this.finalExtensionEnabled = true;
					this.finalExtensionSeconds = Integer.parseInt(currentChild.
						getFirstChild().getNodeValue());
				}
				else if (currentChild.getNodeName().equals("Cycles")) {
					this.cycles = Integer.parseInt(currentChild.getFirstChild().getNodeValue());
				}
				else if (currentChild.getNodeName().equals("Ramp")) {
					this.rampRate = Float.parseFloat(currentChild.getFirstChild().getNodeValue());
				}
				else if (currentChild.getNodeName().equals("Cycler")) {
					this.cycler = currentChild.getFirstChild().getNodeValue();
				}
				else if (currentChild.getNodeName().equals("CyclerManufacturer")) {
					this.cyclerManufacturer = currentChild.getFirstChild().getNodeValue();
				}
				else if (currentChild.getNodeName().equals("TouchdownDecrement")) {
					// Any one of the three touchdown elements is enough to enable touchdown.
					this.touchdownEnabled = true;
					this.touchdownDecrement = Float.parseFloat(currentChild.getFirstChild().
						getNodeValue());
				}
				else if (currentChild.getNodeName().equals("TouchdownCycle")) {
					this.touchdownEnabled = true;
					this.touchdownCycle = Integer.parseInt(currentChild.getFirstChild().
						getNodeValue());
				}
				else if (currentChild.getNodeName().equals("TouchdownTemperature")) {
					this.touchdownEnabled = true;
					this.touchdownTemperature = Float.parseFloat(currentChild.
						getFirstChild().getNodeValue());
				}
				else if (currentChild.getNodeName().equals("TaqPolymerase")) {
					this.taqPolymerase = currentChild.getFirstChild().getNodeValue();
				}
				else if (currentChild.getNodeName().equals("TaqManufacturer")) {
					this.taqManufacturer = currentChild.getFirstChild().getNodeValue();
				}
				else if (currentChild.getNodeName().equals("MgCl2")) {
					this.mgCl2 = Float.parseFloat(currentChild.getFirstChild().getNodeValue());
				}
			}
			catch (NumberFormatException e) {
				// Only NumberFormatException is caught. The bad element is logged, its field is
				// left as it was, and the loop goes on with the next child. For example,
				// <Cycles>3x</Cycles> is logged and cycles stays -1.
				Logger.logError(e, "Illegal value for field " +
								currentChild.getNodeName() + ":" +
								currentChild.getFirstChild().getNodeValue());
			}
		}
	}
}
