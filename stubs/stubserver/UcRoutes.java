// Stand-in backend endpoints for signing in (see StubServer): the user, a new session id and the
// corp's cloud setting.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The first user that matches wins. A unionId in the request takes precedence and skips the corp,
 * login name and password checks.
 */
class UcRoutes {
    static void register(StubServer s) {
        // by password, by an SSO sign (md5 of corpCode + loginName + timestamp + the corp's ssoSecret),
        // or by a WeChat union id
        s.route("biz-oim/uc/login", r -> {
            for (JsonElement e : s.data.getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject();
                if (matches(s, user, r)) {
                    JsonObject result = new JsonObject();
                    result.addProperty("sessionId", UUID.randomUUID().toString());
                    JsonObject info = user.deepCopy();
                    info.remove("password");
                    info.remove("unionId");
                    result.add("user", info);
                    JsonElement cloud = s.data.getAsJsonObject("cloudSettings").get(user.get("corpCode").getAsString());
                    result.add("cloudSetting", cloud == null ? new JsonObject() : cloud); // none set: all off
                    return result;
                }
            }
            throw new StubServer.Failure(2001, "账号或密码错误");
        });
    }

    private static boolean matches(StubServer s, JsonObject user, StubServer.Request r) {
        if (r.param("unionId") != null) {
            return user.has("unionId") && user.get("unionId").getAsString().equals(r.param("unionId"));
        }
        if (!user.get("corpCode").getAsString().equals(r.param("corpCode"))
                || !user.get("loginName").getAsString().equals(r.param("loginName"))) {
            return false;
        }
        if (r.param("sign") != null) {
            JsonElement secret = s.data.getAsJsonObject("ssoSecrets").get(r.param("corpCode"));
            return secret != null && md5(r.param("corpCode") + r.param("loginName") + r.param("timestamp") + secret.getAsString()).equals(r.param("sign"));
        }
        return user.get("password").getAsString().equals(r.param("passWord"));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros, so the sign is always 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
