package com.brirarel.university.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (not part of the project): the paths for the home page, slides and hot keywords,
 * read from the "activity", "apply", "news", "member", "attention" and "search" tables.
 */
class MainRoutes {

    static void register(StubServer server) {
        Store store = server.store;
        // 首页（请求的 id 为浏览的会员）：本校热门（浏览多的在前）、本校精选（推荐的）、新闻、全国品牌（各校推荐的）、本校优秀主办方（活动多的在前）
        server.route("AndroidHuodong/homepage", request -> {
            String school = Store.text(request, "school");
            int viewer = Store.number(request, "id");
            List<JsonObject> schoolActivities = ActivityRoutes.newestFirst(store.where("activity", r -> school.equals(Store.text(r, "school"))));
            List<JsonObject> popular = new ArrayList<>(schoolActivities);
            popular.sort((a, b) -> Store.number(b, "pageView") - Store.number(a, "pageView"));
            List<JsonObject> selected = new ArrayList<>();
            Map<Integer, Integer> sponsors = new LinkedHashMap<>();
            for (JsonObject row : schoolActivities) {
                if (Store.number(row, "recommend") == 1) {
                    selected.add(row);
                }
                sponsors.merge(Store.number(row, "memberId"), 1, Integer::sum);
            }
            JsonObject homePage = new JsonObject();
            homePage.add("popularActivities", activities(store, popular));
            homePage.add("selectedActivities", activities(store, selected));
            JsonArray news = new JsonArray();
            for (JsonObject row : ActivityRoutes.newestFirst(store.where("news", r -> true))) {
                JsonObject member = ActivityRoutes.member(store, Store.number(row, "memberId"));
                JsonObject item = new JsonObject();
                item.addProperty("id", Store.number(row, "id"));
                item.addProperty("newsTitle", Store.text(row, "title"));
                item.addProperty("newsPoster", Store.text(row, "poster"));
                item.addProperty("memberName", Store.text(member, "name"));
                item.addProperty("memberAvatar", Store.text(member, "avatar"));
                item.addProperty("addTime", Store.text(row, "time"));
                news.add(item);
            }
            homePage.add("pastActivitiesNews", news);
            homePage.add("nationalBrandActivities", activities(store,
                    ActivityRoutes.newestFirst(store.where("activity", r -> Store.number(r, "recommend") == 1))));
            List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(sponsors.entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray excellent = new JsonArray();
            for (Map.Entry<Integer, Integer> entry : ranked) {
                JsonObject member = ActivityRoutes.member(store, entry.getKey());
                JsonObject item = new JsonObject();
                item.addProperty("id", entry.getKey());
                item.addProperty("sponsorName", Store.text(member, "name"));
                item.addProperty("sponsorAvatar", Store.text(member, "avatar"));
                item.addProperty("introduction", Store.text(member, "introduce"));
                item.addProperty("activityCount", store.where("activity", r -> Store.number(r, "memberId") == entry.getKey()).size());
                item.addProperty("attentionFlag", ActivityRoutes.attention(store, viewer, entry.getKey()));
                excellent.add(item);
            }
            homePage.add("excellentSponsor", excellent);
            return homePage;
        });
        // 幻灯片：本校推荐且有海报的活动
        server.route("AndroidHuodong/slide", request -> {
            String school = Store.text(request, "school");
            JsonArray slides = new JsonArray();
            for (JsonObject row : ActivityRoutes.newestFirst(store.where("activity", r -> Store.number(r, "recommend") == 1
                    && school.equals(Store.text(r, "school")) && !Store.text(r, "poster").isEmpty()))) {
                JsonObject slide = new JsonObject();
                slide.addProperty("name", Store.text(row, "title"));
                slide.addProperty("image", Store.text(row, "poster"));
                slides.add(slide);
            }
            JsonObject answer = new JsonObject();
            answer.add("slides", slides);
            return answer;
        });
        // 热门关键词：搜索次数最多的 10 个
        server.route("AndroidHuodong/hotkeywords", request -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject row : store.table("search")) {
                if (!Store.text(row, "content").isEmpty()) {
                    counts.merge(Store.text(row, "content"), 1, Integer::sum);
                }
            }
            List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            List<String> keywords = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : ranked.subList(0, Math.min(10, ranked.size()))) {
                keywords.add(entry.getKey());
            }
            return keywords;
        });
    }

    /** The activities as the home page lists read them (model HomePageActivity). */
    private static JsonArray activities(Store store, List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject member = ActivityRoutes.member(store, Store.number(row, "memberId"));
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.number(row, "id"));
            item.addProperty("activityTitle", Store.text(row, "title"));
            item.addProperty("activityPoster", Store.text(row, "poster"));
            item.addProperty("memberName", Store.text(member, "name"));
            item.addProperty("memberAvatar", Store.text(member, "avatar"));
            ActivityRoutes.copy(row, item, "startTime", "endTime", "city", "school");
            item.addProperty("charge", ActivityRoutes.charge(row));
            list.add(item);
        }
        return list;
    }
}
