/*
 * Reads RSX archives into a Contig or SequenceGroup stored in the inherited content field. An RSX
 * archive is a JAR stream whose manifest is checked for format name rsx and a version from 0.5 to
 * 1.0. load parses a StreamSource and then sets the file name and date; read2 first copies a raw
 * stream into a temporary file. parseArchive extracts main.xml and an optional info.xml, then
 * hands the first element under the root to parseAssembly or parseContig, both of which call
 * parseFragment. Failures land in the inherited errorCode and errorMessage fields, and the parse
 * methods return null on failure.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A reader for the zip-based RSX data format.
 */
public final class RsxReader extends RsxFileFormat implements StreamReader {


	/**
	 * Creates a new instace of RsxReader.
	 */
	public RsxReader() {
		super();
		new Hashtable();
	}

	/**
	 * Reads from the given stream.
	 *
	 * @param in input stream to read from
	 */
	public final void read2(InputStream in) {
		try {
			// The whole stream is copied to a temporary .rsx file that is deleted when the JVM
			// exits, and that file is then parsed through a FileSource. Unlike load, no file name
			// or date is set on the result.
			File f = File.createTempFile(AppConfiguration.getAppIdentifier(), ".rsx");
			f.deleteOnExit();
			FileUtil.copyStream(in, new FileOutputStream(f));
			parseArchive(new FileSource(f));
		} catch (Exception e) {
			errorCode = 1;
			errorMessage = e.toString();
			Logger.logError(e);
		}
	}

	/**
	 * Loads RSX content from the given source.
	 *
	 * @param source RSX data source
	 */
	public final void load(StreamSource source) {
		try {
			parseArchive(source);
			// content is assigned only after main.xml is read and its element name is recognised,
			// so this check skips stamping after an early return.
			if (content != null) {
				content.setFileName(source.getName());
				content.setDate(date);
			}
		} catch (Exception e) {
			errorCode = 1;
			errorMessage = e.toString();
			Logger.logError(e);
		}
	}

	/** Extracts and parses the XML contained in a RSX data source. */
	private void parseArchive(StreamSource source) {
		try {

			// open the JAR file
			InputStream in = source.openStream();
			// JarInputStream reads the manifest on construction, so getManifest works before any
			// entry is fetched.
			JarInputStream jar = new JarInputStream(in);

			// try to read and verify the manifest file
			Manifest manifest = jar.getManifest();
			if (manifest == null) {
				errorCode = 1006;
				errorMessage = "Corrupt data: Missing manifest file!";
				return;
			}
			Attributes attr = manifest.getMainAttributes();
			if (attr != null) {
				// A missing Format-Name also fails here, because calling equals on the literal
				// accepts null.
				if (!"rsx".equals(attr.getValue("Format-Name"))) {
					errorCode = 1002;
					errorMessage = "This is not a RSX file!";
					return;
				}
				try {
					// Versions are compared as floats, so 1.0 and 0.5 pass while 1.1 or 0.4 end
					// with code 1003. A missing Format-Version makes parseFloat throw, and that is
					// reported as corrupt data.
					float verImp = Float.parseFloat("1.0");
					float verFile = Float.parseFloat(attr.getValue("Format-Version"));

					if (verImp < verFile || verFile < 0.5) {
						errorCode = 1003;
						errorMessage = new StringBuffer("RSX file version (").append(verFile).append(") cannot be read by this program version (").append(verImp).append(")!").toString();
						return;
					}
				} catch (Exception vcx) {
					errorCode = 1006;
					errorMessage = "Corrupt data: Missing file version info!";
					return;
				}

			}

			// extract zip content
			ZipEntry entry = null;
			Document xmlDoc = null;
			Document xmlInfo = null;
			entry = jar.getNextEntry();
			// load the following entries:
			// main.xml (mandatory)
			// info.xml (optional)
			while (entry != null && (xmlDoc == null || xmlInfo == null)) {
				if (entry.getName().equals("main.xml"))
					xmlDoc = DomUtils.parseStream(new ByteArrayInputStream(FileUtil.readAllBytes(jar, false)));
				else if (entry.getName().equals("info.xml"))
					xmlInfo = DomUtils.parseStream(new ByteArrayInputStream(FileUtil.readAllBytes(jar, false)));
				entry = jar.getNextEntry();
			}

			jar.closeEntry();
			jar.close();
			in.close();
			if (xmlDoc == null) {
				errorCode = 1006;
				errorMessage = "Corrupt data: Missing main XML file!";
				return;
			}

			Element xml = xmlDoc.getDocumentElement();
			Node nd = xml.getFirstChild();
			// One leading non-element node, such as whitespace text, is stepped over. The type is
			// then chosen by name prefix, and any other name leaves content unchanged.
			if (nd.getNodeType() != Node.ELEMENT_NODE) nd = nd.getNextSibling();
			String ty = ((Element) nd).getNodeName();
			if (ty.startsWith("Contig"))
				content = parseContig((Element) nd, source);
			else if (ty.startsWith("Assembly"))
				content = parseAssembly((Element) nd, source);

			// info.xml is applied only to assemblies, where its comments become the group's flags.
			if (xmlInfo != null && content instanceof SequenceGroup) {
				xml = xmlInfo.getDocumentElement();
				AssemblyCommentsXml comments = new AssemblyCommentsXml();
				comments.readFrom(xml);
				((SequenceGroup) content).flags = comments;
			}

		} catch (Exception e) {
			errorCode = 1;
			errorMessage = e.toString();
			Logger.logError(e);
		}
	}



