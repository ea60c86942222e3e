/*
 * Stand-in for the servers the app talks to, on 127.0.0.1. The app's fixed addresses (hosts on
 * .example) reach it through the JVM's http.proxyHost/http.proxyPort, which start() sets; it then
 * tells the parts apart by the Host header. Direct requests to 127.0.0.1 get the download files.
 * The offer wall part answers only over TLS: https.proxyHost/https.proxyPort lead to a tunnel
 * into its TLS side, whose certificate (stubs/standin.p12) start() makes the JVM trust.
 * Its data comes from a JSON file named when it starts (sample: stubs/server-data.json).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class StandInServer
{
	public final JSONObject data;

	private final HttpServer server;

	/** The TLS side, with the same parts, and the tunnel that CONNECT requests open into it. */
	private final HttpsServer tls;

	private final ServerSocket tunnel;

	private final SSLContext ssl;

	/** What the p2sp part was asked and told: "fasturl url" and "report url=..&size=..". */
	public final List<String> p2spLog = new CopyOnWriteArrayList<String>();

	/** What the ad server part was asked and told: "ad appid" and "report type=..&appid=..". */
	public final List<String> adLog = new CopyOnWriteArrayList<String>();

	/** The download files asked for: "path range" (range "-" when none). */
	public final List<String> fileLog = new CopyOnWriteArrayList<String>();

	public StandInServer(String dataFile) throws Exception
	{
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		HttpHandler handler = exchange -> {
			try
			{
				handle(exchange);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
			finally
			{
				exchange.close();
			}
		};
		server.createContext("/", handler);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		char[] password = "standin".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/standin.p12"))
		{
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(keys, password);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
		trustManagers.init(keys);
		ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
		tls.createContext("/", handler);
		tls.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		tunnel = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
	}

	/** Answers each CONNECT with 200, then passes the bytes both ways to the TLS side. */
	private void tunnels()
	{
		while (!tunnel.isClosed())
		{
			try
			{
				Socket client = tunnel.accept();
				InputStream in = client.getInputStream();
				for (int last = 0, c; last != 0x0d0a0d0a && (c = in.read()) >= 0;)
					last = (last << 8) | c;
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				Socket side = new Socket("127.0.0.1", tls.getAddress().getPort());
				pipe(in, side);
				pipe(side.getInputStream(), client);
			}
			catch (IOException e)
			{
				// the tunnel was closed
			}
		}
	}

	private static void pipe(InputStream from, Socket to)
	{
		new Thread(() -> {
			try
			{
				from.transferTo(to.getOutputStream());
				to.shutdownOutput();
			}
			catch (IOException e)
			{
				// either end closed
			}
		}).start();
	}

	/** Starts the server from a data file and points the JVM's proxy settings at it. */
	public static StandInServer start(String dataFile) throws Exception
	{
		StandInServer s = new StandInServer(dataFile);
		s.server.start();
		s.tls.start();
		new Thread(s::tunnels).start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(s.tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(s.ssl.getSocketFactory());
		return s;
	}

	public void stop()
	{
		server.stop(0);
		tls.stop(0);
		try
		{
			tunnel.close();
		}
		catch (IOException e)
		{
			// already closed
		}
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	/** The address of a download file on this server. */
	public String url(String path)
	{
		return "http://127.0.0.1:" + port() + path;
	}

	/** Byte i of a download file: a pattern that differs from file to file. */
	public static byte content(String path, long i)
	{
		return (byte) (i * 31 + (i >> 16) + path.length());
	}

	private void handle(HttpExchange ex) throws Exception
	{
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceAll(":\\d+$", "");
		URI uri = ex.getRequestURI();
		Map<String, String> query = params(uri.getRawQuery());
		if (host.startsWith("p2sp."))
		{
			p2sp(ex, uri.getPath(), query);
		}
		else if (host.startsWith("sdk.offerwall.") && ex instanceof HttpsExchange)
		{
			offerwall(ex, uri.getPath(), params(body(ex)));
		}
		else if (uri.getPath().startsWith("/images/"))
		{
			image(ex, uri.getPath());
		}
		else if (uri.getPath().startsWith("/pages/"))
		{
			JSONObject pages = data.optJSONObject("pages");
			String title = pages == null ? null : pages.optString(uri.getPath(), null);
			if (title == null) send(ex, 404, "text/html", new byte[0]);
			else page(ex, title, "");
		}
		else if (host.startsWith("ad."))
		{
			ad(ex, uri.getPath(), query);
		}
		else if (host.startsWith("game."))
		{
			gamePage(ex, uri.getPath(), query);
		}
		else
		{
			files(ex, uri.getPath());
		}
	}

	static Map<String, String> params(String raw) throws IOException
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) return map;
		for (String pair : raw.split("&"))
		{
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			map.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	static String body(HttpExchange ex) throws IOException
	{
		InputStream in = ex.getRequestBody();
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}

	/** The p2sp part: other sources of a url (by its path) and reports of finished downloads. */
	private void p2sp(HttpExchange ex, String path, Map<String, String> query) throws Exception
	{
		JSONObject sources = data.optJSONObject("p2sp");
		if (path.endsWith("/fasturl"))
		{
			String url = query.get("url");
			p2spLog.add("fasturl " + url);
			String other = sources == null ? "" : sources.optString(new URI(url).getPath(), "");
			send(ex, 200, "text/plain", (other.isEmpty() ? "" : url(other)).getBytes(StandardCharsets.UTF_8));
		}
		else if (path.endsWith("/report"))
		{
			p2spLog.add("report " + body(ex));
			send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
		}
		else
		{
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** What the offer wall part was asked: "page N", "detail ID", "visit ID". */
	public final List<String> offerwallLog = new CopyOnWriteArrayList<String>();

	/**
	 * The offer wall part: "offerwall" gives its "ads" (each as the server sends it, with the texts
	 * of its "detail"), or an "error" (code, message) to answer instead. Addresses that start with
	 * "/" are made this server's own.
	 */
	private void offerwall(HttpExchange ex, String path, Map<String, String> form) throws Exception
	{
		JSONObject wall = data.getJSONObject("offerwall");
		org.json.JSONArray ads = wall.getJSONArray("ads");
		JSONObject answer = new JSONObject().put("status", "ok");
		if (path.endsWith("page_adlistE.do"))
		{
			offerwallLog.add("page " + form.get("pageNo"));
			if (wall.has("error"))
			{
				answer.put("status", "error").put("data", wall.getJSONObject("error"));
			}
			else
			{
				int size = Integer.parseInt(form.get("pageSize")), page = Integer.parseInt(form.get("pageNo"));
				org.json.JSONArray list = new org.json.JSONArray();
				for (int i = (page - 1) * size; i < Math.min(ads.length(), page * size); i++)
				{
					JSONObject ad = new JSONObject(ads.getJSONObject(i).toString());
					for (String key : new String[] { "resourceUrl", "adimage_url", "ad_url" })
						ad.put(key, own(ad.getString(key)));
					ad.getJSONObject("general").put("wall_icon_Url", own(ad.getJSONObject("general").getString("wall_icon_Url")));
					list.put(ad);
				}
				answer.put("data", new JSONObject().put("adList", list).put("wallPage", new JSONObject()
						.put("resultSize", ads.length()).put("pageCount", (ads.length() + size - 1) / size)));
			}
		}
		else if (path.endsWith("ad_detail.do"))
		{
			offerwallLog.add("detail " + form.get("id"));
			for (int i = 0; i < ads.length(); i++)
				if (String.valueOf(ads.getJSONObject(i).getInt("id")).equals(form.get("id")))
					answer.put("data", new JSONObject().put("items", ads.getJSONObject(i).getJSONArray("detail")));
			if (!answer.has("data")) answer.put("status", "error");
		}
		else
		{
			offerwallLog.add("visit " + form.get("id"));
		}
		send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private String own(String address)
	{
		return address.startsWith("/") ? url(address) : address;
	}

	/** An ad's image: a PNG of one colour ("images" gives each path its colour). */
	private void image(HttpExchange ex, String path) throws Exception
	{
		JSONObject images = data.optJSONObject("images");
		String color = images == null ? null : images.optString(path, null);
		if (color == null)
		{
			send(ex, 404, "image/png", new byte[0]);
			return;
		}
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 96; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, Integer.parseInt(color.substring(1), 16));
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", png);
		send(ex, 200, "image/png", png.toByteArray());
	}

	/** The ad server part: "ads" gives each app id its ad (title, text, click); reports are kept. */
	private void ad(HttpExchange ex, String path, Map<String, String> query) throws Exception
	{
		if (path.endsWith("/report"))
		{
			adLog.add("report " + body(ex));
			send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
			return;
		}
		adLog.add("ad " + query.get("appid"));
		JSONObject ads = data.optJSONObject("ads");
		JSONObject ad = ads == null ? null : ads.optJSONObject(String.valueOf(query.get("appid")));
		if (ad == null) send(ex, 404, "application/json", "{\"error\":\"no ad\"}".getBytes(StandardCharsets.UTF_8));
		else send(ex, 200, "application/json", ad.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The game page part: "games" gives each app id's pages by path, each a title. */
	private void gamePage(HttpExchange ex, String path, Map<String, String> query) throws Exception
	{
		JSONObject games = data.optJSONObject("games");
		JSONObject game = games == null ? null : games.optJSONObject(String.valueOf(query.get("appid")));
		if (game == null || !game.has(path))
		{
			send(ex, 404, "text/html", "<html><body>no such game page</body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String title = game.getString(path);
		page(ex, title, "<p>mode " + query.get("mode") + "</p>");
	}

	/** A page with its title as heading, then more. */
	private static void page(HttpExchange ex, String title, String more) throws IOException
	{
		String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + more
				+ "</body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Download files: "files" gives each path its size, whether it takes Range requests
	 * ("range", default true), whether the answer gives the size ("sized", default true) and a pause
	 * in ms after each 8 KiB ("delay"); "redirects" sends one path on to another.
	 */
	private void files(HttpExchange ex, String path) throws Exception
	{
		JSONObject redirects = data.optJSONObject("redirects");
		if (redirects != null && redirects.has(path))
		{
			ex.getResponseHeaders().set("Location", url(redirects.getString(path)));
			send(ex, 302, "text/plain", new byte[0]);
			return;
		}
		JSONObject files = data.optJSONObject("files");
		JSONObject file = files == null ? null : files.optJSONObject(URLDecoder.decode(path, "UTF-8"));
		if (file == null)
		{
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		long size = file.getLong("size");
		boolean range = file.optBoolean("range", true);
		long delay = file.optLong("delay", 0);
		long from = 0, to = size - 1;
		String header = ex.getRequestHeaders().getFirst("Range");
		fileLog.add(path + " " + (header == null ? "-" : header));
		int status = 200;
		if (range)
		{
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			if (header != null && header.startsWith("bytes="))
			{
				String[] r = header.substring(6).split("-", -1);
				from = Long.parseLong(r[0].trim());
				if (!r[1].trim().isEmpty()) to = Math.min(to, Long.parseLong(r[1].trim()));
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
				status = 206;
			}
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(status, file.optBoolean("sized", true) ? to - from + 1 : 0);
		OutputStream out = ex.getResponseBody();
		byte[] buf = new byte[8192];
		String name = URLDecoder.decode(path, "UTF-8");
		for (long pos = from; pos <= to;)
		{
			int n = (int) Math.min(buf.length, to - pos + 1);
			for (int i = 0; i < n; i++)
				buf[i] = content(name, pos + i);
			out.write(buf, 0, n);
			pos += n;
			if (delay > 0) Thread.sleep(delay);
		}
	}
}
