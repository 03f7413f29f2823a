/*
 * Holds trimming and fragment filter settings for both sequence ends and converts them to and from
 * two formats. getValue and setValue use a semicolon-separated line of 14 fields in a fixed order.
 * writeTo and readFrom use child elements of a FragmentTrimming XML element, and these also carry
 * the crop settings. Fields keep their defaults until one of the readers overwrites them. The
 * modified flag is changed only through its setter and appears in neither format.
 */
package unnamed;

import java.util.StringTokenizer;

/**
 * Parameters for fragment trimming.
 */
public final class FragmentTrimming extends XmlSerializable implements ValueHolder {
	
	/**
	 * Neither getValue nor writeTo writes this flag.
	 */
	public boolean modified = false;
	/**
	 * The crop settings are stored only in the XML form.
	 */
	public boolean crop = false;
	public int cropFirst = 0;
	public int cropMaxLength = 0;
	public boolean trim5 = true;
	public boolean trim3 = true;

	public int trimPoorQual5 = 20; //default: 20
	public int trimPoorQual3 = 20; //default: 20
	
	public int trimPoorCount5 = 5; //default: 5
	public int trimPoorCount3 = 5; //default: 5
	
	public int trimWinSize5 = 20;  //default: 20
	public int trimWinSize3 = 20;  //default: 20
	
	public boolean trimByN3 = true;
	public boolean trimByN5 = true;
	
	public float fragMaxMixedBases = 60; //default: 60
	public float fragMaxNPerc = 10;
	public float fragMinMBQ = 10; //default: 10
	public int fragMinLength = 30;

	public FragmentTrimming() {
		super();
		
	}

	/**
	 * Generate label
	 */
	public final String toString() {
		// The label depends on trim5 alone, giving for example "Fragment Trimming (on)".
		StringBuffer label = new StringBuffer();
		label.append("Fragment Trimming (");
		label.append((trim5) ? "on" : "off");
		label.append(")");
		return label.toString();
	}

	/**
	 * Reads tokens in exactly the order getValue writes them. Too few tokens or a malformed number
	 * stops parsing and logs a warning. Fields read before the failure stay updated and the rest
	 * keep their values, and extra tokens are ignored.
	 */
	public final void setValue(String value) {
		StringTokenizer st2 = new StringTokenizer(value, ";");
		try {
			// Any token other than "1" means false.
			this.trim5 = st2.nextToken().equals("1");
			this.trimPoorQual5 = Integer.parseInt(st2.nextToken());
			this.trimPoorQual3 = Integer.parseInt(st2.nextToken());
			this.trimPoorCount5 = Integer.parseInt(st2.nextToken());
			this.trimPoorCount3 = Integer.parseInt(st2.nextToken());
			this.trimWinSize5 = Integer.parseInt(st2.nextToken());
			this.trimWinSize3 = Integer.parseInt(st2.nextToken());
			this.fragMaxMixedBases = Float.parseFloat(st2.nextToken());
			this.fragMaxNPerc = Float.parseFloat(st2.nextToken());
			this.fragMinMBQ = Float.parseFloat(st2.nextToken());
			this.fragMinLength = Integer.parseInt(st2.nextToken());
			this.trimByN5 = st2.nextToken().equals("1");
			this.trimByN3 = st2.nextToken().equals("1");
			this.trim3 = st2.nextToken().equals("1");
		} catch (Exception exc) {
			Logger.logWarning(exc);
		}
	}

	/**
	 * With the defaults this yields "1;20;20;5;5;20;20;60.0;10.0;10.0;30;1;1;1;". The trailing
	 * delimiter causes no problem because StringTokenizer skips empty tokens.
	 */
	public final String getValue() {
		String delimiter = ";";
		StringBuffer blurbline = new StringBuffer();
		blurbline.append(trim5 ? "1" : "0");						blurbline.append(delimiter);
		blurbline.append(trimPoorQual5);							blurbline.append(delimiter);
		blurbline.append(trimPoorQual3);							blurbline.append(delimiter);
		blurbline.append(trimPoorCount5);							blurbline.append(delimiter);
		blurbline.append(trimPoorCount3);							blurbline.append(delimiter);
		blurbline.append(trimWinSize5);								blurbline.append(delimiter);
		blurbline.append(trimWinSize3);								blurbline.append(delimiter);
		blurbline.append(fragMaxMixedBases);						blurbline.append(delimiter);
		blurbline.append(fragMaxNPerc);								blurbline.append(delimiter);
		blurbline.append(fragMinMBQ);								blurbline.append(delimiter);
		blurbline.append(fragMinLength);							blurbline.append(delimiter);	
		blurbline.append(trimByN5 ? "1" : "0");						blurbline.append(delimiter);
		blurbline.append(trimByN3 ? "1" : "0");						blurbline.append(delimiter);
		blurbline.append(trim3 ? "1" : "0");						blurbline.append(delimiter);
		return blurbline.toString();
	}
	
	public final boolean getModified() {
		return this.modified;
	}
	
	public final void setModified(boolean bModified) {
		this.modified = bModified;
	}
	

