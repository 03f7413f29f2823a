/*
 * NetStandIn: a stand-in, on this machine only, for the outside servers that TraceEdit talks to.
 * None of them can be reached from here, so this one small server answers in their place:
 *
 *   - NCBI E-utilities efetch  (http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=nucleotide&id=ACC&rettype=gb)
 *       returns the GenBank record DATA_DIR/records/<ACC>.gb (accession upper-cased); for an accession it
 *       has no record of it answers as NCBI does: HTTP 400 and an "Error: ..." line naming the id.
 *   - the vendor's update server  (http://www.vendor.example/auto_updates/<product>/<os>/version.txt and update.jar)
 *       serves DATA_DIR/updates/<file name> (version.txt, update.jar); 404 when the file is not there.
 *   - the bug-report receiver  (POST http://registration.example/spaserver/reg)
 *       keeps each posted report as DATA_DIR/reports/report-N.xml and answers "OK".
 *   - the proxy test address  (http://www.proxytest.example/test.txt)
 *       answers with a line of text.
 *
 * It works as the HTTP proxy that TraceEdit's own proxy setting names: every request of the program goes
 * through Downloader.openConnection, which sends it to sync.io.proxy_host:sync.io.proxy_port when that is
 * set, as a request with an absolute URI. This server answers those requests itself (it forwards nothing);
 * a plain request is served by its Host header. Any other host gets 502.
 *
 * Start:  java stubs/NetStandIn.java [PORT [DATA_DIR]] [--stop-on-eof]
 *   PORT 0 (the default) takes a free port; the port is printed as "NetStandIn listening on 127.0.0.1:PORT".
 *   DATA_DIR defaults to stubs/netdata. --stop-on-eof ends the server when its standard input closes
 *   (a test that starts it passes this, so it never outlives the test).
 * Then point TraceEdit's proxy setting at it: in the program's Preferences, page sync.io (use proxy server,
 * host 127.0.0.1, port PORT), or before the start with a file config_update.cnf in the program's working
 * folder, which the program imports at start and then deletes:
 *     sync.io.use_proxy=1
 *     sync.io.proxy_host=127.0.0.1
 *     sync.io.proxy_port=PORT
 * The tests (Net*Test, Update*Test) start it themselves, with data they make in a temp folder.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public class NetStandIn {

	static Path dataDir;
	static final AtomicInteger reportCount = new AtomicInteger();

	public static void main(String[] args) throws Exception {
		int port = 0;
		dataDir = Paths.get("stubs", "netdata");
		boolean stopOnEof = false;
		int positional = 0;
		for (String a : args) {
			if (a.equals("--stop-on-eof")) stopOnEof = true;
			else if (positional++ == 0) port = Integer.parseInt(a);
			else dataDir = Paths.get(a);
		}
		Files.createDirectories(dataDir.resolve("reports"));
		try (var files = Files.list(dataDir.resolve("reports"))) {
			reportCount.set((int) files.count());
		}

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", NetStandIn::handle);
		server.start();
		System.out.println("NetStandIn listening on 127.0.0.1:" + server.getAddress().getPort() + ", data " + dataDir.toAbsolutePath());
		System.out.flush();

		if (stopOnEof) {
			while (System.in.read() != -1) { }
			server.stop(0);
			System.exit(0);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = ex.getRequestHeaders().getFirst("Host");
				if (host != null && host.indexOf(':') >= 0) host = host.substring(0, host.indexOf(':'));
			}
			String path = uri.getPath();
			System.out.println(ex.getRequestMethod() + " http://" + host + path + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));
			System.out.flush();

			if ("eutils.ncbi.nlm.nih.gov".equals(host) && path.endsWith("/efetch.fcgi")) {
				efetch(ex, uri.getRawQuery());
			} else if ("www.vendor.example".equals(host) && path.startsWith("/auto_updates/")) {
				Path file = dataDir.resolve("updates").resolve(path.substring(path.lastIndexOf('/') + 1));
				if (path.endsWith("/") || !Files.isRegularFile(file)) {
					reply(ex, 404, "text/html", "<html><body><h1>404 Not Found</h1></body></html>\n");
				} else {
					reply(ex, 200, file.toString().endsWith(".jar") ? "application/java-archive" : "text/plain", Files.readAllBytes(file));
				}
			} else if ("registration.example".equals(host) && path.equals("/spaserver/reg") && ex.getRequestMethod().equals("POST")) {
				byte[] body = readAll(ex.getRequestBody());
				Path file = dataDir.resolve("reports").resolve("report-" + reportCount.incrementAndGet() + ".xml");
				Files.write(file, body);
				reply(ex, 200, "text/plain", "OK\n");
			} else if ("www.proxytest.example".equals(host) && path.equals("/test.txt")) {
				reply(ex, 200, "text/plain", "Proxy test OK: the connection to the Internet works.\n");
			} else {
				reply(ex, 502, "text/plain", "NetStandIn stands for no such address: http://" + host + path + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", "NetStandIn failed: " + e + "\n");
		}
	}

	static void efetch(HttpExchange ex, String query) throws IOException {
		String id = null;
		if (query != null) {
			for (String part : query.split("&")) {
				int eq = part.indexOf('=');
				if (eq > 0 && part.substring(0, eq).equals("id")) {
					id = URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8).trim();
				}
			}
		}
		Path record = (id == null || id.isEmpty() || !id.matches("[A-Za-z0-9_.]+")) ? null
				: dataDir.resolve("records").resolve(id.toUpperCase() + ".gb");
		if (record != null && Files.isRegularFile(record)) {
			reply(ex, 200, "text/plain", Files.readAllBytes(record));
		} else {
			reply(ex, 400, "text/plain", "Error: F a i l e d  t o  u n d e r s t a n d  i d :  " + id + "\n");
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
		reply(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
