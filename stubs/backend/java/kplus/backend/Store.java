// Stand-in for the app builder's backend data: the shop's data, seeded from shop.json, and the answers computed from it.
package kplus.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

@SuppressWarnings("unchecked")
public class Store {
	static class Fail extends RuntimeException {
		Fail(String msg) { super(msg); }
	}

	public final File dir;
	/** The app config of /app/android/menu/: date, theme, color, config, bar, menu. */
	public final Map<String, Object> app;
	public final Map<String, String> config, card, version, alipay, chat;
	public final List<Map<String, Object>> channels, items;
	public final List<Map<String, String>> members;
	/** device key -> {sn, member}; sn -> member logged in on that device; item link -> likers. */
	public final Map<String, String[]> devices = new HashMap<>();
	public final Map<String, String> sessions = new HashMap<>();
	public final Map<String, Set<String>> likes = new HashMap<>();
	public final List<Map<String, Object>> orders = new ArrayList<>();
	public final List<Map<String, String>> feedback = new ArrayList<>(), comments = new ArrayList<>(), applications = new ArrayList<>();
	public final Map<String, byte[]> uploads = new HashMap<>();
	/** chat account -> password it has on the XMPP server */
	public final Map<String, String> chatAccounts = new ConcurrentHashMap<>();
	private final long snBase = System.currentTimeMillis();
	private String configHash;
	private int seq;

	private Store(File dir, Map<String, Object> d) {
		this.dir = dir;
		app = (Map<String, Object>) d.get("app");
		config = (Map<String, String>) app.get("config");
		channels = (List<Map<String, Object>>) d.get("channels");
		items = (List<Map<String, Object>>) d.get("items");
		members = (List<Map<String, String>>) d.get("members");
		card = (Map<String, String>) d.get("card");
		version = (Map<String, String>) d.get("version");
		alipay = (Map<String, String>) d.get("alipay");
		chat = (Map<String, String>) d.get("chat");
		configHash = configHash();
	}

