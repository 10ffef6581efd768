// Stand-in for the app backend's index and sign-in endpoints: the corp's judge flags, the
// latest app version (compared with the version sent), the corp's popularize popups and the daily
// sign-in, which records the day per user and counts that user's days.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.LocalDate;

/**
 * Each route filters stub-data.json by the request's corp_code, app code or user.
 */
final class IndexRoutes {
    static void register(StubServer s) {
        s.route("biz-oim/index/judge", r -> {
            JsonObject flags = s.data.getAsJsonObject("corpFlags").getAsJsonObject(r.param("corp_code"));
            return flags != null && flags.has(r.param("name")) && flags.get(r.param("name")).getAsBoolean(); // none set: false
        });
        s.route("biz-oim/index/latestAppVersion", r -> {
            for (JsonElement e : s.data.getAsJsonArray("appVersions")) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                if (v.get("appCode").getAsString().equals(r.param("appCode")) && v.get("os").getAsString().equals(r.param("os"))) {
                    v.addProperty("update", compare(v.get("versionName").getAsString(), r.param("version")) > 0);
                    return v;
                }
            }
            throw new StubServer.Failure(1004, "no version");
        });
        s.route("biz-oim/index/popUpInfo", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("popUps")) {
                if (e.getAsJsonObject().get("corpCode").getAsString().equals(r.param("corp_code"))) list.add(e);
            }
            return list;
        });
        s.route("biz-oim/mine/signIn", r -> {
            String user = r.param("userId");
            if (user == null) throw new StubServer.Failure(1003, "not logged in");
            JsonObject records = s.data.getAsJsonObject("signInRecords");
            if (!records.has(user)) records.add(user, new JsonArray());
            JsonArray days = records.getAsJsonArray(user);
            LocalDate today = LocalDate.now();
            if (!days.contains(new JsonPrimitive(today.toString()))) days.add(today.toString());
            JsonArray cards = s.data.getAsJsonArray("signInCards");
            JsonObject card = cards.get((days.size() - 1) % cards.size()).getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.add("signImagePath", card.get("image"));
            answer.addProperty("signDate", System.currentTimeMillis());
            answer.addProperty("signDay", today.getDayOfWeek().getValue());
            answer.addProperty("signCount", days.size());
            answer.add("aphorism", card.get("aphorism"));
            answer.add("aphorismAuthor", card.get("author"));
            return answer;
        });
    }

    /** Compares dotted versions number by number; an absent version is older than any. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Example: "1.10" against "1.9" compares 10 with 9 and gives a positive result, so
            // update is true. A part that is not numeric throws NumberFormatException.
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }
}
