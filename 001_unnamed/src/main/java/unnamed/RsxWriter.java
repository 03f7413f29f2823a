/*
 * Serialises the current content, either an assembly group or a single contig, into a jar archive
 * whose manifest records format, creator and sequence type. writeTo first builds main.xml as a
 * DOM. While it does so, writeFragment appends each written fragment to the fragments list and
 * stamps it with its position, which Row elements look up as ref. After main.xml, each collected
 * fragment is exported as its own entry named by that position. Errors are stored in errorCode and
 * errorMessage rather than thrown. assignNames later uses the same positions to point fragments at
 * their entries.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class RsxWriter extends RsxFileFormat implements Exportable {
	/**
	 * In DecimalFormat a negative subpattern supplies only the sign prefix, so both halves pad to
	 * three digits: 7 gives 007 and -7 gives -007.
	 */
	private static NumberFormat numberFormat = new DecimalFormat("000;-00");

	/**
	 * Never cleared; a fragment's position in this list is both its ref value in main.xml and the
	 * name of its entry.
	 */
	private Vector fragments = new Vector();

	/**
	 * An IOException is recorded as code 1001 with its message; any other exception is recorded as
	 * code 1 with its string form, and logged. The helpers below catch their own exceptions, so a
	 * failure inside one still lets the archive be finished.
	 */
	public final void writeTo(OutputStream stream) {
		String comment;

		try {
			// Runs before the jar stream is created, so if it throws, the catch blocks record the
			// error with no jar data written.
			checkContents();

			Manifest manifest = new Manifest();
			Attributes manifestAttributes = manifest.getMainAttributes();

			manifestAttributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
			manifestAttributes.putValue("Format-Name", "rsx");
			manifestAttributes.putValue("Format-Version", "1.0");
			manifestAttributes.putValue("Creator", AppConfiguration.getAppIdentifier());
			manifestAttributes.putValue("Sequence-Type", sequenceType());
			manifestAttributes.putValue("Sequence-Count", "1");

			// For an assembly the comment joins type and status code, e.g. status 7 gives
			// assembly#007.
			if (isContigSet()) {
				SequenceGroup group = (SequenceGroup) content;
				ContigAnalysis ana = group.selection.analysis;
				manifestAttributes.putValue("Status", "" + group.getStatusCode());
				manifestAttributes.putValue("Status-Message", ana.lastMessage);
				comment = sequenceType() + "#" +
						numberFormat.format(group.getStatusCode());
				numberFormat.format(ana.lastStatus);
			} else {
				comment = sequenceType();
			}

			// The jar stream writes the manifest as its first entry.
			JarOutputStream zos = new JarOutputStream(stream, manifest);
			zos.setComment(comment);

			if (isContigSet()) {
				SequenceGroup group = (SequenceGroup) content;
				// info.xml is added only for an assembly whose flags are set.
				if (group.flags != null) {
					Document statusDoc = DomUtils.newDocument2();
					group.flags.writeTo(statusDoc);
					zos.putNextEntry(new ZipEntry("info.xml"));
					DomUtils.writeXmlCompact(statusDoc, zos);
					zos.closeEntry();
				}
			}

			Element root;
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			root = doc.createElement("RSX");
			doc.appendChild(root);
			root.setAttribute("version", "1.0");

			// When neither case applies, main.xml holds an RSX root with no children and the
			// manifest type is unknown.
			if (isContigSet())
				writeAssembly(doc.getDocumentElement(), (SequenceGroup) content);
			else if (isAssembly())
				writeContig(doc.getDocumentElement(), (Contig) content);


			// i must start at 0 so entry names match the refs writeFragment handed out.
			int i = 0;
			// main.xml has to be built before this loop, because building it is what fills
			// fragments.
			zos.putNextEntry(new ZipEntry("main.xml"));
			DomUtils.writeXmlCompact(doc, zos);
			zos.closeEntry();

			for (Iterator it = fragments.iterator(); it.hasNext(); i++) {
				Fragment frag = (Fragment) it.next();
				SequenceModel seq = (SequenceModel) frag.getModel();

				zos.putNextEntry(new ZipEntry(i + ""));
				FileExporter.writeToStream(seq, fragmentType(frag), zos);
				zos.flush();
				zos.closeEntry();
			}

			zos.flush();
			zos.finish();
			// Closing the jar stream also closes the caller's stream.
			zos.close();
		} catch (IOException e) {
			errorCode = 1001;
			errorMessage = e.getMessage();
		} catch (Exception e) {
			errorCode = 1;
			errorMessage = e.toString();
			Logger.logWarning(e);
		}
	}

	/**
	 * Writes the selection, then each contig, whose fragments join the list first. It then writes
	 * an Overlaps block with index as minlength and one OV per serialised feature, and finally the
	 * group's own items. Reads content rather than the group argument; writeTo passes the same
	 * object.
	 */
	private void writeAssembly(Element parent, SequenceGroup group) {
		try {
			Element assemblyElt, overlaps;
			SequenceGroup assembly = (SequenceGroup) content;
			Document doc = parent.getOwnerDocument();

			assemblyElt = doc.createElement("Assembly");
			assemblyElt.setAttribute("name", assembly.name);
			parent.appendChild(assemblyElt);
			assembly.selection.writeTo(assemblyElt);

			if (assembly.children != null) {
				Contig[] children = assembly.children;

				for (int i = 0; i < children.length; i++)
					writeContig(assemblyElt, children[i]);
			}

			if (assembly.features != null) {
				overlaps = doc.createElement("Overlaps");
				overlaps.setAttribute("minlength", new StringBuffer(String.valueOf(assembly.index)).toString());
				assemblyElt.appendChild(overlaps);

				SettingsRecord[] features = assembly.features;
				for (int i = 0; i < features.length; i++)
					DomUtils.appendTextElement(overlaps, "OV", features[i].serialize());
			}

			if (assembly.getItems() != null) {
				Fragment[] items = assembly.getItems();
				for (int i = 0; i < items.length; i++)
					writeFragment(assemblyElt, items[i]);
			}

		} catch (Exception e) {
			errorCode = 1;
			errorMessage = e.toString();
			Logger.logWarning(e);
		}
	}

	/**
	 * Fragments are written before the Alignment so each row's read is already in fragments when
	 * indexOf looks it up.
	 */
	private void writeContig(Element parent, Contig contig) {
		try {
			Element contigElt, alignElt;
			Document doc = parent.getOwnerDocument();

			contigElt = doc.createElement("Contig");
			contigElt.setAttribute("name", contig.name);
			contigElt.setAttribute("realign", contig.realign ? "1" : "0");
			contigElt.setAttribute("reliablebegin", "" + contig.getLeftBorder());
			contigElt.setAttribute("reliableend", "" + contig.getRightBorder());
			contigElt.setAttribute("baseNumberOffset", "" + contig.baseNumberOffset);
			parent.appendChild(contigElt);

			DomUtils.appendTextElement(contigElt, "Bases", new String(contig.bases));

			if (contig.qualities != null)
				DomUtils.appendTextElement(contigElt, "Quals", StringUtils.joinBytes(contig.qualities));

			Fragment[] frags = contig.fragments;
			for (int i = 0; i < frags.length; i++)
				writeFragment(contigElt, frags[i]);

			ContigFragment[] rows = contig.rows;
			alignElt = doc.createElement("Alignment");
			alignElt.setAttribute("rows", new StringBuffer(String.valueOf(rows.length)).toString());
			contigElt.appendChild(alignElt);

			for (int i = 0; i < rows.length; i++) {
				Element rowElt = doc.createElement("Row");
				alignElt.appendChild(rowElt);

				// indexOf compares with equals and returns the first match; a read not written
				// earlier sets code 1006 and gets ref -1 while writing continues.
				int index = fragments.indexOf(rows[i].read);
				if (index < 0) {
					errorCode = 1006;
					errorMessage = "Cannot find reference for fragment " + rows[i].read;
				}

				rowElt.setAttribute("ref", "" + index);
				rowElt.setAttribute("offset", new StringBuffer(String.valueOf(rows[i].offset)).toString());
				rowElt.setAttribute("revcompl", new StringBuffer(String.valueOf(rows[i].reversed)).toString());
				rowElt.setAttribute("name", new StringBuffer(String.valueOf(rows[i].read.name)).toString());

				DomUtils.appendTextElement(rowElt, "Bases", new String(rows[i].bases));

				if (rows[i].qualities != null)
					DomUtils.appendTextElement(rowElt, "Quals", StringUtils.joinBytes(rows[i].qualities));
			}

			if (contig.getViews() != null)
				new EditHistoryXml(contig).writeHistory(contigElt);
		} catch (Exception ex) {
			errorCode = 1;
			errorMessage = ex.toString();
			Logger.logWarning(ex);
		}
	}

	/**
	 * Gives 3 for a GappedSequence model and 1 otherwise; the same value feeds the type attribute,
	 * the exporter call and assignNames.
	 */
	private int fragmentType(Fragment fragment) {
		SequenceModel seq = (SequenceModel) fragment.getModel();

		if (seq instanceof GappedSequence)
			return 3;

		return 1;
	}

	/**
	 * The ref is the list size before adding, so refs run 0, 1, 2 in write order; a fragment
	 * written twice gets two refs and two entries.
	 */
	private void writeFragment(Element parent, Fragment fragment) {
		int index = fragments.size();
		fragments.add(fragment);

		Element fragElt = parent.getOwnerDocument().createElement("Fragment");
		fragElt.setAttribute("name", fragment.name);
		fragElt.setAttribute("ref", new StringBuffer(String.valueOf(index)).toString());
		fragElt.setAttribute("type", "" + fragmentType(fragment));
		fragElt.setAttribute("length", "" + fragment.length);
		fragElt.setAttribute("trimlen", "" + fragment.trimLength);
		fragElt.setAttribute("trimoff", "" + fragment.trimOffset);
		fragElt.setAttribute("rtmin", "" + fragment.rtMin);
		fragElt.setAttribute("rtminrat", "" + fragment.rtMinRatio);
		fragElt.setAttribute("mbq", "" + fragment.minBaseQuality);
		fragElt.setAttribute("origin", "" + fragment.origin);
		fragElt.setAttribute("reversed", "" + fragment.reversed);
		fragElt.setAttribute("state", "" + fragment.state);
		fragElt.setAttribute("statmsg", "" + fragment.getStatusMessage());
		fragElt.setAttribute("asmModified", "" + fragment.modifiedInAssembly);

		SequenceModel trace = (SequenceModel) fragment.getModel(); // the edits of the read are made on its trace
		DomUtils.appendTextElement(fragElt, "Bases", new String(trace.getBases()));
		DomUtils.appendTextElement(fragElt, "Quals", StringUtils.joinBytes(trace.getQualities()));

		parent.appendChild(fragElt);
	}

	/**
	 * Points each written fragment at its numbered entry in the given source and reloads it.
	 */
	public final void assignNames(StreamSource source) {
		// Does nothing unless content is an assembly. It must follow writeTo, since the list it
		// walks is filled there; index counts like the entry names, so fragment n is pointed at
		// entry n.
		if (!isContigSet()) return;
		Fragment frag = null;
		int index = 0;
		for (Iterator it = fragments.iterator(); it.hasNext();) {
			frag = (Fragment) it.next();
			frag.source = new FragmentSource(source, "" + index);
			frag.type = fragmentType(frag);
			frag.reload();
			index++;
		}
	}

	/**
	 * Supplies the manifest Sequence-Type and the start of the jar comment.
	 */
	private String sequenceType() {
		if (isContigSet())
			return "assembly";
		if (isAssembly())
			return "contig";

		return "unknown";
	}
}
