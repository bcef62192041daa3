package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

import static stubserver.AccountRoutes.find;
import static stubserver.MoneyRoutes.addMoney;
import static stubserver.MoneyRoutes.balance;
import static stubserver.MoneyRoutes.list;
import static stubserver.MoneyRoutes.paged;
import static stubserver.MoneyRoutes.sum;
import static stubserver.MoneyRoutes.where;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.money;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Routes of the server stand-in for sign-in and points, invitations and red packets, profits and
 * settlement, team and share. Kept in the user: points, sign_days and sign_date (the streak), packets
 * (red packets: order_sn, kind, money, received), profits (earned on subordinates' paid orders),
 * settlements (balance settled to a card: "结算中", as billing leaves it) and exchanges.
 */
class PointsRoutes {
    static final String INVITE = "invite", UPLEVEL = "uplevel";

    static void register(StubServer s) {
        // Sign-in and points.
        s.userRoute("api/SignIn", (r, user) -> {
            String today = LocalDate.now().toString();
            JSONObject rewards = s.data.getJSONObject("sign_rewards");
            boolean kept = today.equals(user.getString("sign_date")) || LocalDate.now().minusDays(1).toString().equals(user.getString("sign_date"));
            int streak = kept ? user.getIntValue("sign_days") : 0;
            if ("GET".equals(r.method)) {
                return ok(obj("avatar", user.get("avatar"), "nickname", user.get("nickname"), "integral", user.getIntValue("points"),
                        "sign_days", String.valueOf(streak), "reward", rewards));
            } else if (today.equals(user.getString("sign_date"))) {
                return fail("400", "今天已经签到过了");
            }
            int day = streak % 7 + 1, gained = rewards.getIntValue(String.valueOf(day));
            user.fluentPut("sign_days", day).fluentPut("sign_date", today).put("points", user.getIntValue("points") + gained);
            return ok(obj("sign_days", String.valueOf(day), "integral", String.valueOf(gained))).fluentPut("msg", "签到成功");
        });
        s.userRoute("api/IntegralShop", (r, user) -> ok(obj("user_integral", user.getIntValue("points"),
                "goods_list", goods(s, r, "0".equals(r.param("type")) ? null : r.param("type"), r.intParam("rows", 10)))));
        s.route("api/IntegralGoods", r -> {
            if (!r.params.containsKey("id")) {
                return ok(obj("goods_list", goods(s, r, null, MoneyRoutes.PAGE_SIZE)));
            }
            JSONObject item = find(s.data.getJSONArray("integral_goods"), "id", r.param("id"));
            return item == null ? fail("400", "商品不存在") : ok(goodsRow(s, item));
        });
        s.route("api/IntegralShare", r -> {
            JSONObject item = find(s.data.getJSONArray("integral_goods"), "id", r.param("id"));
            return item == null ? fail("400", "商品不存在") : ok(share(s, r.param("user_id"))
                    .fluentPut("shareTitle", item.get("goods_name")).fluentPut("shareIcon", s.url(item.getString("img"))));
        });
        s.userRoute("api/ExchangeGoods", (r, user) -> {
            JSONObject item = find(s.data.getJSONArray("integral_goods"), "id", r.param("id"));
            int points = user.getIntValue("points"), cost = item == null ? 0 : item.getIntValue("integral");
            String refused = item == null ? "商品不存在" : item.getIntValue("number") <= 0 ? "商品已兑完"
                    : points < cost ? "积分不足,还差" + (cost - points) + "积分" : null;
            if (refused != null) {
                return fail(refused.startsWith("积分") ? "302" : "400", refused).fluentPut("message", refused);
            }
            user.put("points", points - cost);
            item.fluentPut("number", item.getIntValue("number") - 1).put("sold", item.getIntValue("sold") + 1);
            list(user, "exchanges").add(0, obj("id", item.get("id"), "goods_name", item.get("goods_name"), "integral", cost,
                    "time", StubServer.now()));
            return ok("").fluentPut("msg", "兑换成功").fluentPut("message", "兑换成功");
        });

        // Invitations and red packets.
        s.userRoute("api/inviteUser", (r, user) -> ok(share(s, user.getString("id"))));
        s.userRoute("api/ShareIndex", (r, user) -> ok(share(s, user.getString("id"))));
        s.userRoute("api/myBonus", (r, user) -> ok(obj(
                "already_obtain", money(sum(packets(user, INVITE, true), "money")),
                "not_obtain", money(sum(packets(user, INVITE, false), "money")), "number", team(s, user).size())));
        s.userRoute("api/notReceive", (r, user) -> ok(String.valueOf(chances(s, user))));
        s.userRoute("api/receive", (r, user) -> {
            if (chances(s, user) <= 0) {
                return fail("400", "暂无拆红包机会");
            }
            JSONObject range = s.data.getJSONObject("invite_packet");
            BigDecimal min = range.getBigDecimal("min"), max = range.getBigDecimal("max");
            BigDecimal amount = min.add(max.subtract(min).multiply(BigDecimal.valueOf(ThreadLocalRandom.current().nextDouble())));
            JSONObject packet = packet(s, user, INVITE, amount);
            return ok(obj("money", packet.get("money"), "order_sn", packet.get("order_sn")));
        });
        StubServer.UserHandler open = (r, user) -> {
            JSONObject packet = find(list(user, "packets"), "order_sn", r.param("order_sn"));
            if (packet == null || packet.getBooleanValue("received")) {
                return fail("400", "红包不存在或已领取");
            }
            packet.put("received", true);
            addMoney(user, packet.getBigDecimal("money"));
            return ok("").fluentPut("msg", "领取成功");
        };
        s.userRoute("api/sendReceive", open);
        s.userRoute("api/UpdateUpLevelActivityStatus", open);
        s.userRoute("api/GetUserUpLevelActivity", (r, user) -> {
            List<Object> waiting = packets(user, UPLEVEL, false);
            if (waiting.isEmpty()) {
                return fail("400", "暂无可领取的会员礼包");
            }
            JSONObject packet = (JSONObject) waiting.get(0);
            return ok(obj("activity_order", packet.get("order_sn"), "activity_money", packet.get("money"), "activity_count", waiting.size()));
        });

        // Profits and settlement.
        s.userRoute("api/MyProfit", (r, user) -> {
            JSONArray profits = list(user, "profits");
            BigDecimal all = sum(profits, "reward_money");
            return ok(obj("today_profit", money(sum(earnedOn(profits, 0), "reward_money")),
                    "yesterday_profit", money(sum(earnedOn(profits, 1), "reward_money")),
                    "sum_profit", money(all), "sum_profit_decimal", money(all), "settlement", money(balance(user)),
                    "settled", money(sum(settlements(user, "已到账"), "js_money")),
                    "frozen_money", money(sum(settlements(user, "结算中"), "js_money"))));
        });
        s.userRoute("api/ProfitList", (r, user) -> paged(r, list(user, "profits")));
        s.userRoute("api/SettlementList", (r, user) -> paged(r, list(user, "settlements")));
        s.userRoute("api/GetSettlementStep", (r, user) -> {
            JSONObject settle = s.data.getJSONObject("settle"), card = AccountRoutes.settlementCard(user);
            return ok(obj("readyMoney", money(balance(user)), "bank_rate", settle.getString("fee") + "元",
                    "bank_min_money", settle.get("min"), "bank_max_money", settle.get("max"), "mybank", card == null ? null
                            : obj("mybank_id", card.get("mybank_id"), "bank_name", card.getJSONObject("bank").get("name"), "cardLast", last4(card))));
        });
        s.userRoute("api/GetSettlementBankCardStep", (r, user) -> {
            JSONObject settle = s.data.getJSONObject("settle"), card = StubServer.card(user, r.param("mybank_id"));
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.param("money"));
            } catch (NumberFormatException e) {
                return fail("400", "请输入结算金额");
            }
            String refused = card == null || !"1".equals(card.getString("type")) ? "请选择储蓄卡作为结算卡"
                    : amount.compareTo(settle.getBigDecimal("min")) < 0 ? "最小结算金额为" + settle.get("min") + "元"
                    : amount.compareTo(settle.getBigDecimal("max")) > 0 ? "最大结算金额为" + settle.get("max") + "元"
                    : amount.compareTo(balance(user)) > 0 ? "可结算金额为" + money(balance(user)) + "元" : null;
            if (refused != null) {
                return fail("400", refused);
            }
            addMoney(user, amount.negate());
            list(user, "settlements").add(0, obj("js_money", money(amount), "create_time", StubServer.now(),
                    "js_type", "结算到" + card.getJSONObject("bank").get("name") + "尾号(" + last4(card) + "),手续费" + settle.get("fee") + "元",
                    "结算中", "结算中", "mybank_id", card.get("mybank_id")));
            return ok("").fluentPut("msg", "结算申请已提交,金额" + money(amount) + "元");
        });

        // Team and customer service.
        s.userRoute("api/TeamList", (r, user) -> {
            String type = r.param("type");
            List<JSONObject> members = new ArrayList<>();
            int achieved = 0;
            for (JSONObject m : team(s, user)) {
                achieved += achieved(s, m) ? 1 : 0;
                if ("5".equals(type) ? "1".equals(AccountRoutes.isBusiness(s, m)) : type.equals(String.valueOf(MoneyRoutes.level(m)))) {
                    members.add(m);
                }
            }
            JSONArray rows = new JSONArray();
            for (JSONObject m : StubServer.page(members, r.intParam("page", 1), MoneyRoutes.PAGE_SIZE)) {
                rows.add(obj("avatar", m.get("avatar"), "nickname", m.get("nickname"), "is_pid", "1",
                        "is_v", "3".equals(m.getString("status")) ? "1" : "0", "is_business", AccountRoutes.isBusiness(s, m),
                        "is_business_achieve", achieved(s, m) ? "1" : "0", "mobile", m.get("phone"),
                        "sum_profit", money(sum(where(list(user, "profits"), p -> m.getString("id").equals(p.getString("from"))), "reward_money"))));
            }
            return ok(rows).fluentPut("count", members.size()).fluentPut("business_count", achieved);
        });
        s.route("api/GetCustomServiceApp", r -> ok(s.url(s.data.getString("custom_service"))));
        // The invitation QR code that share screens load (shareEwCode): it holds the sharer's invitation link.
        s.route("share/qrcode.png", r -> qrCode(s.url(s.data.getJSONObject("share").getString("link") + "?pid=" + r.param("pid"))));
    }

    /** Adds an unopened red packet to the user's packets and returns it. */
    static JSONObject packet(StubServer s, JSONObject user, String kind, BigDecimal amount) {
        JSONObject packet = obj("order_sn", "HB" + s.newId(), "kind", kind, "money", money(amount), "received", false,
                "time", StubServer.now());
        list(user, "packets").add(packet);
        return packet;
    }

    /** The superior of the payer earns its level's share (distribut, in percent) of a paid order, into its balance. */
    static void profit(StubServer s, JSONObject payer, JSONObject order) {
        JSONObject superior = s.user(String.valueOf(payer.getString("pid")));
        BigDecimal amount = superior == null ? BigDecimal.ZERO : new BigDecimal(order.getString("pay_money"))
                .multiply(MoneyRoutes.levelOf(s, superior).getBigDecimal("distribut")).divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN);
        if (amount.signum() > 0) {
            list(superior, "profits").add(0, obj("id", s.newId(), "order_sn", order.get("order_sn"), "reward_money", money(amount),
                    "content", payer.getString("nickname") + " " + order.getString("goods_name"), "time", StubServer.now(),
                    "status", "已到账", "from", payer.get("id")));
            addMoney(superior, amount);
        }
    }

    /** The users whose superior is this user, in the order they joined. */
    private static List<JSONObject> team(StubServer s, JSONObject user) {
        List<JSONObject> team = new ArrayList<>();
        for (JSONObject u : s.users.values()) {
            if (user.getString("id").equals(u.getString("pid"))) {
                team.add(u);
            }
        }
        team.sort(Comparator.comparing((JSONObject u) -> u.getString("id").length()).thenComparing(u -> u.getString("id")));
        return team;
    }

    /** Whether a member's shop has been approved. */
    private static boolean achieved(StubServer s, JSONObject member) {
        return s.shops.values().stream().anyMatch(shop -> member.getString("id").equals(shop.getString("user_id"))
                && "2".equals(shop.getString("status")));
    }

    /** Invitation red packets left to open: one per invited user. */
    private static int chances(StubServer s, JSONObject user) {
        return team(s, user).size() - where(list(user, "packets"), p -> INVITE.equals(p.getString("kind"))).size();
    }

    private static List<Object> packets(JSONObject user, String kind, boolean received) {
        return where(list(user, "packets"), p -> kind.equals(p.getString("kind")) && p.getBooleanValue("received") == received);
    }

    /** Profits earned the given number of days ago. */
    private static List<Object> earnedOn(JSONArray profits, int daysAgo) {
        String day = LocalDate.now().minusDays(daysAgo).toString();
        return where(profits, p -> p.getString("time").startsWith(day));
    }

    private static List<Object> settlements(JSONObject user, String status) {
        return where(list(user, "settlements"), p -> status.equals(p.getString("结算中")));
    }

    /** A page of points goods, of one type or all, or the recommended ones when no type is given and the request asks. */
    private static JSONArray goods(StubServer s, StubServer.Request r, String type, int rows) {
        List<Object> kept = where(s.data.getJSONArray("integral_goods"), g -> (type == null || type.equals(g.getString("type")))
                && (!r.params.containsKey("recommend") || r.param("recommend").equals(g.getString("recommend"))));
        JSONArray page = new JSONArray();
        for (Object g : StubServer.page(kept, r.intParam("page", 1), rows)) {
            page.add(goodsRow(s, (JSONObject) g));
        }
        return page;
    }

    /** A points good as the app reads it; status "3" when none are left. */
    private static JSONObject goodsRow(StubServer s, JSONObject g) {
        String img = s.url(g.getString("img"));
        return obj("id", g.get("id"), "goods_name", g.get("goods_name"), "thumb_img", img, "cover_img", img, "detail_img", img,
                "integral", g.get("integral"), "price", g.get("price"), "number", g.get("number"), "sold", g.get("sold"),
                "status", g.getIntValue("number") > 0 ? "1" : "3");
    }

    /** What the share screens read: the invitation link carries the sharer's id. */
    private static JSONObject share(StubServer s, String userId) {
        JSONObject share = s.data.getJSONObject("share");
        return obj("shareEwCode", s.url("share/qrcode.png?pid=" + userId), "shareTitle", share.get("title"),
                "shareDesc", share.get("desc"), "shareLink", s.url(share.getString("link") + "?pid=" + userId),
                "shareIcon", s.url(share.getString("icon")));
    }

    /** A PNG of the QR code that holds the text, 160 px square: the size the share poster draws it at, so it isn't rescaled. */
    static byte[] qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static String last4(JSONObject card) {
        String number = card.getString("bank_card");
        return number.substring(Math.max(0, number.length() - 4));
    }
}
