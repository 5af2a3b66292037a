// Stand-in server, community area (J10, J14): a category's header and pinned topics, topic lists (latest, hottest,
// one user's), one user's discussions and comments. Data: stubdata/community.json, shared with the community home
// (J9), topic details, votes, comment threads (J11-J13) and publishing (J15-J18), whose areas add routes over it.
//
// Store keys (JSON keys are the app's model field names; ids are numeric strings unless said otherwise;
// times are "yyyy-MM-dd HH:mm:ss" text, so sorting the text sorts the time):
// - "classify": the five categories, Classify {classifyId "1".."5", status, name, icon}.
// - "homeAds": the community home banner, CommHomeAD {playType, url, contentId, image}.
// - "topics": CommItem's stored keys {topicId, type (0/1/2 normal or vote, 3 diary with HTML content, 40 need,
//   50 car choice vote), isVote (1 = vote), isTop (1 = pinned), isExpired (1 = vote ended), headPic, author, title
//   (may be null), content, createdTime, images [url], voteItemInfo [VoteItemInfo {voteItemId (int, unique over all
//   topics), voteItem, voteCount, image, price}], budget, buyingTime, demand [text]} plus the foreign keys userId
//   (author's UserId) and classifyId (category "1".."5"; publish id "41"/"40" -> "2", "51"/"50" -> "3", "61" -> "4",
//   "71" -> "5"). Not stored but computed by topic(): discussCount, totleVote, votePercent, userChoice, isChoose.
// - "discussions": CommentInfo's keys {disscussId (sic), isTop, userId, userName, userHead, content, createdTime,
//   images [url], commentList [CommentItem {commentId, fromUserId, fromUserName, fromUserHead, toUserId, toUserName
//   ("" when none), content, createdTime}]} plus the foreign key topicId. commentCount is commentList's size.
// - "votes": who voted what {topicId, voteItemId (int), userId}; an addVote adds one and raises the item's voteCount.
// - users are start.json's "users" (UserId, NickName, Minpic); every author and replier in the seeds is one of them,
//   named and pictured as there (heads are http://api.shop.example/img/u<UserId>.png).
// - the other pictures (icons, images) are the four the news area serves, http://api.shop.example/headline/img/N.png.
package stubserver.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

