package com.brirarel.university.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Part of the stand-in backend (not part of the project): the paths for recruitments and part-time jobs.
 * Tables: "recruitment" (the keys RecruitmentService sends, plus memberId, addTime), "recruitmentApply"
 * {recruitmentId, memberId, name, mobile, addTime}, "recruitmentDiscuss" {recruitmentId, memberId, content,
 * time, pid, path, replyId, replyName, praised}. Names and avatars come from "member", follows from "attention".
 */
class RecruitmentRoutes {

    /** The recruitment keys the app sends on issue and modify. */
    private static final String[] FIELDS = {"title", "salary", "introduction", "number", "mobile", "contact",
            "typeName", "kindName", "image", "workTime", "address", "province", "city", "startTime"};

    static void register(StubServer server) {
        Store store = server.store;
        server.route("AndroidJob/issuerecruitment", request -> {
            JsonObject row = ActivityRoutes.copy(request, new JsonObject(), FIELDS);
            row.addProperty("memberId", Store.number(request, "memberId"));
            row.addProperty("addTime", Store.text(request, "addTime"));
            return ActivityRoutes.id(store.insert("recruitment", row));
        });
        server.route("AndroidHuodong/modifyrecruitment", request -> {
            ActivityRoutes.copy(request, recruitment(store, Store.number(request, "id")), FIELDS);
            return "";
        });
        server.route("AndroidJob/recruitment", request ->
                detail(store, recruitment(store, Store.number(request, "id")), Store.number(request, "memberId")));
        server.route("AndroidJob/applyrecruitment", request -> {
            int id = recruitment(store, Store.number(request, "id")).get("id").getAsInt();
            int memberId = Store.number(request, "memberId");
            if (!applies(store, id, memberId).isEmpty()) {
                throw new StubServer.Refused("您已报名");
            }
            JsonObject row = new JsonObject();
            row.addProperty("recruitmentId", id);
            row.addProperty("memberId", memberId);
            row.addProperty("name", Store.text(request, "name"));
            row.addProperty("mobile", Store.text(request, "mobile"));
            row.addProperty("addTime", Store.text(request, "addTime"));
            return ActivityRoutes.id(store.insert("recruitmentApply", row));
        });
        server.route("AndroidJob/cancelapplyrecruitment", request -> {
            List<JsonObject> rows = applies(store, Store.number(request, "id"), Store.number(request, "memberId"));
            if (rows.isEmpty()) {
                throw new StubServer.Refused("您还未报名");
            }
            for (JsonObject row : rows) {
                store.delete("recruitmentApply", row.get("id").getAsInt());
            }
            return "";
        });
        server.route("AndroidJob/recruitmentapplylist", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject apply : applies(store, Store.number(request, "id"), 0)) {
                JsonObject member = ActivityRoutes.member(store, Store.number(apply, "memberId"));
                JsonObject item = new JsonObject();
                item.addProperty("memberId", Store.number(apply, "memberId"));
                item.addProperty("memberName", Store.text(member, "name"));
                item.addProperty("memberAvatar", Store.text(member, "avatar"));
                item.addProperty("applyName", Store.text(apply, "name"));
                item.addProperty("applyMobile", Store.text(apply, "mobile"));
                item.addProperty("applyTime", Store.text(apply, "addTime"));
                list.add(item);
            }
            return list;
        });
        server.route("AndroidJob/discussrecruitment", request -> {
            JsonObject recruitment = recruitment(store, Store.number(request, "id"));
            return ActivityRoutes.id(store.insert("recruitmentDiscuss", ActivityRoutes.discussRow("recruitmentId", recruitment, request)));
        });
        // 讨论管理：没有讨论时不给列表（result 为空，RecruitmentService 认作"没有"）
        server.route("AndroidJob/recruitmentdiscussmanage", request -> {
            JsonArray list = discusses(store, Store.number(request, "id"), 0);
            return list.size() == 0 ? null : list;
        });
        server.route("AndroidJob/deleterecruitmentdiscuss", request -> {
            int id = Store.number(request, "id");
            if (store.find("recruitmentDiscuss", id) == null) {
                throw new StubServer.Refused("讨论不存在");
            }
            // 连同对它的回复一起删除
            store.table("recruitmentDiscuss").removeIf(row ->
                    Store.number(row, "id") == id || Store.text(row, "path").contains("," + id + ","));
            return "";
        });
        server.route("AndroidHuodong/deleterecruitment", request -> {
            JsonObject row = recruitment(store, Store.number(request, "id"));
            int id = row.get("id").getAsInt();
            if (Store.number(row, "memberId") != Store.number(request, "memberId")) {
                throw new StubServer.Refused("只能删除自己发布的招聘");
            }
            if (!applies(store, id, 0).isEmpty()) {
                throw new StubServer.Refused("已有人报名，不能删除");
            }
            store.delete("recruitment", id);
            store.table("recruitmentDiscuss").removeIf(discuss -> Store.number(discuss, "recruitmentId") == id);
            return "";
        });
        // 兼职列表：类型、种类为"不限"时不筛选，城市须相同
        server.route("AndroidHdOperate/parttimejoblist", request -> {
            String type = Store.text(request, "type");
            String kind = Store.text(request, "kind");
            String city = Store.text(request, "city");
            JsonArray list = new JsonArray();
            for (JsonObject row : ActivityRoutes.newestFirst(store.where("recruitment", row ->
                    ("不限".equals(type) || type.equals(Store.text(row, "typeName")))
                            && ("不限".equals(kind) || kind.equals(Store.text(row, "kindName")))
                            && city.equals(Store.text(row, "city"))))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Store.number(row, "id"));
                item.addProperty("title", Store.text(row, "title"));
                item.addProperty("kind", Store.text(row, "kindName"));
                item.addProperty("addTime", Store.text(row, "addTime"));
                item.addProperty("province", Store.text(row, "province"));
                item.addProperty("city", city);
                item.addProperty("place", Store.text(row, "address"));
                list.add(item);
            }
            return list;
        });
    }

    /** The recruitment as the details screen reads it, for the viewing member (0 when logged out). */
    private static JsonObject detail(Store store, JsonObject row, int viewer) {
        int id = row.get("id").getAsInt();
        int recruiterId = Store.number(row, "memberId");
        JsonObject recruiter = ActivityRoutes.member(store, recruiterId);
        JsonObject detail = row.deepCopy();
        detail.addProperty("recruiterId", recruiterId);
        detail.addProperty("recruiterName", Store.text(recruiter, "name"));
        detail.addProperty("recruiterAvatar", Store.text(recruiter, "avatar"));
        detail.addProperty("recruiterIntroduction", Store.text(recruiter, "introduce"));
        detail.addProperty("recruiterMobile", Store.text(recruiter, "mobile"));
        detail.addProperty("attentionFlag", ActivityRoutes.attention(store, viewer, recruiterId));
        // 报名者：最新的在前
        JsonArray applyMember = new JsonArray();
        for (JsonObject apply : ActivityRoutes.newestFirst(applies(store, id, 0))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.number(apply, "memberId"));
            item.addProperty("name", Store.text(apply, "name"));
            item.addProperty("avatar", Store.text(ActivityRoutes.member(store, Store.number(apply, "memberId")), "avatar"));
            item.addProperty("time", Store.text(apply, "addTime"));
            applyMember.add(item);
        }
        detail.add("applyMember", applyMember);
        detail.addProperty("applyCount", applyMember.size());
        detail.addProperty("applyFlag", viewer != 0 && !applies(store, id, viewer).isEmpty() ? 1 : 0);
        detail.add("discuss", discusses(store, id, viewer));
        // 推荐：同城其他招聘方的招聘；正在招聘：该招聘方的其他招聘
        String city = Store.text(row, "city");
        detail.add("recommendRecruitment", recommend(store.where("recruitment", r -> Store.number(r, "memberId") != recruiterId
                && city.equals(Store.text(r, "city")))));
        detail.add("recruitingJob", recommend(store.where("recruitment", r -> Store.number(r, "memberId") == recruiterId
                && Store.number(r, "id") != id)));
        return detail;
    }

    private static JsonArray recommend(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : ActivityRoutes.newestFirst(rows)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.number(row, "id"));
            item.addProperty("title", Store.text(row, "title"));
            item.addProperty("salary", Store.text(row, "salary"));
            item.addProperty("kind", Store.text(row, "kindName"));
            item.addProperty("addTime", Store.text(row, "addTime"));
            list.add(item);
        }
        return list;
    }

    /** The applications to a recruitment, only this member's when memberId is not 0. */
    private static List<JsonObject> applies(Store store, int recruitmentId, int memberId) {
        return store.where("recruitmentApply", a -> Store.number(a, "recruitmentId") == recruitmentId
                && (memberId == 0 || Store.number(a, "memberId") == memberId));
    }

    /** A recruitment's discussions in the order posted, with the speakers' names, avatars and praises. */
    private static JsonArray discusses(Store store, int recruitmentId, int viewer) {
        return ActivityRoutes.discusses(store, "recruitmentDiscuss", "recruitmentId", recruitmentId, viewer);
    }

    private static JsonObject recruitment(Store store, int id) throws StubServer.Refused {
        JsonObject row = store.find("recruitment", id);
        if (row == null) {
            throw new StubServer.Refused("招聘信息不存在");
        }
        return row;
    }
}
