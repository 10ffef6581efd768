// Endpoints of the app components (app square list, the user's study-map and exam tasks,
// exam and exercise papers, community posts) for the backend stand-in, answered from stub-data.json
// ("mobileApps", "studyMapTasks", "examTasks", "exams", "exercises"; posts kept in "communityPosts"); a
// task's recommendation is kept in memory per user and task and answered as the task's isRecommend.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each handler reads the shared s.data tree. The send route changes it in place, while the task
 * lists deep-copy each task, so isRecommend never lands in the loaded data.
 */
class ComponentsRoutes {
    static void register(StubServer s) {
        s.route("biz-oim/mobileApp/listMobileAppByConditionNew", r -> {
            JsonArray apps = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("mobileApps")) {
                JsonObject app = e.getAsJsonObject();
                boolean type = "ALL".equals(r.param("type")) || app.get("type").getAsString().equals(r.param("type"));
                if (type && app.getAsJsonArray("os").toString().contains("\"" + r.param("os") + "\"")) apps.add(app);
            }
            return apps;
        });
        // recommendations by "userId/taskId"
        Map<String, Boolean> recommends = new ConcurrentHashMap<>();
        String[] lists = {"studyMapTasks", "examTasks"};
        for (String list : lists) {
            s.route("biz-oim/task/" + list, r -> {
                JsonArray tasks = new JsonArray();
                for (JsonElement e : s.data.getAsJsonArray(list)) {
                    JsonObject task = e.getAsJsonObject().deepCopy();
                    if (!task.get("userId").getAsString().equals(r.param("userId"))) continue;
                    task.addProperty("isRecommend", recommends.getOrDefault(key(task), false));
                    tasks.add(task);
                }
                return tasks;
            });
        }
        s.route("biz-oim/task/recommend", r -> {
            String key = r.param("userId") + "/" + r.param("taskId");
            for (String list : lists) {
                for (JsonElement e : s.data.getAsJsonArray(list)) {
                    if (!key.equals(key(e.getAsJsonObject()))) continue;
                    recommends.put(key, Boolean.parseBoolean(r.param("recommend")));
                    return recommends.get(key);
                }
            }
            throw new StubServer.Failure(2004, "不存在：" + r.param("taskId"));
        });
        s.route("dis/colleague/send", r -> { // the post {content, images} kept per user; answers the user's post count
            if (r.param("userId") == null) throw new StubServer.Failure(1003, "not logged in");
            JsonObject posts = s.data.getAsJsonObject("communityPosts");
            if (!posts.has(r.param("userId"))) posts.add(r.param("userId"), new JsonArray());
            posts.getAsJsonArray(r.param("userId")).add(body(r));
            return posts.getAsJsonArray(r.param("userId")).size();
        });
        s.route("biz-oim/exam/v2/enterMyExamPaper", r -> {
            JsonObject exam = find(s, "exams", "examId", body(r).get("examId"));
            if (!exam.get("confirmCode").equals(body(r).get("confirmCode"))) throw new StubServer.Failure(2001, "确认码错误");
            return paper(exam, exam.getAsJsonArray("questions"));
        });
        s.route("biz-oim/exam/v2/myExamPaperView", r -> {
            JsonObject exam = find(s, "exams", "examId", body(r).get("examId"));
            return paper(exam, exam.getAsJsonArray("questions"));
        });
        s.route("biz-oim/exam/v2/enterMyExercisePaper", r -> {
            JsonObject exercise = exercise(s, r);
            return paper(exercise, exercise.getAsJsonArray("questions"));
        });
        s.route("biz-oim/exam/v2/exercisePaperErrorView", r -> {
            JsonObject exercise = exercise(s, r);
            JsonArray wrong = new JsonArray();
            for (JsonElement i : exercise.getAsJsonArray("wrongQuestions")) {
                wrong.add(exercise.getAsJsonArray("questions").get(i.getAsInt()));
            }
            return paper(exercise, wrong);
        });
    }

    private static String key(JsonObject task) {
        return task.get("userId").getAsString() + "/" + task.get("id").getAsString();
    }

    private static JsonObject body(StubServer.Request r) {
        return new JsonParser().parse(r.body).getAsJsonObject();
    }

    /**
     * The match uses JsonElement equals, so a number 7 does not match a string "7". The body's id
     * must therefore have the same JSON type as in stub-data.json.
     */
    private static JsonObject find(StubServer s, String list, String key, JsonElement value) {
        for (JsonElement e : s.data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).equals(value)) return e.getAsJsonObject();
        }
        throw new StubServer.Failure(2004, "不存在：" + value);
    }

    /** The exercise of the request's id, at the request's version. */
    private static JsonObject exercise(StubServer s, StubServer.Request r) {
        JsonObject exercise = find(s, "exercises", "exerciseId", body(r).get("exerciseId"));
        if (!exercise.get("version").equals(body(r).get("version"))) throw new StubServer.Failure(2005, "练习版本已更新");
        return exercise;
    }

    private static JsonObject paper(JsonObject source, JsonArray questions) {
        JsonObject paper = new JsonObject();
        paper.add("paperName", source.get("paperName"));
        paper.add("questions", questions);
        return paper;
    }
}