public class CommunityArea implements StubServer.Area {
    @Override
    public void routes(StubServer s) {
        s.route("/community/getTopTopicAndClassify", q -> {
            JsonObject classify = Store.find("classify", "classifyId", q.need("type"));
            if (classify == null) throw new StubServer.Fail(1, "没有该分类");
            JsonArray pinned = new JsonArray();
            for (JsonObject t : sorted(Store.where("topics", "classifyId", q.need("type")), false, false)) {
                if (t.get("isTop").getAsInt() != 1) continue;
                JsonObject item = new JsonObject();
                item.add("topicId", t.get("topicId"));
                item.addProperty("title", title(t));
                item.addProperty("type", t.get("type").getAsString());
                item.addProperty("isVote", t.get("isVote").getAsString());
                pinned.add(item);
            }
            JsonObject out = new JsonObject();
            out.add("classify", classify);
            out.add("topTopicList", pinned);
            return out;
        });
        // type: the category, 0 = all; isnew=1 pinned first then newest, ishot=1 most discussed first; userId: author.
        s.route("/community/getTopicListByParm", q -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : Store.list("topics")) {
                JsonObject t = e.getAsJsonObject();
                if (q.num("type", 0) != 0 && !t.get("classifyId").getAsString().equals(q.need("type"))) continue;
                if (q.get("userId") != null && !t.get("userId").getAsString().equals(q.get("userId"))) continue;
                all.add(topic(t, null));
            }
            JsonArray out = new JsonArray();
            for (JsonObject t : sorted(all, q.num("ishot", 0) == 1, q.num("isnew", 0) == 1)) out.add(t);
            return Store.page(out, q.num("pageIndex", 1), q.num("pageSize", 10));
        });
        // The user's discussions ("discuss": a reply to a topic) and comments ("comment": a reply in a discussion)
        // as MsgSocial rows, newest first; commentId is the discussion that opens, contentId its topic. The user's
        // replies on news articles (the news area's "newsDiscussions" on "news") come as type "99".
        s.route("/community/getAllDisAndComByUser", q -> {
            String user = q.need("userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : Store.list("discussions")) {
                JsonObject d = e.getAsJsonObject();
                JsonObject t = Store.find("topics", "topicId", d.get("topicId").getAsString());
                if (t != null) replies(rows, user, d, t.get("topicId"), t.get("type").getAsString(), t.get("isVote").getAsString(), t.get("author").getAsString(), title(t));
            }
            for (JsonElement e : Store.list("newsDiscussions")) {
                JsonObject d = e.getAsJsonObject();
                JsonObject n = Store.find("news", "_id", d.get("newsId").getAsString());
                if (n != null) replies(rows, user, d, n.get("_id"), "99", "0", "", n.get("title").getAsString());
            }
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("createdTime").getAsString()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject r : rows) out.add(r);
            return Store.page(out, q.num("pageIndex", 1), q.num("pageSize", 10));
        });
    }

    /**
     * A stored topic as the app reads it (CommItem): a copy with discussCount counted from "discussions", totleVote
     * and each item's votePercent from the items' voteCount, and, for viewer (a UserId, or null), userChoice = 1 and
     * the chosen item's isChoose = 1 when "votes" holds the viewer's vote on it.
     */
    public static JsonObject topic(JsonObject stored, String viewer) {
        JsonObject t = stored.deepCopy();
        String id = t.get("topicId").getAsString();
        t.addProperty("discussCount", Store.where("discussions", "topicId", id).size());
        int total = 0;
        for (JsonElement v : t.getAsJsonArray("voteItemInfo")) total += v.getAsJsonObject().get("voteCount").getAsInt();
        t.addProperty("totleVote", total);
        int chosen = -1;
        for (JsonElement v : Store.where("votes", "topicId", id)) {
            if (v.getAsJsonObject().get("userId").getAsString().equals(viewer)) chosen = v.getAsJsonObject().get("voteItemId").getAsInt();
        }
        t.addProperty("userChoice", chosen == -1 ? 0 : 1);
        for (JsonElement e : t.getAsJsonArray("voteItemInfo")) {
            JsonObject v = e.getAsJsonObject();
            v.addProperty("votePercent", total == 0 ? 0 : Math.round(v.get("voteCount").getAsInt() * 100f / total));
            v.addProperty("isChoose", v.get("voteItemId").getAsInt() == chosen ? 1 : 0);
        }
        return t;
    }

    /** Hottest (topics from topic()): most discussions first; else, with pinnedFirst, pinned ones first; then newest first. */
    private static List<JsonObject> sorted(JsonArray topics, boolean hot, boolean pinnedFirst) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : topics) out.add(e.getAsJsonObject());
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject t) -> t.get("createdTime").getAsString()).reversed();
        if (hot) out.sort(Comparator.comparingInt((JsonObject t) -> -t.get("discussCount").getAsInt()).thenComparing(newest));
        else if (pinnedFirst) out.sort(Comparator.comparingInt((JsonObject t) -> -t.get("isTop").getAsInt()).thenComparing(newest));
        else out.sort(newest);
        return out;
    }

    /** The topic's title, or its text when it has none (need and choice topics). */
    private static String title(JsonObject t) {
        return (t.get("title").isJsonNull() ? t.get("content") : t.get("title")).getAsString();
    }

    /**
     * Adds discussion d as a "discuss" row (to the content's author) when it is the user's, and the user's comments in
     * it as "comment" rows (to the one replied to, else d's author; a comment with no time of its own takes d's).
     */
    private static void replies(List<JsonObject> rows, String user, JsonObject d, JsonElement contentId, String type, String isVote,
                                String author, String title) {
        if (d.get("userId").getAsString().equals(user)) {
            rows.add(row(d, contentId, type, isVote, "discuss", d.get("userName"), d.get("userHead"), author, title, d.get("content"), d.get("createdTime")));
        }
        for (JsonElement ce : d.getAsJsonArray("commentList")) {
            JsonObject c = ce.getAsJsonObject();
            if (!c.get("fromUserId").getAsString().equals(user)) continue;
            String to = c.get("toUserName").getAsString().isEmpty() ? d.get("userName").getAsString() : c.get("toUserName").getAsString();
            rows.add(row(d, contentId, type, isVote, "comment", c.get("fromUserName"), c.get("fromUserHead"), to, d.get("content").getAsString(),
                    c.get("content"), c.has("createdTime") ? c.get("createdTime") : d.get("createdTime")));
        }
    }

    /** One MsgSocial row; messageId and commentId are the discussion's id. */
    private static JsonObject row(JsonObject d, JsonElement contentId, String type, String isVote, String kind, JsonElement name,
                                  JsonElement head, String to, String title, JsonElement content, JsonElement time) {
        JsonObject r = new JsonObject();
        r.addProperty("messageId", d.get("disscussId").getAsInt());
        r.add("fromUsername", name);
        r.add("headPic", head);
        r.addProperty("toUsername", to);
        r.addProperty("newsTitle", title);
        r.add("content", content);
        r.add("createdTime", time);
        r.addProperty("commentType", kind);
        r.addProperty("type", type);
        r.add("commentId", d.get("disscussId"));
        r.add("contentId", contentId);
        r.addProperty("isVote", isVote);
        return r;
    }
}
