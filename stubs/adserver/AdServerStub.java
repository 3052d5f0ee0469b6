/*
 * Stand-in for the ad server. The string resource ad_server points the game's ad code
 * (com.m2w.ads) at this one, on loopback. It serves what that code asks for and records
 * every request it is sent, so a test can read them:
 *   /banner           banner HTML (AdUtil.fetchConfig), links under /adv keep "gensub=gvn"
 *   /adv              the page a banner or popup link opens
 *   /popup/d/<name>   popup image, /popup/n/<name> name image: small PNGs built here
 *   /device           cpid, gensub and report_type for the install (AdUtil.saveDeviceInfo)
 *   /commit, /report, /track   the install report (once), report and track calls: "OK"
 * Anything else is 404.
 */
package stubs.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public final class AdServerStub implements HttpHandler {
	/** The port the app's ad_server resource names. */
	public static final int DEFAULT_PORT = 18765;
	/** The one ad the app's popup config (assets/adtoolcfg.xml) lists. */
	public static final String ITEM = "standin1";

	private final HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private AdServerStub(HttpServer server) {
		this.server = server;
	}

	/** Starts serving on 127.0.0.1:port (0 picks a free port). */
	public static AdServerStub start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		AdServerStub stub = new AdServerStub(server);
		server.createContext("/", stub);
		server.start();
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Every request so far, as its path and query, e.g. "/commit?cpid=1&...". */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** How many requests went to path, e.g. count("/commit"). */
	public int count(String path) {
		int n = 0;
		for (String request : requests()) {
			if (request.equals(path) || request.startsWith(path + "?"))
				n++;
		}
		return n;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(exchange.getRequestURI().toString());
		String base = "http://127.0.0.1:" + port() + "/";
		if (path.equals("/banner")) {
			send(exchange, 200, "text/html; charset=utf-8", ("<html><body style=\"margin:0;background:#1e3c5a;text-align:center\">"
					+ "<a href=\"" + base + "adv?banner=1&amp;gensub=gvn\" style=\"color:#ffffff;font-size:20px\">Stand-in banner ad</a>"
					+ "</body></html>").getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/adv")) {
			send(exchange, 200, "text/html; charset=utf-8",
					"<html><body>Stand-in ad page</body></html>".getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/popup/d/" + ITEM)) {
			send(exchange, 200, "image/png", png(0x2e7d32));
		} else if (path.equals("/popup/n/" + ITEM)) {
			send(exchange, 200, "image/png", png(0xf9a825));
		} else if (path.equals("/device")) {
			send(exchange, 200, "text/plain; charset=utf-8",
					"cpid=1\ngensub=standin\nreport_type=0\n".getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/commit") || path.equals("/report") || path.equals("/track")) {
			send(exchange, 200, "text/plain; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A 240x320 PNG of one colour with a white frame: taller than wide, as the popup fit expects. */
	static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 320; y++) {
			for (int x = 0; x < 240; x++) {
				boolean frame = x < 8 || y < 8 || x >= 232 || y >= 312;
				image.setRGB(x, y, frame ? 0xffffff : rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		AdServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Stand-in ad server on http://127.0.0.1:" + stub.port() + "/");
	}
}
