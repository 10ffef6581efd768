// Stand-in endpoints of the course player (area I): course verification, coins, study-record sync.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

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
