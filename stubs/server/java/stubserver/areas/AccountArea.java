// Stand-in server, account area (J25-J27): the UserApi endpoints of log in (password, with an image code after
// three wrong passwords; SMS code), forgot password (image code, SMS code, check, new password) and my info
// (gender, portrait). Users are start.json's `users` (UserPwd is the md5 the app sends); the codes issued are kept
// per `sessionid` in `authCodes` (kind loginImg, loginSms, findImg, findSms), where a test reads them, as the
// server has no phone to send an SMS to. A login gives the user a new PcpopClub (the app's pcpopclub /
// authorization) that the start-up area's session check reads. Data: stubdata/account.json.
package stubserver.areas;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.Store;
import stubserver.StubServer;

public class AccountArea implements StubServer.Area {
    private static final Random RANDOM = new Random();

    @Override
    public void routes(StubServer s) {
        s.route("/api/userapi/CreateImgLoginCode", q -> imageCode(q, "loginImg"));
        s.route("/api/UserApi/StandardLogin", q -> {
            JsonObject user = Store.find("users", "MobilePhone", q.need("name"));
            if (user == null) user = Store.find("users", "NickName", q.need("name"));
            if (user != null && errors(user) >= 3 && !take(q, "loginImg", null, q.get("imgCode"))) {
                throw new StubServer.Fail(2013022, "请输入正确的图形验证码");
            }
            if (user == null || !user.get("UserPwd").getAsString().equalsIgnoreCase(q.need("pwd"))) {
                if (user != null) user.addProperty("IpLoginErrorCount", errors(user) + 1);
                throw new StubServer.Fail(2010230, "用户名或密码错误");
            }
            return login(user);
        });
        s.route("/api/UserApi/CreateRegLoginMobileCode", q -> smsCode(q, "loginSms", false));
        s.route("/api/UserApi/RegOrLoginByMobileCode", q -> {
            String mobile = q.need("mobile");
            if (!take(q, "loginSms", mobile, q.need("mobileCode"))) throw new StubServer.Fail(2010301, "短信验证码错误");
            JsonObject user = Store.find("users", "MobilePhone", mobile);
            if (user == null) {
                user = new JsonObject();
                String id = String.valueOf(Store.nextId("users", "UserId"));
                user.addProperty("UserId", id);
                user.addProperty("NickName", "车友" + mobile.substring(mobile.length() - 4));
                user.addProperty("MobilePhone", mobile);
                user.addProperty("UserPwd", "");
                user.addProperty("Sex", 0);
                user.addProperty("AddDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
                user.addProperty("Minpic", "");
                Store.list("users").add(user);
            }
            return login(user);
        });
        s.route("/api/UserApi/CreateFindPwdImgCode", q -> imageCode(q, "findImg"));
        s.route("/api/UserApi/CreateFindPwdMobileCode", q -> smsCode(q, "findSms", true));
        s.route("/api/UserApi/CheckValidCode", q -> {
            check(q);
            return null;
        });
        s.route("/api/UserApi/NewPwd", q -> {
            String mobile = q.need("mobile");
            if (!take(q, "findSms", mobile, q.need("mobileCode"))) throw new StubServer.Fail(2010301, "短信验证码错误");
            take(q, "findImg", null, null);
            JsonObject user = Store.find("users", "MobilePhone", mobile);
            user.addProperty("UserPwd", q.need("pwd"));
            user.addProperty("IpLoginErrorCount", 0);
            return null;
        });
        s.route("/api/UserApi/UpdateUserInfo", q -> {
            JsonObject user = session(q);
            int sex = q.num("sex", 0);
            if (sex != 1 && sex != 2) throw new StubServer.Fail(101, "性别有误");
            user.addProperty("Sex", sex);
            return null;
        });
        s.route("/api/UserApi/UpdateUserHeader", q -> {
            JsonObject user = session(q);
            byte[] image = q.files.get("image");
            if (image == null || image.length == 0) throw new StubServer.Fail(101, "缺少参数 image");
            user.addProperty("Minpic", "http://api.mall.example/api/UserApi/UserHeader?id=" + Store.keep(image));
            return user.get("Minpic").getAsString();
        });
        s.route("/api/UserApi/UserHeader", StubServer::upload);
    }

    /** A new session for the user: returned as the User model, without the password. */
    private static JsonObject login(JsonObject user) {
        String id = user.get("UserId").getAsString();
        user.addProperty("PcpopClub", "pcp-" + id + "-" + Long.toHexString(RANDOM.nextLong()));
        user.addProperty("SessionLogin", "sl-" + id + "-" + Long.toHexString(RANDOM.nextLong()));
        user.addProperty("IpLoginErrorCount", 0);
        JsonObject out = user.deepCopy();
        out.remove("UserPwd");
        return out;
    }

    private static int errors(JsonObject user) {
        return user.get("IpLoginErrorCount") == null ? 0 : user.get("IpLoginErrorCount").getAsInt();
    }

    /** The user whose session token the request carries as authorization; 130 when there is none. */
    private static JsonObject session(StubServer.Req q) {
        String token = q.get("authorization");
        JsonObject user = token == null || token.isEmpty() ? null : Store.find("users", "PcpopClub", token);
        if (user == null) throw new StubServer.Fail(130, "登录已失效,请重新登录");
        return user;
    }

    /** Forgot password: the session's image code and the SMS code sent to the mobile. */
    private static void check(StubServer.Req q) {
        String mobile = q.need("mobile");
        JsonObject img = code(q, "findImg", null);
        if (img == null || !img.get("code").getAsString().equalsIgnoreCase(q.need("imgCode"))) {
            throw new StubServer.Fail(2010302, "图形验证码错误");
        }
        JsonObject sms = code(q, "findSms", mobile);
        if (sms == null || !sms.get("code").getAsString().equals(q.need("mobileCode"))) {
            throw new StubServer.Fail(2010301, "短信验证码错误");
        }
    }

    private static Object imageCode(StubServer.Req q, String kind) throws Exception {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        issue(q, kind, null, code);
        BufferedImage image = new BufferedImage(100, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 36);
        g.setColor(Color.BLUE);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 16, 27);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        JsonObject out = new JsonObject();
        out.addProperty("Code", Base64.getEncoder().encodeToString(png.toByteArray()));
        return out;
    }

