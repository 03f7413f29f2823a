package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides access to the edit history of an <code>abstractModel</code>
 * either for retrieval or storage purposes.
 *
 * @see EditEvent
 */
public final class EditHistoryXml {
    /**
     * Shared by writeEdit and parseEdits, so stored timestamps must keep this pattern to be read
     * back. Seconds are the finest unit kept.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public AbstractModel        history;
    public Element          element = null;

    public EditHistoryXml(AbstractModel model) {
        this.history = model;
    }

    public EditHistoryXml(Element element) {
        this.element = element;
    }

    /**
     * Reads the element given to the element constructor. Returns null if any part of it fails to
     * parse.
     */
    public final EditEvent[] getEdits(AbstractModel model) {
        return parseEdits(element, model);
    }

    /**
     * Saves edits from an <code>AbstractModel</code>
     * as a History element appended to <code>element</code>.
     */
    public final void writeHistory(Element element) throws Exception {
        Document doc = element.getOwnerDocument();
        Element edits = doc.createElement("History");
        element.appendChild(edits);

        // first write the model's edits
        EditEvent[] events = history.getViews();
        // The model's edits are written before the undo manager's. parseEdits returns edits in
        // document order, so a round trip keeps this order.
        for (int i = 0; i < events.length; i++) writeEdit(edits, events[i]);

        // then write the undo manager's edits
        events = history.undoManager.toUndoArray();
        for (int i = 0; i < events.length; i++) writeEdit(edits, events[i]);
    }

    private void writeEdit(Element edits, EditEvent event) {
        Document doc = edits.getOwnerDocument();
        Element edit = doc.createElement("Edit");
        edits.appendChild(edit);

        DomUtils.appendTextElement(edit, "Seq", event.sequenceName);
        DomUtils.appendTextElement(edit, "Op", String.valueOf(event.type));
        DomUtils.appendTextElement(edit, "Pos", String.valueOf(event.firstPosition()));
        // These tag names must stay paired with parseEdits. OldBase and OldQual are read back into
        // base and code, and NewBase and NewQual into prevBase and prevCode.
        DomUtils.appendTextElement(edit, "OldBase", String.valueOf(event.newBase()));
        DomUtils.appendTextElement(edit, "OldQual", String.valueOf(event.newCode()));
        DomUtils.appendTextElement(edit, "NewBase", String.valueOf(event.oldBase()));
        DomUtils.appendTextElement(edit, "NewQual", String.valueOf(event.oldCode()));

        // Optional fields are left out rather than written empty. parseEdits then leaves timestamp
        // null and text as "".
        if (event.timestamp != null) DomUtils.appendTextElement(edit, "Timestamp", dateFormat.format(event.timestamp));
        if (event.text != null) DomUtils.appendTextElement(edit, "Comment", event.text);
    }

    /**
     * Parses the Edit children of the given element into
     * an array of <code>EditEvent</code>s.
     */
    private EditEvent[] parseEdits(Element history, AbstractModel model) {
        try {
            // run through nodes in document, gathering edits
            String sequenceName = null;
            int type = -1, position = -1;
            char prevBase = '?', base = '?';
            byte prevCode = -1, code = -1;
            Date timestamp = null;
            String text = "";
            String user = null;

            Vector edits = new Vector();

            NodeList children = history.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node history1 = children.item(i);
                if (history1.getNodeType() == Node.ELEMENT_NODE && history1.getNodeName().equals("Edit")) {
                    // Reset for each Edit, so a field missing from one entry doesn't inherit the
                    // previous entry's value.
                    sequenceName = null;
                    type = -1; position = -1;
                    prevBase = '?'; base = '?';
                    prevCode = -1; code = -1;
                    timestamp = null;
                    text = "";
                    user = null;
                    NodeList nodes = history1.getChildNodes();
                    for (int j = 0; j < nodes.getLength(); j++) {
                        Node node = nodes.item(j);
                        // Empty elements have no child and are skipped, so their fields keep the
                        // defaults. Only the first child node's value is read.
                        if (node.getNodeType() == Node.ELEMENT_NODE && node.getFirstChild() != null) {
                            String data = node.getFirstChild().getNodeValue();
                            if (node.getNodeName().equals("Seq")) {
                                sequenceName = data;
                            } else if (node.getNodeName().equals("Op")) {
                                type = Integer.parseInt(data);
                            } else if (node.getNodeName().equals("Pos")) {
                                position = Integer.parseInt(data);
                            } else if (node.getNodeName().equals("OldBase")) {
                                // Only the first character of the text is kept.
                                base = (data != null) ? data.charAt(0) : '?';
                            } else if (node.getNodeName().equals("OldQual")) {
                                code = Byte.parseByte(data);
                            } else if (node.getNodeName().equals("NewBase")) {
                                prevBase = (data != null) ? data.charAt(0) : '?';
                            } else if (node.getNodeName().equals("NewQual")) {
                                prevCode = Byte.parseByte(data);
                            } else if (node.getNodeName().equals("Timestamp")) {
                                timestamp = (Date)dateFormat.parse(data);
                            } else if (node.getNodeName().equals("Comment")) {
                                text = data;
                            } else if (node.getNodeName().equals("User")) {
                                user = data;
                            }
                        }
                    }
                    // one edit entry is parsed
                    edits.add(new EditEvent(sequenceName, type, position, prevBase, base, prevCode, code, timestamp, text, user));
                }
            }

            return (EditEvent[])edits.toArray(new EditEvent[0]);
        } catch (Exception exception) {
            // Any failure, such as a non-numeric Op or a bad Timestamp, discards every edit parsed
            // so far and yields null.
            Logger.logError(exception);
            return null;
        }
    }
}
