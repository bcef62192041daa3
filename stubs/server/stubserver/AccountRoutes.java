package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Routes of the server stand-in for accounts (SMS codes, register, log in, profile, superior),
 * the WeChat OAuth host, identity (real name, ID photos) and bank cards. Photo recognition finds
 * nothing; an ID number is checked only by its own form (length, birth date, check digit).
 */
final class AccountRoutes {
    /** SendCode types: 1 register, 4 real name, 7 bank card, 8 log in. */
    private static final String REGISTER = "1", REAL_NAME = "4", BANK_CARD = "7", LOGIN = "8";

    private AccountRoutes() {
    }

    static void register(StubServer s) {
        Map<String, String> wxTokens = new ConcurrentHashMap<>();

        s.route("api/SendCode", r -> {
            String phone = r.param("phone"), type = r.param("type");
            if (!phone.matches("1\\d{10}")) {
                return fail("400", "手机号格式不正确");
            } else if (type.equals(REGISTER) && s.userByPhone(phone) != null) {
                return fail("400", "该手机号已注册");
            } else if (type.equals(LOGIN) && s.userByPhone(phone) == null) {
                return fail("400", "该手机号未注册");
            }
            s.sendCode(phone, type);
            return ok("").fluentPut("msg", "验证码已发送");
        });
        s.route("api/Register", r -> {
            String phone = r.param("phone"), unionid = r.param("unionid");
            if (!s.codeMatches(phone, REGISTER, r.param("code"))) {
                return fail("400", "验证码错误");
            } else if (s.userByPhone(phone) != null) {
                return fail("400", "该手机号已注册");
            } else if (unionid.isEmpty() || s.userWith("unionid", unionid) != null) {
                return fail("400", "该微信号已注册");
            }
            String id = s.newId();
            s.users.put(id, obj("id", id, "phone", phone, "unionid", unionid, "nickname", r.param("nickname"),
                    "avatar", r.param("headimgurl"), "sex", r.param("sex"), "level", "1", "money", BigDecimal.ZERO,
                    "points", 0, "pid", "0", "status", "2", "realname", "", "idcard", "", "auth_idcard", "0",
                    "auth_idcard_hand", "0", "auth_idcard_bank_hand", "0", "cards", new JSONArray(),
                    "create_time", StubServer.now()));
            return ok("").fluentPut("msg", "注册成功");
        });
        s.route("api/Login", r -> {
            JSONObject user = s.userByPhone(r.param("mobile"));
            if (user == null) {
                return fail("400", "该手机号未注册");
            }
            return s.codeMatches(user.getString("phone"), LOGIN, r.param("code")) ? ok(session(user)) : fail("400", "验证码错误");
        });
        s.route("api/UnionidLogin", r -> {
            JSONObject user = s.userWith("unionid", r.param("unionid"));
            return user == null ? fail("400", "该微信号未注册,请先注册") : ok(session(user));
        });
        s.userRoute("api/push", (r, user) -> {
            user.put("alias", r.param("alias"));
            return ok("");
        });
        s.userRoute("api/MyInfo", (r, user) -> {
            JSONObject superior = s.user(user.getString("pid")), agent = superior;
            // The agent: the nearest user up the superior chain at the top level (none when the chain loops).
            JSONArray levels = s.data.getJSONArray("levels");
            String top = levels.getJSONObject(levels.size() - 1).getString("level_id");
            for (int up = 0; agent != null && !top.equals(agent.getString("level")); up++) {
                agent = up < s.users.size() ? s.user(agent.getString("pid")) : null;
            }
            return ok(obj("user_id", user.get("id"), "nickname", user.get("nickname"), "avatar", user.get("avatar"),
                    "mobile", user.get("phone"), "level", user.get("level"), "status", user.get("status"),
                    "is_business", isBusiness(s, user), "pid", user.get("pid"),
                    "pid_mobile", superior == null ? "" : superior.get("phone"), "tk_pid", agent == null ? "" : agent.get("id"),
                    "tk_pid_mobile", agent == null ? "" : agent.get("phone"),
                    "balance_money", StubServer.money(user.getBigDecimal("money")), "tg_code", user.get("id")));
        });
        s.userRoute("api/Superior", (r, user) -> {
            JSONObject superior = s.userByPhone(r.param("mobile"));
            if (superior == null) {
                return fail("400", "该手机号未注册");
            } else if (superior == user) {
                return fail("400", "不能绑定自己为上级");
            } else if (!"0".equals(user.getString("pid"))) {
                return fail("400", "已绑定上级,不能重复绑定");
            }
            user.put("pid", superior.getString("id"));
            return ok("").fluentPut("msg", "绑定成功");
        });
        // The release's file: a placeholder naming the release, no package, so the app's check refuses to install it.
        s.route(s.data.getJSONObject("release").getString("url"), r ->
                ("doukebao " + s.data.getJSONObject("release").getString("version")).getBytes(StandardCharsets.UTF_8));
        s.route("api/Download", r -> {
            JSONObject release = s.data.getJSONObject("release").clone();
            return ok(release.fluentPut("url", s.url(release.getString("url"))));
        });

        // WeChat OAuth: the code that the sign-in stand-in hands over, "wxcode_<account>_<random>",
        // names one WeChat account; its openid and unionid come from the account alone.
        s.route("weixin/sns/oauth2/access_token", r -> {
            String code = r.param("code");
            int end = code.lastIndexOf('_');
            // Only the code parameter is read here: appid, secret and grant_type are ignored, and
            // a well-formed code can be used any number of times. WeChat, by contrast, checks the
            // app's id and secret and accepts each code once, within five minutes.
            if (!code.startsWith("wxcode_") || end <= "wxcode_".length()) {
                return obj("errcode", 40029, "errmsg", "invalid code");
            }
            String account = code.substring("wxcode_".length(), end);
            // Here the openid depends on the account alone, whichever app asks, and a unionid
            // always comes back. WeChat gives each app its own openid for a user, and returns a
            // unionid only when the app is bound to an open platform account.
            String openid = "o" + Integer.toHexString(account.hashCode()), token = UUID.randomUUID().toString();
            // Tokens stay in this map for the life of the server and never lapse, unlike WeChat,
            // where an access token expires after expires_in seconds.
            wxTokens.put(token, openid);
            return obj("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString(),
                    "openid", openid, "scope", "snsapi_userinfo", "unionid", "u" + openid);
        });
        s.route("weixin/sns/userinfo", r -> {
            String openid = r.param("openid").trim();
            if (!openid.equals(wxTokens.get(r.param("access_token")))) {
                return obj("errcode", 40001, "errmsg", "invalid access_token");
            }
            return obj("openid", openid, "nickname", "微信用户" + openid.substring(Math.max(1, openid.length() - 4)),
                    "sex", 1, "province", "", "city", "", "country", "中国", "headimgurl", "",
                    "privilege", new JSONArray(), "unionid", "u" + openid);
        });

        // Identity.
        s.userRoute("api/UploadCard", (r, user) -> {
            String type = r.param("type"), side = "zm".equals(type) ? "card_zm" : "card_fm";
            if (type.endsWith("hand")) {
                return ok(obj("card_" + type, upload(s, r)));
            }
            return fail("400", "身份证识别失败,请手动填写").fluentPut("data", obj(side, upload(s, r)));
        });
        s.userRoute("api/UserRealname", (r, user) -> {
            String idcard = r.param("idcard").toUpperCase();
            if ("3".equals(user.getString("status"))) {
                return fail("400", "您已完成实名认证");
            } else if (!s.codeMatches(r.param("mobile"), REAL_NAME, r.param("code"))) {
                return fail("400", "验证码错误");
            } else if (r.param("realname").trim().isEmpty() || !idNumberValid(idcard)) {
                return fail("400", "姓名或身份证号不正确");
            }
            user.fluentPut("status", "3").fluentPut("realname", r.param("realname").trim()).fluentPut("idcard", idcard)
                    .fluentPut("validity_date", r.param("validity_date"));
            if ("1".equals(r.param("is_img"))) {
                user.fluentPut("auth_idcard", "2").fluentPut("card_zm", r.param("card_zm")).fluentPut("card_fm", r.param("card_fm"));
            }
            return ok("").fluentPut("msg", "实名认证成功");
        });
        s.userRoute("api/RealName", (r, user) -> {
            for (String kind : new String[]{"hand", "bank_hand"}) {
                if (!r.param("card_" + kind).isEmpty()) {
                    user.fluentPut("card_" + kind, r.param("card_" + kind)).put("auth_idcard_" + kind, "1");
                    return ok("").fluentPut("msg", "照片已提交,等待审核");
                }
            }
            user.fluentPut("card_zm", r.param("card_zm")).fluentPut("card_fm", r.param("card_fm"));
            if ("1".equals(r.param("failure"))) {
                user.put("auth_idcard", "1");
                return ok("").fluentPut("msg", "照片已提交,等待人工审核");
            }
            String idcard = r.param("idcard").toUpperCase();
            if (r.param("nickname").isEmpty() || !idNumberValid(idcard)) {
                return fail("400", "身份证信息不正确");
            }
            user.fluentPut("auth_idcard", "2").fluentPut("status", "3").fluentPut("realname", r.param("nickname"))
                    .fluentPut("idcard", idcard).fluentPut("validity_date", r.param("validity_date"));
            return ok("").fluentPut("msg", "认证成功");
        });
        s.userRoute("api/isRealName", (r, user) -> "3".equals(user.getString("status"))
                ? ok(obj("nickname", user.get("realname"), "idcard", user.get("idcard"))) : fail("400", "未实名认证"));
        s.userRoute("api/IsImgRealName", (r, user) -> passed(user, "auth_idcard"));
        s.userRoute("api/isRealNameHandheld", (r, user) -> passed(user, "auth_idcard_hand"));
        s.userRoute("api/userAuthCenter", (r, user) -> ok(obj("auth_idcard", user.get("auth_idcard"),
                "auth_idcard_hand", user.get("auth_idcard_hand"), "auth_idcard_bank_hand", user.get("auth_idcard_bank_hand"),
                "nickname", user.get("realname"), "idcard", user.get("idcard"))));
        s.userRoute("api/statusQuery", (r, user) -> {
            JSONObject card = settlementCard(user);
            return ok(obj("auth_idcard_t", "3".equals(user.getString("status")) ? "2" : "0",
                    "auth_settlement_card_t", card == null ? "0" : "2", "auth_idcard_bank_hand", user.get("auth_idcard_bank_hand"),
                    "nickname", user.get("realname"), "idcard", user.get("idcard"),
                    "bank_card", card == null ? "" : card.get("bank_card"),
                    "bank_name", card == null ? "" : card.getJSONObject("bank").get("name")));
        });
        s.userRoute("api/checkUserWchatAuth", (r, user) -> user.getString("unionid").isEmpty()
                ? fail("400", "请先进行微信授权") : ok(""));

        // Bank cards.
        s.route("api/GetBankList", r -> ok(withIcons(s, s.data.getJSONArray("banks"))));
        s.route("api/GetBankChildrenSearch", r -> {
            JSONArray found = new JSONArray();
            for (Object o : s.data.getJSONArray("bank_branches")) {
                JSONObject branch = (JSONObject) o;
                if (branch.getString("bank_id").equals(r.param("bank_id")) && branch.getString("name").contains(r.param("keyword"))) {
                    found.add(branch);
                }
            }
            return ok(found);
        });
        s.userRoute("api/UploadBankCardImg", (r, user) ->
                fail("400", "银行卡识别失败,请手动输入卡号").fluentPut("data", obj("url", upload(s, r))));
        s.userRoute("api/GetAppImgType", (r, user) -> ok(upload(s, r)));
        s.userRoute("api/UserBindCard", (r, user) -> {
            String number = r.param("bank_card").replace(" ", "");
            JSONObject bank = find(s.data.getJSONArray("banks"), "bank_id", r.param("bank_id"));
            if (!"3".equals(user.getString("status"))) {
                return fail("400", "请先完成实名认证");
            } else if (!r.param("nickname").equals(user.getString("realname"))) {
                return fail("400", "持卡人须与实名认证信息一致");
            } else if (!s.codeMatches(r.param("mobile"), BANK_CARD, r.param("code"))) {
                return fail("400", "验证码错误");
            } else if (bank == null || !number.matches("\\d{12,19}")) {
                return fail("400", "请选择银行并输入正确的卡号");
            } else if (find(user.getJSONArray("cards"), "bank_card", number) != null) {
                return fail("400", "该银行卡已绑定");
            }
            JSONObject bankInfo = withIcons(s, new JSONArray().fluentAdd(bank)).getJSONObject(0);
            String type = r.param("type");
            user.getJSONArray("cards").add(obj("mybank_id", s.newId(), "type", type,
                    "bank", bankInfo.fluentPut("name", bank.get("hm_name")), "bank_card", number, "mobile", r.param("mobile"),
                    "bind_bank_type", "1".equals(type) && settlementCard(user) == null ? "1" : "0", "status", "2",
                    "bank_children_id", r.param("bank_children_id"), "province_name", r.param("province_name"),
                    "city_name", r.param("city_name"), "area_name", r.param("area_name"), "card_img", r.param("card_img"),
                    "create_time", StubServer.now()));
            return ok("").fluentPut("msg", "绑定成功");
        });
        s.userRoute("api/userBankListl", (r, user) -> ok(user.getJSONArray("cards")));
        s.userRoute("api/userBankDell", (r, user) -> {
            JSONObject card = StubServer.card(user, r.param("mybank_id"));
            if (card == null) {
                return fail("400", "银行卡不存在");
            } else if ("1".equals(card.getString("bind_bank_type"))) {
                return fail("400", "默认结算卡不能解绑");
            }
            user.getJSONArray("cards").remove(card);
            return ok("").fluentPut("msg", "解绑成功");
        });
    }

