package unnamed;

import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Persistent parameter bean for sequence merging. It has methods
 * defined for usage as Object as ValueHolder.
 * 
 */
public final class AssemblingSettings extends XmlSerializable implements
		ValueHolder {

	/**
	 * Whether to participate in automated fragment assembling functions.
	 */
	public boolean automatic = true;

	/**
	 * Whether to assemble to reference sequence this sequence.
	 */
	public boolean assembleToRefSeq = false;

	/**
	 * Whether contents have changed since last update.
	 */
	public boolean changed = false;

	/**
	 * Persistent identifier of the consensus-caller applied in assembling.
	 */
	public String consensusCallerId = null;

	/**
	 * Minimum overlap length used in assembling.
	 */
	public int minOverlapLength = 100;

	/**
	 * Creates a new instance of default-valued settings.
	 * <p>
	 * Sets the consensus-caller ID to the full name of a new
	 * <code>ConsensusCaller</code>.
	 */
	public AssemblingSettings() {
		// Default caller ID is the full name of a freshly created ConsensusCaller.
		consensusCallerId = new ConsensusCaller().getFullName();
	}

	/**
	 * Returns a string representation of the state of this bean.
	 */
	public final String toString() {
		return new StringBuffer("Assembling (").append(
				automatic ? "on" : "off").append(")").toString();
	}

	/**
	 * Restore status from property settings.
	 * 
	 * @param value
	 *            an output of <code>getValue</code>
	 */
	public final void setValue(String value) {
		// Expects the getValue format "automatic;callerId;assembleToRefSeq;minOverlap;", for
		// example "1;X;0;100;". Fields are assigned in order. On a missing or non-numeric token
		// the exception is logged, fields already read keep their new values and the rest stay
		// unchanged.
		StringTokenizer tokens = new StringTokenizer(value, ";");
		try {
			automatic = tokens.nextToken().equals("1");
			consensusCallerId = tokens.nextToken();
			assembleToRefSeq = tokens.nextToken().equals("1");
			minOverlapLength = Integer.parseInt(tokens.nextToken());
		} catch (Exception x) {
			Logger.logWarning(x);
		}
	}

	/**
	 * Returns a string that can be used for persistent storage of settings.
	 * 
	 * @return bean properties representation as string
	 */
	public final String getValue() {
		// StringTokenizer skips empty tokens, so an empty ID would shift the later fields on
		// reading. A null ID is therefore written as a single space.
		if (consensusCallerId == null) {
			consensusCallerId = " ";
		}
		// A ';' inside the ID would split it into two tokens when setValue reads it back.
		if (consensusCallerId.indexOf(";") != -1) {
			throw new RuntimeException("ERROR: Illegal ConsensusCaller ID: \""
					+ consensusCallerId + "\"");
		}
		return new StringBuffer(automatic ? "1" : "0").append(";").append(
				consensusCallerId).append(";").append(
				assembleToRefSeq ? "1" : "0").append(";").append(
				minOverlapLength).append(";").toString();
	}

	/**
	 * Whether the state of this settings has changed and must be written.
	 */
	public final boolean isChanged() {
		return changed;
	}

	/**
	 * Sets whether the state of this settings has changed and must be written.
	 */
	public final void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * Returns the consensus-caller service with the ID of this settings-bean;
	 * or the first consensus-caller service available on
	 * <code>ServiceManager</code> if no ID is set or the service with the ID
	 * is not installed. If there is no consensus-caller type service
	 * installed, null is returned.
	 * 
	 * @return a consensus-caller obtained as a service for this assembling
	 *         session
	 */
	public final ResultFactory getConsensusCaller() {
		if (StringUtils.isBlank(consensusCallerId)) {
			return (ResultFactory) ServiceManager
					.getFirstService(ServiceManager.SERVICE_TYPE_5);
		} else if (ServiceManager
				.hasServices(ServiceManager.SERVICE_TYPE_5)) {
			ResultFactory service;
			// If the lookup fails, the stored ID itself is cleared, so later writes of these
			// settings no longer carry the configured name.
			if ((service = (ResultFactory) ServiceManager
					.getServiceById(ServiceManager.SERVICE_TYPE_5,
							consensusCallerId)) == null) {
				// configured caller not installed; fall back to the first one
				consensusCallerId = null;
				return getConsensusCaller();
			}
			return service;
		}
		return null;
	}

	/**
	 * Writes the properties of this bean as a child element of
	 * <code>node</code>.
	 * 
	 * @return the created element
	 * @param node
	 *            a <code>Document</code> or a node of one
	 */
	public final Element writeTo(org.w3c.dom.Node node) throws Exception {
		Document doc;
		Element element;
		// node may be a Document or any node belonging to one.
		element = (doc = node instanceof Document ? (Document) node : node
				.getOwnerDocument()).createElement("FragmentAssembling");
		node.appendChild(element);
		DomUtils.appendTextElement(element, "Automatically", automatic ? "1"
				: "0");
		DomUtils.appendTextElement(element, "AssembleToRefSeq",
				assembleToRefSeq ? "1" : "0");
		DomUtils.appendTextElement(element, "ConsensusCallerID",
				consensusCallerId);
		DomUtils.appendIntElement(element, "MinOverlapLength", minOverlapLength);
		return element;
	}

	/**
	 * Set properties according to child nodes.
	 * 
	 * @param root
	 *            xml document root element, node representation of this object
	 *            instance
	 */
	public final void readFrom(Element root) throws XmlException {
		NodeList chl;
		Node tmp;
		chl = root.getChildNodes();
		for (int i = 0; i < chl.getLength(); i++) {
			tmp = chl.item(i);
			// Elements without child nodes are skipped and leave their field unchanged. Unknown
			// element names are ignored. A non-numeric MinOverlapLength throws
			// NumberFormatException out of this method.
			if (tmp.getNodeType() == Node.ELEMENT_NODE && tmp.hasChildNodes()) {
				if (tmp.getNodeName().equals("MinOverlapLength")) {
					minOverlapLength = Integer.parseInt(tmp.getFirstChild()
							.getNodeValue());
				} else if (tmp.getNodeName().equals("Automatically")) {
					automatic = tmp.getFirstChild().getNodeValue().equals("1");
				} else if (tmp.getNodeName().equals("ConsensusCallerID")) {
					consensusCallerId = tmp.getFirstChild().getNodeValue();
				} else if (tmp.getNodeName().equals("AssembleToRefSeq")) {
					assembleToRefSeq = tmp.getFirstChild().getNodeValue()
							.equals("1");
				}
			}
		}
	}
}
