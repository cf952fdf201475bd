// State.java: the stand-in server's memory (users, the six kinds of items, comments, likes, collections,
// posts under review, apps, feedback, reports, uploads), loaded from stubs/server/data.json, and the JSON
// shapes that the app's parsers read. Tests may read feedback and reports through StandInServer.state().
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class State {
	public static class User { public String id, name, photo, source, sourceId; public boolean online; }
	public static class Comment { public String id, user, item, parent, to, text, t; public int type, dz; }
	/** a like (type 0: of a comment, 1..6: of an item) or a collection */
	public static class Mark { public String user, id, t; public int type; }
	public static class Post { public String id, user, title, image = "", t; public Map<String, Integer> votes = new LinkedHashMap<>(); }

	/** id keys of list items, and the prefix of their counters, by type 1..6 */
	static final String[] ID = {"", "news_id", "talk_item_id", "silly_id", "video_id", "welfare_id", "topic_id"};
	static final String[] PRE = {"", "news", "talk", "silly", "video", "welfare", "topic"};
	/** what "my comments" and "replies" show as the target: a text for 1, 2, an image for 3..6 */
	static final String[] TARGET = {"", "news_content", "talk_content", "silly_image_url", "video_image_url", "welfare_image_url", "banner_image"};
	static final int HOT = 3;

	public List<User> users = new ArrayList<>();
	public Map<String, List<JsonObject>> items = new HashMap<>();
	public List<Comment> comments = new ArrayList<>();
	public List<Mark> likes = new ArrayList<>(), collects = new ArrayList<>();
	public List<Post> posts = new ArrayList<>();
	public List<JsonObject> apps = new ArrayList<>();
	public List<Map<String, String>> feedback = new ArrayList<>(), reports = new ArrayList<>();
	transient Map<String, byte[]> uploads = new HashMap<>();
	transient int seq = 1000;

	static State load(Path dir) throws IOException {
		State s = new Gson().fromJson(Files.readString(dir.resolve("data.json"), StandardCharsets.UTF_8), State.class);
		for (Comment c : s.comments)
			if (c.parent != null && c.to == null) c.to = s.commentById(c.parent).user;
		return s;
	}

	static String now() { return fmt().format(new Date()); }

	static SimpleDateFormat fmt() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return f;
	}

	String next(String prefix) { return prefix + (++seq); }

	/** the user of that id, made on first sight */
	User user(String id) {
		for (User u : users) if (u.id.equals(id)) return u;
		User u = new User();
		u.id = id;
		u.name = "用户" + (id.length() > 6 ? id.substring(id.length() - 6) : id);
		u.photo = StandInServer.FILES + "avatar.png";
		users.add(u);
		return u;
	}

	List<JsonObject> items(int type) { return items.getOrDefault("" + type, List.of()); }

	JsonObject find(int type, String id) {
		for (JsonObject o : items(type)) if (o.get("id").getAsString().equals(id)) return o;
		return null;
	}

	Comment commentById(String id) {
		for (Comment c : comments) if (c.id.equals(id)) return c;
		return null;
	}

	Post post(String id) {
		for (Post p : posts) if (p.id.equals(id)) return p;
		return null;
	}

	static int num(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsInt() : 0; }

	static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

	static void raise(JsonObject o, String k) { o.addProperty(k, num(o, k) + 1); }

	static boolean mark(List<Mark> l, String u, int type, String id) {
		return l.stream().anyMatch(m -> m.user.equals(u) && m.type == type && m.id.equals(id));
	}

	static long count(List<Mark> l, int type, String id) {
		return l.stream().filter(m -> m.type == type && m.id.equals(id)).count();
	}

	/** newest first: later time, then later added */
	static <T> List<T> newest(List<T> l, java.util.function.Function<T, String> time) {
		List<T> r = new ArrayList<>(l);
		Collections.reverse(r);
		r.sort(Comparator.comparing(time).reversed());
		return r;
	}

	/** comments on an item, newest first */
	List<Comment> comments(int type, String id) {
		return newest(comments.stream().filter(c -> c.type == type && c.item.equals(id)).collect(Collectors.toList()), c -> c.t);
	}

	int nice(Comment c) { return c.dz + (int) count(likes, 0, c.id); }

	/** the liked ones: at least HOT likes, the three most liked */
	List<Comment> hot(List<Comment> all) {
		return all.stream().filter(c -> nice(c) >= HOT).sorted(Comparator.comparingInt(this::nice).reversed())
				.limit(3).collect(Collectors.toList());
	}

	/** the four counters and two flags of an item, named as the details read them */
	JsonObject counts(int type, JsonObject it, String u) {
		String id = str(it, "id");
		JsonObject o = new JsonObject();
		o.addProperty("shareCount", num(it, "_zf"));
		o.addProperty("commentCount", comments(type, id).size());
		o.addProperty("collectCount", num(it, "_sc") + count(collects, type, id));
		o.addProperty("niceCount", num(it, "_dz") + count(likes, type, id));
		o.addProperty("isNice", mark(likes, u, type, id));
		o.addProperty("isCollect", mark(collects, u, type, id));
		return o;
	}

	/** an item as itemListPage and collectPage give it for that type */
	JsonObject item(int type, JsonObject it, String u) {
		JsonObject c = counts(type, it, u), o = new JsonObject();
		o.addProperty(ID[type], str(it, "id"));
		for (Map.Entry<String, JsonElement> e : it.entrySet())
			if (!e.getKey().startsWith("_") && !e.getKey().equals("id") && !e.getKey().equals("user")) o.add(e.getKey(), e.getValue());
		if (type == 1) o.add("news_num", c.get("commentCount"));
		else if (type == 4) o.addProperty("video_bf_num", num(it, "_bf"));
		else {
			o.add(PRE[type] + "_zf_num", c.get("shareCount"));
			o.add(PRE[type] + "_pl_num", c.get("commentCount"));
			o.add(PRE[type] + "_sc_num", c.get("collectCount"));
			o.add(PRE[type] + "_dz_num", c.get("niceCount"));
		}
		o.add("isNice", c.get("isNice"));
		o.add("isCollect", c.get("isCollect"));
		if (type == 6) {
			o.add("isMyCollect", c.get("isCollect"));
			if (!o.has("part_photo_list")) o.add("part_photo_list", new JsonArray());
		} else {
			User w = user(str(it, "user"));
			JsonObject uj = new JsonObject();
			uj.addProperty("user_id", w.id);
			uj.addProperty("user_name", w.name);
			uj.addProperty("user_imagetx_url", w.photo);
			o.add("user", uj);
		}
		return o;
	}

	/** a comment as CommentPage and TopicComment read it */
	JsonObject comment(Comment c, String u) {
		User w = user(c.user);
		JsonObject o = new JsonObject();
		o.addProperty("id", c.id);
		o.addProperty("webUserId", w.id);
		o.addProperty("webUsername", w.name);
		o.addProperty("photoHeadId", w.photo);
		o.addProperty("content", c.text);
		o.addProperty("addDateStr", c.t);
		o.addProperty("niceCount", nice(c));
		o.addProperty("isNice", mark(likes, u, 0, c.id));
		return o;
	}

	/** the text (types 1, 2) or image (3..6) that a comment was written under */
	String target(Comment c) {
		JsonObject it = find(c.type, c.item);
		return it == null ? "" : str(it, TARGET[c.type]);
	}

	/** a post under review passes with at least two good votes, more than the bad ones */
	static boolean passed(Post p) {
		int good = 0, bad = 0;
		for (int v : p.votes.values()) if (v == 1) good++; else bad++;
		return good >= 2 && good > bad;
	}
}
