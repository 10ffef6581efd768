// Stand-in endpoints of the course player: course verification, course detail with its scos (the
// server then serves each sco's file, its "content", at the url given), coins, study-record sync.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.nio.charset.StandardCharsets;

/**
 * Each getCourseDetail call registers a bare route per sco, replacing the earlier handler, so a
 * sco's url answers only after its course detail was fetched.
 */
class ElsRoutes {
    static void register(StubServer s) {
        JsonObject courses = s.data.getAsJsonObject("els_courses");
        JsonObject coins = s.data.getAsJsonObject("els_coins");
        JsonObject records = s.data.getAsJsonObject("els_study_records");
        s.route("els/course/checkUserCanLoadCourseForMobile", r -> {
            JsonObject course = courses.getAsJsonObject(r.param("courseId"));
            if (course == null) throw new StubServer.Failure(404, "课程不存在");
            JsonObject answer = course.deepCopy();
            answer.addProperty("hasAuth", course.getAsJsonArray("authCorps").contains(new JsonPrimitive(r.param("corp_code"))));
            return answer;
        });
        s.route("els/course/getCourseDetail", r -> {
            String id = r.param("courseId");
            if (!courses.has(id)) throw new StubServer.Failure(404, "课程不存在");
            JsonObject answer = courses.getAsJsonObject(id).deepCopy();
            answer.addProperty("id", id);
            for (JsonElement e : answer.getAsJsonArray("scos")) {
                JsonObject sco = e.getAsJsonObject();
                String file = "els/sco/" + sco.get("scoId").getAsString() + ".mp4";
                s.routeBare(file, q -> sco.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
                sco.addProperty("courseId", id);
                sco.addProperty("url", s.url() + "/" + file);
            }
            return answer;
        });
        s.route("els/coin/addCoinAmountInfo", r -> { // once a course
            JsonPrimitive courseId = new JsonPrimitive(r.param("courseId"));
            if (!coins.getAsJsonArray("courses").contains(courseId)) {
                coins.getAsJsonArray("courses").add(courseId);
                coins.addProperty("total", coins.get("total").getAsInt() + coins.get("perCourse").getAsInt());
            }
            return coins.get("total");
        });
        s.route("els/study/syncStudyRecord", r -> {
            JsonObject body = new JsonParser().parse(r.body).getAsJsonObject();
            records.add(r.param("courseId"), body);
            return body.getAsJsonArray("scoRecords").size();
        });
    }
}
