package com.brirarel.university.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Part of the stand-in backend (not part of the project): a member's own content: what they published, applied
 * to and collected, their homepage, ticket checking and income. Reads "activity", "apply", "news", "collect",
 * "member", "attention", "recruitment", "recruitmentApply" and "jobhunting"; ticket checking turns a ticket's
 * status 4 (待验票) into 6 (已完成).
 */
class ContentRoutes {

    static void register(StubServer server) {
        Store store = server.store;
        server.route("AndroidHuodong/myactivity", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : mine(store, "activity", request)) {
                JsonObject item = new JsonObject();
                ActivityRoutes.copy(row, item, "id", "title", "startTime", "endTime", "number", "pageView");
                item.addProperty("applyCount", ActivityRoutes.tickets(store, Store.number(row, "id")).size());
                list.add(item);
            }
            return list;
        });
        server.route("AndroidHuodong/mynews", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : mine(store, "news", request)) {
                JsonObject item = new JsonObject();
                ActivityRoutes.copy(row, item, "id", "title");
                item.addProperty("addTime", Store.text(row, "time"));
                item.addProperty("readCount", Store.number(row, "viewpage"));
                list.add(item);
            }
            return list;
        });
        server.route("AndroidHuodong/myrecruitment", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : mine(store, "recruitment", request)) {
                int id = Store.number(row, "id");
                JsonObject item = new JsonObject();
                ActivityRoutes.copy(row, item, "id", "memberId", "title", "addTime", "province", "city");
                item.addProperty("kind", Store.text(row, "kindName"));
                item.addProperty("applyCount", store.where("recruitmentApply", a -> Store.number(a, "recruitmentId") == id).size());
                item.addProperty("viewPage", Store.number(row, "viewPage"));
                list.add(item);
            }
            return list;
        });
        server.route("AndroidJob/myjobhunting", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : mine(store, "jobhunting", request)) {
                JsonObject item = new JsonObject();
                ActivityRoutes.copy(row, item, "id", "name", "addTime");
                item.addProperty("kind", Store.text(row, "type"));
                list.add(item);
            }
            return list;
        });
        // 我报名的兼职：还在的招聘
        server.route("AndroidJob/participavteinparttime", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject apply : mine(store, "recruitmentApply", request)) {
                JsonObject row = store.find("recruitment", Store.number(apply, "recruitmentId"));
                if (row != null) {
                    JsonObject item = new JsonObject();
                    ActivityRoutes.copy(row, item, "id", "title");
                    item.addProperty("kind", Store.text(row, "kindName"));
                    item.addProperty("applyTime", Store.text(apply, "addTime"));
                    list.add(item);
                }
            }
            return list;
        });
        // 我的收藏：活动为类型 1，新闻为类型 3
        server.route("AndroidHuodong/mycollect", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject collect : mine(store, "collect", request)) {
                int type = Store.number(collect, "type");
                JsonObject row = store.find(type == 1 ? "activity" : "news", Store.number(collect, "collectId"));
                if (row != null) {
                    JsonObject member = ActivityRoutes.member(store, Store.number(row, "memberId"));
                    JsonObject item = new JsonObject();
                    ActivityRoutes.copy(row, item, "id", "title", "poster", "startTime", "endTime", "memberId");
                    item.addProperty("type", type);
                    item.addProperty("place", Store.text(row, "school"));
                    item.addProperty("memberName", Store.text(member, "name"));
                    item.addProperty("memberAvatar", Store.text(member, "avatar"));
                    list.add(item);
                }
            }
            return list;
        });
        // 个人主页（id 为主页的会员）：活动 1、招聘 2、简历 3、新闻 5
        server.route("AndroidHuodong/personalhomepage", request -> {
            int id = Store.number(request, "id");
            JsonObject member = store.find("member", id);
            if (member == null) {
                throw new StubServer.Refused("该用户不存在");
            }
            JsonObject owner = new JsonObject();
            owner.addProperty("memberId", id);
            JsonArray items = new JsonArray();
            for (JsonObject row : mine(store, "activity", owner)) {
                JsonObject item = homepageItem(row, 1, "title", "addTime");
                ActivityRoutes.copy(row, item, "poster", "startTime", "endTime");
                item.addProperty("place", Store.text(row, "school"));
                String charge = ActivityRoutes.charge(row);
                item.addProperty("money", charge.equals("免费") ? charge : "¥" + charge);
                item.addProperty("number", ActivityRoutes.tickets(store, Store.number(row, "id")).size());
                items.add(item);
            }
            for (JsonObject row : mine(store, "recruitment", owner)) {
                items.add(homepageItem(row, 2, "title", "addTime"));
            }
            for (JsonObject row : mine(store, "jobhunting", owner)) {
                items.add(homepageItem(row, 3, "name", "addTime"));
            }
            for (JsonObject row : mine(store, "news", owner)) {
                JsonObject item = homepageItem(row, 5, "title", "time");
                // 新闻的发布时间只给日期
                String time = Store.text(row, "time");
                item.addProperty("addTime", time.length() > 10 ? time.substring(0, 10) : time);
                items.add(item);
            }
            JsonObject homepage = new JsonObject();
            ActivityRoutes.copy(member, homepage, "name", "avatar", "introduce");
            homepage.addProperty("attentionFlag", ActivityRoutes.attention(store, Store.number(request, "memberId"), id));
            homepage.add("activity", items);
            return homepage;
        });
        server.route("AndroidHuodong/ticketcheckinglist", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject ticket : ActivityRoutes.tickets(store, Store.number(request, "id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("name", Store.text(ticket, "name"));
                item.addProperty("avatar", Store.text(ActivityRoutes.member(store, Store.number(ticket, "memberId")), "avatar"));
                item.addProperty("freeType", Store.text(ticket, "chargeName"));
                item.addProperty("freeMoney", ActivityRoutes.money(ticket, "money"));
                item.addProperty("status", Store.number(ticket, "applyStatus"));
                list.add(item);
            }
            return list;
        });
        // 扫码验票：按票号查票（model ApplyInfo）
        server.route("AndroidHuodong/ticketchecking", request -> {
            JsonObject ticket = ownTicket(store, request);
            JsonObject row = store.find("activity", Store.number(ticket, "activityId"));
            JsonObject info = new JsonObject();
            ActivityRoutes.copy(ticket, info, "name", "mobile");
            info.addProperty("freeType", Store.text(ticket, "chargeName"));
            info.addProperty("freeMoney", ActivityRoutes.money(ActivityRoutes.money(ticket, "money")));
            ActivityRoutes.copy(row, info, "title", "startTime", "endTime", "city", "school");
            return info;
        });
        server.route("AndroidHuodong/ticketcheckingpass", request -> {
            JsonObject ticket = ownTicket(store, request);
            if (Store.number(ticket, "applyStatus") == 6) {
                throw new StubServer.Refused("该票已验过");
            }
            if (Store.number(ticket, "applyStatus") != 4) {
                throw new StubServer.Refused("该票不在待验票状态");
            }
            ticket.addProperty("applyStatus", 6);
            return "";
        });
        server.route("AndroidHuodong/ticketcheckingrecord", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : mine(store, "activity", request)) {
                JsonObject item = new JsonObject();
                ActivityRoutes.copy(row, item, "id", "title", "poster");
                int to = 0;
                int have = 0;
                for (JsonObject ticket : ActivityRoutes.tickets(store, Store.number(row, "id"))) {
                    to += Store.number(ticket, "applyStatus") == 4 ? 1 : 0;
                    have += Store.number(ticket, "applyStatus") == 6 ? 1 : 0;
                }
                item.addProperty("toRecount", to);
                item.addProperty("haveRecount", have);
                list.add(item);
            }
            return list;
        });
        // 收益：我的活动中已付款或免费的票（待验票 4、已完成 6）
        server.route("AndroidHdOperate/income", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : mine(store, "activity", request)) {
                for (JsonObject ticket : ActivityRoutes.tickets(store, Store.number(row, "id"))) {
                    int status = Store.number(ticket, "applyStatus");
                    if (status == 4 || status == 6) {
                        float money = ActivityRoutes.money(ticket, "money");
                        JsonObject item = new JsonObject();
                        item.addProperty("activityTitle", Store.text(row, "title"));
                        item.addProperty("applyName", Store.text(ticket, "name"));
                        item.addProperty("applyTime", Store.text(ticket, "addTime"));
                        item.addProperty("freeType", Store.text(ticket, "chargeName"));
                        item.addProperty("money", money > 0 ? ActivityRoutes.money(money) : "免费票");
                        list.add(item);
                    }
                }
            }
            return list;
        });
    }

    /** The rows of the table belonging to the request's memberId, latest first. */
    private static List<JsonObject> mine(Store store, String table, JsonObject request) {
        int memberId = Store.number(request, "memberId");
        return ActivityRoutes.newestFirst(store.where(table, row -> Store.number(row, "memberId") == memberId));
    }

    private static JsonObject homepageItem(JsonObject row, int type, String title, String addTime) {
        JsonObject item = new JsonObject();
        item.addProperty("id", Store.number(row, "id"));
        item.addProperty("type", type);
        item.addProperty("title", Store.text(row, title));
        item.addProperty("addTime", Store.text(row, addTime));
        return item;
    }

    /** The ticket with the request's code, of an activity of the request's member. */
    private static JsonObject ownTicket(Store store, JsonObject request) throws StubServer.Refused {
        JsonObject ticket = ActivityRoutes.ticket(store, Store.text(request, "code"));
        if (ticket == null) {
            throw new StubServer.Refused("无效的电子票");
        }
        JsonObject row = store.find("activity", Store.number(ticket, "activityId"));
        if (row == null || Store.number(row, "memberId") != Store.number(request, "memberId")) {
            throw new StubServer.Refused("这不是您活动的票");
        }
        return ticket;
    }
}
