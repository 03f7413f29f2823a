/*
 * Picks file-type filters for a model's export and save dialogs, and writes a model to a file,
 * stream or string through a format-specific Exportable. createWriter maps a numeric format code
 * and the model's runtime type to a writer. saveToFile, writeToStream and writeToString all go
 * through it and check hasError() after writing. On success they mark the model saved and
 * unmodified. RsxWriter output goes to a temporary file first and then replaces the target.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 *  Contains automatisms for saving a file.
 */
public final class FileExporter
    extends SequenceConverter
{


    /**
     *  Creates a file-type list for files
     */
    public final static FileTypeFilter []getExportFileTypes(AbstractModel theModel)
    {
        // Every type handled here gets the same single FASTA filter; any other type logs a warning
        // and yields null, so callers must handle a null array.
        if      (theModel  instanceof GappedSequence)
        {
            return new FileTypeFilter [] {SequenceDocument.fastaFileFilter(true)};
        }
        else if (theModel  instanceof AlignmentModel)
        {
            return new FileTypeFilter [] {SequenceDocument.fastaFileFilter(true)};
        }
        else if (theModel instanceof Contig)
        {
            return new FileTypeFilter [] {SequenceDocument.fastaFileFilter (true)};
        }
        else
        {
            Logger.logWarning(new StringBuffer("No Export-FileType defined for class ").append(theModel.getClass()).toString());
            return null;
        }
     }


    /**
     *  Creates a file-type list for files
     */
    public final static FileTypeFilter []getSaveFileTypes(AbstractModel theModel)
    {
        // Tests run in order and the first match wins, so a model that is an instance of several
        // of these types gets the filter of the earliest branch.
        if (theModel instanceof GappedSequence)
        {
            return new FileTypeFilter []    {ChromatogramBase.createFileFilter(true)};
        }
        else if (theModel  instanceof Contig)
        {
            return new FileTypeFilter []    {RsxFileFormat.createFileFilter(true)};
        }
        else if (theModel  instanceof SequenceGroup)
        {
            return new FileTypeFilter []    {RsxFileFormat.createFileFilter(true)};
        }
        else if (theModel  instanceof CompositeModel)
        {
            return new FileTypeFilter []    {SequenceDocument.fastaFileFilter(true)};
        }
        else if (theModel  instanceof SequenceModel)
        {
            return new FileTypeFilter []    {SequenceDocument.fastaFileFilter(true)};
        }
        else
        {
            Logger.logWarning(new StringBuffer("No Save-FileType defined for class ").append(theModel.getClass()).toString());
            return null;
        }
    }


    public final static void saveToFile(
            AbstractModel theModel,
            int            aFormat,
            File          aPath
            ) throws Exception

    {
        FileOutputStream os = null;
        Exportable w;

        try
        {
            w = createWriter(theModel, aFormat);

            //
            //  RsxWriter output is written to a temporary file first
            //  and then moved to the target location.
            //
            if (w instanceof RsxWriter)
            {
                // Fails before anything is written when the parent directory is not writable or an
                // existing target is read-only.
                if (!aPath.getParentFile().canWrite() || (aPath.exists() && !aPath.canWrite()))
                {
                    throw new IOException(StringTemplates.replacePlaceholder(
                        "You have no permission to write to []!", aPath.toString()));
                }
                else
                {
                    // The temp file is created in the system temp directory, with the application
                    // identifier as its prefix.
                    File f      = File.createTempFile(AppConfiguration.getAppIdentifier(), ".rsx");
                    FileOutputStream fos = new FileOutputStream(f);

                    w.writeTo(fos);

                    fos.close();

                    //
                    //  move the written file to the target location
                    //
                    aPath.delete();
                    // The target is deleted first because renameTo can fail onto an existing file;
                    // if the rename still fails, the content is copied over and the temp file
                    // removed.
                    if (!f.renameTo(aPath))
                    {
                        FileUtil.copyFile(f, aPath);
                        f.delete();
                    }
                }
            }
            else
            {
                // Other writers stream straight into the target, overwriting it directly.
                os = new FileOutputStream(aPath);

                w.writeTo(os);

                os.close();
            }


            // hasError() is checked only after the file is written; the exception message is built
            // from getSize() and getFormatName().
            if (w.hasError())
            {
                throw new AlignmentException("Error #"+w.getSize() + ": " + w.getFormatName());
            }
            else
            {
                // Only a SequenceGroup saved by an RsxWriter gets its names assigned from the new
                // file source.
                if (w instanceof RsxWriter && theModel instanceof SequenceGroup)
                {
                    ((RsxWriter)w).assignNames(new FileSource(aPath));
                }

                // Reached only without error, so a failed save leaves the model's saved and
                // modified flags unchanged.
                theModel.saved = true;
                theModel.setModified(false);
            }
        }
        catch (Exception e)
        {
            // Only os from the direct-write branch is closed here; the original exception is then
            // rethrown.
            try
            {
                if (os != null)
                {
                    os.close();
                }
            }
            catch (Exception sink) {}

            throw e;
        }
    }


    public final static void writeToStream(
      AbstractModel theModel,
      int            aFormat,
      OutputStream  anOS
      )
      throws Exception, XmlException
    {
        // The caller owns anOS: it is written but not closed here.
        Exportable w   = createWriter(theModel, aFormat);
        w.writeTo(anOS);

        // abort in case of an error
        if (w.hasError())
        {
            throw new AlignmentException("Error #"+w.getSize() + ": " + w.getFormatName());
        }

        theModel.saved  = true;
        theModel.setModified(false);

    }


    /**
     *  Creates a string representation of the model.
     */
    public final static String writeToString(AbstractModel theModel)
        throws Exception, XmlException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        // Format 1 is the branch that builds writers for alignment, composite, contig and plain
        // sequence models.
        writeToStream(theModel, 1, os);

        os.close();
        // The bytes are decoded with the platform default charset.
        return new String(os.toByteArray());
    }



    /**
     *  Creates a writer for the given sequence
     */
    private static Exportable createWriter(AbstractModel theModel, int aFormat)
        throws Exception, XmlException
    {
        // create the representation

        Exportable result = null;

        // Codes 1, 3 and 4 are known; any other code throws XmlException with code 1002, while a
        // known code whose model type matches no branch returns null.
        switch (aFormat)
        {
            case 1:
            {
                // The first instanceof test that matches picks the converter, so the order of
                // these branches matters.
                if      (theModel instanceof AlignmentModel)
                {
                    result  = SequenceConverter.fromBundle((AlignmentModel) theModel);
                }
                else if (theModel instanceof CompositeModel)
                {
                    result  = SequenceConverter.fromNamedArrays((CompositeModel) theModel);
                }
                else if (theModel instanceof Contig)
                {
                    result  = SequenceConverter.fromUnit((Contig) theModel);
                }
                else if (theModel instanceof SequenceModel)
                {
                    result  = SequenceConverter.fromSingle((SequenceModel) theModel);
                }
            } break;

            case 3:
            {
                if      (theModel instanceof GappedSequence)
                {
                    result  = SequenceConverter.createRecord((GappedSequence) theModel);
                }
            } break;

            case 4:
            {
                if (theModel instanceof SequenceGroup || theModel instanceof Contig)
                {
                    result  = SequenceConverter.wrap(theModel);
                }
            } break;

            default:
                throw new XmlException(
                    new StringBuffer("Unable to write model ")
                        .append(theModel.getClass())
                        .append(" to file type: ")
                        .append(aFormat)
                        .toString(),
                    1002);
        }


        return result;
    }
}