	public final org.w3c.dom.Element writeTo(org.w3c.dom.Node node) throws java.lang.Exception {

		// The node may be the Document itself or any node inside one.
		org.w3c.dom.Document document = (node instanceof org.w3c.dom.Document ? (org.w3c.dom.Document)node : node.getOwnerDocument());

		org.w3c.dom.Element element = document.createElement("FragmentTrimming");
		node.appendChild(element);
		
		DomUtils.appendTextElement( element, "Crop" , ( this.crop ? "1" : "0" ) );
		DomUtils.appendIntElement( element, "CropFirst" , this.cropFirst );
		DomUtils.appendIntElement( element, "CropMaxLength" , this.cropMaxLength );
		
		DomUtils.appendTextElement( element, "Trim5" , ( this.trim5 ? "1" : "0" ) );
		DomUtils.appendTextElement( element, "Trim3" , ( this.trim3 ? "1" : "0" ) );
		DomUtils.appendIntElement( element, "TrimPoorQual5" , this.trimPoorQual5 );
		DomUtils.appendIntElement( element, "TrimPoorQual3" , this.trimPoorQual3 );
		DomUtils.appendIntElement( element, "TrimPoorCount5" , this.trimPoorCount5 );
		DomUtils.appendIntElement( element, "TrimPoorCount3" , this.trimPoorCount3 );
		DomUtils.appendIntElement( element, "TrimWinSize5" , this.trimWinSize5 );
		DomUtils.appendIntElement( element, "TrimWinSize3" , this.trimWinSize3 );
		// The field is written under the name FragMaxMixedBasesPerc, and readFrom accepts both
		// this name and FragMaxMixedBases.
		DomUtils.appendFloatElementUngrouped( element, "FragMaxMixedBasesPerc" , this.fragMaxMixedBases, 2 );
		DomUtils.appendFloatElementUngrouped( element, "FragMaxNPerc" , this.fragMaxNPerc, 2 );
		DomUtils.appendFloatElementUngrouped( element, "FragMinMBQ" , this.fragMinMBQ, 2 );
		DomUtils.appendIntElement( element, "FragMinLength" , this.fragMinLength );
		DomUtils.appendTextElement( element, "TrimByN5" , ( this.trimByN5 ? "1" : "0" ) );
		DomUtils.appendTextElement( element, "TrimByN3" , ( this.trimByN3 ? "1" : "0" ) );

		return element;
	}
	

	/**
	 * Reads only element children that have content and ignores unknown names. Absent elements
	 * keep their current values, and a malformed number throws NumberFormatException rather than
	 * XmlException.
	 */
	public final void readFrom(org.w3c.dom.Element element) throws XmlException {
		
		org.w3c.dom.Node child;
		org.w3c.dom.NodeList childNodes = element.getChildNodes();
		
		for (int x = 0; x < childNodes.getLength(); x++) {
			child = childNodes.item(x);
			// The hasChildNodes check skips empty elements, so getFirstChild returns a node in
			// every branch below.
			if (child.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && child.hasChildNodes()) {
				if (child.getNodeName().equals("Trim5")) {
					this.trim5 = child.getFirstChild().getNodeValue().equals("1");
				} else if (child.getNodeName().equals("Trim3")) {
					this.trim3 = child.getFirstChild().getNodeValue().equals("1");
				} else if (child.getNodeName().equals("Crop")) {
					this.crop = child.getFirstChild().getNodeValue().equals("1");
				} else if (child.getNodeName().equals("CropFirst")) {
					this.cropFirst = Integer.parseInt( child.getFirstChild().getNodeValue() );
				} else if (child.getNodeName().equals("CropMaxLength")) {
					this.cropMaxLength = Integer.parseInt( child.getFirstChild().getNodeValue() );
				} else if (child.getNodeName().equals("TrimPoorQual5")) {
					this.trimPoorQual5 = Integer.parseInt(child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("TrimPoorQual3")) {
					this.trimPoorQual3 = Integer.parseInt(child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("TrimPoorCount5")) {
					this.trimPoorCount5 = Integer.parseInt(child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("TrimPoorCount3")) {
					this.trimPoorCount3 = Integer.parseInt(child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("TrimWinSize5")) {
					this.trimWinSize5 = Integer.parseInt(child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("TrimWinSize3")) {
					this.trimWinSize3 = Integer.parseInt(child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("FragMaxMixedBases") || child.getNodeName().equals("FragMaxMixedBasesPerc")) {
					this.fragMaxMixedBases = Float.parseFloat( child.getFirstChild().getNodeValue() );
				} else if (child.getNodeName().equals("FragMaxNPerc")) {
					this.fragMaxNPerc = Float.parseFloat(child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("FragMinMBQ")) {
					this.fragMinMBQ = Float.parseFloat(child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("FragMinLength")) {
					this.fragMinLength = Integer.parseInt(child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("TrimByN5")) {
					this.trimByN5 = child.getFirstChild().getNodeValue().equals("1");
				} else if (child.getNodeName().equals("TrimByN3")) {
					this.trimByN3 = child.getFirstChild().getNodeValue().equals("1");
				}
			}
		}
	}
}
