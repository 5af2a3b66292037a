// Stand-in server, main screen area (J5, J9): the VR tab's two lists (VR stores, AR videos: ARList items, paged by
// "page", ten a page) and the community home (the banner's ads with the five categories, CommHome; the topics of
// all categories, newest first, CommList paged by pageIndex/pageSize). Data: stubdata/mainscreen.json ("vrStores",
// "arVideos": ARItem {title, remark, siteLink, img {thumbnail, origin}}, pictures at /reality/img/{vr,ar}-N.png, a
// plain colour each); the community home reads the community area's "homeAds", "classify" and "topics" (CommunityArea
// lists their keys).
package stubserver.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

public class MainArea implements StubServer.Area {
    @Override
    public void routes(StubServer s) {
        s.route("/reality/vr.mm", q -> Store.page(Store.list("vrStores"), q.num("page", 1), 10));
        s.route("/reality/video.mm", q -> Store.page(Store.list("arVideos"), q.num("page", 1), 10));
        s.route("/community/getHomePageAdv", q -> {
            JsonObject out = new JsonObject();
            out.add("advertisement", Store.list("homeAds"));
            out.add("classify", Store.list("classify"));
            return out;
        });
        // userId: the viewer, whose votes mark the vote topics (userChoice, isChoose).
        s.route("/community/getHomePageTopic", q -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : Store.list("topics")) all.add(CommunityArea.topic(e.getAsJsonObject(), q.get("userId")));
            all.sort(Comparator.comparing((JsonObject t) -> t.get("createdTime").getAsString()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject t : all) out.add(t);
            return Store.page(out, q.num("pageIndex", 1), q.num("pageSize", 10));
        });
        s.route("/reality/img/*", StubServer.pictures(160, 90));
    }
}
