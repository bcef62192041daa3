/*
 * Serves the shop-related addresses from the in-memory shop map and the data.json catalogue; the
 * amap/v3 routes differ from the public AMap web service in the ways noted at their lines.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.AccountRoutes.find;
import static stubserver.AccountRoutes.withIcons;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.money;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Routes of the server stand-in for the home and nearby lists, shop applications, the merchant's
 * own shop (edits, gallery, takings, settlement, receiving codes) and the AMap web service
 * (reverse geocode and district tree, from the districts in data.json). A payment by a
 * customer's code is billing: it stays unpaid (tests that need takings record them through taking()).
 */
public final class ShopRoutes {
    private static final int PAGE_SIZE = 10;
    /** Fields of a shop that OpenShop, EditShop and ShopEdit take from the request. */
    private static final String[] APPLICATION = {"business_type", "industry_id", "shop_name", "door_img", "content_img",
            "license_img", "license_pic", "product_img", "jingying_img", "contract_img", "shop_number", "license_name",
            "person_name", "license_address", "location_address", "province", "city", "latitude", "longitude", "shop_address"};
    private static final String[] EDITABLE = {"shop_address", "latitude", "longitude", "city", "province", "shop_slogan",
            "tel", "shop_tag", "shop_week", "shop_start_time", "shop_end_time"};
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private ShopRoutes() {
    }

