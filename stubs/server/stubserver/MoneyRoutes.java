package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.AccountRoutes.find;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.money;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Routes of the server stand-in for membership, coupons, bills and recharge, and the user's ledger that
 * PointsRoutes shares. Read from the user: level, money (the balance, the server's own ledger), phone,
 * pid, cards, auth_idcard_hand and auth_idcard_bank_hand. Kept in the user: orders (newest first:
 * order_sn, type "1" coupon / "3" phone credit / "4" data / "5" upgrade, goods_name, pay_money, status,
 * time, paid), authed (credit cards checked on a channel, "channel_id/card number") and recharge_used
 * (cash-backs used). WeChat Pay, bank cards and payment pages are billing: what they pay stays unpaid
 * (tests that need a paid order mark it through paid()). Card payment codes go to the card's phone with
 * SMS type "pay", a credit card's check codes with type "auth".
 */
public class MoneyRoutes {
    static final String COUPON = "1", PHONE = "3", DATA = "4", UPGRADE = "5";
    /** SMS code type for card payments and for a credit card's check on a channel. */
    static final String PAY_CODE = "pay", AUTH_CODE = "auth";
    static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        // Membership.
        s.route("api/memberPrice", r -> {
            JSONObject user = s.user(r.param("user_id")), now = levelOf(s, user);
            JSONArray list = new JSONArray();
            for (Object o : s.data.getJSONArray("levels")) {
                JSONObject l = (JSONObject) o;
                long buyers = s.users.values().stream().filter(u -> level(u) == l.getIntValue("level_id")).count();
                list.add(obj("level_id", l.get("level_id"), "level_name", l.get("level_name"), "price", l.get("price"),
                        "oprice", l.get("oprice"), "equity_number", l.get("equities"), "buy_number", buyers));
            }
            return ok(obj("level_id", String.valueOf(level(user)), "user_price", now == null ? "0.00" : now.get("price"), "level_list", list));
        });
        s.route("api/userEquity", r -> {
            JSONArray all = s.data.getJSONArray("equities");
            JSONObject lists = new JSONObject(true);
            for (Object o : s.data.getJSONArray("levels")) {
                JSONObject l = (JSONObject) o;
                lists.put("level_" + l.getString("level_id"), AccountRoutes.withIcons(s, new JSONArray(all.subList(0, l.getIntValue("equities")))));
            }
            return ok(obj("equity_list", lists));
        });
        s.userRoute("api/GetUserUpLevel", (r, user) -> {
            JSONObject now = levelOf(s, user);
            JSONArray higher = new JSONArray();
            BigDecimal max = BigDecimal.ZERO;
            for (Object o : s.data.getJSONArray("levels")) {
                JSONObject l = (JSONObject) o;
                max = max.max(l.getBigDecimal("distribut"));
                if (l.getIntValue("level_id") > level(user)) {
                    higher.add(obj("level_id", l.get("level_id"), "level_name", l.get("level_name"), "oprice", l.get("oprice"),
                            "distribut", l.get("distribut"), "price", l.get("price")));
                }
            }
            return ok(obj("level_name", now.get("level_name"), "fee", now.get("price"), "proportion", now.get("proportion"),
                    "max_distribut", max.toPlainString(), "user_level", higher));
        });
        s.userRoute("api/UserUpLevelPayOrder", (r, user) -> {
            JSONObject order = upgradeOrder(s, user, r.param("level_id"));
            return order == null ? fail("400", "请选择更高的会员等级") : wechat(s, order);
        });
        s.userRoute("api/UplevelOrderQuery", (r, user) -> query(user, r.param("out_trade_no")));
        s.userRoute("api/UserUpLevelBankPayOrder", (r, user) -> {
            JSONObject card = StubServer.card(user, r.param("mybank_id"));
            if (card == null) {
                return fail("400", "银行卡不存在");
            } else if ("2".equals(card.getString("type")) && (r.param("useful").isEmpty() || r.param("cw_two").isEmpty())) {
                return fail("400", "请填写完整信用卡信息");
            }
            JSONObject order = upgradeOrder(s, user, r.param("level_id"));
            if (order == null) {
                return fail("400", "请选择更高的会员等级");
            }
            order.put("card", card.getString("bank_card"));
            s.sendCode(card.getString("mobile"), PAY_CODE);
            return ok(order.getString("order_sn")).fluentPut("msg", "验证码已发送");
        });
        s.userRoute("api/UserUpLevelBankPay", (r, user) -> cardPay(s, user, order(user, r.param("order_sn")), r.param("code")));

        // Coupons.
        s.route("api/IndexCouponList", r -> {
            JSONArray self = new JSONArray(), others = new JSONArray();
            for (Object o : s.data.getJSONArray("coupons")) {
                ("1".equals(((JSONObject) o).getString("self")) ? self : others).add(o);
            }
            return ok(obj("self_operated", self, "non_self_operated", others));
        });
        s.userRoute("api/CouponList", (r, user) -> {
            JSONArray list = new JSONArray();
            for (Object o : where(s.data.getJSONArray("coupons"), c -> "1".equals(c.getString("self")))) {
                JSONObject c = (JSONObject) o;
                list.add(obj("id", c.get("id"), "sold", c.get("sold"), "goods_name", c.get("goods_name"),
                        "money", money(c.getBigDecimal("money")), "create_time", c.get("create_time")));
            }
            return ok(list);
        });
        s.userRoute("api/myCouponList", (r, user) -> paged(r, where(list(user, "orders"), o -> COUPON.equals(o.getString("type")))));
        s.userRoute("api/PurchaseList", (r, user) -> paged(r, where(list(user, "orders"),
                o -> COUPON.equals(o.getString("type")) && ("1".equals(r.param("type")) || o.getBooleanValue("paid")))));
        s.route("api/PaymentList", r -> ok(s.data.getJSONArray("channels")));
        s.route("api/PaymentInfo", r -> {
            JSONObject channel = find(s.data.getJSONArray("channels"), "channel_id", r.param("channel_id"));
            return channel == null ? fail("400", "支付通道不存在") : ok(channel);
        });
        s.userRoute("api/Buy", (r, user) -> {
            JSONObject coupon = find(s.data.getJSONArray("coupons"), "id", r.param("coupon_id"));
            JSONObject channel = find(s.data.getJSONArray("channels"), "channel_id", r.param("channel_id"));
            int quantity = r.intParam("quantity", 0);
            if (coupon == null || channel == null || quantity < 1) {
                return fail("400", "优惠券或支付通道不存在");
            } else if (!"2".equals(user.getString("auth_idcard_hand"))) {
                return fail("303", "请先完成手持身份证认证");
            } else if (!"2".equals(user.getString("auth_idcard_bank_hand"))) {
                return fail("302", "请先完成手持身份证和银行卡认证");
            }
            BigDecimal pay = coupon.getBigDecimal("money").multiply(BigDecimal.valueOf(quantity));
            String outside = outsideLimits(channel, pay);
            if (outside != null) {
                return fail("400", outside);
            }
            JSONObject card = AccountRoutes.settlementCard(user);
            return ok(obj("pay_money", money(pay), "receivable_money", money(pay.subtract(charge(channel, pay))),
                    "pay_type", channel.get("pay_type"), "user_bank_info", card == null ? "" : obj("status", card.get("status"),
                            "bank_name", card.getJSONObject("bank").get("name"), "bank_card", card.get("bank_card"))));
        });
        s.userRoute("api/standByBank", (r, user) -> {
            JSONObject card = StubServer.card(user, r.param("bank_id"));
            JSONObject channel = find(s.data.getJSONArray("channels"), "channel_id", r.param("channel_id"));
            if (card == null || !"2".equals(card.getString("type")) || channel == null) {
                return fail("400", "请选择已绑定的信用卡");
            }
            String outside = outsideLimits(channel, new BigDecimal(r.param("pay_money")));
            return outside == null ? ok("").fluentPut("msg", "该卡支持此通道") : fail("400", outside);
        });
        s.userRoute("api/DropDownBox", (r, user) -> creditCard(user, r) == null ? fail("400", "信用卡不存在")
                : list(user, "authed").contains(r.param("channel_id") + "/" + r.param("credit_id"))
                ? fail("201", "此信用卡已鉴权") : fail("202", "此信用卡需先鉴权"));
        s.userRoute("api/VerificationCodeOne", (r, user) -> {
            JSONObject card = creditCard(user, r);
            if (card == null || r.param("validdate").isEmpty() || r.param("cvv2").isEmpty()) {
                return fail("400", "请填写完整信用卡信息");
            }
            s.sendCode(card.getString("mobile"), AUTH_CODE);
            return ok(obj("thpinfo", s.newId())).fluentPut("msg", "验证码已发送");
        });
        s.userRoute("api/DetermineInfoOne", (r, user) -> {
            if (r.params.containsKey("smscode")) {
                // The credit card's check on a channel.
                JSONObject card = creditCard(user, r);
                if (card == null || !s.codeMatches(card.getString("mobile"), AUTH_CODE, r.param("smscode"))) {
                    return fail("400", "验证码错误");
                }
                list(user, "authed").add(r.param("channel_id") + "/" + r.param("credit_id"));
                return ok("").fluentPut("msg", "鉴权成功");
            }
            // A payment page: it shows the order's state; billing leaves it unpaid.
            JSONObject order = couponOrder(s, user, r);
            if (order == null) {
                return fail("400", "订单信息有误");
            }
            String url = s.url("pay/page?user_id=" + user.getString("id") + "&order_sn=" + order.getString("order_sn"));
            return ok(obj("payUrl", url, "url", url, "requestId", order.get("order_sn")));
        });
        s.route("pay/page", r -> {
            JSONObject user = s.user(r.param("user_id")), order = user == null ? null : order(user, r.param("order_sn"));
            return "<html><body><h3>" + (order == null ? "订单不存在" : order.getBooleanValue("paid") ? "支付成功" : "订单未支付")
                    + "</h3></body></html>";
        });
        s.userRoute("api/VerificationCodeTwo", (r, user) -> {
            JSONObject card = creditCard(user, r);
            if (card == null || !list(user, "authed").contains(r.param("channel_id") + "/" + r.param("credit_id"))) {
                return fail("400", "请先选择已鉴权的信用卡");
            }
            JSONObject order = couponOrder(s, user, r);
            if (order == null) {
                return fail("400", "订单信息有误");
            }
            order.put("card", card.getString("bank_card"));
            s.sendCode(card.getString("mobile"), PAY_CODE);
            return ok(obj("orderid", order.get("order_sn"), "thpinfo", s.newId())).fluentPut("msg", "验证码已发送");
        });
        s.userRoute("api/DetermineInfoTwo", (r, user) ->
                cardPay(s, user, order(user, r.param("orderid")), r.param("smscode")).fluentPut("order_sn", r.param("orderid")));
        s.userRoute("api/checkCouponActivity", (r, user) -> {
            JSONObject order = order(user, r.param("order_sn"));
            return order == null || !order.getBooleanValue("paid") ? fail("400", "该订单未参与活动")
                    : ok(obj("is_all", order.get("is_all"), "title", order.get("title"), "money", order.get("back"),
                    "order_sn", order.get("order_sn"), "number", order.get("share"), "level", user.get("level")));
        });

        // Bills.
        s.userRoute("api/OrderList", (r, user) ->
                paged(r, where(list(user, "orders"), o -> "0".equals(r.param("type")) || r.param("type").equals(o.getString("type")))));

        // Recharge.
        s.userRoute("api/ProductList", (r, user) -> {
            String phone = r.param("phone"), plat = phone.isEmpty() ? "" : carrier(s, phone);
            if (plat == null) {
                return fail("400", "请输入正确的手机号码");
            }
            JSONArray list = new JSONArray();
            for (Object o : where(s.data.getJSONArray("recharge_products"), p -> p.getString("type").equals(r.param("product_type_id"))
                    && (plat.isEmpty() || !p.containsKey("plat") || plat.equals(p.getString("plat"))))) {
                JSONObject p = (JSONObject) o;
                list.add(obj("product_id", p.get("product_id"), "product_name", p.get("product_name"), "price", price(user, p),
                        "oprice", p.get("oprice"), "back_money", cashback(s, user, p, phone), "is_agent", level(user) >= 2 ? "1" : "0"));
            }
            String area = "";
            for (String prefix : s.data.getJSONObject("phone_areas").keySet()) {
                area = phone.startsWith(prefix) && prefix.length() > area.length() ? prefix : area;
            }
            return ok(obj("province", area.isEmpty() ? "" : s.data.getJSONObject("phone_areas").get(area), "plat", plat,
                    "recharge_number", cashbacksLeft(s, user), "level", String.valueOf(level(user)), "list", list));
        });
        s.userRoute("api/mStock", (r, user) -> {
            int left = cashbacksLeft(s, user);
            return (left > 0 ? ok("") : fail("400", "可用会员价次数不足")).fluentPut("is_stock", String.valueOf(left));
        });
        s.userRoute("api/Pay", (r, user) -> {
            JSONObject product = find(s.data.getJSONArray("recharge_products"), "product_id", r.param("product_id"));
            String phone = r.param("phone"), payType = r.param("pay_type");
            if (product == null || carrier(s, phone) == null) {
                return fail("400", "请检查手机号码和充值面额");
            }
            BigDecimal price = new BigDecimal(price(user, product));
            if (!"1".equals(payType) && !"3".equals(payType)) {
                return fail("400", "不支持的支付方式");
            } else if ("3".equals(payType) && balance(user).compareTo(price) < 0) {
                return fail("400", "余额不足");
            }
            JSONObject order = newOrder(s, user, "1".equals(product.getString("type")) ? PHONE : DATA,
                    product.getString("product_name") + " " + phone, price)
                    .fluentPut("phone", phone).fluentPut("back_money", cashback(s, user, product, phone));
            if ("1".equals(payType)) {
                return wechat(s, order);
            }
            addMoney(user, price.negate());
            paid(s, user, order);
            return ok("").fluentPut("msg", "支付成功");
        });
        s.userRoute("api/CzOrderQuery", (r, user) -> query(user, r.param("out_trade_no")));
    }

    // The user's ledger and lists, shared with PointsRoutes.

    /** The user's list under a key (orders, packets, profits, settlements...), made empty when absent. */
    static JSONArray list(JSONObject user, String key) {
        JSONArray list = user.getJSONArray(key);
        if (list == null) {
            user.put(key, list = new JSONArray());
        }
        return list;
    }

    static BigDecimal balance(JSONObject user) {
        BigDecimal money = user.getBigDecimal("money");
        return money == null ? BigDecimal.ZERO : money;
    }

    static void addMoney(JSONObject user, BigDecimal amount) {
        user.put("money", balance(user).add(amount).setScale(2, RoundingMode.HALF_UP));
    }

    /** The user's level number, 1 when absent; 0 for no user (a visitor). */
    static int level(JSONObject user) {
        return user == null ? 0 : Integer.parseInt(user.getString("level") == null ? "1" : user.getString("level"));
    }

    /** The catalogue's entry for the user's level, or null for a visitor. */
    static JSONObject levelOf(StubServer s, JSONObject user) {
        return find(s.data.getJSONArray("levels"), "level_id", String.valueOf(level(user)));
    }

    static List<Object> where(JSONArray items, Predicate<JSONObject> keep) {
        List<Object> kept = new ArrayList<>();
        for (Object o : items) {
            if (keep.test((JSONObject) o)) {
                kept.add(o);
            }
        }
        return kept;
    }

    static BigDecimal sum(List<Object> items, String field) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object o : items) {
            sum = sum.add(((JSONObject) o).getBigDecimal(field));
        }
        return sum;
    }

    /** The page the request asks for, PAGE_SIZE rows a page. */
    static JSONObject paged(StubServer.Request r, List<?> rows) {
        return ok(StubServer.page(rows, r.intParam("page", 1), PAGE_SIZE));
    }

    // Orders.

    static JSONObject order(JSONObject user, String orderSn) {
        return find(list(user, "orders"), "order_sn", orderSn);
    }

    /** Records a new unpaid order, first in the user's orders. */
    static JSONObject newOrder(StubServer s, JSONObject user, String type, String goodsName, BigDecimal amount) {
        String id = s.newId(), now = StubServer.now();
        JSONObject order = obj("id", id, "order_sn", "DK" + now.replaceAll("\\D", "") + id, "type", type, "goods_name", goodsName,
                "pay_money", money(amount), "status", "待支付", "time", now, "create_time", now, "img", "", "paid", false);
        list(user, "orders").add(0, order);
        return order;
    }

    /** An upgrade order to a higher level, for the difference in price, or null. */
    private static JSONObject upgradeOrder(StubServer s, JSONObject user, String levelId) {
        JSONObject target = find(s.data.getJSONArray("levels"), "level_id", levelId);
        if (target == null || target.getIntValue("level_id") <= level(user)) {
            return null;
        }
        BigDecimal due = target.getBigDecimal("price").subtract(levelOf(s, user).getBigDecimal("price"));
        return newOrder(s, user, UPGRADE, "升级" + target.getString("level_name") + "会员", due).fluentPut("level_id", levelId);
    }

    /** A coupon order for the request's coupon, channel and amount (a whole number of coupons), or null. */
    private static JSONObject couponOrder(StubServer s, JSONObject user, StubServer.Request r) {
        JSONObject coupon = find(s.data.getJSONArray("coupons"), "id", r.param("coupon_id"));
        JSONObject channel = find(s.data.getJSONArray("channels"), "channel_id", r.param("channel_id"));
        BigDecimal pay;
        try {
            pay = new BigDecimal(r.param("pay_money"));
        } catch (NumberFormatException e) {
            return null;
        }
        if (coupon == null || channel == null || outsideLimits(channel, pay) != null
                || pay.remainder(coupon.getBigDecimal("money")).signum() != 0) {
            return null;
        }
        BigDecimal charge = charge(channel, pay);
        return newOrder(s, user, COUPON, coupon.getString("goods_name"), pay).fluentPutAll(obj("coupon_id", coupon.get("id"),
                "channel_id", channel.get("channel_id"), "share", pay.divide(coupon.getBigDecimal("money")).intValue(),
                "service_charge", money(charge), "fee_rate", money(charge), "repurchase_amount", money(pay.subtract(charge)),
                "money", coupon.getString("money"), "use_condition", coupon.get("use_condition"),
                "jy_status", "待支付", "js_status", "未结算"));
    }

    /** The channel's service charge on an amount: its rate in percent plus its fee per payment. */
    private static BigDecimal charge(JSONObject channel, BigDecimal amount) {
        return amount.multiply(channel.getBigDecimal("rate")).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                .add(channel.getBigDecimal("fee_rate"));
    }

    /** Why an amount is outside the channel's limits for one payment, or null when inside. */
    private static String outsideLimits(JSONObject channel, BigDecimal amount) {
        return amount.compareTo(channel.getBigDecimal("single_minprice")) < 0 || amount.compareTo(channel.getBigDecimal("single_maxprice")) > 0
                ? "单笔金额须在" + channel.get("single_minprice") + "至" + channel.get("single_maxprice") + "元之间" : null;
    }

    /** The user's bound credit card whose number the request's credit_id names, or null. */
    private static JSONObject creditCard(JSONObject user, StubServer.Request r) {
        JSONObject card = find(user.getJSONArray("cards"), "bank_card", r.param("credit_id"));
        return card != null && "2".equals(card.getString("type")) ? card : null;
    }

    /** The WeChat Pay order fields for an order; billing leaves the order unpaid. */
    private static JSONObject wechat(StubServer s, JSONObject order) {
        JSONObject pay = s.data.getJSONObject("wechat_pay");
        String nonce = Long.toHexString(System.nanoTime());
        // The prepayid is built here from the order number rather than issued by WeChat Pay's
        // unified order call. The sign is a hash of the nonce and the order number, unlike WeChat
        // Pay, which signs these fields with the merchant's key.
        return ok(obj("appid", pay.get("appid"), "partnerid", pay.get("partnerid"), "prepayid", "wx" + order.getString("order_sn"),
                "package", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", Integer.toHexString((nonce + order.getString("order_sn")).hashCode()).toUpperCase(), "order_sn", order.get("order_sn")));
    }

    /** An order query: "200" when paid, "400" while not paid. */
    private static JSONObject query(JSONObject user, String orderSn) {
        JSONObject order = order(user, orderSn);
        if (order == null) {
            return fail("404", "订单不存在");
        }
        return order.getBooleanValue("paid") ? ok("").fluentPut("msg", "支付成功") : fail("400", "订单未支付");
    }

    /** A bank card payment of an order confirmed by the SMS code sent to the card's phone: billing refuses it. */
    private static JSONObject cardPay(StubServer s, JSONObject user, JSONObject order, String code) {
        JSONObject card = order == null ? null : find(user.getJSONArray("cards"), "bank_card", order.getString("card"));
        if (card == null) {
            return fail("400", "订单不存在,请重新获取验证码");
        } else if (!s.codeMatches(card.getString("mobile"), PAY_CODE, code)) {
            return fail("400", "验证码错误");
        }
        order.put("status", "支付失败");
        if (COUPON.equals(order.getString("type"))) {
            order.put("jy_status", "交易失败");
        }
        return fail("400", "支付失败:银行卡扣款未成功,订单未支付");
    }

    /** Marks an order paid and does what it bought; the user's superior earns the profit on it. */
    public static void paid(StubServer s, JSONObject user, JSONObject order) {
        order.fluentPut("paid", true).put("status", "交易成功");
        if (UPGRADE.equals(order.getString("type"))) {
            user.put("level", String.valueOf(Math.max(level(user), order.getIntValue("level_id"))));
            BigDecimal gift = levelOf(s, user).getBigDecimal("packet_money");
            if (gift.signum() > 0) {
                PointsRoutes.packet(s, user, PointsRoutes.UPLEVEL, gift);
            }
        } else if (COUPON.equals(order.getString("type"))) {
            JSONObject coupon = find(s.data.getJSONArray("coupons"), "id", order.getString("coupon_id"));
            coupon.put("sold", coupon.getIntValue("sold") + order.getIntValue("share"));
            // The full-return challenge: the level's first paid coupon orders get their service charge back.
            int done = where(list(user, "orders"), o -> COUPON.equals(o.getString("type")) && o.getBooleanValue("paid")).size();
            boolean all = done <= levelOf(s, user).getIntValue("all_back");
            BigDecimal back = all ? order.getBigDecimal("service_charge") : BigDecimal.ZERO;
            addMoney(user, back);
            order.fluentPutAll(obj("jy_status", "交易成功", "js_status", "结算成功", "is_all", all ? "1" : "0",
                    "title", "第" + done + "次全返挑战" + (all ? "成功" : "未成功"), "back", money(back)));
        } else if (new BigDecimal(order.getString("back_money")).signum() > 0) {
            addMoney(user, new BigDecimal(order.getString("back_money")));
            user.put("recharge_used", user.getIntValue("recharge_used") + 1);
        }
        PointsRoutes.profit(s, user, order);
    }

    // Recharge.

    /** The carrier of a phone number by its first three digits, or null when it is no mobile number. */
    private static String carrier(StubServer s, String phone) {
        return phone.matches("1\\d{10}") ? s.data.getJSONObject("phone_carriers").getString(phone.substring(0, 3)) : null;
    }

    /** A product's price for the user: the member price from level 2 up. */
    private static String price(JSONObject user, JSONObject product) {
        return product.getString(level(user) >= 2 ? "member_price" : "price");
    }

    /** Phone credit cash-backs the user's level still allows. */
    private static int cashbacksLeft(StubServer s, JSONObject user) {
        return Math.max(0, levelOf(s, user).getIntValue("recharge_number") - user.getIntValue("recharge_used"));
    }

    /** The cash-back a product gives when topping up the user's own number while uses are left, else "0". */
    private static String cashback(StubServer s, JSONObject user, JSONObject product, String phone) {
        return product.containsKey("back_money") && cashbacksLeft(s, user) > 0 && phone.equals(user.getString("phone"))
                ? product.getString("back_money") : "0";
    }
}
