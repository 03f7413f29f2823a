/*
 * Filters files by lower-cased name suffix, for both Swing file choosers and java.io listings,
 * with a per-filter flag deciding whether directories pass. Two filters are equal when their
 * descriptions match. The static block builds the shared text filter alongside the others.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class FileTypeFilter extends FileFilter implements java.io.FileFilter
{
	public final static FileTypeFilter
					htmlFilter	= new FileTypeFilter(new String[] {
						"html", "htm", "xhtml"}, "HTML", true);
	public final static FileTypeFilter textFilter;

	public String extensions[];
	public String description;
	public boolean acceptDirectories = false;

	static
	{
		new FileTypeFilter("zip", "Zip archive", true);
		new FileTypeFilter("pdf", "PDF document", true);
		textFilter	= new FileTypeFilter("text", "Text file", true);
		new FileTypeFilter("xml", "XML file", true);
	}

	public FileTypeFilter(String extensions[], String description, boolean acceptDirectories)
	{
		// The caller's array is lower-cased in place before it is kept.
		for (int i = 0; i < extensions.length; i++)
			extensions[i] = extensions[i].toLowerCase();

		this.extensions = extensions;
		this.description = description;
		this.acceptDirectories = acceptDirectories;
	}

	public FileTypeFilter(String extension, String description, boolean acceptDirectories)
	{
		this.extensions = new String[] {extension.toLowerCase()};
		this.acceptDirectories = acceptDirectories;
		this.description = description;
	}

	public final boolean accept(File file)
	{
		if (file == null)
			return false;

		if (file.isDirectory())
			return acceptDirectories;

		String name = file.getName().toLowerCase();
		for (int i = 0; i < extensions.length; i++)
		{
			// This is a plain suffix match with no dot required, so "x.xhtml" passes for both
			// "html" and "xhtml".
			if (name.endsWith(extensions[i]))
				return true;
		}
		return false;
	}

	public final String getDescription()
	{
 		StringBuffer result = new StringBuffer();

		// Each extension adds ", *ext", and substring(2) drops the first separator, giving e.g.
		// "HTML (*html, *htm, *xhtml)". This needs at least one extension.
		for (int i = 0; i < extensions.length; i++)
			result.append(", " + "*" + extensions[i]);

		return description + " (" + result.substring(2) + ")";
	}

    public final String getFirstExtension()
    {
 	   return extensions[0];
    }

	public final boolean equals(Object obj)
	{
		if (obj instanceof FileTypeFilter)
			return description.equals(((FileTypeFilter)obj).description);
		else
			return false;
	}

    public final String toString()
    {
 	   return description;
    }
}