	static Store load() {
		File dir = new File(System.getProperty("kplus.backend.dir", "stubs/backend"));
		try {
			String json = new String(Files.readAllBytes(new File(dir, "shop.json").toPath()), StandardCharsets.UTF_8);
			return new Store(dir, new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String now(String fmt) {
		return new SimpleDateFormat(fmt).format(new Date());
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private String next() {
		return String.valueOf(++seq);
	}

	// ---- members and devices

	public synchronized Map<String, String> member(String link) {
		for (Map<String, String> m : members)
			if (m.get("link").equals(link))
				return m;
		return null;
	}

	private Map<String, String> byName(String username) {
		for (Map<String, String> m : members)
			if (m.get("username").equals(username))
				return m;
		return null;
	}

	private Map<String, String> newMember(String username, String password) {
		int id = 9000;
		for (Map<String, String> m : members)
			id = Math.max(id, num(m.get("link"), 0));
		String link = String.valueOf(id + 1);
		Map<String, String> m = new LinkedHashMap<>();
		for (String k : new String[] {"link", "username", "password", "nickname", "mail", "mobilephone", "telephone", "address", "title", "cardid", "isexamine", "imgname", "imgpath", "longitude", "latitude"})
			m.put(k, "");
		m.put("link", link);
		m.put("username", username == null ? "guest" + link : username);
		m.put("password", password);
		m.put("isexamine", "0");
		m.put("imgname", "images_no.jpg");
		m.put("imgpath", "images/");
		members.add(m);
		return m;
	}

	private static Map<String, Object> account(Map<String, String> m) {
		return map("link", m.get("link"), "username", m.get("username"), "password", m.get("password"), "nickname", m.get("nickname"));
	}

	/** The member logged in on the device of this sn, or null. */
	public synchronized String who(String sn) {
		return sessions.get(sn);
	}

	private String owner(String sn) {
		String m = sessions.get(sn);
		return m != null ? "m" + m : "sn" + sn;
	}

	synchronized Map<String, Object> register(String key) {
		if (empty(key))
			throw new Fail("no device key");
		String[] d = devices.get(key);
		if (d == null) {
			String pw = Long.toString(78364164096L + ThreadLocalRandom.current().nextLong(2742745743360L), 36);
			d = new String[] {String.valueOf(snBase + devices.size() + 1), newMember(null, pw).get("link")};
			devices.put(key, d);
		}
		sessions.put(d[0], d[1]);
		Map<String, String> m = member(d[1]);
		return map("sncode", d[0], "username", m.get("username"), "password", m.get("password"), "link", d[1]);
	}

	synchronized Map<String, Object> login(String sn, Map<String, String> f) {
		Map<String, String> m = byName(f.get("username"));
		if (m == null || !m.get("password").equals(f.get("password")))
			throw new Fail("wrong username or password");
		sessions.put(sn, m.get("link"));
		return account(m);
	}

	synchronized Map<String, Object> memberEdit(Map<String, String> f) {
		String link = f.get("link");
		if (empty(link)) {
			if (empty(f.get("username")) || empty(f.get("password")))
				throw new Fail("username and password are required");
			if (byName(f.get("username")) != null)
				throw new Fail("username already taken");
			return account(newMember(f.get("username"), f.get("password")));
		}
		Map<String, String> m = member(link);
		if (m == null)
			throw new Fail("no such member");
		if (f.containsKey("password_old")) {
			String pw = f.get("password_new");
			if (!m.get("password").equals(f.get("password_old")))
				throw new Fail("old password is wrong");
			if (empty(pw) || f.containsKey("password_again") && !pw.equals(f.get("password_again")))
				throw new Fail("new passwords differ");
			m.put("password", pw);
		}
		String name = f.get("username");
		if (!empty(name) && !name.equals(m.get("username")) && byName(name) != null)
			throw new Fail("username already taken");
		for (String k : new String[] {"username", "nickname", "mobilephone", "telephone", "address", "mail", "longitude", "latitude", "cardid", "title"})
			if (f.containsKey(k))
				m.put(k, f.get(k));
		String img = f.get("image");
		if (!empty(img)) {
			m.put("imgpath", img.substring(0, img.lastIndexOf('/') + 1));
			m.put("imgname", img.substring(img.lastIndexOf('/') + 1));
		}
		if (!empty(f.get("enclosure"))) {
			if (empty(m.get("title")) || empty(m.get("cardid")))
				throw new Fail("name and card number are required");
			m.put("enclosure", f.get("enclosure"));
			m.put("isexamine", "1");
		}
		return account(m);
	}

	synchronized Map<String, Object> memberList(String link) {
		List<Object> l = new ArrayList<>();
		Map<String, String> m = member(link);
		if (m != null) {
			Map<String, String> v = new LinkedHashMap<>(m);
			v.remove("password");
			l.add(v);
		}
		return map("item", l);
	}

	// ---- app config

	/** The stored config, or "" when the client's date is that of the stored config. */
	synchronized Object menu(String clientDate) {
		String date = (String) app.get("date"), hash = configHash();
		if (!hash.equals(configHash)) {
			String d = now("yyyyMMddHHmmss");
			date = d.compareTo(date) > 0 ? d : String.valueOf(Long.parseLong(date) + 1);
			app.put("date", date);
		}
		configHash = hash;
		return date.equals(clientDate) ? "" : new LinkedHashMap<>(app);
	}

	private String configHash() {
		Map<String, Object> c = new LinkedHashMap<>(app);
		c.remove("date");
		return new Gson().toJson(c);
	}

	// ---- channels and items

	private Map<String, Object> find(String link) {
		for (Map<String, Object> i : items)
			if (i.get("link").equals(link))
				return i;
		return null;
	}

	private List<Object> page(List<Map<String, Object>> l, Map<String, String> q) {
		int count = num(q.get("count"), 20), from = 0;
		if (q.containsKey("sid")) {
			from = l.size();
			for (int i = 0; i < l.size(); i++)
				if (String.valueOf(l.get(i).get("link")).equals(q.get("sid")))
					from = i + 1;
		} else if (q.containsKey("p")) {
			from = Math.max(0, (num(q.get("p"), 1) - 1) * count);
		}
		return new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + count, l.size())));
	}

	/** A list row: the item's plain values. */
	private static Map<String, Object> row(Map<String, Object> i) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : i.entrySet())
			if (e.getValue() instanceof String)
				r.put(e.getKey(), e.getValue());
		r.put("visittitle", i.get("module"));
		return r;
	}

	private Set<String> subChannels(String link) {
		Set<String> s = new HashSet<>();
		s.add(link);
		for (boolean grew = true; grew; ) {
			grew = false;
			for (Map<String, Object> c : channels)
				if (s.contains(c.get("parent")))
					grew |= s.add((String) c.get("link"));
		}
		return s;
	}

	synchronized Map<String, Object> itemList(String module, String channel, Map<String, String> q) {
		Set<String> chans = subChannels(channel);
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> i : items)
			if (module.equals(i.get("module")) && chans.contains(i.get("channel")))
				l.add(row(i));
		return map("item", page(l, q));
	}

	synchronized Map<String, Object> home(Map<String, String> q) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> i : items)
			if ("1".equals(i.get("ishome")))
				l.add(row(i));
		return map("item", page(l, q));
	}

	synchronized Map<String, Object> item(String link, String sn) {
		Map<String, Object> i = find(link);
		if (i == null)
			throw new Fail("no such item");
		Set<String> l = likes.getOrDefault(link, new HashSet<>());
		Map<String, Object> r = new LinkedHashMap<>(i);
		r.put("visittitle", i.get("module"));
		r.put("praise", l.contains(owner(sn)) ? "1" : "0");
		r.put("action_count", String.valueOf(l.size()));
		return map("item", List.of(r));
	}

	synchronized Map<String, Object> channelList(String module, String parent, Map<String, String> q) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> c : channels)
			if (module.equals(c.get("module")) && parent.equals(c.get("parent"))) {
				Map<String, Object> r = new LinkedHashMap<>(c);
				int n = 0;
				for (Map<String, Object> s : channels)
					if (c.get("link").equals(s.get("parent")))
						n++;
				r.put("channelcount", String.valueOf(n));
				l.add(r);
			}
		return map("item", page(l, q));
	}

	synchronized String praise(String sn, String link) {
		if (find(link) == null)
			throw new Fail("no such item");
		Set<String> l = likes.computeIfAbsent(link, k -> new HashSet<>());
		l.add(owner(sn));
		return String.valueOf(l.size());
	}

	// ---- comments, feedback, job applications

	synchronized String itemEdit(String module, String sn, Map<String, String> f) {
		Map<String, String> r = new LinkedHashMap<>(f);
		r.put("link", next());
		r.put("module", module);
		r.put("pubdate", now("yyyy-MM-dd HH:mm:ss"));
		Map<String, String> m = member(who(sn));
		r.put("member", m == null ? "" : m.get("link"));
		if ("message".equals(f.get("category"))) {
			if (empty(f.get("content")))
				throw new Fail("content is empty");
			feedback.add(r);
		} else if (find(f.get("reply")) == null) {
			throw new Fail("no such item");
		} else if ("job".equals(module)) {
			applications.add(r);
		} else {
			if (empty(f.get("content")))
				throw new Fail("content is empty");
			r.put("username", m == null ? "guest" : empty(m.get("nickname")) ? m.get("username") : m.get("nickname"));
			r.put("authorimage", m == null ? "images_no.jpg" : m.get("imgname"));
			r.put("imgpath", m == null ? "images/" : m.get("imgpath"));
			comments.add(r);
		}
		return r.get("link");
	}

	synchronized Map<String, Object> replies(String link) {
		List<Object> l = new ArrayList<>();
		for (Map<String, String> c : comments)
			if (c.get("reply").equals(link))
				l.add(map("link", c.get("link"), "content", List.of(map("p", c.get("content"))), "username", c.get("username"),
						"pubdate", c.get("pubdate"), "authorimage", c.get("authorimage"), "imgpath", c.get("imgpath")));
		return map("item", l);
	}

	// ---- orders

	private String order(String sn, List<String[]> lines, Map<String, String> f, String payment) {
		List<Object> goods = new ArrayList<>();
		double total = 0;
		String title = null;
		for (String[] line : lines) {
			Map<String, Object> i = find(line[0]);
			int n = num(line.length > 1 ? line[1] : null, 0);
			if (i == null || n <= 0)
				throw new Fail("bad order line " + String.join("-", line));
			double price = Double.parseDouble((String) i.getOrDefault("price", "0"));
			total += price * n;
			title = title == null ? (String) i.get("title") : title;
			String img = (String) i.getOrDefault("imgname", "");
			goods.add(map("link", line[0], "title", i.get("title"), "count", String.valueOf(n), "price", String.valueOf(price),
					"image", i.getOrDefault("imgpath", "") + img.split("#")[0]));
		}
		if (goods.isEmpty())
			throw new Fail("the order is empty");
		if (goods.size() > 1)
			title += " +" + (goods.size() - 1);
		String link = String.valueOf(70000 + orders.size() + 1);
		orders.add(0, map("link", link, "pubdate", now("yyyy-MM-dd HH:mm:ss"), "state", "0", "payment_type", payment, "ordertype", "0",
				"isexamine", "0", "title", title, "content", f.getOrDefault("description", ""), "total", String.valueOf(total), "imgpath", "",
				"address", List.of(map("name", f.get("name"), "phone", f.get("phone"), "address", f.get("address"), "email", f.getOrDefault("email", ""))),
				"goods", goods, "_owner", owner(sn)));
		return title + "#" + link;
	}

	/** orderedit/product: one item ordered from its detail screen. */
	synchronized String orderProduct(String sn, Map<String, String> f) {
		return order(sn, List.<String[]>of(new String[] {f.get("itemid"), f.get("count")}), f, "0");
	}

	/** orderedit/goods: the cart, list = "id-num#id-num". */
	synchronized String orderGoods(String sn, Map<String, String> f) {
		List<String[]> lines = new ArrayList<>();
		for (String s : f.getOrDefault("list", "").split("#"))
			if (!s.isEmpty())
				lines.add(s.split("-"));
		return order(sn, lines, f, "1".equals(f.get("payment_type")) ? "1" : "0");
	}

	private Map<String, Object> myOrder(String sn, String link) {
		for (Map<String, Object> o : orders)
			if (o.get("link").equals(link) && o.get("_owner").equals(owner(sn)))
				return o;
		throw new Fail("no such order");
	}

	synchronized Map<String, Object> orderList(String sn, Map<String, String> q) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> o : orders)
			if (o.get("_owner").equals(owner(sn))) {
				Map<String, Object> r = new LinkedHashMap<>(o);
				r.remove("_owner");
				l.add(r);
			}
		return map("total", String.valueOf(l.size()), "item", page(l, q));
	}

	synchronized String orderEdit(String sn, Map<String, String> f) {
		if (f.containsKey("system_examine")) {
			myOrder(sn, f.get("system_examine")).put("isexamine", "-1");
		} else {
			if (empty(f.get("state")))
				throw new Fail("no state");
			myOrder(sn, f.get("system_update")).put("state", f.get("state"));
		}
		return "1";
	}

	// ---- uploads

	synchronized String upload(byte[] data, String ext) {
		if (data.length == 0)
			throw new Fail("empty upload");
		String path = "upload/" + (uploads.size() + 1) + "." + (empty(ext) ? "jpg" : ext.replaceAll("\\W", ""));
		uploads.put(path, data);
		return path;
	}
}