    static void register(StubServer s) {
        for (Object seed : s.data.getJSONArray("shops")) {
            JSONObject shop = newShop(((JSONObject) seed).clone(), "0");
            s.shops.put(shop.getString("business_id"), shop.fluentPut("status", "2"));
        }
        AtomicInteger batch = new AtomicInteger();
        Map<String, JSONObject> orders = new ConcurrentHashMap<>();

        // Home and nearby.
        s.route("api/Home", r -> {
            List<JSONObject> open = open(s, r);
            JSONObject user = s.user(r.param("user_id")), text = s.data.getJSONObject("home_text");
            List<JSONObject> goods = list(s.data.getJSONArray("integral_goods"));
            return ok(obj("new", items(s, sort(open, "4", 0, 0), 6), "hot", items(s, only(open, "is_hot"), 6),
                    "tuijian", items(s, only(open, "is_tuijian"), 6), "banner", withIcons(s, s.data.getJSONArray("banners")),
                    "open_member", text.get("open_member"), "sign", text.get("sign"),
                    "goods_hot", goods(s, goods.stream().sorted(Comparator.comparingInt(g -> -g.getIntValue("sold")))),
                    "goods_tuijian", goods(s, goods.stream().filter(g -> "1".equals(g.getString("recommend")))),
                    "goods_jingxuan", goods(s, goods.stream().filter(g -> "1".equals(g.getString("jingxuan")))),
                    "business_industry", withIcons(s, s.data.getJSONArray("industries")),
                    "is_business", user == null ? "0" : AccountRoutes.isBusiness(s, user)));
        });
        s.route("api/HomeTJ", r -> {
            List<JSONObject> tuijian = only(open(s, r), "is_tuijian");
            int pages = Math.max(1, (tuijian.size() + 3) / 4);
            return ok(obj("tuijian", items(s, StubServer.page(tuijian, batch.getAndIncrement() % pages + 1, 4), 4)));
        });
        s.route("api/GetNearbyBusiness", r -> ok(obj("business", nearby(s, r))));
        s.route("api/Nearby", r -> ok(obj("industry", withIcons(s, s.data.getJSONArray("industries")),
                "business", nearby(s, r), "banner", withIcons(s, s.data.getJSONArray("banners")))));
        s.route("api/getBusinessInfo", r -> {
            JSONObject shop = s.shops.get(r.param("business_id"));
            if (shop == null) {
                return fail("400", "店铺不存在");
            }
            shop.put("hits", shop.getIntValue("hits") + 1);
            JSONObject industry = find(s.data.getJSONArray("industries"), "industry_id", shop.getString("industry_id"));
            return ok(obj("shop_pic", s.url(shop.getString("door_img")), "shop_name", shop.get("shop_name"),
                    "shop_week", openingHours(shop), "shop_start_time", shop.get("shop_start_time"),
                    "shop_end_time", shop.get("shop_end_time"), "shop_address", shop.get("shop_address"),
                    "hits", shop.get("hits"), "industry_name", industry == null ? "" : industry.get("industry_name"),
                    "tel", shop.get("tel"), "latitude", shop.get("latitude"), "longitude", shop.get("longitude"),
                    "shop_img", shop.get("shop_img")));
        });

        // Shop applications.
        s.route("api/GetIndustryList", r -> ok(withIcons(s, s.data.getJSONArray("industries"))));
        s.userRoute("api/businessLicense", (r, user) -> fail("400", "营业执照识别失败,请手动填写")
                .fluentPut("data", obj("url", AccountRoutes.upload(s, r), "shop_number", "")));
        s.userRoute("api/OpenShop", (r, user) -> {
            String problem = applicationProblem(s, r);
            if (problem != null) {
                return fail("400", problem);
            }
            JSONObject shop = newShop(copy(r, APPLICATION, obj("business_id", s.newId())), user.getString("id"));
            s.shops.put(shop.getString("business_id"), shop);
            return ok("").fluentPut("msg", "申请已提交,等待审核");
        });
        s.userRoute("api/EditShop", (r, user) -> {
            JSONObject shop = owned(s, r, user);
            String problem = shop == null ? "店铺不存在" : applicationProblem(s, r);
            if (problem != null) {
                return fail("400", problem);
            }
            copy(r, APPLICATION, shop).put("status", "1");
            return ok("").fluentPut("msg", "已重新提交审核");
        });
        s.userRoute("api/MyShopList", (r, user) -> ok(StubServer.page(s.shops.values().stream()
                .filter(shop -> user.getString("id").equals(shop.getString("user_id")))
                .sorted(Comparator.comparing((JSONObject shop) -> shop.getString("create_time")).reversed())
                .map(shop -> obj("business_id", shop.get("business_id"), "shop_name", shop.get("shop_name"),
                        "shop_pic", s.url(shop.getString("door_img")), "status", shop.get("status"), "is_lock", shop.get("is_lock"),
                        "today_money", takings(shop, 0), "yesterday_money", takings(shop, 1), "hits", shop.get("hits"),
                        "business_type", shop.get("business_type"), "door_img", shop.get("door_img"),
                        "content_img", shop.get("content_img"), "license_pic", shop.get("license_pic"),
                        "contract_img", shop.get("contract_img")))
                .collect(Collectors.toList()), Math.max(1, r.intParam("page", 1)), PAGE_SIZE)));

        // The merchant's own shop.
        s.userRoute("api/MyShop", (r, user) -> {
            JSONObject shop = owned(s, r, user);
            return shop == null ? fail("400", "店铺不存在") : ok(obj("shop_pic", s.url(shop.getString("door_img")),
                    "shop_name", shop.get("shop_name"), "today_money", takings(shop, 0), "yesterday_money", takings(shop, 1),
                    "hits", shop.get("hits"), "shop_slogan", shop.get("shop_slogan"),
                    "sk_ewcode", "pay/shop?business_id=" + shop.get("business_id"), "status", shop.get("status"),
                    "is_lock_code", shop.get("is_lock"), "shop_img", shop.get("shop_img"), "shop_address", shop.get("shop_address"),
                    "tel", shop.get("tel"), "shop_tag", shop.get("shop_tag"), "shop_week", shop.get("shop_week"),
                    "shop_start_time", shop.get("shop_start_time"), "shop_end_time", shop.get("shop_end_time"),
                    "latitude", shop.get("latitude"), "longitude", shop.get("longitude"), "city", shop.get("city")));
        });
        s.userRoute("api/ShopEdit", (r, user) -> {
            JSONObject shop = owned(s, r, user);
            if (shop == null) {
                return fail("400", "店铺不存在");
            }
            copy(r, EDITABLE, shop);
            if (!r.param("shop_img").isEmpty()) {
                shop.getJSONArray("shop_img").add(obj("id", s.newId(), "business_id", shop.get("business_id"),
                        "shop_pic", r.param("shop_img"), "create_time", StubServer.now()));
            }
            return ok("").fluentPut("msg", "修改成功");
        });
        s.userRoute("api/CollectionList", (r, user) -> {
            JSONObject shop = owned(s, r, user);
            if (shop == null) {
                return fail("400", "店铺不存在");
            }
            LocalDate today = LocalDate.now();
            return ok(obj("week_turnover", takings(shop, today.with(DayOfWeek.MONDAY), today),
                    "month_turnover", takings(shop, today.withDayOfMonth(1), today),
                    "year_turnover", takings(shop, today.withDayOfYear(1), today),
                    "total_turnover", takings(shop, LocalDate.MIN, today), "list", newestFirst(shop, "collections", r)));
        });
        s.userRoute("api/SettlementRecord", (r, user) -> {
            JSONObject shop = owned(s, r, user);
            return shop == null ? fail("400", "店铺不存在") : ok(obj("settled_money", money(shop.getBigDecimal("settled")),
                    "dj_money", money(shop.getBigDecimal("frozen")), "billable_money", money(shop.getBigDecimal("billable")),
                    "list", newestFirst(shop, "settlements", r)));
        });
        s.userRoute("api/GetBusinessSettlementStep", (r, user) -> {
            JSONObject shop = owned(s, r, user);
            return shop == null ? fail("400", "店铺不存在") : ok(obj("bank_rate", s.data.getString("shop_settle_fee"),
                    "readyMoney", money(shop.getBigDecimal("billable")),
                    "mybank", list(user.getJSONArray("cards")).stream().filter(card -> "1".equals(card.getString("type")))
                            .collect(Collectors.toList())));
        });
        s.userRoute("api/GetBusinessSettlementBankCardStep", (r, user) -> {
            JSONObject shop = owned(s, r, user), card = StubServer.card(user, r.param("mybank_id"));
            BigDecimal amount = amount(r), fee = new BigDecimal(s.data.getString("shop_settle_fee"));
            if (shop == null || card == null) {
                return fail("400", shop == null ? "店铺不存在" : "请先绑定结算卡");
            } else if (amount.compareTo(fee) <= 0) {
                return fail("400", "结算金额须大于手续费" + fee + "元");
            } else if (amount.compareTo(shop.getBigDecimal("billable")) > 0) {
                return fail("400", "可结算金额不足");
            }
            shop.put("billable", shop.getBigDecimal("billable").subtract(amount));
            shop.put("frozen", shop.getBigDecimal("frozen").add(amount));
            String number = card.getString("bank_card");
            shop.getJSONArray("settlements").add(obj("id", s.newId(), "js_money", money(amount),
                    "goods_name", "结算到 " + card.getJSONObject("bank").get("hm_name") + number.substring(number.length() - 4),
                    "create_time", StubServer.now(), "js_status", "处理中", "icon", card.getJSONObject("bank").get("icon")));
            return ok("").fluentPut("msg", "结算申请已提交,实到" + money(amount.subtract(fee)) + "元");
        });
        s.userRoute("api/BusinessQRCodeMoney", (r, user) -> {
            JSONObject shop = owned(s, r, user);
            String problem = takingProblem(shop, amount(r));
            return problem != null ? fail("400", problem) : ok(obj("url", "pay/shop?business_id=" + shop.get("business_id")
                    + "&code=" + s.newId() + "&money=" + money(amount(r)) + "&remark=" + URLEncoder.encode(r.param("remark"), "UTF-8")));
        });
        s.userRoute("api/BusinessQRCodeSweep", (r, user) -> {
            JSONObject shop = owned(s, r, user);
            String problem = r.param("code").isEmpty() ? "付款码无效" : takingProblem(shop, amount(r));
            if (problem != null) {
                return fail("400", problem);
            }
            String orderSn = "SK" + System.currentTimeMillis() + s.newId();
            orders.put(orderSn, obj("business_id", shop.get("business_id"), "money", amount(r), "paid", false));
            return ok("").fluentPut("msg", "订单已创建,等待用户支付").fluentPut("order_sn", orderSn);
        });
        s.userRoute("api/UnionPayQueryOrderApi", (r, user) -> {
            JSONObject order = orders.get(r.param("order_sn"));
            return order == null ? fail("300", "订单不存在") : fail("400", "等待用户支付");
        });
        // The receiving codes that MyShop (sk_ewcode) and BusinessQRCodeMoney give: the QR code of the address asked for.
        s.route("pay/shop", r -> s.shops.containsKey(r.param("business_id"))
                ? PointsRoutes.qrCode(s.url(r.path + "?" + r.query)) : fail("404", "店铺不存在"));

        // AMap web service.
        s.route("amap/v3/geocode/regeo", r -> {
            // The stub reads no "key" parameter, while the real AMap service requires a key and
            // rejects requests without a valid one. It picks the district whose "center" in
            // data.json is nearest by great-circle distance, not by administrative boundaries, so
            // a point near a border can get the neighbouring district.
            String[] lngLat = r.param("location").split(",");
            if (lngLat.length != 2) {
                return obj("status", "0", "info", "INVALID_PARAMS", "infocode", "20000");
            }
            // The only check is that there are two comma-separated parts: a non-numeric part
            // becomes 0 through number(), so "abc,def" is answered as if it were 0,0. The real
            // service answers bad coordinates with an INVALID_PARAMS error.
            double lng = number(lngLat[0]), lat = number(lngLat[1]), best = Double.MAX_VALUE;
            JSONObject place = null;
            for (JSONObject province : children(s.data.getJSONObject("districts"))) {
                for (JSONObject city : children(province)) {
                    for (JSONObject district : children(city)) {
                        String[] center = district.getString("center").split(",");
                        double d = distance(lat, lng, number(center[1]), number(center[0]));
                        if (d < best) {
                            best = d;
                            place = obj("province", province.get("name"), "city", city.get("name"), "district", district.get("name"));
                        }
                    }
                }
            }
            // The stub's formatted_address is only province, city and district run together, and
            // addressComponent has only those three fields. The real service also gives township,
            // street and number details.
            return obj("status", "1", "info", "OK", "infocode", "10000", "regeocode", obj("formatted_address",
                    place.getString("province") + place.getString("city") + place.getString("district"), "addressComponent", place));
        });
        s.route("amap/v3/config/district", r -> {
            // Keywords must equal a node's "name" exactly, and the first match in a depth-first
            // walk wins, so the stub gives at most one district. The real service also accepts an
            // adcode or citycode as keywords, which here gives count "0".
            JSONObject node = findDistrict(s.data.getJSONObject("districts"), r.param("keywords"));
            JSONArray found = new JSONArray();
            if (node != null) {
                found.add(district(node, r.intParam("subdistrict", 1)));
            }
            // Each district the stub gives has only name, center and districts. The real service's
            // entries also carry fields such as adcode, citycode and level.
            return obj("status", "1", "info", "OK", "infocode", "10000", "count", String.valueOf(found.size()), "districts", found);
        });
    }

