package com.brirarel.university.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Part of the stand-in backend (not part of the project): the paths for activities, sign-ups, tickets and their discussions.
 * Tables: "activity" (the DetailsActivity keys: memberId, title, poster, addTime, startTime, endTime, province, city,
 * school, place, content, bigType, smallType, mobile, number, freeStatus, recommend, pageView, chargeItem [{id, type,
 * money, number}]); "apply", one row a ticket {activityId, memberId, chargeId, chargeName, money, name, mobile, ticket,
 * applyStatus, addTime}; "activityDiscuss" {activityId, memberId, content, time, pid, path, replyId, replyName,
 * praised [memberIds]}; "collect" {type (1 activity, 3 news), collectId, memberId}; "search" {content, school}.
 * Ticket status as the screens read it: 1 待付款, 2 退款中, 3 已退款, 4 待验票, 5 已取消, 6 已完成 (checked).
 */
class ActivityRoutes {

    /** The activity's keys, as the modify request names them (the issue request has them in lower case, photo, maxmember). */
    private static final String[] KEYS = {"title", "poster", "startTime", "endTime", "province", "city", "school", "place",
            "content", "bigType", "smallType", "freeStatus", "number", "mobile", "recommend"};

    private static final Random RANDOM = new Random();

    static void register(StubServer server) {
        Store store = server.store;
        server.route("AndroidHdOperate/activitylist", request -> {
            String type = Store.text(request, "type");
            String time = Store.text(request, "time");
            String charge = Store.text(request, "charge");
            String school = Store.text(request, "school");
            return list(newestFirst(store.where("activity", row ->
                    (type.isEmpty() || "全部活动".equals(type) || type.equals(Store.text(row, "bigType")))
                            && inTime(row, time)
                            && (!"收费".equals(charge) || Store.number(row, "freeStatus") == 2)
                            && (!"免费".equals(charge) || Store.number(row, "freeStatus") == 1)
                            && (school.isEmpty() || school.equals(Store.text(row, "school"))))));
        });
        // 搜索：标题含搜索词的本校活动；搜索词记下，供热门关键词统计
        server.route("AndroidHuodong/search", request -> {
            String content = Store.text(request, "content").trim();
            String school = Store.text(request, "school");
            JsonObject search = new JsonObject();
            search.addProperty("content", content);
            search.addProperty("school", school);
            store.insert("search", search);
            return list(newestFirst(store.where("activity", row ->
                    Store.text(row, "title").contains(content) && school.equals(Store.text(row, "school")))));
        });
        server.route("AndroidHuodong/activity", request -> details(store, activity(store, Store.number(request, "id")),
                Store.number(request, "memberId")));
        server.route("AndroidHuodong/issue", request -> {
            JsonObject row = store.insert("activity", new JsonObject());
            row.addProperty("memberId", Store.number(request, "memberid"));
            row.addProperty("addTime", Store.text(request, "addtime"));
            row.addProperty("pageView", 0);
            fill(store, row, request, true);
            return id(row);
        });
        server.route("AndroidHuodong/modifyactivity", request -> {
            fill(store, activity(store, Store.number(request, "activityId")), request, false);
            return "";
        });
        server.route("AndroidHuodong/deleteactivity", request -> {
            JsonObject row = activity(store, Store.number(request, "id"));
            int id = row.get("id").getAsInt();
            if (Store.number(row, "memberId") != Store.number(request, "memberId")) {
                throw new StubServer.Refused("只能删除自己发布的活动");
            }
            if (!tickets(store, id).isEmpty()) {
                throw new StubServer.Refused("已有人报名，不能删除");
            }
            store.delete("activity", id);
            store.table("activityDiscuss").removeIf(discuss -> Store.number(discuss, "activityId") == id);
            store.table("collect").removeIf(collect -> Store.number(collect, "type") == 1 && Store.number(collect, "collectId") == id);
            return "";
        });
        server.route("AndroidHuodong/collectactivity", request ->
                collect(store, 1, activity(store, Store.number(request, "id")), Store.number(request, "memberId")));
        // 报名：每位报名人一张票，票种为 chargeId（0 为免费活动本身的名额），总数不得超过该票种人数
        server.route("AndroidHuodong/apply", request -> {
            JsonObject row = activity(store, Store.number(request, "activityId"));
            int activityId = row.get("id").getAsInt();
            int chargeId = Store.number(request, "chargeId");
            JsonObject tier = null;
            for (JsonElement charge : tiers(row)) {
                if (Store.number(charge.getAsJsonObject(), "id") == chargeId) {
                    tier = charge.getAsJsonObject();
                }
            }
            if (chargeId != 0 && tier == null) {
                throw new StubServer.Refused("票种不存在");
            }
            JsonArray infos = request.has("applyMemberInfos") ? request.getAsJsonArray("applyMemberInfos") : new JsonArray();
            if (infos.size() == 0) {
                throw new StubServer.Refused("请填写报名人信息");
            }
            String number = Store.text(tier == null ? row : tier, "number");
            int taken = store.where("apply", t -> Store.number(t, "activityId") == activityId
                    && Store.number(t, "chargeId") == chargeId).size();
            if (number.matches("\\d+") && taken + infos.size() > Integer.parseInt(number)) {
                throw new StubServer.Refused("该票种余票不足");
            }
            for (JsonElement element : infos) {
                JsonObject info = element.getAsJsonObject();
                JsonObject ticket = new JsonObject();
                ticket.addProperty("activityId", activityId);
                ticket.addProperty("memberId", Store.number(request, "memberId"));
                ticket.addProperty("chargeId", chargeId);
                ticket.addProperty("chargeName", tier == null ? "免费票" : Store.text(tier, "type"));
                ticket.addProperty("money", tier == null ? 0f : money(tier, "money"));
                ticket.addProperty("name", Store.text(info, "name"));
                ticket.addProperty("mobile", Store.text(info, "mobile"));
                ticket.addProperty("ticket", ticketCode(store, Store.text(info, "ticketCode")));
                ticket.addProperty("applyStatus", Store.number(request, "activityApplyStatus"));
                ticket.addProperty("addTime", Store.text(request, "addTime"));
                store.insert("apply", ticket);
            }
            return "";
        });
        // 我的订单：我买的每张票
        server.route("AndroidHuodong/order", request -> {
            JsonArray list = new JsonArray();
            int memberId = Store.number(request, "memberId");
            for (JsonObject ticket : newestFirst(store.where("apply", t -> Store.number(t, "memberId") == memberId))) {
                JsonObject row = store.find("activity", Store.number(ticket, "activityId"));
                if (row != null) {
                    JsonObject sponsor = member(store, Store.number(row, "memberId"));
                    JsonObject order = new JsonObject();
                    order.addProperty("id", Store.number(row, "id"));
                    order.addProperty("applyId", Store.number(ticket, "id"));
                    copy(row, order, "title", "poster", "startTime", "city", "school");
                    copy(ticket, order, "ticket", "applyStatus", "money");
                    order.addProperty("memberId", Store.number(row, "memberId"));
                    order.addProperty("memberName", Store.text(sponsor, "name"));
                    order.addProperty("memberAvatar", Store.text(sponsor, "avatar"));
                    order.addProperty("memberMobile", Store.text(row, "mobile"));
                    order.addProperty("applyName", Store.text(ticket, "name"));
                    order.addProperty("applyMobile", Store.text(ticket, "mobile"));
                    list.add(order);
                }
            }
            return list;
        });
        // 我的旅程：我报名的活动（一个活动一行，最近报名的在前）和该校推荐的活动
        server.route("AndroidHuodong/journey", request -> {
            int memberId = Store.number(request, "memberId");
            String school = Store.text(request, "school");
            JsonArray journeys = new JsonArray();
            Set<Integer> seen = new HashSet<>();
            for (JsonObject ticket : newestFirst(store.where("apply", t -> Store.number(t, "memberId") == memberId))) {
                JsonObject row = store.find("activity", Store.number(ticket, "activityId"));
                if (row != null && seen.add(Store.number(row, "id"))) {
                    JsonObject journey = new JsonObject();
                    copy(row, journey, "id", "title", "poster", "endTime", "city", "school");
                    journeys.add(journey);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("journeys", journeys);
            answer.add("recommendJourneys", list(newestFirst(store.where("activity", r -> Store.number(r, "recommend") == 1
                    && school.equals(Store.text(r, "school"))))));
            return answer;
        });
        // 报名管理：该活动的每张票
        server.route("AndroidHuodong/applymanage", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject ticket : newestFirst(tickets(store, activity(store, Store.number(request, "id")).get("id").getAsInt()))) {
                JsonObject item = new JsonObject();
                item.addProperty("applyName", Store.text(ticket, "name"));
                item.addProperty("applyMobile", Store.text(ticket, "mobile"));
                item.addProperty("applyTime", Store.text(ticket, "addTime"));
                item.addProperty("applyStatus", Store.number(ticket, "applyStatus"));
                item.addProperty("chargeName", Store.text(ticket, "chargeName"));
                item.addProperty("chargeMoney", money(ticket, "money"));
                item.addProperty("memberAvatar", Store.text(member(store, Store.number(ticket, "memberId")), "avatar"));
                list.add(item);
            }
            return list;
        });
        server.route("AndroidHuodong/discuss", request ->
                discuss(store, "activityDiscuss", "activityId", activity(store, Store.number(request, "id")), request));
        server.route("AndroidHuodong/activitydiscusspraise", request -> praise(store, "activityDiscuss", request));
        server.route("AndroidHuodong/discussmanage", request -> discusses(store, "activityDiscuss", "activityId",
                Store.number(request, "id"), Store.number(request, "memberId")));
        server.route("AndroidHuodong/deletediscuss", request -> deleteDiscuss(store, "activityDiscuss", "activityId", "activity", request));
    }

