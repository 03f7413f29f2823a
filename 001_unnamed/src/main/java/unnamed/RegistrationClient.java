/*
 * Sends a client message to a registration server as XML. A Request element of type ClientMessage
 * carries values from AppConfiguration plus the operating system name and version, the ErrorReport
 * appends its own content, and the document is posted over a configured URL connection. Any
 * failure in building, writing or reading is thrown to the caller.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class RegistrationClient {

  /**
   * Endpoint used by the no-argument constructor.
   */
  private static String default_url = "http://registration.example/spaserver/reg";

  public String url;

  public RegistrationClient(String url) {
    this.url = url;
  }

  public RegistrationClient() {
    this(default_url);
  }

  public final void sendMessage(ErrorReport r) throws Exception {
    DocumentBuilder parser = DocumentBuilderFactoryImpl.newInstance().newDocumentBuilder();
    Document doc = parser.newDocument();
    Element request = doc.createElement("Request");
    request.setAttribute("type", "ClientMessage");
    request.setAttribute("prgname", AppConfiguration.getAppVersion());
    request.setAttribute("prgvers", AppConfiguration.getFullVersion());
    request.setAttribute("os", System.getProperty("os.name") + " " + System.getProperty("os.version"));
    doc.appendChild(request);
    r.appendTo(request);
    postDocument(doc);
  }

  /**
   * The request body is written and its stream closed before the response stream is opened.
   */
  private void postDocument(Document doc) throws Exception {
    URL url = new URL(this.url);
    URLConnection c = Downloader.openConfiguredConnection(url);
    c.setDoOutput(true);
    c.setDoInput(true);
    OutputStream osr = c.getOutputStream();
    DomUtils.writeXml(doc, osr, false);
    osr.close();
    StringBuffer reply = new StringBuffer();
    BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream()));
    // Reads only while the reader reports buffered input, appending each line with a period and a
    // newline.
    while (r.ready()) {
      String line = r.readLine();
      reply.append(line);
      reply.append(".\n");
    }
    r.close();
  }

}
