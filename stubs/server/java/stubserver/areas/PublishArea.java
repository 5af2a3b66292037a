// Stand-in server, publishing area (J15-J17): the need form's choices, publishing a post with pictures, a need or a
// car comparison vote into the community store's "topics" (CommunityArea's keys), the pictures it serves, and the car
// picker's brands and series. Data: stubdata/publish.json.
//
// Store keys:
// - "dimension": NeedGridGroup {buyingTime, ageGroup, purchasePurpose, carDemand: [NeedGridItem {dicId, value}],
//   carModels: [CarModels {dicId, value, img}]}.
// - "carBrands": CarBrand {id, name, imgurl, sort (the first letter, A-Z)}.
// - "carFactories": the makers under a brand, in order {brandid, FctName, SeriesItems: [CarSeries {id, seriesname,
//   Logo, MinPrice, MaxPrice (元, numeric text)}]}.
// Uploaded pictures are kept by Store.keep and served at /topic/release/pic?id=.
// A published need also keeps its picks beside CommItem's keys: minBudget, maxBudget (万, int), ageGroup (text),
// carModels and purchasePurpose ([text]); its demand is the carDemand picks. A vote keeps seriesId on each item.
package stubserver.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DecimalFormat;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import stubserver.Store;
import stubserver.StubServer;

public class PublishArea implements StubServer.Area {
    @Override
    public void routes(StubServer s) {
        s.route("/topic/release/dimension", q -> Store.obj("dimension"));
        // type: the publish id "41"/"51"/"61"/"71" (图文 in category 2..5); the pictures come as img0..n (base64 JPEG).
        s.route("/topic/release/savePic", q -> {
            String type = q.need("type");
            if (!type.matches("[4-7]1")) throw new StubServer.Fail(1, "分类不存在");
            JsonObject t = newTopic(q, String.valueOf(type.charAt(0) - '2'), 2, 0);
            t.addProperty("title", q.need("title"));
            for (int i = 0; q.get("img" + i) != null; i++) {
                int id = Store.keep(Base64.getDecoder().decode(q.get("img" + i)));
                t.getAsJsonArray("images").add("http://api.shop.example/topic/release/pic?id=" + id);
            }
            Store.list("topics").add(t);
            return CommunityArea.topic(t, q.get("userId"));
        });
        s.route("/topic/release/pic", StubServer::upload);
        // type 40: a need (category 2) with its budget range and picks; type 50: a vote (category 3) on carList.
        s.route("/topic/release/saveCar", q -> {
            String type = q.need("type");
            if (!type.equals("40") && !type.equals("50")) throw new StubServer.Fail(1, "分类不存在");
            boolean vote = type.equals("50");
            JsonObject t = newTopic(q, vote ? "3" : "2", Integer.parseInt(type), vote ? 1 : 0);
            t.add("title", JsonNull.INSTANCE);
            t.addProperty("buyingTime", value(q, "buyingTime"));
            t.addProperty("ageGroup", value(q, "ageGroup"));
            t.add("purchasePurpose", values(q, "purchasePurpose"));
            t.add("demand", values(q, "carDemand"));
            if (vote) {
                JsonArray cars = JsonParser.parseString(q.need("carList")).getAsJsonArray();
                if (cars.size() < 2) throw new StubServer.Fail(1, "请选择至少两个车系");
                Set<String> ids = new HashSet<>();
                float min = Float.MAX_VALUE, max = 0;
                int itemId = nextVoteItemId();
                for (JsonElement e : cars) {
                    JsonObject car = e.getAsJsonObject();
                    if (!ids.add(car.get("id").getAsString())) throw new StubServer.Fail(1, "车系重复");
                    float low = car.get("MinPrice").getAsFloat() / 10000f, high = car.get("MaxPrice").getAsFloat() / 10000f;
                    min = Math.min(min, low);
                    max = Math.max(max, high);
                    JsonObject item = new JsonObject();
                    item.addProperty("voteItemId", itemId++);
                    item.add("voteItem", car.get("seriesname"));
                    item.addProperty("voteCount", 0);
                    item.add("image", car.get("Logo"));
                    item.addProperty("price", price(low) + "-" + price(high) + "万");
                    item.add("seriesId", car.get("id"));
                    t.getAsJsonArray("voteItemInfo").add(item);
                }
                t.addProperty("budget", price(min) + "-" + price(max) + "万");
            } else {
                int low = Integer.parseInt(q.need("minBudget")), high = Integer.parseInt(q.need("maxBudget"));
                if (low < 0 || high > 100 || low > high) throw new StubServer.Fail(1, "购车预算有误");
                t.addProperty("minBudget", low);
                t.addProperty("maxBudget", high);
                t.addProperty("budget", low + "-" + high + (high == 100 ? "万以上" : "万"));
                t.add("carModels", values(q, "carModels"));
            }
            Store.list("topics").add(t);
            return CommunityArea.topic(t, q.get("userId"));
        });
        s.route("/car/brand", q -> Store.list("carBrands"));
        // The brand's series, paged over all its makers (page from 1), each maker with the series of the page.
        s.route("/car/series", q -> {
            int page = q.num("page", 1), size = q.num("size", 20), n = 0;
            JsonArray fcts = new JsonArray();
            for (JsonElement e : Store.where("carFactories", "brandid", q.need("brandid"))) {
                JsonObject fct = e.getAsJsonObject().deepCopy();
                JsonArray series = new JsonArray();
                for (JsonElement car : fct.getAsJsonArray("SeriesItems")) {
                    if (n >= (page - 1) * size && n < page * size) series.add(car);
                    n++;
                }
                fct.add("SeriesItems", series);
                if (series.size() > 0) fcts.add(fct);
            }
            JsonObject out = new JsonObject();
            out.add("FctItems", fcts);
            return out;
        });
    }