    /** Records a customer's payment to the shop: its takings and settleable money grow, and its owner hears of it. */
    public static void taking(StubServer s, JSONObject shop, JSONObject payer, BigDecimal amount) {
        shop.put("billable", shop.getBigDecimal("billable").add(amount));
        shop.getJSONArray("collections").add(obj("id", s.newId(), "pay_money", money(amount), "goods_name", "扫码收款",
                "create_time", StubServer.now(), "jy_status", "已收款", "icon", s.url(shop.getString("door_img"))));
        s.chat.send(shop.getString("user_id"), "order", payer.getString("id"), shop.getString("shop_name"),
                "收款" + money(amount) + "元", "1");
    }

    /** A shop with the fields every list reads filled in. */
    private static JSONObject newShop(JSONObject shop, String owner) {
        for (String field : new String[]{"shop_slogan", "tel", "shop_tag", "shop_week", "shop_start_time", "shop_end_time",
                "content_img", "license_pic", "contract_img", "business_type"}) {
            shop.putIfAbsent(field, "");
        }
        shop.putIfAbsent("create_time", StubServer.now());
        return shop.fluentPut("user_id", owner).fluentPut("status", "1").fluentPut("is_lock", "0")
                .fluentPut("hits", shop.getIntValue("hits")).fluentPut("is_hot", shop.getString("is_hot") == null ? "0" : shop.get("is_hot"))
                .fluentPut("is_tuijian", shop.getString("is_tuijian") == null ? "0" : shop.get("is_tuijian"))
                .fluentPut("shop_img", new JSONArray()).fluentPut("collections", new JSONArray()).fluentPut("settlements", new JSONArray())
                .fluentPut("billable", BigDecimal.ZERO).fluentPut("settled", BigDecimal.ZERO).fluentPut("frozen", BigDecimal.ZERO);
    }

