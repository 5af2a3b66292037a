// Stand-in server, start-up area (J1, J3): server time, global counts with the version entry, the session check,
// the city list, the APK that the version entry points at, and the pictures under /img/. Data: stubdata/start.json (the messages it counts: messages.json).
package stubserver.areas;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.Store;
import stubserver.StubServer;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StartArea implements StubServer.Area {
    @Override
    public void routes(StubServer s) {
        // The pictures the seed data names under /img/ (portraits, brands, series, icons).
        s.route("/img/*", StubServer.pictures(120, 120));
        // The server's clock runs app.clockSkewMs ahead of this machine's.
        s.route("/user/timestamp.mm", q -> String.valueOf(System.currentTimeMillis() + Store.obj("app").get("clockSkewMs").getAsLong()));
        s.route("/global/get.mm", q -> {
            JsonObject app = Store.obj("app");
            int unread = 0;
            for (JsonElement m : Store.where("messages", "userId", q.need("userid"))) {
                if (!m.getAsJsonObject().get("read").getAsBoolean()) unread++;
            }
            return Arrays.asList(entry("version", app.get("version").getAsString(), app.get("downloadUrl").getAsString(), 0),
                    entry("my", "", "", unread));
        });
        s.route("/user/decryptpcpopclubcookie", q -> {
            JsonObject user = Store.find("users", "PcpopClub", q.need("pcpopclub"));
            if (user == null) throw new StubServer.Fail(130, "登录已失效,请重新登录");
            JsonObject out = new JsonObject();
            out.add("UserId", user.get("UserId"));
            out.add("NickName", user.get("NickName"));
            return out;
        });
        s.route("/news/province-pm2-ts0.json", q -> {
            JsonObject out = new JsonObject();
            out.add("provinces", Store.list("provinces"));
            return out;
        });
        s.route("/download/mall.apk", q -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(Store.obj("app").get("version").getAsString().getBytes(UTF_8));
            }
            return new StubServer.Raw(200, "application/vnd.android.package-archive", bytes.toByteArray());
        });
    }

    private static JsonObject entry(String label, String version, String downloadUrl, int gcount) {
        JsonObject e = new JsonObject();
        e.addProperty("label", label);
        e.addProperty("version", version);
        e.addProperty("downloadUrl", downloadUrl);
        e.addProperty("gcount", gcount);
        return e;
    }
}