    /** A topic in CommunityArea's shape by the poster (userId, userName, userHead) with the text content. */
    private static JsonObject newTopic(StubServer.Req q, String classifyId, int type, int isVote) {
        JsonObject t = new JsonObject();
        t.addProperty("topicId", String.valueOf(Store.nextId("topics", "topicId")));
        t.addProperty("classifyId", classifyId);
        t.addProperty("userId", q.need("userId"));
        t.addProperty("type", type);
        t.addProperty("isVote", isVote);
        t.addProperty("isTop", 0);
        t.addProperty("isExpired", 0);
        t.addProperty("headPic", q.opt("userHead"));
        t.addProperty("author", q.need("userName"));
        String content = q.need("content");
        if (content.length() > 300) throw new StubServer.Fail(1, "内容不能超过300文字");
        t.addProperty("content", content);
        t.addProperty("createdTime", Store.now());
        t.add("images", new JsonArray());
        t.add("voteItemInfo", new JsonArray());
        t.add("budget", JsonNull.INSTANCE);
        t.add("buyingTime", JsonNull.INSTANCE);
        t.add("demand", new JsonArray());
        return t;
    }

    private static int nextVoteItemId() {
        int max = 0;
        for (JsonElement e : Store.list("topics")) {
            for (JsonElement v : e.getAsJsonObject().getAsJsonArray("voteItemInfo")) max = Math.max(max, v.getAsJsonObject().get("voteItemId").getAsInt());
        }
        return max + 1;
    }

    /** The value of a picked NeedGridItem (JSON); returncode 101 when none was picked. */
    private static String value(StubServer.Req q, String name) {
        JsonElement item = JsonParser.parseString(q.need(name));
        if (!item.isJsonObject()) throw new StubServer.Fail(101, "缺少参数 " + name);
        return item.getAsJsonObject().get("value").getAsString();
    }

    /** The values of the picked items (a JSON array); returncode 101 when none were picked. */
    private static JsonArray values(StubServer.Req q, String name) {
        JsonArray out = new JsonArray();
        for (JsonElement e : JsonParser.parseString(q.need(name)).getAsJsonArray()) out.add(e.getAsJsonObject().get("value"));
        if (out.size() == 0) throw new StubServer.Fail(101, "缺少参数 " + name);
        return out;
    }

    private static String price(float wan) {
        return new DecimalFormat("0.##").format(wan);
    }
}
