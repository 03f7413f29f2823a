/*
 * Static helpers that parse XML from streams and strings into DOM documents, serialize documents
 * back out, and append child elements whose text is built from strings, numbers or array entries.
 * Parsing captures anything the parser prints to standard error and turns it into an exception.
 * The float appenders share one DecimalFormat whose settings they change per call, and those
 * settings stay in place for later calls. The append helpers skip blank text and return null
 * instead of an element.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class DomUtils {
 private static java.text.DecimalFormat decimalFormat =
  new java.text.DecimalFormat();

public static final Document parseStream(java.io.InputStream stream)
  throws Exception
 {
  // A stream that reports no available bytes, such as one over an empty string, yields null rather
  // than a parse.
  if (stream.available() > 0) {
   // parser errors are collected from stderr
   final java.io.PrintStream oldStderr = System.err;
   java.io.ByteArrayOutputStream errBuffer =
    new java.io.ByteArrayOutputStream();
   // Standard error is redirected for the whole process during the parse and is restored in the
   // finally block even when parsing throws.
   System.setErr(new java.io.PrintStream(errBuffer));
   if (!(stream instanceof java.io.BufferedInputStream)) {
    stream = new java.io.BufferedInputStream(stream);
   }
   final Document doc;
   try {
    final javax.xml.parsers.DocumentBuilderFactory factory =
     DocumentBuilderFactoryImpl.newInstance();
    // external entities are not resolved
    try {
     // Turns off resolution of external general and parameter entities.
     factory.setFeature
      ("http://xml.org/sax/features/external-general-entities", false);
     factory.setFeature
      ("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (final javax.xml.parsers.ParserConfigurationException e) {
     // parser does not know these features: parse with its defaults
    }
    doc = factory
     .newDocumentBuilder()
     .parse(stream);
    // The stream is closed here only when parsing succeeds.
    stream.close();
   }
   finally {
    System.setErr(oldStderr);
   }
   // Any output on standard error, even a warning, makes the call fail with that text as the
   // message, although a document was built.
   if (errBuffer.size() > 0) {
    throw new Exception(errBuffer.toString());
   }
   return doc;
  }
  else {
   return null;
  }
 }
 /**
  * Encodes the string as UTF-8 bytes, which matches the encoding declared by
  * CommentNode.wrapInComment.
  */
 public static final Document parseString(final String stringXml)
  throws Exception
 { 
   return parseStream
    (new ByteArrayInputStream
     (stringXml.getBytes("UTF-8")));
 }

 public static final Document newDocument2()
  throws Exception
 {
  return
  (org.apache.xerces.jaxp.DocumentBuilderFactoryImpl
   .newInstance())
   .newDocumentBuilder()
   .newDocument();
 }
 
 
 public static final void
  writeXml
   (final Document doc,
    final java.io.OutputStream stream,
    final boolean useIndents)
   throws Exception
  { 
   final OutputFormat ofmt = new OutputFormat();

   ofmt.setIndenting(useIndents);
   // Whitespace in text is kept even when indenting is on.
   ofmt.setPreserveSpace(true); // keep whitespace while indenting
   final XMLSerializer serializer =
    new XMLSerializer(stream, ofmt);
   serializer.serialize(doc);
  }
 
 public static final void
  writeXmlCompact
   (final Document doc,
    final java.io.OutputStream stream)
   throws Exception
 {
  writeXml(doc, stream, false);
 }
 
 public static final Element
  appendIntElement(final Node parent,
                   final String tagName,
                   final int number)
  {
   // Writes plain decimal, so -7 becomes "-7", unlike appendNonNegativeInt, which writes nothing
   // for negative numbers.
   return appendTextElement(parent, tagName, ""+number);
  }
 public static final Element appendNonNegativeInt
  (final Node parent,
   final String tagName,
   final int number)
  {
   if(number >= 0) {
    return appendTextElement(parent, tagName, ""+number);
   } else {
    return null;
   }
  }
  
 public static final Element
  appendFloatElement(final Node parent,
                     final String tagName,
                     final float number,
                     final int fractionDigits)
   {
    // A negative number gives no element. With 2 fraction digits, 1234.567f becomes 1234.57, plus
    // the locale's grouping separator while grouping is still on.
    if (number >= 0) {
     decimalFormat.setMaximumFractionDigits(fractionDigits);
     return appendTextElement(parent, tagName,
      (decimalFormat.format(number)));
    }
    else return null;
   }
 public static final Element
  appendFloatElementUngrouped(final Node parent,
                              final String tagName,
                              final float number,
                              final int fractionDigits)
  {
   // Switches grouping off on the shared format for this call and for every later call. Negative
   // numbers are allowed here.
   decimalFormat.setGroupingUsed(false);
   decimalFormat.setMaximumFractionDigits(fractionDigits);
   return appendTextElement(parent, tagName,
    (decimalFormat.format(number))); 
  }
 
 /**
  * The parent must be a node inside a document, because the owner document of a Document itself is
  * null.
  */
 public static final Element
  appendTextElement(final Node parent,
                    final String tagName,
                    final String text)
 {
  final Document doc = parent.getOwnerDocument();
  if (!StringUtils.isBlank(text))
  {
   final Element newElement =
    doc.createElement(tagName);
   newElement.
    appendChild(doc.createTextNode(text));
   parent.appendChild(newElement);
   return newElement;
  }
  else return null;
 }
 public static final Element
  appendCharsElement(final Node parent,
                     final String tagName,
                     final char[] text)
 {
  final Document doc = parent.getOwnerDocument();
  if (!StringUtils.isBlankChars(text))
  {
   final Element newElement =
    doc.createElement(tagName);
   newElement.
    appendChild(doc.createTextNode(new String(text)));
   parent.appendChild(newElement);
   return newElement;
  }
  else return null;
 }
 
 
 public static final Element
  appendArrayElement(final Node parent,
                     final String elementName, 
                     final String[] strings,
                     final int index)
  {
   // A null array, or an index past the end, gives null instead of an element.
   if (strings != null && strings.length > index)
   {
    return
     DomUtils.appendTextElement
      (parent, elementName, strings[index]);
   }
   else return null;
  }
 
 /**
  * No fallback stylesheet is passed, so a failed transform is rethrown wrapped in an Exception.
  */
 public static final String toXmlString(final Document doc)
  throws Exception
 {
  return
   DomUtils.transformToString
    (doc,
     (File)null);
 }
 public static final String
  transformToString(Document doc, final File refXmlFile)
  throws Exception
 {
  final java.io.StringWriter sw = new java.io.StringWriter();

  final TransformerFactory tFactory
   = TransformerFactory.newInstance();
  try {
   // Transforms doc with the stylesheet named by its xml-stylesheet processing instruction and
   // collects the output as a string.
   final Transformer transformer = 
    TransformerFactory.newInstance().newTransformer(
     tFactory.getAssociatedStylesheet
      ((Source) new DOMSource(doc),
       null,null,null));
   transformer.transform
    (new DOMSource(doc),
     new StreamResult(sw));
   return sw.toString();
  }
  catch (final Exception e) {
   // fall back to the given file as stylesheet
   if (refXmlFile != null) {
    // Parses the file only as a check. The result is discarded, and a parse failure propagates.
    parseStream(new java.io.FileInputStream(refXmlFile));
    final Transformer transformer = 
     TransformerFactory.newInstance().newTransformer
      (new SAXSource
       (new org.xml.sax.InputSource
        (new java.io.FileInputStream(refXmlFile))));
    transformer.transform
     (new DOMSource(doc),
      new StreamResult(sw));
    return sw.toString();
   }
   else throw new Exception(e);
   
  }
 }
}
