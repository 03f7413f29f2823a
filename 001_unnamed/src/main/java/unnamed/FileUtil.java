/*
 * Static helpers for files and streams: dated and sanitized file names, reading text or bytes,
 * copying streams and files, a text-or-binary guess, path shortening and stripping of known
 * sequence-file extensions. copy hands directories to SequenceZipBackup and sends single files
 * through copyImpl with zip compression, while copyFile uses copyImpl uncompressed. copyStream
 * closes both streams it is given; readAllBytes closes its stream only on request.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUtil {

	/**
	 * A missing dot is added to the extension and a null base name becomes "unnamed"; for example,
	 * ("my run", "txt") gives my_run, an underscore, today's stamp and .txt.
	 */
	public static final String uniqueName(String baseName, String extension) {
		if (!extension.startsWith("."))
			extension = "." + extension;
			
		if (baseName == null)
			baseName = "unnamed";
		
		String formatName = sanitize(baseName) + "_" + DateUtils.todayStamp() + extension;
		
		return formatName;
	}
		
	/**
	 * Trims, turns spaces into underscores and drops double quotes; for example, ' a "b" c '
	 * becomes a_b_c.
	 */
	public static final String sanitize(String fileName) {
		return fileName.trim().replace(' ', '_').replaceAll("\"", "");
	}
	
	/**
	 * Appends a newline after every line read, so CR LF endings come back as LF and any non-empty
	 * result ends in a newline.
	 */
	public static final String readFile(File f) throws IOException {
		StringBuffer out = new StringBuffer();
		FileReader fr = new FileReader(f);
		BufferedReader in = new BufferedReader(fr);

		while (in.ready()) {
			String line;

			if ((line = in.readLine()) != null) {
				out.append(line);
				out.append("\n");
			}
		}

		in.close();
		fr.close();
		
		String s = out.toString();
		return s;
	}
	
	/**
	 * Reads in 1024-byte chunks until end of stream; the caller's stream is closed only when close
	 * is true.
	 */
	public static final byte[] readAllBytes(InputStream in, boolean close) throws IOException {
		BufferedInputStream bin = new BufferedInputStream(in);
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];
		int read = 0;
		
		while (read != -1) {
			if ((read = bin.read(buffer)) != -1) {
				bout.write(buffer, 0, read);
			}
		}
		
		if (close) in.close();
		
		return bout.toByteArray();
		
	}
	
	/**
	 * Returns at most limit characters from a single read call, or null when the reader does not
	 * report ready.
	 */
	public static final String readChars(File file, int limit) throws IOException {
		char[] charBuffer = new char[limit];
		int read;

		FileReader in;

		if ((in = new FileReader(file)).ready()) {
			read = in.read(charBuffer);
			in.close();
			return new String(charBuffer, 0, read);
		} else {
			in.close();
		}

		return null;
	}

	/**
	 * Both streams are closed at the end, so callers must not use either afterwards.
	 */
	public static final void copyStream(InputStream in, OutputStream out) throws IOException {
		BufferedInputStream bin = new BufferedInputStream(in);
		BufferedOutputStream bout = new BufferedOutputStream(out);

		byte[] buffer = new byte[1024];
		int read = 0;
				
		while (read != -1) {
			if ((read = bin.read(buffer)) != -1) {
				bout.write(buffer, 0, read);
			}
		}
		
		bout.flush();
		
		in.close();
		out.close();
	}
	
	/**
	 * Only the first 1024 bytes are checked: any byte from 1 to 8 or from 14 to 31 marks the file
	 * as binary, while zero bytes and tab through carriage return pass. An empty file counts as
	 * text because read returns -1 and the loop never runs.
	 */
	public static final boolean isTextFile(File source) throws IOException {
		boolean isText = true;
		
		FileInputStream fin = new FileInputStream(source);
		byte[] buffer = new byte[1024];
		
		int n = fin.read(buffer);
		fin.close();
		
		for (int i=0; i<n; i++) {
			byte b = buffer[i];
			if ((b > 0 && b < 9) || 
					(b > 13 && b < 32) ||
					(b > 127)) {
				isText = false;
				break;
			}
		}
			
		return isText;
	}
	
	/**
	 * Replaces any existing content, using the platform default encoding of FileWriter.
	 */
	public static final void writeString(String string, File file) throws IOException {
		Writer writer = new FileWriter(file);
		writer.write(string);
		writer.close();
	}
	
	/**
	 * Directory failures from SequenceZipBackup surface as IOException: IOExceptions pass through,
	 * XmlException and other exceptions are wrapped with the cause, and the latter are also
	 * logged. A single file becomes a zip archive holding one entry named after the source.
	 */
	public static final void copy(File source, File destination) throws IOException {
		if (source.isDirectory()) {
			try {
				new SequenceZipBackup().backupFile(null, source, destination);
			} catch (IOException ioe) {
				throw ioe;
			} catch (XmlException ce) {
				throw new IOException("directory copy failed: " + source, ce);
			} catch (Exception ie) {
				Logger.logWarning(ie);
				throw new IOException("directory copy failed: " + source, ie);
			}
		} else {
			copyImpl(source, destination, true);
		}
	}

	/**
	 * Copies the bytes unchanged; copyImpl also calls this for nested directories.
	 */
	public static final void copyFile(File source, File destination) throws IOException {
		copyImpl(source, destination, false);
	}

	/**
	 * Checks that the source exists and is readable, then prepares the destination. For a file
	 * source, a missing parent directory of the destination is created with mkdir (one level
	 * only). For a directory source, a file destination is refused and a missing destination
	 * directory is created.
	 */
	private static void copyImpl(File src, File dest, boolean compress) throws IOException {
	    String[] names;
	    String source;
	    String dest1;

	    FileInputStream in1 = null;
	    OutputStream out = null;
	    String fileName;

	    if (!src.exists()) {
	      throw new IOException("source not found: " + src);
	    }
	   
	    if (!src.canRead()) {
	      throw new IOException("source is unreadable: " + src);
	    }
	   
	    if (src.isFile()) {
	      if (!dest.exists()) {
	        File parentdir = parentOrRoot(dest);

	        if (!parentdir.exists()) {
	          parentdir.mkdir();
	        }
	      } else if (dest.isDirectory()) {
	        // For example, copying /a/x.txt to the existing directory /b writes /b/x.txt.
	        dest = new File(dest + File.separator + src.getName());
	      }     
	    } else if (src.isDirectory()) {
	      if (dest.isFile()) {
	        throw new IOException("cannot copy directory " + src + " to file " + dest);
	      }
	      if (!dest.exists()) {
	        dest.mkdir();      
	      }
	    }
	   
	    if (src.isFile()) {
	      try {
	        in1 = new FileInputStream(src);
	        
	        if (compress) {
	        		out = new ZipOutputStream(new FileOutputStream(dest));
	        		((ZipOutputStream)out).putNextEntry(new ZipEntry(src.getName()));
	        } else {
	        		out = new FileOutputStream(dest);
	        }

	        byte[] buf = new byte[1024];
	        int len;

	        while ((len = in1.read(buf)) != -1) {
	          out.write(buf, 0, len);
	        }

	      } finally {
	        // Close failures are ignored so that both streams get their close attempt and an
	        // exception from the copy loop still propagates.
	        if (in1 != null) {
	          try {
	            in1.close();
	          } catch (IOException e) {
	            ;
	          }
	        }

	        if (out != null) {
	          try {
	            out.close();
	          } catch (IOException e) {
	            ;
	          }
	        }   
	      }
	    } else if (src.isDirectory()) {
	      // Only direct entries are copied here; nested directories go through copyFile, which
	      // copies without compression.
	      names = src.list();
	     
	      for (int i = 0; i < names.length; i++) {
	        fileName = names[i];
	        source = src + File.separator + fileName;
	        dest1 = dest + File.separator + fileName;
	        
	        if (new File(source).isDirectory()) {
	          copyFile(new File(source), new File(dest1));
	        } else {
	          try {
	            in1 = new FileInputStream(source);
	            
	            if (compress) {
  	        			out = new ZipOutputStream(new FileOutputStream(dest1));
  	        		   ((ZipOutputStream)out).putNextEntry(new ZipEntry(src.getName()));
            	  } else {
            	  		out = new FileOutputStream (dest1);
            	  }
	            
	            byte[] buf = new byte[1024];
	            int len;

	            while ((len = in1.read(buf)) != -1) {
	              out.write(buf, 0, len);
	            }
	          } finally {
	            if (in1 != null) {
	              try {
	                in1.close();
	              } catch (IOException e) {
	                ;
	              }
	            }

	            if (out != null) {
	              try {
	                out.close();
	              } catch (IOException e) {
	                ;
	              }
	            }   
	          }
	        }
	      }
	    }
	  }

	  /**
	   * With no parent, an absolute path falls back to the filesystem root and a relative one to
	   * the working directory; for example, new File("out.txt") gives the user.dir directory.
	   */
	  private static File parentOrRoot(File f) {
	    String parentname = f.getParent();

	    if (parentname == null) {
	      if (f.isAbsolute()) {
	        return new File(File.separator);
	      } else {
	        return new File(System.getProperty("user.dir"));
	      }
	    } else {
	      return new File(parentname);
	    }
	  }
	  
	/**
	 * These are tried in this order against the lower-cased file name.
	 */
	private static final String[] SEQUENCE_EXTENSIONS = {
		".scf", ".ab1", ".abi", ".rsx", ".fasta", 
		".fsta", ".txt", ".msf", ".gb"
	};
	
	/**
	 * Strips only the first matching extension and keeps the original case of the rest; for
	 * example, Sample.AB1 gives Sample, and archive.tar.gz comes back unchanged. A null file gives
	 * null.
	 */
	public static final String stripExtension(File source) {
		if (source == null) return null;
		String stripped = source.getName();
		
		for (int i=0; i<SEQUENCE_EXTENSIONS.length; i++) {
			if (stripped.toLowerCase().endsWith(SEQUENCE_EXTENSIONS[i])) {
				stripped = stripped.substring(0, stripped.length() - SEQUENCE_EXTENSIONS[i].length());
				return stripped;
			}
		}
		
		return stripped;
	}
	
	/**
	 * A path longer than 50 characters keeps only its last 45, after three dots, so the result is
	 * at most 48 characters long.
	 */
	public static final String shortPath(File file) {
		String path = file.toString();
		
		if (path.length() > 50)
			path = "..." + path.substring(path.length() - 45);
		
		return path;
	}
}