    /** The first item of a list whose field has the value, or null. */
    static JSONObject find(JSONArray list, String field, String value) {
        for (Object o : list) {
            if (value.equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** What log-in screens store about the user. */
    private static JSONObject session(JSONObject user) {
        return obj("user_id", user.get("id"), "status", user.get("status"), "nick_name", user.get("nickname"),
                "level", user.get("level"), "unionid", user.get("unionid"), "mobile", user.get("phone"));
    }

    /** "1" when the user has applied for a shop (whatever its status), else "0". */
    static String isBusiness(StubServer s, JSONObject user) {
        for (JSONObject shop : s.shops.values()) {
            if (user.getString("id").equals(shop.getString("user_id"))) {
                return "1";
            }
        }
        return "0";
    }

    /** The user's default settlement card, or null. */
    static JSONObject settlementCard(JSONObject user) {
        return find(user.getJSONArray("cards"), "bind_bank_type", "1");
    }

    private static JSONObject passed(JSONObject user, String check) {
        return "2".equals(user.getString(check)) ? ok("") : fail("400", "1".equals(user.getString(check)) ? "审核中" : "未认证");
    }

    /** Stores the uploaded "img" and returns the address it is served at. */
    static String upload(StubServer s, StubServer.Request r) {
        byte[] img = r.files.get("img");
        return s.url(s.store(img == null ? new byte[0] : img, "img.jpg"));
    }

    /** Copies of catalogue items with their "icon" and "bg" paths made into addresses. */
    static JSONArray withIcons(StubServer s, JSONArray items) {
        JSONArray copies = new JSONArray();
        for (Object o : items) {
            JSONObject copy = ((JSONObject) o).clone();
            for (String key : new String[]{"icon", "bg", "img"}) {
                if (copy.containsKey(key)) {
                    copy.put(key, s.url(copy.getString(key)));
                }
            }
            copies.add(copy);
        }
        return copies;
    }

    /** An ID number as its own form shows it valid: 18 characters, a real birth date, the check digit. */
    static boolean idNumberValid(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return !birth.isAfter(LocalDate.now()) && id.charAt(17) == "10X98765432".charAt(sum % 11);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
