package unnamed;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Settings for automatic interpretation of file names
 */
public final class FileNamingSettings extends XmlSerializable
{
	/** Default field split mode */
	public static int defaultSplitMode;
	
	/** Field split mode */
	public int splitMode;
	
	/** Field delimiter */
	public String splitDelimiter;
	
	/** Field split regular expression */
	public String splitRegexp;
	
	/** Template field select String (1,2,4-8,..) */
	public String templateFieldSelect;
	
	/** Assembly field select String (1,2,4-8,..) */
	public String asmFieldSelect;
	
	/** Orientation field select String (1,2,4-8,..) */
	public String orientFieldSelect;
	
	/**
	 * Written as "1"/"0" under OrntForceByName; on reading, only the text "1" makes it true.
	 */
	public boolean orientForceByName;
	
	/** Orientation FWD tag */
	public String orientFwd;
	
	/** Orientation REV tag */ 
	public String orientRev;
	
	/** Sample of a file name to test the settings above */
	public String testSample;
	
	/** Whether / not file naming has been enabled */
	public boolean enabled;
	
	
	/** Flag set when settings have been modified */
	private boolean modified;
	

	/**
	 * The constructor copies this value, so changing defaultSplitMode affects only instances
	 * created afterwards.
	 */
	static
	{
		defaultSplitMode = 0;
	}
	
	
	/**
	 * orientFwd and orientRev are not set here and stay null until readFrom or direct assignment.
	 */
	public FileNamingSettings()
	{
		splitMode = defaultSplitMode;
		splitDelimiter = "_";
		splitRegexp = null;
		templateFieldSelect = null;
		asmFieldSelect = null;
		orientFieldSelect = null;
		
		orientForceByName = false;
		
		testSample = null;
		enabled = false;
		
		modified = false;
	}
	
	
	public void setAsmFieldSelect(String s)
	{
		asmFieldSelect = s;
		// The value is stored before the check and kept whatever the parse gives; the parse result
		// is discarded and no exception reaches the caller.
		try{ FileNamingSettings.parseIndexList(s); }catch (Exception ex){}
	}
	
	
	public void setSplitRegexp(String s)
	{
		splitRegexp = s;
		// Pattern.compile throws for a null or malformed expression; that is swallowed here and
		// the string is stored as given.
		try{ Pattern.compile(s); }catch (Exception ex){}
	}
	

	
	public void setOrientFieldSelect(String s)
	{
		orientFieldSelect = s;
		try{ FileNamingSettings.parseIndexList(s); }catch (Exception ex){}
	}
	

	public void setTemplateFieldSelect(String s)
	{	
		templateFieldSelect = s;
		try{ FileNamingSettings.parseIndexList(s); }catch (Exception ex){}
	}
	
	
	/**
	 * Get modified flag
	 */
	public boolean getModified()
	{
		return modified;
	}
	
	
	/**
	 * Set modified flag
	 */
	public void setModified(boolean flag)
	{
		modified = flag;
	}
	

