package unnamed;

import java.net.URLEncoder;

public final class GenBankFetcher {

	public GenBankFetcher () {
		super() ;
	}

	/**
	 * Fetches the GenBank record of the accession number and stores
	 * the GenBank text on the imported model.
	 * Throws Exception if nothing could be retrieved or the import failed.
	 */
	public final SequenceModel fetchSequence (String accessionNumber) throws Exception  {
		// URLEncoder output never holds '$' or '\', so it is literal in the replaceAll
		// replacement.
		String gbString = Downloader.fetchText("http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=nucleotide&id=<ACC>&rettype=gb&tool=TraceEditPro"
				.replaceAll("<ACC>", URLEncoder.encode(accessionNumber, "UTF-8"))) ;

		if (StringUtils.isBlank(gbString))  {
			throw new Exception("Cannot retrieve sequence for \"" + accessionNumber + "\".") ;
		}
		else  {
			// getBytes uses the platform default charset.
			ByteArrayResource source = new ByteArrayResource(gbString.getBytes()) ;
			SampleRecord testRecord = SequenceFiles.openSequence(source, 6) ;
			if (!testRecord.hasError())  {
				SequenceModel importModel = (SequenceModel)ModelFactory.createModel(testRecord) ;
				importModel.setAttribute("gb", gbString) ;
				return importModel ;
			}
			else  {
				// The message carries the full retrieved text.
				throw new Exception("Importing Sequence for \"" + accessionNumber + "\" failed:\n\n" + gbString) ;
			}
		}
	}
}