	/** Parses an assembly from the specified XML element. */
	public final SequenceGroup parseAssembly(Element xe, StreamSource source) {
		SequenceGroup asm = new SequenceGroup();
		try {
			// notifyListeners stays false while the group is filled and is set back to true only
			// just before setChildren.
			asm.notifyListeners = false;
			asm.setName(xe.getAttribute("name"));
			Vector vct = new Vector();
			NodeList lst = xe.getChildNodes();


			for (int h = 0; h < lst.getLength(); h++) {
				if (lst.item(h).getNodeType() == Node.TEXT_NODE) continue;

				Element subn = (Element) lst.item(h);
				if (subn.getNodeName().equals("Contig")) {
					Contig contig = parseContig((Element) lst.item(h), source);
					// One unreadable contig aborts the whole assembly; parseContig has already set
					// the error fields.
					if (contig == null) return null;
					vct.add(contig);

				} else if (subn.getNodeName().equals("Fragment")) {
					// An exception from parseFragment goes to the outer catch blocks.
					asm.addItem(parseFragment((Element) lst.item(h), source));

				} else if (subn.getNodeName().equals("Overlaps")) {
					// parse minLen attribute
					int minLen = 0;
					try {
						// A missing or non-numeric minlength leaves the minimum length at 0.
						minLen = Integer.parseInt(subn.getAttribute("minlength"));
					} catch (NumberFormatException nfx) {
					}
					asm.index = minLen;
					// parse overlaps
					Vector vofl = new Vector();
					NodeList flst = subn.getChildNodes();
					for (int f = 0; f < flst.getLength(); f++) {
						if (flst.item(f).getNodeType() == Node.TEXT_NODE) continue;
						SettingsRecord sr = new SettingsRecord();
						// Each non-text child adds one SettingsRecord, parsed from the text of its
						// first child, in document order.
						sr.parse(flst.item(f).getFirstChild().getNodeValue());
						vofl.add(sr);
					}

					asm.features = (SettingsRecord[]) vofl.toArray(new SettingsRecord[vofl.size()]);

				} else if (subn.getNodeName().equals("PCRBankEntry") || subn.getNodeName().equals("AssemblyParameters")) {
					AssemblyParameters params = new AssemblyParameters();
					params.readFrom(subn);
		      	  	asm.setSelection(params);
				}
			}

			// Contigs are attached only at the end so that each gets the consensus caller from the
			// assembly parameters, which may appear anywhere among the children, together with its
			// owner link.
			Contig[] xctg = (Contig[]) vct.toArray(new Contig[vct.size()]);
			ResultFactory xfact = asm.selection.fragmentParameters.getConsensusCaller();
			for (int h = 0; h < xctg.length; h++) {
				xctg[h].resultFactory = xfact;
				xctg[h].owner = asm;
			}
			asm.notifyListeners = true;
			asm.setChildren(xctg);
			return asm;

		} catch (XmlException ce) {
			errorCode = 1;
			errorMessage = ce.getMessage();
			return null;
		} catch (Exception e) {
			errorCode = 1;
			errorMessage = e.toString();
			// The debug text grows only up to the first lookup that fails, because the nested
			// catch drops the rest.
			String dbg = "";
			try {
				dbg += "assembly:" + asm + "\n";
				dbg += "params:" + asm.selection + "\n";
				dbg += "fragparams:" + asm.selection.fragmentParameters + "\n";
				dbg += "conscaller:" + asm.selection.fragmentParameters.getConsensusCaller() + "\n";

			} catch (Exception ex) {
			}

			Logger.logError(e, dbg);
			return null;
		}
	}

