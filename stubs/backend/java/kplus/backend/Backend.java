// Stand-in for the app builder's backend (HTTP API, images, skin zips, update check, chat accounts), run by the tests.
package kplus.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The HTTP API answers in the envelope {"root":{"state","message"}}; POST bodies are {@code <form><key><![CDATA[v]]></key></form>}. */
public class Backend {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern FIELD = Pattern.compile("<([^<>/]+)>((?:<!\\[CDATA\\[.*?\\]\\]>)*)</\\1>", Pattern.DOTALL);
	private static final Pattern CDATA = Pattern.compile("<!\\[CDATA\\[(.*?)\\]\\]>", Pattern.DOTALL);
	private static HttpServer server;
	private static volatile Store store;

	public static synchronized void start(int port) {
		if (server != null)
			return;
		store();
		System.setProperty("sun.net.httpserver.nodelay", "true"); // answers in one go, not held back for the client's delayed ACK
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("qy1296324850.kplus.test"), port), 50);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", Backend::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "kplus-backend");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static void main(String[] args) throws InterruptedException {
		start(18080);
		System.out.println("kplus backend on qy1296324850.kplus.test:18080");
		Thread.currentThread().join();
	}

	public static synchronized Store store() {
		if (store == null)
			store = Store.load();
		return store;
	}

	/** Drops everything stored and reloads shop.json. */
	public static synchronized void reset() {
		store = Store.load();
	}

	/** Creates the shop's chat account (chat.service / chat.password of shop.json) on the XMPP server. */
	public static boolean createServiceAccount() {
		return chatAccount(store().chat.get("service"), store().chat.get("password"));
	}

	/** Makes the XMPP account user exist with password pw (in-band registration, or a password change). */
	public static boolean chatAccount(String user, String pw) {
		Store s = store();
		String old = s.chatAccounts.get(user);
		if (pw.equals(old))
			return true;
		SmackConfiguration.setPacketReplyTimeout(5000);
		ConnectionConfiguration cc = new ConnectionConfiguration(s.chat.get("host"), Integer.parseInt(s.chat.get("port")));
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		cc.setReconnectionAllowed(false);
		cc.setSendPresence(false);
		cc.setRosterLoadedAtLogin(false);
		XMPPConnection c = new XMPPConnection(cc);
		try {
			c.connect();
			if (old == null) {
				try {
					c.getAccountManager().createAccount(user, pw);
				} catch (XMPPException exists) {
					c.login(user, pw, "backend");
				}
			} else {
				c.login(user, old, "backend");
				c.getAccountManager().changePassword(pw);
			}
			s.chatAccounts.put(user, pw);
			return true;
		} catch (Exception e) {
			System.err.println("kplus backend: chat account " + user + ": " + e);
			return false;
		} finally {
			try {
				c.disconnect();
			} catch (RuntimeException ignored) {
			}
		}
	}

	static String envelope(String state, Object message) {
		return GSON.toJson(Store.map("root", Store.map("state", state, "message", message)));
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					q.put(kv.substring(0, i), decode(kv.substring(i + 1)));
			}
		return q;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** The fields of a POST body: the app's {@code <form>} XML. */
	static Map<String, String> form(byte[] body) {
		String s = new String(body, StandardCharsets.UTF_8).trim();
		Map<String, String> f = new HashMap<>();
		Matcher m = FIELD.matcher(s);
		while (m.find()) {
			StringBuilder v = new StringBuilder();
			for (Matcher c = CDATA.matcher(m.group(2)); c.find(); )
				v.append(c.group(1));
			f.put(m.group(1), v.toString());
		}
		return f;
	}

	static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getRawPath(), raw = x.getRequestURI().getRawQuery();
		Map<String, String> q = query(raw);
		byte[] body = x.getRequestBody().readAllBytes();
		boolean post = "POST".equals(x.getRequestMethod());
		List<String[]> chats = new ArrayList<>();
		String type = "application/json; charset=utf-8", text = null;
		byte[] out = null;
		try {
			int api = path.indexOf("/api/ver5");
			if (api >= 0) {
				Object m = api(path.substring(0, api), path.substring(api + 9), q, post ? form(body) : new HashMap<>(), post, chats);
				text = m == null ? null : envelope("success", m);
			} else if (path.startsWith("/checkupdate")) {
				type = "text/xml; charset=utf-8";
				text = update(q.get("appid"), x.getRequestHeaders().getFirst("Host"));
			} else if (path.startsWith("/action/upload")) {
				String p = store().upload(body, q.get("ext"));
				if (!"json".equals(q.get("type"))) {
					type = "text/xml; charset=utf-8";
					text = "<root><return>success</return><message>" + p + "</message></root>";
				} else
					text = envelope("success", p);
			} else if (path.startsWith("/__get_video.aspx")) {
				String v = raw == null || !raw.contains("path=") ? "" : raw.substring(raw.indexOf("path=") + 5);
				if (v.isEmpty())
					throw new Store.Fail("no video path");
				text = envelope("success", v);
			} else if (path.startsWith("/skin/") && path.endsWith(".zip")) {
				type = "application/zip";
				out = skin(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
			} else {
				type = contentType(path);
				out = file(path);
			}
		} catch (Store.Fail f) {
			text = path.startsWith("/action/upload") && !"json".equals(q.get("type")) ? "<root><return>fail</return><message>" + f.getMessage() + "</message></root>"
					: envelope("fail", f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			text = envelope("fail", String.valueOf(e));
		}
		for (String[] c : chats)
			chatAccount(c[0], c[1]);
		if (text != null)
			out = text.getBytes(StandardCharsets.UTF_8);
		int code = out == null ? 404 : 200;
		if (out == null) {
			type = "text/plain";
			out = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(out);
		}
	}

	/** An API call: prefix is "/<date>/sn<sn>/<lng>/<lat>" or "", rest the part after api/ver5. Null when unknown. */
	static Object api(String prefix, String rest, Map<String, String> q, Map<String, String> f, boolean post, List<String[]> chats) {
		String date = "", sn = "0";
		for (String seg : prefix.split("/"))
			if (seg.matches("sn.+"))
				sn = seg.substring(2);
			else if (!seg.isEmpty() && date.isEmpty())
				date = seg;
		String[] p = rest.replaceAll("^/+|/+$", "").split("/+");
		String a1 = p.length > 1 ? p[1] : "", a2 = p.length > 2 ? p[2] : "";
		Store s = store();
		Map<String, Object> account = null;
		Object m;
		switch (p[0]) {
			case "ClientRegister":
				account = s.register(f.get("key"));
				sn = (String) account.get("sncode");
				m = account;
				break;
			case "login":
				m = account = s.login(sn, f);
				break;
			case "memberedit":
				account = s.memberEdit(f);
				m = account;
				if (!Store.empty(f.get("link")))
					account = null;
				break;
			case "memberlist":
				return s.memberList(q.get("i"));
			case "app":
				return "menu".equals(a2) ? s.menu(date) : "card".equals(a2) ? s.card : null;
			case "itemlist":
				if (q.containsKey("ishome"))
					return s.home(q);
				return a2.isEmpty() ? s.item(q.get("i"), sn) : s.itemList(a1, a2, q);
			case "channellist":
				return s.channelList(a1, a2, q);
			case "praiseedit":
				return s.praise(sn, f.get("item"));
			case "itemedit":
				return s.itemEdit(a1, sn, f);
			case "itemreply":
				return s.replies(q.get("i"));
			case "orderedit":
				return "goods".equals(a1) ? s.orderGoods(sn, f) : s.orderProduct(sn, f);
			case "orderlist":
				return post ? s.orderEdit(sn, f) : s.orderList(sn, q);
			case "alipaylist":
				return Store.map("item", List.of(s.alipay));
			default:
				return null;
		}
		if (account != null && !"0".equals(sn))
			chats.add(new String[] {"kill#m" + account.get("link") + "$app$" + sn, (String) account.get("password")});
		return m;
	}

	/** The update check: XML with url-encoded values, as SplashActivity and CheckAppUpdate read it. */
	static String update(String appid, String host) {
		Map<String, String> v = store().version;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><item>");
		if (!v.get("appid").equals(appid)) {
			sb.append("<AppIsNeed>-1</AppIsNeed>");
		} else {
			String[][] tags = {{"AppIsNeed", v.get("need")}, {"AppVer", v.get("ver")}, {"AppUpdateintro", v.get("intro")},
					{"AppDown", "http://" + host + "/" + v.get("apk")}};
			for (String[] t : tags)
				sb.append('<').append(t[0]).append('>').append(URLEncoder.encode(t[1], StandardCharsets.UTF_8)).append("</").append(t[0]).append('>');
		}
		return sb.append("</item></root>").toString();
	}

	/** skin/android/app/v4.0/<colour>.zip: the files of skin/<colour>/ under a top folder <colour>/. */
	static byte[] skin(String colour) {
		File[] files = colour.contains("..") ? null : new File(store().dir, "skin/" + colour).listFiles();
		if (files == null)
			return null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bos)) {
			for (File file : files) {
				zip.putNextEntry(new ZipEntry(colour + "/" + file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bos.toByteArray();
	}

	/** A stored file: uploads first, then files/; size segments such as 320_160_2_100 or 320_0 are dropped. */
	static byte[] file(String path) {
		StringBuilder sb = new StringBuilder();
		for (String seg : decode(path).split("/"))
			if (!seg.isEmpty() && !seg.matches("-?\\d+_-?\\d+(_\\d+_\\d+)?")) {
				if (seg.equals(".."))
					return null;
				sb.append(sb.length() == 0 ? "" : "/").append(seg);
			}
		byte[] up;
		synchronized (store()) {
			up = store().uploads.get(sb.toString());
		}
		if (up != null)
			return up;
		File file = new File(store().dir, "files/" + sb);
		try {
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		} catch (IOException e) {
			return null;
		}
	}

	static String contentType(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
			case "png":
			case "gif":
				return "image/" + ext;
			case "jpg":
			case "jpeg":
				return "image/jpeg";
			case "mp4":
				return "video/mp4";
			case "apk":
				return "application/vnd.android.package-archive";
			case "html":
				return "text/html; charset=utf-8";
			default:
				return "application/octet-stream";
		}
	}
}
