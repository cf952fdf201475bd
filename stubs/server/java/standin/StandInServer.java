// StandInServer.java: the stand-in for the app's backend. It answers
// Constant.ALLNET (http://api.example:8889/ttlq, on 127.0.0.1:8889) and Constant.APPLIST
// (http://apps.example/frontGetAppsListAction, on 127.0.0.1:80) from State, seeded from stubs/server/data.json,
// and serves stubs/server/files/<name> (and uploaded pictures, up/<post id>.jpg) at /ttlq/files/.
// Tests call start() (once is enough; a copy in another class loader hands the ports over) and reset();
// main() runs it alone.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import standin.State.Comment;
import standin.State.Mark;
import standin.State.Post;
import standin.State.User;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Every field and method is static, so one server per class loader. The synchronized methods and
 * the synchronized block in handle() share the class monitor, which keeps API calls, reset() and
 * state() from interleaving.
 */
public class StandInServer {
	/**
	 * Base URL for files the server hands out. Uploaded pictures get it plus "up/<post id>.jpg",
	 * which file() then finds in State.uploads.
	 */
	public static final String FILES = "http://api.example:8889/ttlq/files/";
	static final String JSON = "application/json; charset=UTF-8";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** parameter names the app sends; a query piece with another name belongs to the value before it (an unencoded URL) */
	static final Set<String> KEYS = Set.of("webUserId", "currentPage", "rowSize", "type", "uid", "itemId", "tid",
			"commentId", "content", "reContent", "reType", "degree", "videoId", "auId", "isLike", "source", "username",
			"sourceId", "photoHeadId", "channnelId", "imei", "title", "pageNum", "pageSize");
	/**
	 * The platform MBean server is one per JVM and is shared by every class loader. Registering
	 * under this name is how a copy of this class in another loader can find the running one and
	 * stop it.
	 */
	static final ObjectName NAME = name("standin:type=StandInServer");
	static HttpServer api, apps;
	static State st;
	static Path dir;

