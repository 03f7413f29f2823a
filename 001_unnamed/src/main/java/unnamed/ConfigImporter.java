/*
 * Copies every key and value from a properties file named config_update.cnf, looked up relative to
 * the working directory, into the shared AppConfiguration, then logs the import and deletes the
 * file. If the file is missing, nothing happens.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public final class ConfigImporter {

	public ConfigImporter() { }

	public static final void importConfigUpdate() throws FileNotFoundException, IOException {
		
		File newUpdate = new File("config_update.cnf");
		
		if (newUpdate.exists()) {
			
			try {
				
				FileInputStream fin = new FileInputStream(newUpdate);
				AppConfiguration config = AppConfiguration.getInstance();
				
				Properties props = new Properties();
				props.load(fin);
				fin.close();
				
				Enumeration i = props.keys();
				
				while (i.hasMoreElements()) {
					String key = (String)i.nextElement();
					String value = props.getProperty(key);
					config.putString(key, value);
				}
					
				Logger.logMessage(null, "Config update imported from " + newUpdate);
				// This line is reached only when loading succeeded; after any exception the file
				// is kept and only a warning is logged.
				newUpdate.delete();
				
			} catch (Exception e) {
				Logger.logWarning(e);
			}
		}
		
	}
}
