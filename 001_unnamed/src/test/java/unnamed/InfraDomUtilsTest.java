/*
 * Builds a small DOM tree with DomUtils' append helpers, writes it to a byte buffer and parses the
 * bytes back. It then checks the tag names, texts and attribute that come back. Two of the calls
 * are expected to add nothing and return null, so the parsed root has five child elements, not
 * seven.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** An element tree written by DomUtils and parsed back. */
public class InfraDomUtilsTest {
	@Test
	public void elementTreeWrittenIsReadBack() throws Exception {
		Document doc = DomUtils.newDocument2();
		Element root = doc.createElement("Primer");
		doc.appendChild(root);
		// The markup characters in this text must be escaped on writing and restored on parsing.
		DomUtils.appendTextElement(root, "Name", "fwd <1> & co");
		DomUtils.appendIntElement(root, "Length", 21);
		assertNull("a negative number is left out", DomUtils.appendNonNegativeInt(root, "Offset", -1));
		assertNull("a blank text is left out", DomUtils.appendTextElement(root, "Comment", "  "));
		// Two decimals and no grouping: 1234.5678 is written as 1234.57, not 1,234.57.
		DomUtils.appendFloatElementUngrouped(root, "Tm", 1234.5678f, 2);
		DomUtils.appendArrayElement(root, "Mode", new String[] { "a", "b" }, 1);
		Element sub = DomUtils.appendTextElement(root, "Sequence", "ACGT");
		sub.setAttribute("strand", "-");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DomUtils.writeXml(doc, out, true);
		Document read = DomUtils.parseStream(new ByteArrayInputStream(out.toByteArray()));

		Element r = read.getDocumentElement();
		assertEquals("Primer", r.getTagName());
		// "*" matches every descendant element; the tree here is one level deep, so this counts
		// exactly the appended elements.
		NodeList children = r.getElementsByTagName("*");
		assertEquals(5, children.getLength());
		assertEquals("fwd <1> & co", text(r, "Name"));
		assertEquals("21", text(r, "Length"));
		assertEquals("1234.57", text(r, "Tm"));
		assertEquals("b", text(r, "Mode"));
		assertEquals("ACGT", text(r, "Sequence"));
		assertEquals("-", ((Element) r.getElementsByTagName("Sequence").item(0)).getAttribute("strand"));
	}

	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent();
	}
}
