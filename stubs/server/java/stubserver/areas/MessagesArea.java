// Stand-in server, messages area (J22, J23): the message centre's categories per user with their unread counts,
// marking a category read, a user's messages of one category, paged, and deleting a message. Data: stubdata/messages.json
// (`messageCategories`, `messages`; global/get.mm in StartArea counts the unread `messages` by userId and read).
package stubserver.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

public class MessagesArea implements StubServer.Area {
    private static final int PAGE_SIZE = 10;

    @Override
    public void routes(StubServer s) {
        // One row per category the user has messages in: its newest message (title, time, id; category 2's
        // picture and page) and the number of unread ones.
        s.route("/message/main.mm", q -> {
            String user = q.need("userid");
            JsonArray rows = new JsonArray();
            for (JsonElement c : Store.list("messageCategories")) {
                JsonObject category = c.getAsJsonObject();
                List<JsonObject> mine = messages(user, category.get("categoryId").getAsInt());
                if (mine.isEmpty()) continue;
                JsonObject last = mine.get(0);
                int unread = 0;
                for (JsonObject m : mine) if (!m.get("read").getAsBoolean()) unread++;
                JsonObject row = category.deepCopy();
                row.add("messageId", last.get("messageId"));
                row.add("lastTitle", last.get("messageTitle"));
                row.add("lastTime", last.get("createdTime"));
                row.addProperty("lastCount", unread);
                if (last.has("avatar")) row.add("avatar", last.get("avatar"));
                if (last.has("messageUrl")) row.addProperty("html", last.get("messageUrl").getAsString());
                rows.add(row);
            }
            return rows;
        });
        // Marks read every message of the given message's user and category.
        s.route("/message/updatecount", q -> {
            JsonObject message = Store.find("messages", "messageId", q.need("messageid"));
            if (message == null) throw new StubServer.Fail(102, "消息不存在");
            int marked = 0;
            for (JsonObject m : messages(message.get("userId").getAsString(), message.get("categoryId").getAsInt())) {
                if (!m.get("read").getAsBoolean()) marked++;
                m.addProperty("read", true);
            }
            return marked;
        });
        // Deletes one message of the list screens (sent as messageId) or of the hub (messageid).
        s.route("/message/remove", q -> {
            JsonObject message = Store.find("messages", "messageId", q.get("messageId") != null ? q.need("messageId") : q.need("messageid"));
            if (message == null) throw new StubServer.Fail(102, "消息不存在");
            Store.list("messages").remove(message);
            return null;
        });
        s.route("/message/list.mm", q -> {
            JsonArray all = new JsonArray();
            for (JsonObject m : messages(q.need("userid"), q.num("categoryid", 0))) all.add(m);
            return Store.page(all, q.num("page", 1), PAGE_SIZE);
        });
    }

    /** The user's messages of one category, newest first. */
    private static List<JsonObject> messages(String user, int category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Store.where("messages", "userId", user)) {
            if (e.getAsJsonObject().get("categoryId").getAsInt() == category) out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> {
            int byTime = b.get("createdTime").getAsString().compareTo(a.get("createdTime").getAsString());
            return byTime != 0 ? byTime : b.get("messageId").getAsInt() - a.get("messageId").getAsInt();
        });
        return out;
    }
}
