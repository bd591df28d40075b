package com.brirarel.university.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import static com.brirarel.university.server.Store.number;
import static com.brirarel.university.server.Store.text;

/**
 * Part of the stand-in backend (not part of the project): the paths for members: login, sign-up, codes, profile, follow.
 * SMS and e-mail codes are printed and kept in table "captcha" {to, code}: one per mobile/address, used once.
 */
class MemberRoutes {

    private static final Random random = new Random();

    static void register(StubServer server) {
        Store store = server.store;

        server.route("AndroidRegister/login", r -> {
            JsonObject member = byMobile(store, text(r, "mobile"));
            if (member == null || !text(member, "password").equals(text(r, "password"))) {
                throw new StubServer.Refused("手机号或密码错误");
            }
            return open(store, member);
        });

        // 第三方登录：首次使用时建会员，完善资料前没有手机号
        server.route("Android/thirdpartylogin", r -> {
            List<JsonObject> found = store.where("member", m -> text(m, "userId").equals(text(r, "userId"))
                    && number(m, "type") == number(r, "type"));
            if (!found.isEmpty()) {
                return open(store, found.get(0));
            }
            JsonObject member = new JsonObject();
            member.addProperty("userId", text(r, "userId"));
            member.addProperty("type", number(r, "type"));
            return open(store, store.insert("member", member));
        });

        server.route("AndroidRegister/checkmobile", r -> {
            if (byMobile(store, text(r, "mobile")) != null) {
                throw new StubServer.Refused("该手机号已注册");
            }
            return newCode(store, text(r, "mobile"));
        });

        // 验证短信验证码(注册与忘记密码)，通过后该手机号可完成注册或重置密码
        server.route("AndroidRegister/checkcaptcha", r -> {
            useCode(store, text(r, "mobile"), text(r, "captcha"));
            JsonObject checked = new JsonObject();
            checked.addProperty("mobile", text(r, "mobile"));
            store.insert("checkedMobile", checked);
            return "";
        });

        server.route("AndroidRegister/registerfinish", r -> {
            if (byMobile(store, text(r, "mobile")) != null) {
                throw new StubServer.Refused("该手机号已注册");
            }
            useChecked(store, text(r, "mobile"));
            JsonObject member = new JsonObject();
            member.addProperty("name", text(r, "username"));
            member.addProperty("mobile", text(r, "mobile"));
            member.addProperty("password", text(r, "password"));
            member.addProperty("school", text(r, "school"));
            member.addProperty("grade", text(r, "grade"));
            return Collections.singletonMap("id", number(store.insert("member", member), "id"));
        });

        server.route("AndroidEdit/orgaizingdata", r -> {
            JsonObject member = find(store, number(r, "memberId"));
            JsonObject owner = byMobile(store, text(r, "mobile"));
            if (owner != null && owner != member) {
                throw new StubServer.Refused("该手机号已注册");
            }
            useCode(store, text(r, "mobile"), text(r, "captcha"));
            member.addProperty("mobile", text(r, "mobile"));
            member.addProperty("school", text(r, "school"));
            member.addProperty("grade", text(r, "grade"));
            return "";
        });

        server.route("AndroidEdit/forgetpassword", r -> {
            if (byMobile(store, text(r, "mobile")) == null) {
                throw new StubServer.Refused("该手机号未注册");
            }
            return newCode(store, text(r, "mobile"));
        });

        server.route("AndroidEdit/resetpassword", r -> {
            JsonObject member = byMobile(store, text(r, "mobile"));
            if (member == null) {
                throw new StubServer.Refused("该手机号未注册");
            }
            useChecked(store, text(r, "mobile"));
            member.addProperty("password", text(r, "password"));
            return "";
        });

        server.route("AndroidEdit/modifypassword", r -> {
            JsonObject member = find(store, number(r, "memberId"));
            if (!text(member, "password").equals(text(r, "oldPassword"))) {
                throw new StubServer.Refused("原密码错误");
            }
            member.addProperty("password", text(r, "newPassword"));
            return "";
        });

        // 会员信息与订单数
        server.route("AndroidHdOperate/memberinfo", r -> open(store, find(store, number(r, "id"))));

        // 修改资料：请求里的字段名即会员表的字段名
        String[][] fields = {{"modifyusername", "name"}, {"modifysex", "sex"}, {"modifybirthday", "birthday"},
                {"modifyaddress", "address"}, {"modifyavatar", "avatar"}, {"modifyintroduction", "introduce"},
                {"modifycontactway", "contact"}};
        for (String[] field : fields) {
            server.route("AndroidEdit/" + field[0], r -> {
                find(store, number(r, "memberId")).add(field[1], r.get(field[1]));
                return "";
            });
        }

        server.route("AndroidEdit/modifyemail", r -> {
            find(store, number(r, "memberId"));
            return newCode(store, text(r, "email"));
        });

        server.route("AndroidEdit/checkemailcaptcha", r -> {
            JsonObject member = find(store, number(r, "memberId"));
            useCode(store, text(r, "email"), text(r, "captcha"));
            member.addProperty("email", text(r, "email"));
            return "";
        });

        // 关注/取消关注
        server.route("AndroidHuodong/attentionsponsor", r -> {
            int memberId = number(find(store, number(r, "memberId")), "id");
            int attentionId = number(r, "attentionId");
            List<JsonObject> rows = store.where("attention", a -> number(a, "memberId") == memberId && number(a, "attentionId") == attentionId);
            if (!rows.isEmpty()) {
                store.delete("attention", number(rows.get(0), "id"));
                return "";
            }
            JsonObject row = new JsonObject();
            row.addProperty("memberId", memberId);
            row.addProperty("attentionId", attentionId);
            row.addProperty("addTime", String.valueOf(System.currentTimeMillis()));
            store.insert("attention", row);
            return "";
        });

        // 我的粉丝，count：粉丝报名我的活动的次数
        server.route("AndroidHuodong/myfans", r -> {
            int me = number(r, "memberId");
            List<JsonObject> fans = new ArrayList<>();
            for (JsonObject a : store.where("attention", f -> number(f, "attentionId") == me)) {
                JsonObject member = store.find("member", number(a, "memberId"));
                if (member == null) {
                    continue;
                }
                JsonObject fan = new JsonObject();
                fan.addProperty("id", number(member, "id"));
                fan.addProperty("name", text(member, "name"));
                fan.addProperty("avatar", text(member, "avatar"));
                fan.addProperty("attentionTime", text(a, "addTime"));
                fan.addProperty("count", store.where("apply", p -> {
                    JsonObject activity = store.find("activity", number(p, "activityId"));
                    return number(p, "memberId") == number(member, "id") && activity != null && number(activity, "memberId") == me;
                }).size());
                fans.add(fan);
            }
            return fans;
        });

        // 我的关注：我关注的主办方，带其活动数和活动的报名人数
        server.route("AndroidHuodong/myattention", r -> {
            int me = number(r, "memberId");
            List<JsonObject> sponsors = new ArrayList<>();
            for (JsonObject a : store.where("attention", f -> number(f, "memberId") == me)) {
                JsonObject member = store.find("member", number(a, "attentionId"));
                if (member == null) {
                    continue;
                }
                int id = number(member, "id");
                JsonObject sponsor = new JsonObject();
                sponsor.addProperty("memberId", id);
                sponsor.addProperty("memberName", text(member, "name"));
                sponsor.addProperty("memberAvatar", text(member, "avatar"));
                sponsor.addProperty("introduction", text(member, "introduce"));
                sponsor.addProperty("activityCount", store.where("activity", x -> number(x, "memberId") == id).size());
                sponsor.addProperty("applyCount", store.where("apply", p -> {
                    JsonObject activity = store.find("activity", number(p, "activityId"));
                    return activity != null && number(activity, "memberId") == id;
                }).size());
                sponsors.add(sponsor);
            }
            return sponsors;
        });
    }

