/*
 * Reads and rewrites a JVM memory value in loader.config under the install directory. The value is
 * stored as the line after a '[XMX]' marker line, matched case-insensitively. The constructor
 * throws if the file is absent, so the getters can assume it existed at creation.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class LoaderConfig
{
	public File	cfgFile;
	private static final String lineSeparator = System.getProperty("line.separator");
	public LoaderConfig() throws Exception{
		cfgFile = new File(new File(AppConfiguration.getInstallDir()), "loader.config");
		if(!cfgFile.exists()) throw new Exception("Cannot find loader-config file! ("+cfgFile.getCanonicalPath()+")");
	}
	
	public final int getMemory(){
		String prev = null;
		// 64 is returned when no marker is found, the file cannot be read, or the value is not an
		// integer.
		int memory = 64;
		if((prev=readMemorySetting())!=null) try{
			memory = Integer.parseInt(prev);
		}catch(NumberFormatException nfe){
			Logger.logError(nfe, "Illegal memory setting in loader-config");
		}
		return memory;
	}
	public final void setMemory(int memory){
		writeMemorySetting(""+memory);
	}
	
	private String readMemorySetting(){
		String def = null;
		try{
			BufferedReader in = new BufferedReader(new FileReader(cfgFile));
			while(in.ready()){
				String line = null;
				if((line = in.readLine())!=null && line.trim().equalsIgnoreCase("[XMX]")){
					def = in.readLine();
					break;
				}
			}
			in.close();
			if(def!=null) def = def.trim();
		}catch(IOException ioe){
			Logger.logError(ioe);
			return null;
		}
		return def;
	}
	/**
	 * Copies the whole file and swaps only the line after each marker; with no marker, the file is
	 * rewritten unchanged, with line endings turned into the platform separator.
	 */
	private void writeMemorySetting(String memory){
		try{
			StringBuffer buffer = new StringBuffer();
			BufferedReader in = new BufferedReader(new FileReader(cfgFile));
			while(in.ready()){
				String line = in.readLine();
				buffer.append(line+lineSeparator);
				if(line!=null && line.trim().equalsIgnoreCase("[XMX]")){
					buffer.append(memory+lineSeparator);
					// skip the old value
					in.readLine();
				}
			}
			in.close();
			FileUtil.writeString(buffer.toString(), cfgFile);
		}catch(IOException ioe){
			Logger.logError(ioe);
		}
	}
}
