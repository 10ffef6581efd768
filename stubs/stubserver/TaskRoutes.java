// Stand-in endpoints of the task index (part of the backend stand-in): headline news, the
// uncompleted counts and the arranged courses (PLAN_COURSE names) of the request's corp, from
// stub-data.json's taskHeadlineNews and taskUncompleted.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * unCompleteCountMap seeds the four categories at 0 so they are present even with no entries. Any
 * other category found is appended after them.
 */
class TaskRoutes {
    static void register(StubServer s) {
        s.route("biz-oim/task/headlineNews", r -> {
            List<Map<String, String>> news = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("taskHeadlineNews")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("corpCode").getAsString().equals(r.param("corp_code"))) {
                    news.add(Map.of("title", o.get("title").getAsString()));
                }
            }
            return news;
        });
        s.route("biz-oim/task/unCompleteCountMap", r -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String category : new String[]{"TMS_PROJECT", "PLAN_COURSE", "TAM_ACTIVITY", "QLF_PROJECT"}) {
                counts.put(category, 0);
            }
            for (JsonElement e : s.data.getAsJsonArray("taskUncompleted")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("corpCode").getAsString().equals(r.param("corp_code"))) {
                    counts.merge(o.get("category").getAsString(), 1, Integer::sum);
                }
            }
            return counts;
        });
        s.route("biz-oim/task/planCourses", r -> {
            List<String> names = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("taskUncompleted")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("corpCode").getAsString().equals(r.param("corp_code"))
                        && o.get("category").getAsString().equals("PLAN_COURSE")) {
                    names.add(o.get("name").getAsString());
                }
            }
            return names;
        });
    }
}