    /** The details as DetailsActivity reads them, for the viewing member (0 when logged out); counts the page view. */
    private static JsonObject details(Store store, JsonObject row, int viewer) {
        int id = row.get("id").getAsInt();
        int sponsorId = Store.number(row, "memberId");
        row.addProperty("pageView", Store.number(row, "pageView") + 1);
        JsonObject detail = row.deepCopy();
        JsonObject sponsor = member(store, sponsorId);
        detail.addProperty("memberName", Store.text(sponsor, "name"));
        detail.addProperty("memberAvatar", Store.text(sponsor, "avatar"));
        detail.addProperty("introduction", Store.text(sponsor, "introduce"));
        List<JsonObject> tickets = tickets(store, id);
        detail.addProperty("applyCount", tickets.size());
        for (JsonElement charge : tiers(detail)) {
            int chargeId = Store.number(charge.getAsJsonObject(), "id");
            charge.getAsJsonObject().addProperty("applyCount",
                    tickets.stream().filter(t -> Store.number(t, "chargeId") == chargeId).count());
        }
        detail.addProperty("collect", store.where("collect", c -> Store.number(c, "type") == 1 && Store.number(c, "collectId") == id).size());
        detail.addProperty("collectFlag", collected(store, 1, id, viewer) ? 1 : 0);
        detail.addProperty("attentionFlag", attention(store, viewer, sponsorId));
        // 发起人本人可设置推荐
        detail.addProperty("recommendFlag", viewer == sponsorId ? 1 : 0);
        JsonArray applyMember = new JsonArray();
        for (JsonObject ticket : tickets) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.number(ticket, "memberId"));
            item.addProperty("name", Store.text(ticket, "name"));
            item.addProperty("avatar", Store.text(member(store, Store.number(ticket, "memberId")), "avatar"));
            item.addProperty("time", Store.text(ticket, "addTime"));
            applyMember.add(item);
            // 浏览者最近的一张票
            if (viewer != 0 && Store.number(ticket, "memberId") == viewer) {
                JsonObject voucher = new JsonObject();
                voucher.addProperty("id", Store.number(ticket, "id"));
                voucher.addProperty("applyId", Store.number(ticket, "id"));
                voucher.addProperty("acticityId", id);
                voucher.addProperty("acticityTitle", Store.text(row, "title"));
                copy(ticket, voucher, "ticket", "applyStatus", "money");
                voucher.addProperty("startTime", Store.text(row, "startTime"));
                voucher.addProperty("place", Store.text(row, "city") + " " + Store.text(row, "school"));
                voucher.addProperty("sponsorName", Store.text(sponsor, "name"));
                voucher.addProperty("sponsorMobile", Store.text(row, "mobile"));
                voucher.addProperty("applyName", Store.text(ticket, "name"));
                voucher.addProperty("applyMobile", Store.text(ticket, "mobile"));
                detail.add("applyVoucher", voucher);
            }
        }
        detail.add("applyMember", applyMember);
        detail.add("disscuss", discusses(store, "activityDiscuss", "activityId", id, viewer));
        String school = Store.text(row, "school");
        detail.add("nationwideActivity", recommended(store, r -> Store.number(r, "id") != id));
        detail.add("schoolActivity", recommended(store, r -> Store.number(r, "id") != id && school.equals(Store.text(r, "school"))));
        return detail;
    }

    /** Fills the activity from an issue (lower-case keys) or modify request; tiers that have tickets are kept. */
    private static void fill(Store store, JsonObject row, JsonObject request, boolean issue) {
        for (String key : KEYS) {
            String from = key.equals("number") ? "maxMember" : key;
            if (issue) {
                from = key.equals("poster") ? "photo" : from.toLowerCase();
            }
            if (request.has(from)) {
                row.add(key, request.get(from));
            }
        }
        int id = row.get("id").getAsInt();
        JsonArray tiers = new JsonArray();
        int next = 1;
        for (JsonElement old : tiers(row)) {
            int chargeId = Store.number(old.getAsJsonObject(), "id");
            next = Math.max(next, chargeId + 1);
            if (!store.where("apply", t -> Store.number(t, "activityId") == id && Store.number(t, "chargeId") == chargeId).isEmpty()) {
                tiers.add(old);
            }
        }
        JsonElement sent = request.get(issue ? "chargeitem" : "chargeItem");
        for (JsonElement element : sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray()) {
            JsonObject item = element.getAsJsonObject();
            boolean kept = false;
            for (JsonElement tier : tiers) {
                kept |= Store.text(tier.getAsJsonObject(), "type").equals(Store.text(item, "freetype"));
            }
            if (!kept) {
                JsonObject tier = new JsonObject();
                tier.addProperty("id", next++);
                tier.addProperty("type", Store.text(item, "freetype"));
                tier.addProperty("money", money(item, "freemoney"));
                tier.addProperty("number", Store.text(item, "freenum"));
                tiers.add(tier);
            }
        }
        row.add("chargeItem", tiers);
    }

    /** 时间筛选：活动时间与今天、近一周、近一月或本周末（周六、周日）相交；其他值不筛选 */
    static boolean inTime(JsonObject row, String time) {
        LocalDate from = LocalDate.now();
        LocalDate to;
        switch (time) {
            case "今天":
                to = from.plusDays(1);
                break;
            case "近一周":
                to = from.plusWeeks(1);
                break;
            case "近一月":
                to = from.plusMonths(1);
                break;
            case "周末":
                from = from.getDayOfWeek() == DayOfWeek.SUNDAY ? from.minusDays(1) : from.with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
                to = from.plusDays(2);
                break;
            default:
                return true;
        }
        return millis(row, "startTime") < millis(to) && millis(row, "endTime") >= millis(from);
    }

    private static long millis(LocalDate date) {
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A time held as milliseconds text, 0 when it is not a number. */
    static long millis(JsonObject row, String key) {
        try {
            return Long.parseLong(Store.text(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The activities as the lists read them (model ListActivity). */
    static JsonArray list(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            copy(row, item, "id", "title", "poster", "startTime", "endTime", "school");
            item.addProperty("charge", charge(row));
            list.add(item);
        }
        return list;
    }

    /** The recommended activities passing the test, newest first, as model Activity. */
    static JsonArray recommended(Store store, Predicate<JsonObject> test) {
        JsonArray list = new JsonArray();
        for (JsonObject row : newestFirst(store.where("activity", r -> Store.number(r, "recommend") == 1 && test.test(r)))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.number(row, "id"));
            item.addProperty("activityTitle", Store.text(row, "title"));
            item.addProperty("activityPoster", Store.text(row, "poster"));
            copy(row, item, "startTime", "endTime");
            item.addProperty("place", Store.text(row, "school"));
            item.addProperty("charge", charge(row));
            list.add(item);
        }
        return list;
    }

    /** "免费", or the lowest tier price of a paid activity. */
    static String charge(JsonObject row) {
        if (Store.number(row, "freeStatus") != 2 || tiers(row).size() == 0) {
            return "免费";
        }
        float lowest = Float.MAX_VALUE;
        for (JsonElement tier : tiers(row)) {
            lowest = Math.min(lowest, money(tier.getAsJsonObject(), "money"));
        }
        return money(lowest);
    }

    /** Money as text: 20.0 gives "20", 12.5 gives "12.5". */
    static String money(float money) {
        String text = String.valueOf(money);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    static float money(JsonObject row, String key) {
        try {
            return Float.parseFloat(Store.text(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray tiers(JsonObject row) {
        JsonElement tiers = row.get("chargeItem");
        return tiers != null && tiers.isJsonArray() ? tiers.getAsJsonArray() : new JsonArray();
    }

    /** The tickets of an activity, in the order bought. */
    static List<JsonObject> tickets(Store store, int activityId) {
        return store.where("apply", t -> Store.number(t, "activityId") == activityId);
    }

    /** The code sent with the ticket, or a new 12-digit one when it is missing or taken. */
    private static String ticketCode(Store store, String code) {
        String ticket = code;
        while (!ticket.matches("\\d{12}") || ticket(store, ticket) != null) {
            ticket = String.format("%06d%06d", RANDOM.nextInt(1000000), RANDOM.nextInt(1000000));
        }
        return ticket;
    }

    /** The ticket with this code, or null. */
    static JsonObject ticket(Store store, String code) {
        for (JsonObject row : store.table("apply")) {
            if (code.equals(Store.text(row, "ticket"))) {
                return row;
            }
        }
        return null;
    }

    static JsonObject activity(Store store, int id) throws StubServer.Refused {
        JsonObject row = store.find("activity", id);
        if (row == null) {
            throw new StubServer.Refused("活动不存在");
        }
        return row;
    }

    /** The member row, or an empty one when there is none. */
    static JsonObject member(Store store, int id) {
        JsonObject row = store.find("member", id);
        return row == null ? new JsonObject() : row;
    }

    /** 1 when the viewer follows the member, else 0. */
    static int attention(Store store, int viewer, int memberId) {
        return viewer != 0 && !store.where("attention", a -> Store.number(a, "memberId") == viewer
                && Store.number(a, "attentionId") == memberId).isEmpty() ? 1 : 0;
    }

    static boolean collected(Store store, int type, int id, int memberId) {
        return !store.where("collect", c -> Store.number(c, "type") == type && Store.number(c, "collectId") == id
                && Store.number(c, "memberId") == memberId).isEmpty();
    }

    /** Collects the item for the member, or uncollects it when already collected. */
    static String collect(Store store, int type, JsonObject item, int memberId) throws StubServer.Refused {
        if (memberId == 0) {
            throw new StubServer.Refused("请先登录");
        }
        int id = item.get("id").getAsInt();
        if (!store.table("collect").removeIf(c -> Store.number(c, "type") == type && Store.number(c, "collectId") == id
                && Store.number(c, "memberId") == memberId)) {
            JsonObject row = new JsonObject();
            row.addProperty("type", type);
            row.addProperty("collectId", id);
            row.addProperty("memberId", memberId);
            store.insert("collect", row);
        }
        return "";
    }

    /** Stores a discussion of the item (key names the item's id in the row); answers the new id. */
    static JsonObject discuss(Store store, String table, String key, JsonObject item, JsonObject request) throws StubServer.Refused {
        if (Store.text(request, "content").trim().isEmpty()) {
            throw new StubServer.Refused("请输入讨论内容");
        }
        return id(store.insert(table, discussRow(key, item, request)));
    }

    /** A discussion row of the item from the request, not praised yet. */
    static JsonObject discussRow(String key, JsonObject item, JsonObject request) {
        JsonObject row = new JsonObject();
        row.addProperty(key, item.get("id").getAsInt());
        row.addProperty("memberId", Store.number(request, "memberId"));
        row.addProperty("content", Store.text(request, "content"));
        row.addProperty("time", Store.text(request, "addTime"));
        row.addProperty("pid", Store.number(request, "pid"));
        row.addProperty("path", Store.text(request, "path"));
        row.addProperty("replyId", Store.text(request, "replyId"));
        row.addProperty("replyName", Store.text(request, "replyName"));
        row.add("praised", new JsonArray());
        return row;
    }

    /** An item's discussions in the order posted, with the speakers' names, avatars and praises. */
    static JsonArray discusses(Store store, String table, String key, int id, int viewer) {
        JsonArray list = new JsonArray();
        for (JsonObject row : store.where(table, d -> Store.number(d, key) == id)) {
            JsonObject item = row.deepCopy();
            JsonArray praised = item.remove("praised").getAsJsonArray();
            JsonObject member = member(store, Store.number(row, "memberId"));
            item.addProperty("name", Store.text(member, "name"));
            item.addProperty("avatar", Store.text(member, "avatar"));
            item.addProperty("praise", praised.size());
            item.addProperty("praiseFlag", praised.contains(new JsonPrimitive(viewer)) ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    /** Praises the discussion for the member, or takes the praise back. */
    static String praise(Store store, String table, JsonObject request) throws StubServer.Refused {
        JsonObject row = store.find(table, Store.number(request, "id"));
        if (row == null) {
            throw new StubServer.Refused("讨论不存在");
        }
        JsonPrimitive memberId = new JsonPrimitive(Store.number(request, "memberId"));
        JsonArray praised = row.getAsJsonArray("praised");
        if (!praised.remove(memberId)) {
            praised.add(memberId);
        }
        return "";
    }

    /** Deletes a discussion with its replies; only its speaker or the owner of the item may. */
    static String deleteDiscuss(Store store, String table, String key, String itemTable, JsonObject request) throws StubServer.Refused {
        int id = Store.number(request, "id");
        int memberId = Store.number(request, "memberId");
        JsonObject row = store.find(table, id);
        if (row == null) {
            throw new StubServer.Refused("讨论不存在");
        }
        JsonObject item = store.find(itemTable, Store.number(row, key));
        if (Store.number(row, "memberId") != memberId && (item == null || Store.number(item, "memberId") != memberId)) {
            throw new StubServer.Refused("无权删除该讨论");
        }
        store.table(table).removeIf(d -> Store.number(d, "id") == id || Store.text(d, "path").contains("," + id + ","));
        return "";
    }

    /** Copies the keys the source holds; answers the target. */
    static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
        return to;
    }

    /** The answer the app reads as CommonResponseModel: the new row's id. */
    static JsonObject id(JsonObject row) {
        JsonObject answer = new JsonObject();
        answer.add("id", row.get("id"));
        return answer;
    }

    /** The rows, latest first. */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.reverse(rows);
        return rows;
    }
}
