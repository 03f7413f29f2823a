package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wrapper class for XML configuration nodes. Implements common operations
 * for modification and (re-)serialization of nodes.
 *
 * <P>Nodes which exclusively hold strings (and thus can be addressed)
 * as leaves are abstracted to represent key/value pairs. The concatenated
 * hierarchy is used as the key, for example: a node called "value" with parent
 * "string1" and grandparent "label1" would be named label1.string1.value.
 * </P>
 *
 * <P>Empty leaves are stored as empty strings and are treated as "valid"
 * values.</P>
 *
 * <P>Key names must be valid XML element names. Keys are case-sensitive
 * during comparison. The root tag is not represented in the key name.
 * </P>
 *
 */
public final class ConfigStorage
{
	/**
	 * Holds only text nodes created by getOrCreateTextNode, keyed by the full dotted key; it is
	 * emptied on load() and clearChildren() because those nodes may no longer be in the tree.
	 */
	private Hashtable nodeCache;
	private Document document;
	private File file;
	private StringBuffer buffer;

	/**
	 * Opens the specified file and reads it into memory. Upon calling
	 * save() its contents will be replaced by the document in memory. If
	 * the specified file cannot be read or parsed, a new empty document will
	 * be created.
	 */
	public ConfigStorage(File file)
		throws Exception
	{
		this.file = file;

		load();
	}

	/**
	 * Replaces the current document data by re-reading the
	 * current storage source file or, if no file is available, a valid, empty
	 * document.
	 */
	public final void load()
		throws Exception
	{
		// Cached nodes belong to the previous document, so the cache starts empty on every reload.
		this.nodeCache = new Hashtable();

		try
		{
			if(file != null)
			{
				//If file is not valid, try .bak
				File bak;

				// save() renames the file to .bak before writing, so if only the backup exists it
				// is copied back and parsed instead.
				if(!file.exists() && (bak = new File(file.getPath() + ".bak")).exists())
					FileUtil.copyFile(bak, file);

				DocumentBuilderFactory factory = DocumentBuilderFactoryImpl.newInstance();
				// Any DOCTYPE declaration makes parsing fail, which lands in the catch below and
				// yields an empty document.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder builder = factory.newDocumentBuilder();
				this.document = builder.parse(file);
			}
			else
			{
				//Try parsing from internal buffer instead
				if(this.buffer != null && this.buffer.length() > 0)
				{
					StringBufferInputStream input = new StringBufferInputStream(this.buffer.toString());
					DocumentBuilderFactory factory = DocumentBuilderFactoryImpl.newInstance();
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					DocumentBuilder builder = factory.newDocumentBuilder();
					this.document = builder.parse(input);
					input.close();
				}
			}

			// Reached with a null document when there is no file and the buffer is empty.
			if(document == null) //Nothing could be read
				document = createDocument();
			else
			{
				//Make sure we don't use a wrong xml version
				String version = document.getDocumentElement().getAttribute("docver");

				// getAttribute returns an empty string when the attribute is absent, so a file
				// without docver is also discarded here. save() always writes "1.0".
				if(!"1.0".equals(version))
				{
					Logger.logError("WARNING: wrong config docvers! expected:1.0 found:" + version);

					document = createDocument();
				}
			}
		}
		catch(Exception exc)
		{
			// Any load or parse failure ends with an empty document. The file on disk is left as
			// it is until the next save().
			String cfgContents;

			if(file != null)
			{
				//If the contents we read were defective produce helpful output that allows us to
				//find the error later on.
				try
				{
					cfgContents = FileUtil.readFile(this.file);
				}
				catch(IOException anyException)
				{
					cfgContents = anyException.toString();
				}

				Logger.logError(exc, "WARNING: Error while loading config file!\n" +
					"------------------------\n" + cfgContents);
			}

			document = createDocument();
		}
	}

	/**
	 * Also replaces the document field, not just the return value. docver is only added by save().
	 */
	public final Document createDocument()
		throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactoryImpl.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();

		document = builder.newDocument();
		Element root = document.createElement("Configuration");
		document.appendChild(root);

