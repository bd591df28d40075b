package com.brirarel.university.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in backend (not part of the project): the paths for CVs (job hunting).
 * Table "jobhunting": the keys JobHuntingService sends, plus memberId.
 */
class JobHuntingRoutes {

    /** The CV keys the app sends on issue and modify. */
    private static final String[] FIELDS = {"name", "sex", "age", "mobile", "email", "qq", "province", "city",
            "school", "grade", "freeTime", "type", "stern", "experience", "image"};

    static void register(StubServer server) {
        Store store = server.store;
        server.route("AndroidJob/issuejobhunting", request -> {
            JsonObject row = ActivityRoutes.copy(request, new JsonObject(), FIELDS);
            row.addProperty("memberId", Store.number(request, "memberId"));
            row.addProperty("addTime", Store.text(request, "addTime"));
            return ActivityRoutes.id(store.insert("jobhunting", row));
        });
        server.route("AndroidJob/jobhunting", request -> jobHunting(store, Store.number(request, "id")));
        server.route("AndroidJob/modifyjobhunting", request -> {
            ActivityRoutes.copy(request, jobHunting(store, Store.number(request, "id")), FIELDS);
            return "";
        });
        server.route("AndroidJob/deletejobhunting", request -> {
            store.delete("jobhunting", jobHunting(store, Store.number(request, "id")).get("id").getAsInt());
            return "";
        });
        // 简历列表：求职类型为"全部"时不筛选，城市须相同；条目按 PartTimeJob 的字段给出
        server.route("AndroidHdOperate/resumelist", request -> {
            String kind = Store.text(request, "kind");
            String city = Store.text(request, "city");
            JsonArray list = new JsonArray();
            for (JsonObject row : ActivityRoutes.newestFirst(store.where("jobhunting", row ->
                    ("全部".equals(kind) || kind.equals(Store.text(row, "type"))) && city.equals(Store.text(row, "city"))))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Store.number(row, "id"));
                item.addProperty("title", Store.text(row, "name"));
                item.addProperty("kind", Store.text(row, "type"));
                item.addProperty("addTime", Store.text(row, "addTime"));
                item.addProperty("province", Store.text(row, "province"));
                item.addProperty("city", city);
                item.addProperty("place", Store.text(row, "school"));
                list.add(item);
            }
            return list;
        });
    }

    private static JsonObject jobHunting(Store store, int id) throws StubServer.Refused {
        JsonObject row = store.find("jobhunting", id);
        if (row == null) {
            throw new StubServer.Refused("简历不存在");
        }
        return row;
    }
}
