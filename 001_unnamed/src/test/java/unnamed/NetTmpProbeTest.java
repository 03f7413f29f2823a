package unnamed;

import static org.junit.Assert.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class NetTmpProbeTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	@Test public void updater() throws Exception {
		File install = tmp.newFolder("install");
		Files.writeString(new File(install, "readme.txt").toPath(), "version 1.1.0");
		NetSupport.updaterJar(new File(install, "lib/updater.jar"));
		Map<String,Object> e = new LinkedHashMap<>(); e.put("readme.txt", "version 1.2.0"); e.put("lib/added.txt", "added");
		NetSupport.jar(new File(install, "updates/update.jar"), Map.of("ProductName", "Example TraceEdit", "UpdateVersion", "1.2.0"), e);
		Files.writeString(new File(install, "net-answers.properties").toPath(), "buttons=Exit\nlog=" + new File(install, "dialogs.log").getAbsolutePath().replace("\\", "/") + "\n");
		Process p = NetSupport.startProcess(install, List.of(NetSupport.java(), "-jar", new File(install, "lib/updater.jar").getAbsolutePath(), "Example TraceEdit", install.getAbsolutePath()));
		System.out.println("exit " + p.waitFor());
		System.out.println(NetSupport.read(new File(install, "readme.txt")));
		System.out.println(NetSupport.read(new File(install, "dialogs.log")));
		System.out.println(NetSupport.read(new File(install, "lastupdate.log")));
		for (File f : install.listFiles()) System.out.println(f);
		p = NetSupport.startProcess(install, List.of(NetSupport.java(), "-jar", new File(install, "lib/updater.jar").getAbsolutePath(), "Example TraceEdit", "-undo"));
		System.out.println("exit " + p.waitFor());
		System.out.println(NetSupport.read(new File(install, "readme.txt")));
		System.out.println(new File(install, "lib/added.txt").exists());
		System.out.println(NetSupport.read(new File(install, "dialogs.log")));
	}
}
