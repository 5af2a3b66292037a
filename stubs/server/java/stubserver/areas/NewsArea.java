// Stand-in server, news area (J19-J21, J8's offline reader): the recommended and column feeds, an article with its
// read count and share link, its discussions paged, a new discussion, a reply, one discussion with all its replies,
// and the feed images. Data: stubdata/news.json ("news" articles, "newsDiscussions" with their replies).
package stubserver.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static java.nio.charset.StandardCharsets.UTF_8;

public class NewsArea implements StubServer.Area {
    /** Rows per feed call. */
    static final int BATCH = 10;

    @Override
    public void routes(StubServer s) {
        // Both feeds take the cursors of the rows already shown and give the next batch: rows newer than
        // _maxtimestamp if there are any, else rows older than _mintimestamp; the cursors come back widened.
        s.route("/headline/getDownNewsList", q -> feed(Store.list("news"), q.get("_maxtimestamp"), q.get("_mintimestamp")));
        s.route("/headline/getColumnNewsList", q -> feed(Store.where("news", "column", q.need("column")), q.get("_maxtimestamp"), q.get("_mintimestamp")));
        s.route("/crawler/getNewsInfo", q -> {
            JsonObject n = article(q.need("newsId"));
            n.addProperty("articleCount", n.get("articleCount").getAsInt() + 1);
            JsonObject out = n.deepCopy();
            out.remove("column");
            JsonObject share = new JsonObject();
            share.addProperty("shareTitle", n.get("title").getAsString());
            share.addProperty("shareUrl", URLEncoder.encode("http://app.shop.example/toutiao/" + n.get("_id").getAsString() + ".html", UTF_8));
            JsonArray img = n.getAsJsonArray("img");
            share.addProperty("shareIcon", img.size() == 0 ? "" : URLEncoder.encode(img.get(0).getAsString(), UTF_8));
            out.add("shareInfo", share);
            return out;
        });
        // Pinned first, then newest first; load-more names the last discussion shown and gets the ones after it.
        s.route("/crawler/getDiscussAndCommentList", q -> {
            List<JsonObject> all = discussions(article(q.need("newsId")).get("_id").getAsString());
            int size = q.num("pageSize", 20);
            int from = (q.num("pageIndex", 1) - 1) * size;
            String after = q.get("discussId");
            if (after != null && !after.isEmpty()) {
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).get("disscussId").getAsString().equals(after)) from = i + 1;
                }
            }
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) page.add(all.get(i));
            JsonObject out = new JsonObject();
            out.addProperty("discussCount", all.size());
            out.add("discussAndCommentList", page);
            return out;
        });
        s.route("/crawler/addDiscuss", q -> {
            user(q.need("userId"));
            String newsId = article(q.need("newsId")).get("_id").getAsString();
            JsonObject d = new JsonObject();
            d.addProperty("disscussId", String.valueOf(Store.nextId("newsDiscussions", "disscussId")));
            d.addProperty("newsId", newsId);
            d.addProperty("isTop", 0);
            d.addProperty("userId", q.need("userId"));
            d.addProperty("userName", q.need("userName"));
            d.addProperty("userHead", q.opt("userHead"));
            d.addProperty("content", q.need("content"));
            d.addProperty("createdTime", Store.now());
            d.addProperty("commentCount", 0);
            d.add("commentList", new JsonArray());
            Store.list("newsDiscussions").add(d);
            return d;
        });
        // A reply goes under its discussion; the answer is the whole discussion with all its replies.
        s.route("/crawler/addComment", q -> {
            user(q.need("fromUid"));
            JsonObject d = discussion(q.need("discussId"));
            JsonObject c = new JsonObject();
            c.addProperty("fromUserId", q.need("fromUid"));
            c.addProperty("fromUserName", q.need("fromUname"));
            c.addProperty("fromUserHead", q.opt("fromUhead"));
            c.addProperty("toUserId", q.opt("toUid"));
            c.addProperty("toUserName", q.opt("toUname"));
            c.addProperty("fromContent", q.opt("fromContent"));
            c.addProperty("content", q.need("content"));
            d.getAsJsonArray("commentList").add(c);
            d.addProperty("commentCount", d.getAsJsonArray("commentList").size());
            return d;
        });
        s.route("/crawler/getDisInfoAndCommentList", q -> discussion(q.need("discussId")));
        s.route("/headline/img/*", StubServer.pictures(120, 90));
    }

    static JsonObject feed(JsonArray items, String maxCursor, String minCursor) {
        long max = cursor(maxCursor), min = cursor(minCursor);
        List<JsonObject> newest = new ArrayList<>();
        for (JsonElement e : items) newest.add(e.getAsJsonObject());
        newest.sort((a, b) -> Long.compare(b.get("created_time").getAsLong(), a.get("created_time").getAsLong()));
        JsonArray batch = new JsonArray();
        if (max >= 0) {
            for (JsonObject n : newest) if (n.get("created_time").getAsLong() > max && batch.size() < BATCH) batch.add(row(n));
        }
        if (batch.size() == 0) {
            for (JsonObject n : newest) if ((min < 0 || n.get("created_time").getAsLong() < min) && batch.size() < BATCH) batch.add(row(n));
        }
        for (JsonElement e : batch) {
            long t = e.getAsJsonObject().get("created_time").getAsLong();
            max = Math.max(max, t);
            min = min < 0 ? t : Math.min(min, t);
        }
        JsonObject out = new JsonObject();
        out.addProperty("_mintimestamp", min < 0 ? "" : String.valueOf(min));
        out.addProperty("_maxtimestamp", max < 0 ? "" : String.valueOf(max));
        out.add("newsList", batch);
        return out;
    }

    private static JsonObject row(JsonObject n) {
        JsonObject r = n.deepCopy();
        r.remove("content");
        r.remove("column");
        return r;
    }

    private static long cursor(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static JsonObject article(String id) {
        JsonObject n = Store.find("news", "_id", id);
        if (n == null) throw new StubServer.Fail(1, "文章不存在");
        return n;
    }

    private static JsonObject discussion(String id) {
        JsonObject d = Store.find("newsDiscussions", "disscussId", id);
        if (d == null) throw new StubServer.Fail(1, "评论不存在");
        return d;
    }

    private static void user(String id) {
        if (Store.find("users", "UserId", id) == null) throw new StubServer.Fail(1, "用户不存在");
    }

    private static List<JsonObject> discussions(String newsId) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : Store.where("newsDiscussions", "newsId", newsId)) all.add(e.getAsJsonObject());
        all.sort((a, b) -> a.get("isTop").getAsInt() != b.get("isTop").getAsInt()
                ? b.get("isTop").getAsInt() - a.get("isTop").getAsInt()
                : Integer.parseInt(b.get("disscussId").getAsString()) - Integer.parseInt(a.get("disscussId").getAsString()));
        return all;
    }
}