	/** Parses a contig from the specified XML element. */
	public final Contig parseContig(Element xe, StreamSource source) {
		try {
			Contig cig = new Contig();
			cig.setName(xe.getAttribute("name"));
			String sreal = xe.getAttribute("realign");
			// Realignment stays on unless the attribute is exactly "0". A missing attribute yields
			// an empty string under DOM, so it also stays on.
			cig.realign = sreal == null || !sreal.equals("0");
			try {
				// If either border fails to parse, both become -1. For example, reliablebegin=5
				// with no reliableend still ends with a left border of -1.
				cig.setLeftBorder(Integer.parseInt(xe.getAttribute("reliablebegin")));
				cig.setRightBorder(Integer.parseInt(xe.getAttribute("reliableend")));
			} catch (Exception x) {
				cig.setLeftBorder(-1);
				cig.setRightBorder(-1);
			}
			try {
				cig.setBaseNumberOffset(Integer.parseInt(xe.getAttribute("baseNumberOffset")));
			} catch (Exception x) {
				cig.setBaseNumberOffset(0);
			}

			// Fragments are keyed by their ref attribute so that Alignment rows can find them; a
			// repeated ref keeps only the later fragment.
			Hashtable fhash = new Hashtable();

			NodeList lst = xe.getChildNodes();
			for (int h = 0; h < lst.getLength(); h++) {
				if (lst.item(h).getNodeType() == Node.TEXT_NODE) continue;
				Element subn = (Element) lst.item(h);

				if (subn.getNodeName().equals("Bases")) {
					// contig sequence
					cig.bases = subn.getFirstChild().getNodeValue().toCharArray();

				} else if (subn.getNodeName().equals("Quals")) {
					// contig quality
					cig.qualities = StringUtils.parseByteArray(subn.getFirstChild().getNodeValue());

				} else if (subn.getNodeName().equals("Fragment")) {
					// hashtable entry
					fhash.put(subn.getAttribute("ref"), parseFragment((Element) lst.item(h), source));

				} else if (subn.getNodeName().equals("Alignment")) {
					// children
					ContigFragment[] ccx = new ContigFragment[Integer.parseInt(subn.getAttribute("rows"))];
					// The rows attribute fixes the array size, and cfx counts the filled rows, one
					// for each non-text child of Alignment.
					int cfx = 0;

					NodeList lty = subn.getChildNodes();
					for (int g = 0; g < lty.getLength(); g++) {
						if (lty.item(g).getNodeType() == Node.TEXT_NODE) continue;

						ccx[cfx] = new ContigFragment();
						Element sub = (Element) lty.item(g);
						NodeList nt = sub.getChildNodes();
						for (int gh = 0; gh < nt.getLength(); gh++) {
							if (nt.item(gh).getNodeType() == Node.TEXT_NODE) continue;
							Element gu = (Element) nt.item(gh);

							if (gu.getNodeName().equals("Bases"))
								ccx[cfx].bases = gu.getFirstChild().getNodeValue().toCharArray();
							else if (gu.getNodeName().equals("Quals"))
								ccx[cfx].qualities = StringUtils.parseByteArray(gu.getFirstChild().getNodeValue());
						}

						ccx[cfx].offset = Integer.parseInt(sub.getAttribute("offset"));
						// Only revcompl equal to true, in any letter case, marks a row as
						// reversed; a missing attribute means forward.
						ccx[cfx].reversed = "true".equalsIgnoreCase(sub.getAttribute("revcompl"));
						String nam = sub.getAttribute("ref");
						// fhash is filled in document order, so the referenced Fragment must come
						// earlier in the contig than this Alignment; otherwise the contig fails
						// with code 1006.
						if (!fhash.containsKey(nam)) {
							errorCode = 1006;
							errorMessage = new StringBuffer("Unsatisified Fragment Reference: \"").append(nam).append("\"!").toString();
							return null;
						}
						ccx[cfx].read = (Fragment) fhash.get(nam);
						++cfx;
					}
					cig.setRows(ccx);
				} else if (subn.getNodeName().equals("History")) {
					// The history is built against the contig as it stands at this point in the
					// children.
					EditHistoryXml ehx = new EditHistoryXml(subn);
					cig.setViews(ehx.getEdits(cig));
				}
			}

			// The order of this array follows the hashtable's iteration, not the document.
			cig.fragments = (Fragment[]) fhash.values().toArray(new Fragment[0]);
			return cig;
		} catch (Exception e) {
			errorCode = 1;
			errorMessage = e.toString();
			Logger.logError(e);
			return null;
		}
	}

