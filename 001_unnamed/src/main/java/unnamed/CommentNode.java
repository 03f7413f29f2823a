/*
 * Holds comment text and turns it into a Comment XML element and back, choosing a content type by
 * looking at the text. On write, text that contains one of a few HTML-like tags is parsed as XML
 * inside a Comment wrapper. If that parses, it is imported as markup typed text/xhtml; if not, it
 * is stored as a text element typed text/html. Text with none of the tags is typed text/plain. On
 * read, an xhtml comment is serialized back to markup with the wrapper tags cut off, while other
 * types take the first child's value.
 */
package unnamed;

import java.io.StringWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class CommentNode extends XmlSerializable
{
 public boolean enabled = false;

 public final boolean isEnabled() { return enabled; }
 public final void setEnabled(boolean val) { enabled=val; }

 public String text;

 // wraps the text in a Comment root element so it can be parsed as XML
 public static final String
  wrapInComment(final String str)
 {
  return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
   +"<Comment>"+
   str+
   "</Comment>";
 }
 /**
  * Returns null for null input. The tag check ignores case and is loose: "<h" also matches "<hr>".
  * For example, "Use <b>x</b>" parses and gives text/xhtml, while "a<br>b" fails to parse because
  * the tag is unclosed and gives text/html.
  */
 public static final String detectContentType
  (final String refStr)
 {
  if (refStr != null)
  {
   final String str = refStr.toLowerCase();
   final boolean isText;
   if (isText =
     (str.indexOf("<html>") > -1 ||
      str.indexOf("<h") > -1 ||
      str.indexOf("<p>") > -1 ||
      str.indexOf("<br>") > -1 ||
      str.indexOf("<br/>") > -1 ||
      str.indexOf("<b>") > -1 ||
      str.indexOf("<a href") > -1 ||
      str.indexOf("<a target") > -1))
   {
    Document doc = null;
    try {
     // When parsing fails, the message is printed and the text is typed text/html.
     doc = DomUtils.parseString(wrapInComment(str)); 
    }
    catch (final Exception e) {
     System.out.println
      (e.getMessage()); 
    }
    if (doc != null)
    {
     return "text/xhtml";
    }
    else
    {
     return "text/html";
    }
   }
   else
   {
    return "text/plain";
   }

  }
  else return null;
 }
  
 /**
  * Accepts a document or any node inside one. Returns the new element, or null when the text is
  * null or yields no element.
  */
 public final Element writeTo(final Node refParentNode)
  throws Exception
 {
  final Document refReportDoc;
  if (refParentNode instanceof Document) {
   refReportDoc = (Document) refParentNode;
  } else {
   refReportDoc = refParentNode.getOwnerDocument();
  }
  String contentType;
  if ((contentType = detectContentType(text)) != null)
  {
   if (contentType.equals("text/xhtml"))
   {
    // The text is parsed again here. A deep import copies the wrapper and all its markup into the
    // report document.
    Node refNode = refReportDoc.importNode
     (DomUtils.parseString(wrapInComment(text))
      .getDocumentElement(),
      true);
    ((Element)refNode).setAttribute("type", contentType);
    refParentNode.appendChild(refNode);
    return ((Element)refNode);
   }    
   else // not XHTML: stored as plain text
   {
    final Element refElement =
    DomUtils.appendTextElement
     (refParentNode,
      "Comment",
      text);
    // appendTextElement gives null for blank text, so there may be no element to tag.
    if(refElement!=null) {
     refElement.setAttribute("type", contentType);
    }
    return refElement;
   }
  }
  else
  {
   if (!StringUtils.isBlank(text))
   {
    Logger.logError("Cannot determine comment type: "+text);
   }
   return null;
  }
 }

 /**
  * Throws XmlException unless the element is named Comment.
  */
 public final void
  readFrom(final Element refNode)
  throws XmlException
 {
  if (refNode.getNodeName().equals("Comment"))
  {
   final String type = refNode.getAttribute("type");
   final boolean isXhtml;
   if (isXhtml=(type != null && type.equals("text/xhtml")))
   {
    try {
     final OutputFormat of = new OutputFormat();

     of.setIndenting(true);
     of.setOmitDocumentType(true);
     of.setOmitXMLDeclaration(true);
     final StringWriter sw = new StringWriter();
     final XMLSerializer serializer =
      new XMLSerializer(sw, of);
     // Serializes the whole Comment element, its own tags included.
     serializer.serialize(refNode);
     String str = sw.toString();
     int pos = 0;
     pos = str.indexOf(">"); // end of the opening Comment tag
     // Keeps what lies between the end of the opening tag and the last closing tag. For example,
     // <Comment type="text/xhtml"><b>x</b></Comment> becomes <b>x</b>.
     str = str.substring(pos+1,
                  str.lastIndexOf("</"));
     // expand self-closing br and p tags
     str =
      str.replaceAll("<br/>", "<br></br>");
     str =
      str.replaceAll("<p/>", "<p></p>");
     str =
      str.replaceAll("<BR/>", "<br></br>");
     str =
      str.replaceAll("<P/>", "<p></p>");
     text = str;
    }
    catch (final Exception e) {
     Logger.logError(e);
     // On failure, the text becomes "?" instead of keeping its old value.
     text = "?";
    }
   }
   else
   {
    // For other types the text is the first child's value. With no children, the text is left as
    // it was.
    final Node firstChild = refNode.getFirstChild();
    if (firstChild != null)
    {
     text = firstChild.getNodeValue();
    }
   }
  }
  else throw new XmlException("Missing Comment node!");
 }

}