	/**
	 * Calling start() again in the same class loader does nothing. The steps run in order: free
	 * the ports from another copy, load the data, bind both servers, then register the stop hook.
	 */
	public static synchronized void start() {
		if (api != null) return;
		try {
			// another copy of this class (another Robolectric sandbox's class loader) may hold the ports: stop it first
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			// The other copy is stopped before binding here, because two servers cannot hold port
			// 8889 or 80 at once.
			if (mbs.isRegistered(NAME)) mbs.invoke(NAME, "stop", null, null);
			dir = dir();
			st = State.load(dir);
			// The handler threads are daemon threads, so on their own they do not keep the JVM
			// running.
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin");
				t.setDaemon(true);
				return t;
			});
			// Both servers share one pool and one handler. handle() tells them apart by the
			// request path.
			api = serve(8889, "/ttlq", pool);
			apps = serve(80, "/frontGetAppsListAction", pool);
			// The method reference is the Control implementation. StandardMBean exposes its stop()
			// as the operation that another copy invokes by name at the isRegistered check above.
			mbs.registerMBean(new StandardMBean((Control) StandInServer::stop, Control.class), NAME);
		} catch (IOException e) {
			// Undoes a partial start. For example, if port 80 fails to bind after 8889 did, the
			// 8889 server is stopped and both fields go back to null.
			stop();
			throw new UncheckedIOException(e);
		} catch (JMException e) {
			stop();
			throw new IllegalStateException(e);
		}
	}

	/** what start() calls on the copy of this class that holds the ports */
	public interface Control {
		void stop();
	}

	/**
	 * Other copies reach this through JMX. stop(0) closes the servers without waiting for
	 * exchanges in flight. An unregister of a name that is not registered throws a JMException,
	 * which is ignored here, so calling stop() twice is harmless.
	 */
	static synchronized void stop() {
		for (HttpServer s : new HttpServer[] {api, apps}) if (s != null) s.stop(0);
		api = apps = null;
		try {
			ManagementFactory.getPlatformMBeanServer().unregisterMBean(NAME);
		} catch (JMException ignored) {
		}
	}

	/** back to the seed: data.json again, uploads gone */
	public static synchronized void reset() {
		try {
			// uploads is transient and is not read from data.json, so uploaded pictures are
			// dropped. If start() never ran, dir() is looked up again but not stored.
			st = State.load(dir != null ? dir : dir());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Synchronized so that a test thread sees the State that the last start() or reset() set.
	 */
	public static synchronized State state() { return st; }

	public static void main(String[] args) {
		start();
		System.out.println("stand-in server: http://api.example:8889/ttlq and http://apps.example/frontGetAppsListAction (127.0.0.1), data " + dir);
	}

	static ObjectName name(String n) {
		try {
			return new ObjectName(n);
		} catch (MalformedObjectNameException e) {
			throw new IllegalStateException(e);
		}
	}

	static HttpServer serve(int port, String context, ExecutorService pool) throws IOException {
		// The bind address comes from -Dstandin.ip and defaults to loopback. The backlog is 50
		// pending connections.
		HttpServer s = HttpServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), port), 50);
		// Contexts match by path prefix, so "/ttlq" also catches "/ttlq/talk/..." and
		// "/ttlq/files/...".
		s.createContext(context, StandInServer::handle);
		s.setExecutor(pool);
		s.start();
		return s;
	}

	/** -Dstandin.dir, else stubs/server under the working directory or one above it */
	static Path dir() {
		String d = System.getProperty("standin.dir");
		if (d != null) return Paths.get(d);
		// Walks from the working directory up through each parent to the root. The first directory
		// holding stubs/server/data.json wins.
		for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent())
			if (Files.isRegularFile(p.resolve("stubs/server/data.json"))) return p.resolve("stubs/server");
		throw new IllegalStateException("stubs/server/data.json not found; set -Dstandin.dir");
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			// The request body is read here, before the file branch, so it is consumed for file
			// requests too.
			Req q = new Req(ex);
			if (path.startsWith("/ttlq/files/")) {
				// 12 is the length of "/ttlq/files/", so "/ttlq/files/up/p1001.jpg" becomes
				// "up/p1001.jpg".
				file(ex, path.substring(12));
				return;
			}
			JsonObject r;
			// Handlers run on pool threads, and State's lists are plain ArrayLists. This lock
			// keeps one API call at a time.
			synchronized (StandInServer.class) {
				// substring(5) drops "/ttlq", so "/ttlq/talk/report" becomes "/talk/report", the
				// form api() switches on.
				r = path.equals("/frontGetAppsListAction") ? appList(q) : api(path.substring(5), q);
			}
			// api() returns null for an unknown path, which becomes a 404 with an error body. Any
			// other result is sent as 200, including "error" replies.
			send(ex, r == null ? 404 : 200, JSON, GSON.toJson(r == null ? err("no such path", null) : r).getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// Any exception becomes a 500 whose message is the exception's toString(). If the
				// headers were already sent, this send fails and is ignored.
				send(ex, 500, JSON, GSON.toJson(err(String.valueOf(e), null)).getBytes(UTF_8));
			} catch (IOException ignored) {
			}
		} finally {
			// Closing in finally ends every exchange, whatever happened above.
			ex.close();
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// In HttpServer, -1 means no body and 0 would mean a chunked body of unknown length, so an
		// empty array maps to -1.
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) ex.getResponseBody().write(b);
	}

	static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg", "gif", "image/gif",
			"mp4", "video/mp4", "apk", "application/vnd.android.package-archive");

	static void file(HttpExchange ex, String name) throws IOException {
		byte[] b = null;
		// Only names of word characters, dots and hyphens are looked up on disk under files/. Any
		// name with a slash, such as "up/p1001.jpg", is looked up among uploads.
		if (name.matches("[\\w.-]+") && Files.isRegularFile(dir.resolve("files").resolve(name)))
			b = Files.readAllBytes(dir.resolve("files").resolve(name));
		else synchronized (StandInServer.class) {
			b = st.uploads.get(name);
		}
		if (b == null) send(ex, 404, "text/plain; charset=UTF-8", "no such file".getBytes(UTF_8));
		else send(ex, 200, TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream"), b);
	}

	/**
	 * The envelope that every API reply uses. resultObj is left out entirely when obj is null.
	 */
	static JsonObject reply(String result, String message, JsonElement obj) {
		JsonObject r = new JsonObject();
		r.addProperty("result", result);
		r.addProperty("message", message);
		if (obj != null) r.add("resultObj", obj);
		return r;
	}

	static JsonObject ok(JsonElement obj) { return reply("success", "ok", obj); }

	static JsonObject err(String message, JsonElement obj) { return reply("error", message, obj); }

	static <T> List<T> page(List<T> all, int n, int size) {
		// Pages count from 1, and n or size below 1 count as 1. For n=3 and size=10, from is 20:
		// 25 items give items 20 to 24, and 15 items give an empty list.
		int from = (Math.max(n, 1) - 1) * Math.max(size, 1);
		// subList is a view of the caller's list, not a copy.
		return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + Math.max(size, 1)));
	}

	/**
	 * The API's paging uses currentPage and rowSize, with defaults of page 1 and 10 rows.
	 */
	static <T> List<T> page(List<T> all, Req q) { return page(all, q.i("currentPage", 1), q.i("rowSize", 10)); }

	static <T> JsonArray list(List<T> l, Function<T, JsonElement> f) {
		JsonArray a = new JsonArray();
		for (T t : l) a.add(f.apply(t));
		return a;
	}

	/**
	 * Arguments alternate key and value. A null value is stored as "", so a record made without a
	 * user has webUserId "".
	 */
	static Map<String, String> rec(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return m;
	}

	static Mark mark(String u, int type, String id) {
		Mark m = new Mark();
		m.user = u;
		m.type = type;
		m.id = id;
		m.t = State.now();
		return m;
	}

	/**
	 * The app list is paged by pageNum and pageSize instead, and has no result/message envelope:
	 * the page itself sits under "result".
	 */
	static JsonObject appList(Req q) {
		JsonObject r = new JsonObject();
		r.add("result", list(page(st.apps, q.i("pageNum", 1), q.i("pageSize", 10)), o -> o));
		return r;
	}

	/** one API call; null for an unknown path */
	static JsonObject api(String path, Req q) throws Exception {
		String u = q.get("webUserId");
		// Any request that names a webUserId creates that user on first sight.
		if (u != null) st.user(u);
		int type = q.i("type", 0);
		// Types 1 to 6 are the item kinds. A missing or non-numeric type reads as 0, which the
		// list paths reject.
		boolean known = type >= 1 && type <= 6;
		switch (path) {
		case "/talk/itemListPage": {
			if (!known) return err("unknown type", new JsonArray());
			List<JsonObject> all = new ArrayList<>(st.items(type));
			// Boolean orders false before true, so items with isHot true come first. The sort is
			// stable, so data order holds within each group.
			all.sort(Comparator.comparing((JsonObject o) -> !(o.has("isHot") && o.get("isHot").getAsBoolean())));
			return ok(list(page(all, q), o -> st.item(type, o, u)));
		}
		case "/talk/collectPage": {
			if (!known) return err("unknown type", new JsonArray());
			List<JsonObject> all = new ArrayList<>();
			// The user's collections of this type, newest first. Marks whose item no longer exists
			// are skipped.
			for (Mark m : State.newest(st.collects, m -> m.t))
				if (m.user.equals(u) && m.type == type && st.find(type, m.id) != null) all.add(st.find(type, m.id));
			return ok(list(page(all, q), o -> st.item(type, o, u)));
		}
		case "/talk/itemDetail": {
			JsonObject it = st.find(type, q.get("uid"));
			if (it == null) return err("no such item", new JsonObject());
			JsonObject o = st.counts(type, it, u);
			if (type == 1) {
				o.addProperty("title", State.str(it, "news_content"));
				o.addProperty("source", State.str(it, "news_from"));
				// _date is parsed as "yyyy-MM-dd HH:mm" in GMT+8 and sent as epoch milliseconds.
				// An unparsable date throws, which gives a 500.
				o.addProperty("addDate", State.fmt().parse(State.str(it, "_date")).getTime());
				o.addProperty("content", State.str(it, "_body"));
			} else if (type == 4) o.addProperty("sourceUrl", State.str(it, "_src"));
			return ok(o);
		}
		case "/talk/topicPage": {
			JsonObject it = st.find(6, q.get("tid"));
			if (it == null) return err("no such topic", new JsonObject());
			JsonObject t = st.counts(6, it, u);
			t.addProperty("id", State.str(it, "id"));
			t.addProperty("title", State.str(it, "topic_title"));
			t.addProperty("detail", State.str(it, "topic_detail"));
			t.addProperty("addDateStr", State.str(it, "topic_time"));
			t.addProperty("bannerImage", State.str(it, "banner_image"));
			t.addProperty("topicType", State.num(it, "topic_type"));
			t.add("commentList", list(page(st.comments(6, State.str(it, "id")), q), c -> st.comment(c, u)));
			t.add("takePartPhoto", it.has("part_photo_list") ? it.get("part_photo_list") : new JsonArray());
			// The topic is wrapped twice: resultObj holds a second success envelope whose
			// resultObj is the topic.
			return ok(ok(t));
		}
		case "/talk/imageDetail": {
			JsonObject it = st.find(3, q.get("itemId"));
			if (it == null) return err("no such picture", new JsonPrimitive(""));
			String big = State.str(it, "_big");
			// Uses _big when it is present and non-empty, otherwise the list image.
			return ok(new JsonPrimitive(big.isEmpty() ? State.str(it, "silly_image_url") : big));
		}
		case "/talk/comment/commentPage": {
			// Hot comments are picked from all of the item's comments and removed from the paged
			// rest. They are sent once, in resultObj2, on the first page only.
			List<Comment> all = st.comments(type, q.get("uid")), hot = st.hot(all), rest = new ArrayList<>(all);
			rest.removeAll(hot);
			JsonObject r = ok(list(page(rest, q), c -> st.comment(c, u)));
			r.add("resultObj2", list(q.i("currentPage", 1) <= 1 ? hot : List.<Comment>of(), c -> st.comment(c, u)));
			return r;
		}
		case "/talk/comment/addComment": {
			// a reply names its parent; the item comes from the parent when uid/type are missing
			Comment p = st.commentById(q.get("commentId"));
			// uid names an existing item of the given type. Otherwise, for a reply, the parent's
			// type and item are used. With neither, the find check below fails.
			boolean own = st.find(type, q.get("uid")) != null;
			int t = own || p == null ? type : p.type;
			String item = own || p == null ? q.get("uid") : p.item, text = q.text("content");
			if (u == null || text.isEmpty() || st.find(t, item) == null) return err("no such item, or no text", null);
			Comment c = new Comment();
			// Ids come from State.seq, so they run c1001, c1002 and so on after a load, shared
			// with post ids.
			c.id = st.next("c");
			c.user = u;
			c.type = t;
			c.item = item;
			c.text = text;
			c.t = State.now();
			if (p != null) {
				c.parent = p.id;
				// The parent's author becomes the addressee, which is what myReplyList filters on.
				c.to = p.user;
			}
			st.comments.add(c);
			return ok(null);
		}
		case "/talk/comment/delete": {
			Comment c = st.commentById(q.get("commentId"));
			if (c == null || !c.user.equals(u)) return err("no such comment of yours", null);
			st.comments.remove(c);
			// Removes the likes of the deleted comment (mark type 0). Replies to it stay.
			st.likes.removeIf(m -> m.type == 0 && m.id.equals(c.id));
			return ok(null);
		}
		case "/talk/report": {
			Comment c = st.commentById(q.get("commentId"));
			if (c == null) return err("no such comment", null);
			// reType is stored as sent. reContent goes through text() decoding.
			st.reports.add(rec("webUserId", u, "commentId", c.id, "reType", q.get("reType"), "reContent", q.text("reContent"), "time", State.now()));
			return ok(null);
		}
		case "/talk/addNice": {
			// degree 1 likes a comment, stored as mark type 0. Any other degree likes an item of
			// the request's type.
			boolean ofComment = q.i("degree", 0) == 1;
			int t = ofComment ? 0 : type;
			String id = q.get("itemId");
			if (u == null || (ofComment ? st.commentById(id) == null : st.find(t, id) == null)) return err("no such item", null);
			// Each user can like a given target once.
			if (State.mark(st.likes, u, t, id)) return err("already liked", null);
			st.likes.add(mark(u, t, id));
			return ok(null);
		}
		case "/talk/addCollect": {
			String id = q.get("itemId");
			if (u == null || st.find(type, id) == null) return err("no such item", null);
			if (State.mark(st.collects, u, type, id)) return err("already collected", null);
			st.collects.add(mark(u, type, id));
			return ok(null);
		}
		case "/talk/cancelCollect": {
			String id = q.get("itemId");
			// Removes every matching mark. It is an error only when none matched.
			return st.collects.removeIf(m -> m.user.equals(u) && m.type == type && m.id.equals(id)) ? ok(null) : err("not collected", null);
		}
		case "/talk/plusShareCount":
		case "/talk/plusPlayCounts": {
			// Only "/talk/plusPlayCounts" ends with "Counts". It raises a video's _bf by videoId,
			// while a share raises _zf on the item of the request's type.
			boolean play = path.endsWith("Counts");
			JsonObject it = play ? st.find(4, q.get("videoId")) : st.find(type, q.get("itemId"));
			if (it == null) return err("no such item", null);
			State.raise(it, play ? "_bf" : "_zf");
			return ok(null);
		}
		case "/talk/comment/myCommentList": {
			// With no webUserId, u is null, equals(null) is false, and the list is empty.
			List<Comment> mine = State.newest(st.comments.stream().filter(c -> c.user.equals(u)).collect(Collectors.toList()), c -> c.t);
			return ok(list(page(mine, q), c -> {
				JsonObject o = st.comment(c, u);
				o.addProperty("type", "" + c.type);
				o.addProperty("targetId", c.item);
				o.addProperty("target", st.target(c));
				// Counts the direct replies, meaning comments whose parent is this one.
				o.addProperty("commentCount", st.comments.stream().filter(r -> c.id.equals(r.parent)).count());
				return o;
			}));
		}
		case "/talk/comment/myReplyList": {
			// Comments addressed to u, which addComment sets on replies.
			List<Comment> to = State.newest(st.comments.stream().filter(c -> c.to != null && c.to.equals(u)).collect(Collectors.toList()), c -> c.t);
			return ok(list(page(to, q), c -> {
				JsonObject o = st.comment(c, u);
				o.addProperty("type", "" + c.type);
				o.addProperty("target", st.target(c));
				return o;
			}));
		}
		case "/talk/nicePage": {
			// likes given to my comments; "error" when there are none, which the app shows as a toast
			List<JsonObject> got = new ArrayList<>();
			for (Mark m : State.newest(st.likes, m -> m.t)) {
				// Only comment likes whose comment still exists and was written by u count.
				Comment c = m.type == 0 ? st.commentById(m.id) : null;
				if (c == null || !c.user.equals(u)) continue;
				User w = st.user(m.user);
				JsonObject o = new JsonObject();
				o.addProperty("photoHeadId", w.photo);
				o.addProperty("webUsername", w.name);
				o.addProperty("addDateStr", m.t);
				o.addProperty("content", c.text);
				got.add(o);
			}
			return got.isEmpty() ? err("no likes yet", new JsonArray()) : ok(list(page(got, q), o -> o));
		}
		case "/talk/addAuditing": {
			String title = q.text("title");
			if (u == null || title.isEmpty()) return err("no title", null);
			Post p = new Post();
			p.id = st.next("p");
			p.user = u;
			p.title = title;
			p.t = State.now();
			// The multipart part named "userfile". Any part with a filename lands in files, even
			// an empty one, which is why the length is checked.
			byte[] f = q.files.get("userfile");
			if (f != null && f.length > 0) {
				// The key contains a slash, so file() serves it from uploads rather than from
				// disk.
				st.uploads.put("up/" + p.id + ".jpg", f);
				p.image = FILES + "up/" + p.id + ".jpg";
			}
			st.posts.add(p);
			return ok(null);
		}
		case "/talk/getAuditingPage":
			// Not paged. It lists every post that has not yet passed, newest first.
			return ok(list(State.newest(st.posts.stream().filter(p -> !State.passed(p)).collect(Collectors.toList()), p -> p.t), p -> {
				JsonObject o = new JsonObject();
				o.addProperty("id", p.id);
				o.addProperty("title", p.title);
				o.addProperty("imageHeadId", p.image);
				o.addProperty("webUserId", p.user);
				// 0 means this user has already voted and 1 means not yet, so a null u always gets
				// 1.
				o.addProperty("hadClicked", u != null && p.votes.containsKey(u) ? 0 : 1);
				return o;
			}));
		case "/talk/addAudLike": {
			Post p = st.post(q.get("auId"));
			if (u == null || p == null) return err("no such post", null);
			if (p.votes.containsKey(u)) return err("already voted", null);
			// isLike 1 stores a good vote. Any other value stores 0, which passed() counts as bad.
			p.votes.put(u, q.i("isLike", 0) == 1 ? 1 : 0);
			return ok(null);
		}
		case "/talk/getMyPublish":
			return ok(list(page(State.newest(st.posts.stream().filter(p -> p.user.equals(u)).collect(Collectors.toList()), p -> p.t), q), p -> {
				JsonObject o = new JsonObject();
				o.addProperty("title", p.title);
				o.addProperty("imageHeadId", p.image);
				// Encoded the same inverted way: 0 for a post that passed, 1 for one still under
				// review.
				o.addProperty("hadPassed", State.passed(p) ? 0 : 1);
				return o;
			}));
		case "/talk/synWebUser": {
			// the app's user id is the device id it sends as imei
			String id = q.get("imei");
			if (id == null || id.isEmpty()) return err("no imei", null);
			User w = st.user(id);
			// Name and photo change only when a non-empty value is sent. source and sourceId are
			// overwritten even with null.
			if (!q.text("username").isEmpty()) w.name = q.text("username");
			if (q.get("photoHeadId") != null && !q.get("photoHeadId").isEmpty()) w.photo = q.get("photoHeadId");
			w.source = q.get("source");
			w.sourceId = q.get("sourceId");
			w.online = true;
			return ok(null);
		}
		case "/talk/exitLogin":
			if (u == null) return err("no user", null);
			// user() creates the user if it is unknown, so logging out an unseen id still
			// succeeds.
			st.user(u).online = false;
			return ok(null);
		case "/talk/feedback": {
			String text = q.text("content");
			if (text.isEmpty()) return err("no text", null);
			st.feedback.add(rec("webUserId", u, "content", text, "time", State.now()));
			return ok(null);
		}
		default:
			return null;
		}
	}

	/** a request's parameters: the query first, then a form or multipart body; files of a multipart body */
	static class Req {
		/**
		 * Both maps keep the first value per key, so query parameters win over body fields of the
		 * same name.
		 */
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		Req(HttpExchange ex) throws IOException {
			parse(ex.getRequestURI().getRawQuery(), false);
			byte[] b = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct == null || b.length == 0) return;
			// The boundary may be quoted. Without one, a multipart body is ignored.
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
			if (ct.startsWith("multipart/") && m.find()) multipart(b, m.group(1));
			else if (ct.contains("urlencoded")) parse(new String(b, UTF_8), true);
		}

		/** pairs split on the first '='; in a query '+' stays '+' (Base64), in a form body it is a space */
		void parse(String s, boolean form) {
			if (s == null) return;
			String last = null;
			// Example: "content=a=b&c&type=1" gives content "a=b&c", because "c" is not a known
			// key and is joined to the value before it.
			for (String seg : s.split("&")) {
				int e = seg.indexOf('=');
				String k = e < 0 ? seg : seg.substring(0, e);
				if (last != null && !KEYS.contains(k)) {
					p.put(last, p.get(last) + "&" + dec(seg, form));
					continue;
				}
				// A known key without '=' is dropped and stops any further joining.
				if (e < 0) continue;
				// A repeated key keeps its first value. last becomes null, so nothing is appended
				// to the ignored repeat.
				last = p.putIfAbsent(k, dec(seg.substring(e + 1), form)) == null ? k : null;
			}
		}

		static String dec(String v, boolean form) {
			try {
				// In a query, '+' is turned into %2B first, so decoding keeps it as a literal '+'
				// for Base64 text.
				return URLDecoder.decode(form ? v : v.replace("+", "%2B"), UTF_8);
			} catch (IllegalArgumentException e) {
				// A malformed percent escape leaves the value undecoded.
				return v;
			}
		}

		void multipart(byte[] b, String boundary) {
			// ISO-8859-1 maps each char to exactly one byte, so the delimiter's bytes match the
			// body bytes directly.
			byte[] d = ("--" + boundary).getBytes(ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(ISO_8859_1);
			for (int i = find(b, d, 0); i >= 0; ) {
				// h is where the part headers end. e is the next delimiter after them. The closing
				// "--boundary--" has no blank line after it, so the loop ends there.
				int h = find(b, crlf2, i + d.length), e = h < 0 ? -1 : find(b, d, h + 4);
				if (e < 0) break;
				String head = new String(b, i + d.length, h - i - d.length, UTF_8);
				// e - 2 drops the CRLF before the next delimiter. max() keeps the range from going
				// negative.
				byte[] body = Arrays.copyOfRange(b, h + 4, Math.max(h + 4, e - 2));
				// The lookbehind stops "filename=" from matching as the part's name.
				Matcher n = Pattern.compile("(?<!\\w)name=\"([^\"]*)\"").matcher(head);
				if (n.find()) {
					if (head.contains("filename=")) files.put(n.group(1), body);
					else p.putIfAbsent(n.group(1), new String(body, UTF_8));
				}
				i = e;
			}
		}

		/**
		 * Naive byte search. It returns -1 when nothing matches or when what is longer than b.
		 */
		static int find(byte[] b, byte[] what, int from) {
			outer:
			for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
				for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
				return i;
			}
			return -1;
		}

		String get(String k) { return p.get(k); }

		int i(String k, int d) {
			try {
				// A missing key gives a NullPointerException and non-numeric text a
				// NumberFormatException. Both are caught, and the default is returned.
				return Integer.parseInt(p.get(k).trim());
			} catch (RuntimeException e) {
				return d;
			}
		}

		/** user text: Base64 of the URL-encoded text ("" when absent; kept as sent when it is not Base64) */
		String text(String k) {
			String v = p.get(k);
			if (v == null) return "";
			try {
				// Spaces turn back into '+', since form decoding reads '+' as a space, and all
				// other whitespace is removed before the Base64 decode.
				String s = new String(Base64.getDecoder().decode(v.replace(' ', '+').replaceAll("\\s", "")), UTF_8);
				return URLDecoder.decode(s, UTF_8);
			} catch (IllegalArgumentException e) {
				// Invalid Base64, or a bad escape in the decoded text, returns the raw value.
				return v;
			}
		}
	}
}