    /** Issues a 6-digit code to an 11-digit mobile (for findSms only to a user's); fails with 1 otherwise. */
    private static Object smsCode(StubServer.Req q, String kind, boolean registered) {
        String mobile = q.need("mobile");
        if (!mobile.matches("1[3-9]\\d{9}")) throw new StubServer.Fail(1, "手机号格式不正确");
        if (registered && Store.find("users", "MobilePhone", mobile) == null) throw new StubServer.Fail(1, "该手机号未注册");
        issue(q, kind, mobile, String.valueOf(100000 + RANDOM.nextInt(900000)));
        return null;
    }

    private static void issue(StubServer.Req q, String kind, String mobile, String code) {
        take(q, kind, mobile, null);
        JsonObject c = new JsonObject();
        c.addProperty("sessionid", q.need("sessionid"));
        c.addProperty("kind", kind);
        c.addProperty("mobile", mobile);
        c.addProperty("code", code);
        Store.list("authCodes").add(c);
    }

    private static JsonObject code(StubServer.Req q, String kind, String mobile) {
        for (JsonElement e : Store.where("authCodes", "sessionid", q.need("sessionid"))) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("kind").getAsString().equals(kind) && (mobile == null || mobile.equals(c.get("mobile").getAsString()))) return c;
        }
        return null;
    }

    /** Removes the session's code of this kind (and mobile); true when it matched given (case ignored). */
    private static boolean take(StubServer.Req q, String kind, String mobile, String given) {
        JsonObject c = code(q, kind, mobile);
        if (c == null) return false;
        for (Iterator<JsonElement> it = Store.list("authCodes").iterator(); it.hasNext(); ) {
            if (it.next() == c) it.remove();
        }
        return given != null && c.get("code").getAsString().equalsIgnoreCase(given);
    }
}