	public Element writeTo(Node parent) throws Exception 
	{
		// Accepts either the Document itself or any node inside one as parent.
		Document doc = (parent instanceof Document) ? (Document)parent : parent.getOwnerDocument();
		
		Element el = doc.createElement("FileNaming");
		parent.appendChild(el);
		
		// Booleans are written as "1"/"0"; readFrom treats anything other than "1" as false.
		DomUtils.appendTextElement(el, "Enabled", enabled?"1":"0");
		
		// Save settings
		DomUtils.appendIntElement(el, "FieldSplitMode", splitMode);
		DomUtils.appendTextElement(el, "FieldSplitDelim", splitDelimiter);
		DomUtils.appendTextElement(el, "FieldSplitRegexp", splitRegexp);
		DomUtils.appendTextElement(el, "AsmFieldSelect", asmFieldSelect);
		DomUtils.appendTextElement(el, "TemplateFieldSelect", templateFieldSelect);
		DomUtils.appendTextElement(el, "OrntFieldSelect", orientFieldSelect);
		DomUtils.appendTextElement(el, "OrntFwd", orientFwd);
		DomUtils.appendTextElement(el, "OrntRev", orientRev);
		DomUtils.appendTextElement(el, "OrntForceByName", orientForceByName ? "1":"0");
		DomUtils.appendTextElement(el, "TestSample", testSample);
		
		return(el);
	}

	
	public void readFrom(Element el) throws XmlException 
	{
		NodeList nl = el.getChildNodes();
		// Unknown element names are ignored. A non-numeric FieldSplitMode makes Integer.parseInt
		// throw NumberFormatException out of readFrom.
		for (int i=0;i<nl.getLength();i++) {
			Node node = nl.item(i);
			if (node.getNodeType()==Node.ELEMENT_NODE) {
				 // An empty element has no text child, so it is skipped and the field keeps its
				 // current value.
				 if (!node.hasChildNodes()) continue;
				 else if (node.getNodeName().equals("Enabled")) {
					 // Whether / not file naming is enabled
					 enabled=(node.getFirstChild().getNodeValue().equals("1"));
				 }
				 else if (node.getNodeName().equals("FieldSplitMode")) {
					// Field split mode (default 0) 
					 splitMode= Integer.parseInt(node.getFirstChild().getNodeValue());
				 }
				 else if (node.getNodeName().equals("FieldSplitDelim")) {
					// Field split delimiter
					 splitDelimiter = node.getFirstChild().getNodeValue();
				 }
				 else if (node.getNodeName().equals("FieldSplitRegexp")) {
					// Field split regular expression
					 setSplitRegexp(node.getFirstChild().getNodeValue());
				 }
				 else if (node.getNodeName().equals("AsmFieldSelect")) {
					// Field selection for assembly
					 setAsmFieldSelect(node.getFirstChild().getNodeValue());
				 }
				 else if (node.getNodeName().equals("TemplateFieldSelect")) {
					// Field selection for template
					 setTemplateFieldSelect(node.getFirstChild().getNodeValue());
				 }
				 else if (node.getNodeName().equals("OrntFieldSelect")) {
					// Field selection for orientation
					 setOrientFieldSelect(node.getFirstChild().getNodeValue());
				 }
				 else if (node.getNodeName().equals("OrntFwd")) {
					// Forward orientation tag 
					 orientFwd = node.getFirstChild().getNodeValue();
				 }
				 else if (node.getNodeName().equals("OrntRev")) {
					// Reverse orientation tag 
					 orientRev = node.getFirstChild().getNodeValue();
				 }
				 else if (node.getNodeName().equals("OrntForceByName")) {
					// Whether / not orientation is forced by name
					 orientForceByName=(node.getFirstChild().getNodeValue().equals("1"));
				 }
				 else if (node.getNodeName().equals("TestSample")) {
					// Test sample for file naming
					 testSample = node.getFirstChild().getNodeValue();
				 }
			}
		}
	}
	

	/**
	 * Parse an index list such as 3-7,1,5
	 */
	public final static int[] parseIndexList(String s)
		throws Exception
	{
		// Example: "3-7,1,5" gives [3,4,5,6,7,1,5]. Order and duplicates are kept, and null or
		// blank input gives an empty array.
		IntList result = new IntList();
		
		if (s!=null) {
			// Comma and semicolon both separate entries, and empty entries between them are
			// skipped. Only the whole string is trimmed, so " 3" inside a list fails
			// Integer.parseInt.
			StringTokenizer st=new StringTokenizer(s.trim(), ",;", false);
			while (st.hasMoreTokens()) {
				String token=st.nextToken();
				if (token!=null) {
					 int i;
					
					 // Split at the first '-': "7-5" counts down to 7,6,5, and "4-4" yields 4. A
					 // leading '-' leaves an empty left side and "1-2-3" leaves "2-3" on the
					 // right; both throw.
					 if ((i= token.indexOf("-"))!=-1) {
						int from=parsePositive(token.substring(0, i));
						int to=parsePositive(token.substring(i+1));
						
						// Forward or backward?
						if (from<to) { for (i=from; i<=to; i++) result.add(i); }
						else { for (i=from;i>=to;i--) result.add(i); }
					} else {
						result.add(parsePositive(token));
					}
				}
			}
		}
		
		return(result.toArray());
	}
	
	
	/**
	 * Parse, chk positive
	 */
	private final static int parsePositive(String s)
		throws Exception
	{
		// Zero and negative values are rejected, and non-numeric text throws
		// NumberFormatException.
		int i=Integer.parseInt(s);
		if (i<=0) throw new Exception("Illegal value: "+s);
		return(i);
	}
	
}