    /** Copies the named request parameters that were sent into the shop. */
    private static JSONObject copy(StubServer.Request r, String[] fields, JSONObject shop) {
        for (String field : fields) {
            if (r.params.containsKey(field)) {
                shop.put(field, r.param(field));
            }
        }
        return shop;
    }

    private static String applicationProblem(StubServer s, StubServer.Request r) {
        if (r.param("shop_name").trim().isEmpty()) {
            return "请输入店铺名称";
        } else if (find(s.data.getJSONArray("industries"), "industry_id", r.param("industry_id")) == null) {
            return "请选择行业";
        }
        return r.param("door_img").isEmpty() ? "请上传门头照" : null;
    }

    /** The shop that the request's business_id names, if the user owns it. */
    private static JSONObject owned(StubServer s, StubServer.Request r, JSONObject user) {
        JSONObject shop = s.shops.get(r.param("business_id"));
        return shop != null && user.getString("id").equals(shop.getString("user_id")) ? shop : null;
    }

    private static String takingProblem(JSONObject shop, BigDecimal amount) {
        if (shop == null || !"2".equals(shop.getString("status"))) {
            return "店铺未通过审核";
        }
        return amount.signum() > 0 ? null : "收款金额必须大于0";
    }

    private static BigDecimal amount(StubServer.Request r) {
        try {
            return new BigDecimal(r.param("money").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Approved, unlocked shops in the request's city (all cities when it names none). */
    private static List<JSONObject> open(StubServer s, StubServer.Request r) {
        String city = r.param("city").replaceAll("市$", "");
        return s.shops.values().stream().filter(shop -> "2".equals(shop.getString("status")) && "0".equals(shop.getString("is_lock"))
                && (city.isEmpty() || city.equals(String.valueOf(shop.getString("city")).replaceAll("市$", "")))).collect(Collectors.toList());
    }

    /** One page of the open shops that match the keyword, industry and recommendation, in the asked order. */
    private static JSONArray nearby(StubServer s, StubServer.Request r) {
        String keyword = r.param("keyword").trim(), industry = r.param("industry_id");
        List<JSONObject> found = open(s, r).stream()
                .filter(shop -> industry.isEmpty() || industry.equals(shop.getString("industry_id")))
                .filter(shop -> !"1".equals(r.param("tuijian")) || "1".equals(shop.getString("is_tuijian")))
                .filter(shop -> (shop.getString("shop_name") + shop.getString("shop_slogan") + shop.getString("shop_tag")).contains(keyword))
                .collect(Collectors.toList());
        found = sort(found, r.param("sort"), number(r.param("latitude")), number(r.param("longitude")));
        return items(s, StubServer.page(found, r.intParam("page", 1), PAGE_SIZE), PAGE_SIZE);
    }

    /** Sort 2 by distance, 3 by popularity, 4 newest first, otherwise recommended first and then by distance. */
    private static List<JSONObject> sort(List<JSONObject> shops, String sort, double lat, double lng) {
        Comparator<JSONObject> byDistance = Comparator.comparingDouble(shop ->
                distance(lat, lng, number(shop.getString("latitude")), number(shop.getString("longitude"))));
        Comparator<JSONObject> order = "2".equals(sort) ? byDistance
                : "3".equals(sort) ? Comparator.comparingInt(shop -> -shop.getIntValue("hits"))
                : "4".equals(sort) ? Comparator.comparing((JSONObject shop) -> shop.getString("create_time")).reversed()
                : Comparator.comparing((JSONObject shop) -> !"1".equals(shop.getString("is_tuijian"))).thenComparing(byDistance);
        return shops.stream().sorted(order).collect(Collectors.toList());
    }

    private static List<JSONObject> only(List<JSONObject> shops, String flag) {
        return shops.stream().filter(shop -> "1".equals(shop.getString(flag))).collect(Collectors.toList());
    }

    /** Up to max shops as the lists show them. */
    private static JSONArray items(StubServer s, List<JSONObject> shops, int max) {
        return shops.stream().limit(max).map(shop -> obj("business_id", shop.get("business_id"),
                "shop_pic", s.url(shop.getString("door_img")), "shop_name", shop.get("shop_name"),
                "shop_slogan", shop.get("shop_slogan"), "shop_address", shop.get("shop_address"), "hits", shop.get("hits"),
                "latitude", shop.get("latitude"), "longitude", shop.get("longitude"), "is_hot", shop.get("is_hot"),
                "is_tuijian", shop.get("is_tuijian"))).collect(Collectors.toCollection(JSONArray::new));
    }

    private static JSONArray goods(StubServer s, java.util.stream.Stream<JSONObject> goods) {
        return goods.limit(6).map(g -> obj("id", g.get("id"), "goods_name", g.get("goods_name"),
                "thumb_img", s.url(g.getString("img")), "integral", g.get("integral"),
                "agency_integral", g.get("agency_integral"))).collect(Collectors.toCollection(JSONArray::new));
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> list(JSONArray array) {
        return (List<JSONObject>) (List<?>) array;
    }

    /** A page of a shop's records, newest first, as {data: [...]}. */
    private static JSONObject newestFirst(JSONObject shop, String records, StubServer.Request r) {
        List<JSONObject> all = new ArrayList<>(list(shop.getJSONArray(records)));
        Collections.reverse(all);
        return obj("data", StubServer.page(all, r.intParam("page", 1), PAGE_SIZE));
    }

    /** Takings on the day daysAgo days before today. */
    private static String takings(JSONObject shop, int daysAgo) {
        LocalDate day = LocalDate.now().minusDays(daysAgo);
        return takings(shop, day, day);
    }

    private static String takings(JSONObject shop, LocalDate from, LocalDate to) {
        Predicate<LocalDate> within = day -> !day.isBefore(from) && !day.isAfter(to);
        return money(list(shop.getJSONArray("collections")).stream()
                .filter(c -> within.test(LocalDate.parse(c.getString("create_time").substring(0, 10))))
                .map(c -> c.getBigDecimal("pay_money")).reduce(BigDecimal.ZERO, BigDecimal::add));
    }

    /** The opening days and hours as the detail page shows them, such as "周一,周三 09:00-18:00". */
    private static String openingHours(JSONObject shop) {
        String days = shop.getString("shop_week");
        if (days.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (String day : days.split(",")) {
            text.append(text.length() > 0 ? "," : "").append(WEEK[Integer.parseInt(day.trim())]);
        }
        return text + " " + shop.getString("shop_start_time") + "-" + shop.getString("shop_end_time");
    }

    private static List<JSONObject> children(JSONObject node) {
        return node.containsKey("districts") ? list(node.getJSONArray("districts")) : new ArrayList<>();
    }

    private static JSONObject findDistrict(JSONObject node, String name) {
        if (node.getString("name").equals(name)) {
            return node;
        }
        for (JSONObject child : children(node)) {
            JSONObject found = findDistrict(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A district with its children down to depth levels. */
    private static JSONObject district(JSONObject node, int depth) {
        return obj("name", node.get("name"), "center", node.get("center"), "districts", depth <= 0 ? new JSONArray()
                : children(node).stream().map(child -> district(child, depth - 1)).collect(Collectors.toCollection(JSONArray::new)));
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Great-circle distance in kilometres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }
}
