/*
 * Round-trip tests for the XmlSerializable settings beans and the PCR bank classes. Each bean is
 * given non-default values and written into a fresh document with writeTo. reread serializes that
 * document compactly to bytes and parses it again, and readFrom then fills a second bean that the
 * asserts compare. A second test checks that readFrom throws XmlException when given another
 * bean's element.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The XML beans of assemblies and the PCR parameter bank read back what they
 * write, through a document written to bytes and parsed again.
 */
public class AssemblyXmlBeansTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("assemblyxml").toString());
	}

	/** Writes the document as the RSX writer does and parses it again. */
	static Element reread(Document doc) throws Exception {
		// Going through a byte array means each bean is read from what was actually written, not
		// from the in-memory nodes.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DomUtils.writeXmlCompact(doc, out);
		return DomUtils.parseStream(new ByteArrayInputStream(out.toByteArray())).getDocumentElement();
	}

	static Element reread(XmlSerializable bean) throws Exception {
		// The Document itself is the parent here, so the bean's appended element becomes the
		// document element that reread returns.
		Document doc = DomUtils.newDocument2();
		bean.writeTo(doc);
		return reread(doc);
	}

	@Test
	public void beansReadBackWhatTheyWrite() throws Exception {
		AssemblingSettings asm = new AssemblingSettings();
		asm.automatic = false;
		asm.assembleToRefSeq = true;
		asm.minOverlapLength = 55;
		AssemblingSettings asm2 = new AssemblingSettings();
		// consensusCallerId is cleared first, so the assertion below shows that readFrom sets it
		// to the full name of a new ConsensusCaller.
		asm2.consensusCallerId = null;
		asm2.readFrom(reread(asm));
		assertFalse(asm2.automatic);
		assertTrue(asm2.assembleToRefSeq);
		assertEquals(55, asm2.minOverlapLength);
		assertEquals(new ConsensusCaller().getFullName(), asm2.consensusCallerId);

		BQCallingSettings bq = new BQCallingSettings();
		bq.baseCalling = true;
		bq.heterozygoteMethod = 2;
		bq.heterozygoteMeanBaseQuality = 17;
		bq.heterozygotePeakDropPerc = 33;
		BQCallingSettings bq2 = new BQCallingSettings();
		bq2.readFrom(reread(bq));
		assertEquals("bases", bq2.getCallingMode());
		assertEquals(2, bq2.heterozygoteMethod);
		assertEquals(17, bq2.heterozygoteMeanBaseQuality);
		assertEquals(33, bq2.heterozygotePeakDropPerc);

		CommentNode comment = new CommentNode();
		comment.text = "<b>bold</b> note";
		CommentNode comment2 = new CommentNode();
		comment2.readFrom(reread(comment));
		// Text containing markup is compared after trim, which tolerates whitespace added around
		// it; the plain text further down is compared as is.
		assertEquals("<b>bold</b> note", comment2.text.trim());
		// comments stand inside an element of the document
		comment.text = "plain note";
		Document commentDoc = DomUtils.newDocument2();
		commentDoc.appendChild(commentDoc.createElement("Comments"));
		comment.writeTo(commentDoc.getDocumentElement());
		// Here the comment is written under a Comments root, so its element is that root's first
		// child after the reparse.
		comment2.readFrom((Element) reread(commentDoc).getFirstChild());
		assertEquals("plain note", comment2.text);

		ContigAnalysis ana = new ContigAnalysis();
		ana.checkContigLength = true;
		ana.contigLength = 321;
		ana.contigMBQMin = 25.5f;
		ContigAnalysis ana2 = new ContigAnalysis();
		ana2.readFrom(reread(ana));
		assertTrue(ana2.checkContigLength);
		assertEquals(321, ana2.contigLength);
		assertEquals(25.5f, ana2.contigMBQMin, 0.001f);

		FileNamingSettings naming = new FileNamingSettings();
		naming.enabled = true;
		naming.splitMode = 2;
		naming.splitDelimiter = "-";
		naming.orientFwd = "F";
		FileNamingSettings naming2 = new FileNamingSettings();
		naming2.readFrom(reread(naming));
		assertTrue(naming2.enabled);
		assertEquals(2, naming2.splitMode);
		assertEquals("-", naming2.splitDelimiter);
		assertEquals("F", naming2.orientFwd);

		FragmentTrimming trim = new FragmentTrimming();
		trim.trim5 = false;
		trim.trimPoorQual3 = 33;
		trim.fragMinMBQ = 12.5f;
		FragmentTrimming trim2 = new FragmentTrimming();
		trim2.readFrom(reread(trim));
		assertFalse(trim2.trim5);
		assertEquals(33, trim2.trimPoorQual3);
		assertEquals(12.5f, trim2.fragMinMBQ, 0.001f);

		ReferenceSequence ref = new ReferenceSequence();
		ref.name = "ref";
		ref.bases = "ACGTNACGT".toCharArray();
		ref.signature5 = "ACG".toCharArray();
		ref.orfMode = 1;
		ref.signatureCrop = true;
		ref.heterozygotes = new int[] { 3, 7 };
		ReferenceSequence ref2 = new ReferenceSequence();
		ref2.readFrom(reread(ref));
		assertEquals("ref", ref2.name);
		assertArrayEquals(ref.bases, ref2.bases);
		assertArrayEquals(ref.signature5, ref2.signature5);
		assertEquals(1, ref2.orfMode);
		assertTrue(ref2.signatureCrop);
		assertArrayEquals(new int[] { 3, 7 }, ref2.heterozygotes);

		// the PCR bank: a protocol with PCR conditions and primers, a group of parameter sets with author and info
		Primer primer = new Primer();
		primer.name = "M13";
		primer.sequence = "GTAAAACGACGGCCAGT";
		primer.concentration = 0.2f;
		Protocol protocol = new Protocol();
		protocol.name = "16S";
		protocol.genus = "Staphylococcus";
		protocol.hasReDigest = true;
		protocol.enzymes = new String[] { "EcoRI", "HindIII" };
		protocol.hasSequencing = true;
		protocol.primers = new Primer[] { primer };
		// The protocol with its primer array goes through reread(Document), the same write,
		// serialize and parse path as the other beans.
		Document doc = DomUtils.newDocument2();
		protocol.writeTo(doc);
		Protocol protocol2 = new Protocol();
		protocol2.readFrom(reread(doc));
		assertEquals("16S", protocol2.name);
		assertEquals("Staphylococcus", protocol2.genus);
		assertArrayEquals(protocol.enzymes, protocol2.enzymes);
		assertEquals(1, protocol2.primers.length);
		assertEquals("M13", protocol2.primers[0].name);
		assertEquals(primer.sequence, protocol2.primers[0].sequence);
		assertEquals(0.2f, protocol2.primers[0].concentration, 0.001f);

		PcrConditions pcr = new PcrConditions();
		pcr.description = "touchdown";
		pcr.primerNames = new String[] { "p5", "p3" };
		pcr.annealingTemperature = 55.5f;
		pcr.cycles = 30;
		PcrConditions pcr2 = new PcrConditions();
		pcr2.readFrom(reread(pcr));
		assertEquals("touchdown", pcr2.description);
		assertArrayEquals(pcr.primerNames, pcr2.primerNames);
		assertEquals(55.5f, pcr2.annealingTemperature, 0.001f);
		assertEquals(30, pcr2.cycles);

		TraceGroup group = new TraceGroup();
		// The name is set through rename, and the value read back is checked in the name field.
		group.rename("spa typing");
		group.author.firstName = "Ada";
		group.author.email = "ada@example.org";
		group.info.species = "aureus";
		group.info.pcrType = "spa";
		AssemblyParameters params = new AssemblyParameters();
		params.reference.name = "t001";
		params.fragmentParameters.minOverlapLength = 77;
		// The group is given its parameter sets as an array of one, so after reading exactly one
		// set must come back.
		group.setParameters(new AssemblyParameters[] { params });
		TraceGroup group2 = new TraceGroup();
		group2.readFrom(reread(group));
		assertEquals("spa typing", group2.name);
		assertEquals("Ada", group2.author.firstName);
		assertEquals("ada@example.org", group2.author.email);
		assertEquals("aureus", group2.info.species);
		assertEquals("spa", group2.info.pcrType);
		assertEquals(1, group2.parameters.length);
		assertEquals("t001", group2.parameters[0].reference.name);
		assertEquals(77, group2.parameters[0].fragmentParameters.minOverlapLength);
		// After readFrom, each parameter set is marked loaded and owned by the group that read it,
		// checked by identity with ==.
		assertTrue(group2.parameters[0].loaded);
		assertTrue(group2.parameters[0].owner == group2);
	}

	/**
	 * A FragmentTrimming element passed to AssemblyParameters and to AssemblyCommentsXml must make
	 * readFrom throw XmlException; fail() runs only if no exception is thrown.
	 */
	@Test
	public void wrongElementIsRefused() throws Exception {
		Element element = reread(new FragmentTrimming());
		try {
			new AssemblyParameters().readFrom(element);
			fail("no error for a FragmentTrimming element");
		} catch (XmlException expected) {
		}
		try {
			new AssemblyCommentsXml().readFrom(element);
			fail("no error for a FragmentTrimming element");
		} catch (XmlException expected) {
		}
	}
}