    private static JsonObject byMobile(Store store, String mobile) {
        List<JsonObject> found = store.where("member", m -> !mobile.isEmpty() && mobile.equals(text(m, "mobile")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static JsonObject find(Store store, int id) throws StubServer.Refused {
        JsonObject member = store.find("member", id);
        if (member == null) {
            throw new StubServer.Refused("请先登录");
        }
        return member;
    }

    // 发给应用的会员信息，不含密码，带订单数：待付款1 待参与4 退款3 已完成6 (报名表 apply 的 applyStatus)
    private static JsonObject open(Store store, JsonObject member) {
        JsonObject copy = member.deepCopy();
        copy.remove("password");
        int id = number(member, "id");
        String[] counts = {"obligation", "recount", "refund", "complete"};
        int[] statuses = {1, 4, 3, 6};
        for (int i = 0; i < counts.length; i++) {
            int status = statuses[i];
            copy.addProperty(counts[i], store.where("apply", a -> number(a, "memberId") == id && number(a, "applyStatus") == status).size());
        }
        return copy;
    }

    // 新验证码替换该手机号/邮箱的旧验证码，打印出来代替短信/邮件
    private static String newCode(Store store, String to) {
        for (JsonObject old : store.where("captcha", c -> to.equals(text(c, "to")))) {
            store.delete("captcha", number(old, "id"));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject row = new JsonObject();
        row.addProperty("to", to);
        row.addProperty("code", code);
        store.insert("captcha", row);
        System.out.println("验证码 " + to + ": " + code);
        return "";
    }

    // 验证码正确则作废，否则拒绝
    private static void useCode(Store store, String to, String code) throws StubServer.Refused {
        List<JsonObject> found = store.where("captcha", c -> to.equals(text(c, "to")) && code.equals(text(c, "code")));
        if (code.isEmpty() || found.isEmpty()) {
            throw new StubServer.Refused("验证码错误");
        }
        store.delete("captcha", number(found.get(0), "id"));
    }

    // 手机号须先通过验证码验证，用一次
    private static void useChecked(Store store, String mobile) throws StubServer.Refused {
        List<JsonObject> found = store.where("checkedMobile", c -> mobile.equals(text(c, "mobile")));
        if (found.isEmpty()) {
            throw new StubServer.Refused("请先验证手机号");
        }
        store.delete("checkedMobile", number(found.get(0), "id"));
    }
}