	/** Parses a fragment from the specified XML element. */
	public final Fragment parseFragment(Element xe, StreamSource source) throws Exception {
		String utype = xe.getAttribute("type");
		String uref = xe.getAttribute("ref");
		char[] bases = null;
		byte[] quals = null;

		// Every direct child is visited, text nodes included. Only Bases and Quals are read, and a
		// later node of either name overwrites an earlier one.
		Node nd = xe.getFirstChild();
		while (nd != null) {

			if (nd.getNodeName().equals("Bases"))
				bases = nd.getFirstChild().getNodeValue().toCharArray();
			else if (nd.getNodeName().equals("Quals"))
				quals = StringUtils.parseByteArray(nd.getFirstChild().getNodeValue());
			nd = nd.getNextSibling();
		}

		// All numeric attributes are required: a missing one gives an empty string, the parse call
		// throws, and the exception passes to the caller.
		Fragment r = new Fragment(xe.getAttribute("name"), bases, quals, new FragmentSource(source, uref), Integer.parseInt(utype));
		r.length = Integer.parseInt(xe.getAttribute("length"));
		r.trimLength = Integer.parseInt(xe.getAttribute("trimlen"));
		r.trimOffset = Integer.parseInt(xe.getAttribute("trimoff"));
		r.rtMin = Float.parseFloat(xe.getAttribute("rtmin"));
		r.rtMinRatio = Float.parseFloat(xe.getAttribute("rtminrat"));
		r.minBaseQuality = Float.parseFloat(xe.getAttribute("mbq"));
		r.origin = xe.getAttribute("origin");
		// Unlike revcompl in parseContig, this match is case-sensitive.
		r.reversed = xe.getAttribute("reversed").equals("true");
		r.setState(Integer.parseInt(xe.getAttribute("state")));
		r.statusMessage = xe.getAttribute("statmsg");

		String xasmmod = xe.getAttribute("asmModified");
		// getAttribute gives an empty string for a missing attribute, so this check passes, and
		// any value other than false, empty included, marks the fragment as modified.
		if (xasmmod != null) r.modifiedInAssembly = !xasmmod.equals("false");

		return r;
	}
}
