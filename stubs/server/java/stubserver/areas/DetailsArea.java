// Stand-in server, topic details area (J11-J13, J18): a topic with its discussions (paged), posting a discussion,
// replying in a discussion, one discussion's thread, voting, and the author deleting a topic. Data: the community
// area's "topics", "discussions" and "votes" (key names in CommunityArea).
package stubserver.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

public class DetailsArea implements StubServer.Area {
    @Override
    public void routes(StubServer s) {
        // The topic as userId sees it, the number of its discussions and one page of them, pinned first, then newest.
        s.route("/community/getDiscussAndCommentList", q -> {
            JsonObject t = topic(q.need("topicId"));
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : Store.where("discussions", "topicId", t.get("topicId").getAsString())) all.add(e.getAsJsonObject());
            all.sort(Comparator.comparingInt((JsonObject d) -> -d.get("isTop").getAsInt())
                    .thenComparing(Comparator.comparing((JsonObject d) -> d.get("createdTime").getAsString()).reversed()));
            JsonArray list = new JsonArray();
            for (JsonObject d : all) list.add(discussion(d));
            JsonObject out = new JsonObject();
            out.add("topic", CommunityArea.topic(t, q.get("userId")));
            out.addProperty("discussCount", all.size());
            out.add("discussAndCommentList", Store.page(list, q.num("pageIndex", 1), q.num("pageSize", 10)));
            return out;
        });
        s.route("/community/addDiscuss", q -> {
            JsonObject t = topic(q.need("topicId"));
            JsonObject d = new JsonObject();
            d.addProperty("disscussId", String.valueOf(Store.nextId("discussions", "disscussId")));
            d.add("topicId", t.get("topicId"));
            d.addProperty("isTop", 0);
            d.addProperty("userId", q.need("userId"));
            d.addProperty("userName", q.get("userName"));
            d.addProperty("userHead", q.get("userHead"));
            d.addProperty("content", content(q));
            d.addProperty("createdTime", Store.now());
            d.add("images", new JsonArray());
            d.add("commentList", new JsonArray());
            Store.list("discussions").add(d);
            return discussion(d);
        });
        // A reply in a discussion, to its author (no toUname) or to one who replied; answers the whole discussion.
        s.route("/community/addComment", q -> {
            JsonObject d = discussion(q);
            int id = 0;
            for (JsonElement e : Store.list("discussions")) {
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("commentList")) id = Math.max(id, c.getAsJsonObject().get("commentId").getAsInt());
            }
            JsonObject c = new JsonObject();
            c.addProperty("commentId", String.valueOf(id + 1));
            c.addProperty("fromUserId", q.need("fromUid"));
            c.addProperty("fromUserName", q.get("fromUname"));
            c.addProperty("fromUserHead", q.get("fromUhead"));
            c.addProperty("toUserId", q.opt("toUid"));
            c.addProperty("toUserName", q.opt("toUname"));
            c.addProperty("content", content(q));
            c.addProperty("createdTime", Store.now());
            d.getAsJsonArray("commentList").add(c);
            return discussion(d);
        });
        s.route("/community/getDisInfoAndCommentList", q -> discussion(discussion(q)));
        // One vote per user and topic, on an open topic; answers the items with their counts and percentages.
        s.route("/community/addVote", q -> {
            JsonObject t = topic(q.need("topicId"));
            String id = t.get("topicId").getAsString(), user = q.need("userId");
            if (t.get("isExpired").getAsInt() != 0) throw new StubServer.Fail(1, "投票已结束");
            for (JsonElement v : Store.where("votes", "topicId", id)) {
                if (v.getAsJsonObject().get("userId").getAsString().equals(user)) throw new StubServer.Fail(1, "您已经投过票了");
            }
            JsonObject item = null;
            for (JsonElement v : t.getAsJsonArray("voteItemInfo")) {
                if (v.getAsJsonObject().get("voteItemId").getAsString().equals(q.need("voteItemId"))) item = v.getAsJsonObject();
            }
            if (item == null) throw new StubServer.Fail(1, "投票选项不存在");
            item.addProperty("voteCount", item.get("voteCount").getAsInt() + 1);
            JsonObject vote = new JsonObject();
            vote.addProperty("topicId", id);
            vote.addProperty("voteItemId", item.get("voteItemId").getAsInt());
            vote.addProperty("userId", user);
            Store.list("votes").add(vote);
            JsonObject out = new JsonObject();
            out.add("voteItems", CommunityArea.topic(t, user).get("voteItemInfo"));
            return out;
        });
        // Only the author deletes a topic; its discussions and votes go with it.
        s.route("/community/delTopicByUserId", q -> {
            JsonObject t = topic(q.need("topicId"));
            if (!t.get("userId").getAsString().equals(q.need("userId"))) throw new StubServer.Fail(1, "只能删除自己发布的话题");
            Store.list("topics").remove(t);
            for (String list : new String[]{"discussions", "votes"}) {
                for (JsonElement e : Store.where(list, "topicId", t.get("topicId").getAsString())) Store.list(list).remove(e);
            }
            return t.get("topicId");
        });
    }

    private static JsonObject topic(String id) {
        JsonObject t = Store.find("topics", "topicId", id);
        if (t == null) throw new StubServer.Fail(1, "话题不存在或已删除");
        return t;
    }

    private static JsonObject discussion(StubServer.Req q) {
        JsonObject d = Store.find("discussions", "disscussId", q.need("discussId"));
        if (d == null) throw new StubServer.Fail(1, "评论不存在或已删除");
        return d;
    }

    /** A stored discussion as the app reads it (CommentInfo): a copy with commentCount. */
    private static JsonObject discussion(JsonObject stored) {
        JsonObject d = stored.deepCopy();
        d.addProperty("commentCount", d.getAsJsonArray("commentList").size());
        return d;
    }

    private static String content(StubServer.Req q) {
        String c = q.need("content");
        if (c.length() > 300) throw new StubServer.Fail(1, "内容不能超过300字");
        return c;
    }
}
