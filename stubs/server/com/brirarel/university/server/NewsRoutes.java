package com.brirarel.university.server;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in backend (not part of the project): the paths for news and their discussions.
 * Tables: "news" {memberId, title, poster, content, recommend, time ("yyyy-MM-dd HH:mm" text), viewpage};
 * "newsDiscuss" {newsId, memberId, content, time, pid, path, replyId, replyName, praised [memberIds]};
 * collections in "collect" with type 3.
 */
class NewsRoutes {

    private static final String[] KEYS = {"title", "poster", "content", "recommend"};

    static void register(StubServer server) {
        Store store = server.store;
        // 新闻详情：浏览数加一，带浏览者的收藏、关注标记
        server.route("AndroidHuodong/news", request -> {
            JsonObject row = news(store, Store.number(request, "id"));
            int id = row.get("id").getAsInt();
            int viewer = Store.number(request, "memberId");
            int memberId = Store.number(row, "memberId");
            row.addProperty("viewpage", Store.number(row, "viewpage") + 1);
            JsonObject member = ActivityRoutes.member(store, memberId);
            JsonObject detail = row.deepCopy();
            detail.addProperty("recommendFlag", Store.number(row, "recommend"));
            detail.addProperty("collectFlag", ActivityRoutes.collected(store, 3, id, viewer) ? 1 : 0);
            detail.addProperty("attentionFlag", ActivityRoutes.attention(store, viewer, memberId));
            detail.addProperty("name", Store.text(member, "name"));
            detail.addProperty("avatar", Store.text(member, "avatar"));
            detail.addProperty("introduction", Store.text(member, "introduce"));
            detail.addProperty("mobile", Store.text(member, "mobile"));
            detail.add("discuss", ActivityRoutes.discusses(store, "newsDiscuss", "newsId", id, viewer));
            detail.add("activity", ActivityRoutes.recommended(store, r -> true));
            return detail;
        });
        // 发布：请求中的 id 为会员 id
        server.route("AndroidHuodong/issuenews", request -> {
            JsonObject row = new JsonObject();
            row.addProperty("memberId", Store.number(request, "id"));
            ActivityRoutes.copy(request, row, KEYS);
            row.addProperty("time", Store.text(request, "time"));
            row.addProperty("viewpage", 0);
            return ActivityRoutes.id(store.insert("news", row));
        });
        server.route("AndroidHuodong/modifynews", request -> {
            ActivityRoutes.copy(request, news(store, Store.number(request, "id")), KEYS);
            return "";
        });
        server.route("AndroidHuodong/deletenews", request -> {
            JsonObject row = news(store, Store.number(request, "id"));
            int id = row.get("id").getAsInt();
            if (Store.number(row, "memberId") != Store.number(request, "memberId")) {
                throw new StubServer.Refused("只能删除自己发布的新闻");
            }
            store.delete("news", id);
            store.table("newsDiscuss").removeIf(discuss -> Store.number(discuss, "newsId") == id);
            store.table("collect").removeIf(collect -> Store.number(collect, "type") == 3 && Store.number(collect, "collectId") == id);
            return "";
        });
        server.route("AndroidHuodong/collectnews", request ->
                ActivityRoutes.collect(store, 3, news(store, Store.number(request, "id")), Store.number(request, "memberId")));
        server.route("AndroidHuodong/discussnews", request ->
                ActivityRoutes.discuss(store, "newsDiscuss", "newsId", news(store, Store.number(request, "id")), request));
        server.route("AndroidHuodong/newsdiscusspraise", request -> ActivityRoutes.praise(store, "newsDiscuss", request));
        server.route("AndroidHuodong/newsdiscussmanage", request -> ActivityRoutes.discusses(store, "newsDiscuss", "newsId",
                Store.number(request, "id"), Store.number(request, "memberId")));
        server.route("AndroidHuodong/deletenewsdiscuss", request ->
                ActivityRoutes.deleteDiscuss(store, "newsDiscuss", "newsId", "news", request));
    }

    private static JsonObject news(Store store, int id) throws StubServer.Refused {
        JsonObject row = store.find("news", id);
        if (row == null) {
            throw new StubServer.Refused("新闻不存在");
        }
        return row;
    }
}