		return document;
	}

	/**
	 * Sets the value stored under key. Line breaks are stored in encoded form.
	 * Returns true if the stored value was changed, false otherwise.
	 */
	public final boolean setValue(final String key, String value)
	{
		if(key == null)
			return false;

		if(value == null)
			value = "";
		else
			value = value.trim().replace('\n', '\u00a7');

		Node textNode;

		if((textNode = this.getOrCreateTextNode(key)) != null)
		{
			// Compares against the trimmed stored text, so a stored " a " and a new "a" count as
			// unchanged and return false.
			if(textNode.getNodeValue() == null ||
				!value.equals(textNode.getNodeValue().trim()))
			{
				textNode.setNodeValue(value);
				return true;
			}
		}
		else
			Logger.logWarning("Cannot find node for key " + key);

		return false;
	}

	/**
	 * Returns the root Element all elements are contained into.
	 */
	public final Element getRootElement()
	{
		return this.document.getDocumentElement();
	}


	/**
	 *	Returns the string value stored under key, or null if the node
	 *	holds no value.
	 */
	public final String getValue(final String key)
	{
		// The cache holds only nodes created here, so most keys fall through to the tree lookup.
		// Reading a missing key creates its elements and an empty text node, and the next save()
		// writes them out.
		Node textNode;

		//Try to retrieve node from cache:
		if((textNode = (Node)this.nodeCache.get(key)) == null)
			textNode = this.getOrCreateTextNode(key);

		String value;

		if((value = textNode.getNodeValue()) != null)
			return value.replace('\u00A7', '\n');
		else
			return null;
	}

	/**
	 * Serializes the current document to the file previously
	 * specified when initializing this object, keeping the previous file
	 * as a .bak backup, or to the internal buffer.
	 */
	public final synchronized void save()
	{
		try
		{
			Element root = this.document.getDocumentElement();
			root.setAttribute("product", AppConfiguration.getAppVersion());
			root.setAttribute("version", AppConfiguration.getFullVersion());
			root.setAttribute("lastModified", (new Date()).toString());
			root.setAttribute("docver", "1.0");

			Writer output = null;

			if(this.file != null)
			{
				// The old file becomes .bak before the new one is written, so a failed write still
				// leaves the previous contents for load() to restore.
				if(file.exists())
				{
					File bak;
					if((bak = new File(this.file.getPath() + ".bak")).exists())
						bak.delete();

					file.renameTo(bak);
				}

				output = new FileWriter(this.file);
			}
			else
			{
				if(buffer != null)
					output = new StringWriter();
			}

			OutputFormat outf = new OutputFormat();
			// Leaf values are read as the element's first child, so extra whitespace nodes would
			// change what later lookups find.
			outf.setIndenting(false);
			XMLSerializer xs = new XMLSerializer(output, outf);
			xs.serialize(root);
			output.close();

			if(output instanceof StringWriter && this.buffer != null)
			{
				// The same StringBuffer instance is refilled in place, and load() parses it back
				// when there is no file.
				buffer.setLength(0);
				buffer.append(((StringWriter)output).toString());
			}
		}
		catch (Exception exc)
		{
			Logger.logError(exc);
		}
	}

	/**
	 * Returns the keys of the nodes found beneath the node named childName.
	 */
	public final String[] getValues(String childName)
	{
		Element start = this.getOrCreateElement(childName);
		Node[] children = DomLeafNodes.firstChildren(start);
		String[] keys = new String[children.length];

		for(int i = 0; i < children.length; i++)
			keys[i] = this.buildKey(children[i]);

		return keys;
	}

	/**
	 * Removes all child nodes beneath the specified node.
	 */
	public final void clearChildren(String childName)
	{
		Element node = this.getOrCreateElement(childName);
		NodeList children = node.getChildNodes();
		int childCount = children.getLength();

		// The NodeList is live and shrinks with each removal, so item(0) is removed childCount
		// times. Removing item(i) would skip every other node.
		for(int i = 0; i < childCount; i++)
			node.removeChild(children.item(0));

		this.nodeCache.clear();
	}

	/**
	 * Returns a fully-qualified key for each child element beneath the
	 * specified node.
	 */
	public final String[] getChildKeys(String nodeKey)
	{
		Element startNode = this.getOrCreateElement(nodeKey);
		Vector keyList = new Vector();
		NodeList childNodes = startNode.getChildNodes();

		for(int i = 0; i < childNodes.getLength(); i++)
		{
			if(childNodes.item(i).getNodeType() != Node.ELEMENT_NODE)
				continue;

			// Only element children are listed. For example, nodeKey "label1" with child "string1"
			// gives "label1.string1".
			keyList.add(nodeKey + "." + childNodes.item(i).getNodeName());
		}

		String[] array = (String[])keyList.toArray(new String[keyList.size()]);
		return array;
	}

	/**
	 * Returns the key path for the supplied node.
	 */
	private String buildKey(Node node)
	{
		Element root = this.document.getDocumentElement();
		String key = null;

		// A text node adds no name of its own. Its key is the chain of its parents below the root,
		// for example label1.string1.value.
		if(node.getNodeType() != Node.TEXT_NODE)
			key = node.getNodeName(); //If this is a leaf it will always be the last name element

		while(node.getParentNode() != root && node.getParentNode() != null)
		{
			node = node.getParentNode();

			if(key != null)
				key = node.getNodeName() + "." + key;
			else
				key = node.getNodeName();
		}

		return key;
	}

	private Node getOrCreateTextNode(String key)
	{
		Element parent = this.getOrCreateElement(key);
		Node text;

		// An existing first child is returned as is. Only a newly created text node goes into the
		// cache.
		if((text = parent.getFirstChild()) == null)
		{
			text = this.document.createTextNode("");
			this.nodeCache.put(key, text);
			parent.appendChild(text);
		}

		return text;
	}

	private Element getOrCreateElement(String key)
	{
		// StringTokenizer drops empty tokens, so ".a..b" addresses the same node as "a.b". An
		// empty key returns the root element.
		StringTokenizer keyTokens = new StringTokenizer(key, ".");
		Element parent = this.document.getDocumentElement(); //Root element
		Element child;
		String currentName;

		while(keyTokens.hasMoreTokens())
		{
			currentName = keyTokens.nextToken();

			// Missing path elements are created on the way, so lookups of unknown keys grow the
			// document.
			if((child = this.findChild(parent, currentName)) == null)
			{
				try
				{
					child = this.document.createElement(currentName);
				}
				catch(DOMException exc)
				{
					Logger.logError(exc, "Node name: \"" + key + "\"");
				}
				parent.appendChild(child);
			}

			parent = child;
		}

		return parent;
	}

	private Element findChild(Element parent, String childName)
	{
		Node child;

		try
		{
			if(parent.hasChildNodes())
			{
				for(child = parent.getFirstChild(); child != null; child = child.getNextSibling())
				{
					if(child.getNodeType() == Node.ELEMENT_NODE)
					{
						// Case-sensitive. With duplicate names, the first matching element wins.
						if(childName.equals(((Element)child).getNodeName()))
							return (Element)child;
					}
				}
				return null;
			}
		}
		catch(RuntimeException anyException)
		{
			Logger.logWarning(anyException, "ConfigStorage.childNode(" + parent.getNodeName() +
				", " + childName + ")");
		}
		return null;
	}
}
