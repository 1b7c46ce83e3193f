// Stand-in for the app's server: accounts, SMS codes, points, records, feedback, upgrade and orders.
package cn.selmevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static cn.selmevo.stub.Router.err;
import static cn.selmevo.stub.Router.ok;
import static cn.selmevo.stub.Store.i;
import static cn.selmevo.stub.Store.s;

/**
 * Home/AppAuth, Home/AppUser and Home/AppProduct. Orders are made and kept, but nothing here or
 * elsewhere ever marks one paid, so no user becomes VIP.
 */
class UserRoutes {

    private final Store store;

    UserRoutes(Store store, Router router) {
        this.store = store;
        router.add("Home/AppAuth/login", this::login);
        router.add("Home/AppAuth/register", this::register);
        router.add("Home/AppAuth/sendSmsCode", this::sendSmsCode);
        router.add("Home/AppAuth/mobileLogin", this::mobileLogin);
        router.add("Home/AppAuth/changePass", this::changePass);
        router.add("Home/AppUser/loadPrivacy", this::privacy);
        router.add("Home/AppIndex/loadPrivacy", this::privacy);
        router.add("Home/AppUser/getGameNum", this::vipDate);
        router.add("Home/AppIndex/getSpeakUrl", this::speakUrl);
        router.add("Home/AppUser/bonusInfo", this::bonusInfo);
        router.add("Home/AppUser/getSingleGameRecord", this::gameRecord);
        router.add("Home/AppUser/getPaperRecord", this::paperRecord);
        router.add("Home/AppUser/feedback", this::feedback);
        router.add("Home/AppUser/feedbackInfo", this::feedbackInfo);
        router.add("Home/AppUser/upgradeMessage", this::upgradeMessage);
        router.add("Home/AppProduct/getProductList", this::productList);
        router.add("Home/AppProduct/generateAlipayOrder", this::alipayOrder);
        router.add("Home/AppProduct/generateWxpayOrder", this::wxpayOrder);
    }

    private JsonObject storeData(JsonObject user) {
        JsonObject tokens = store.issueTokens(user);
        JsonObject storeData = new JsonObject();
        storeData.addProperty("uid", i(user, "uid"));
        storeData.addProperty("userName", s(user, "userName"));
        storeData.addProperty("mobile", s(user, "mobile"));
        storeData.addProperty("token", s(tokens, "token"));
        storeData.addProperty("refreshToken", s(tokens, "refreshToken"));
        JsonObject reply = ok();
        reply.add("storeData", storeData);
        return reply;
    }

    private JsonObject login(Router.Req req) {
        JsonObject user = store.userByMobile(req.str("mobile"));
        if (user == null) {
            return err("0003", "账号不存在");
        }
        if (!s(user, "password").equals(req.str("password"))) {
            return err("0002", "密码错误");
        }
        if (user.get("blacklisted").getAsBoolean()) {
            return err("0004", "此帐号已被拉入黑名单，暂不能进行任何操作");
        }
        return storeData(user);
    }

    private JsonObject register(Router.Req req) {
        if (req.str("mobile").isEmpty() || req.str("password").isEmpty() || req.str("userName").isEmpty()) {
            return err("0001", "请填写昵称、手机号和密码");
        }
        if (store.userByMobile(req.str("mobile")) != null) {
            return err("0003", "该手机号已注册，请直接登录");
        }
        return storeData(store.newUser(req.str("userName"), req.str("mobile"), req.str("password")));
    }

    private JsonObject sendSmsCode(Router.Req req) {
        String mobile = req.str("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return err("0001", "请输入正确的手机号");
        }
        int length = 4 + store.random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int n = 0; n < length; n++) {
            code.append(store.random.nextInt(10));
        }
        store.smsCodes.put(mobile, code.toString());
        JsonObject reply = ok();
        reply.addProperty("smsCode", code.toString());
        return reply;
    }

    /** Logs in by SMS code; a mobile seen for the first time gets an account. */
    private JsonObject mobileLogin(Router.Req req) {
        String mobile = req.str("mobile");
        String code = store.smsCodes.get(mobile);
        if (code == null || !code.equals(req.str("validCode"))) {
            return err("0002", "验证码错误");
        }
        store.smsCodes.remove(mobile);
        JsonObject user = store.userByMobile(mobile);
        if (user == null) {
            user = store.newUser("用户" + mobile.substring(mobile.length() - 4), mobile, "");
        }
        if (user.get("blacklisted").getAsBoolean()) {
            return err("0004", "此帐号已被拉入黑名单，暂不能进行任何操作");
        }
        return storeData(user);
    }

    private JsonObject changePass(Router.Req req) {
        JsonObject user = store.userByMobile(req.str("mobile"));
        if (user == null) {
            return err("0003", "该手机号尚未注册");
        }
        if (req.str("password").isEmpty()) {
            return err("0001", "请输入新密码");
        }
        user.addProperty("password", req.str("password"));
        return ok();
    }

    private JsonObject privacy(Router.Req req) {
        JsonObject reply = ok();
        reply.addProperty("url", s(store.config, "privacyUrl"));
        return reply;
    }

    private JsonObject speakUrl(Router.Req req) {
        JsonObject reply = ok();
        reply.addProperty("url", String.format(s(store.config, "audioUrl"), enc(req.str("text"))));
        return reply;
    }

    private JsonObject vipDate(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject reply = ok();
        reply.addProperty("gameDate", store.isVip(user) ? s(user, "vipDate") : "");
        reply.addProperty("gameNum", String.valueOf(store.trialsLeft(user)));
        return reply;
    }

    /**
     * Rows newest first, one page of pageSize; lastPage "Y" when no row follows. The stored 1/0
     * win and complete flags go out as the Y/N that the record lists read.
     */
    private JsonArray page(JsonArray all, int currentPage, JsonObject reply, String... dropKeys) {
        List<JsonObject> rows = new ArrayList<>();
        all.forEach(e -> rows.add(e.getAsJsonObject()));
        Collections.reverse(rows);
        int size = store.conf("pageSize");
        int from = Math.max(0, currentPage) * size;
        JsonArray out = new JsonArray();
        for (int n = from; n < Math.min(rows.size(), from + size); n++) {
            JsonObject row = rows.get(n).deepCopy();
            for (String key : dropKeys) {
                row.remove(key);
            }
            for (String flag : new String[]{"winind", "completeind"}) {
                if (row.has(flag)) {
                    row.addProperty(flag, "1".equals(s(row, flag)) ? "Y" : "N");
                }
            }
            out.add(row);
        }
        reply.addProperty("lastPage", from + size >= rows.size() ? "Y" : "N");
        return out;
    }

    private JsonObject bonusInfo(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject reply = ok();
        reply.add("bonusDetail", page(user.getAsJsonArray("bonus"), req.num("currentPage", 0), reply, "kind"));
        reply.addProperty("bonusDetailCount", user.getAsJsonArray("bonus").size());
        reply.addProperty("bonusAmt", String.valueOf(store.points(user, null)));
        reply.addProperty("singleBonus", String.valueOf(store.points(user, "single")));
        reply.addProperty("doubleBonus", String.valueOf(store.points(user, "double")));
        reply.addProperty("eventBonus", String.valueOf(store.points(user, "event")));
        return reply;
    }

    private JsonObject gameRecord(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject reply = ok();
        reply.add("gameRecord", page(user.getAsJsonArray("games"), req.num("currentPage", 0), reply, "kind"));
        return reply;
    }

    private JsonObject paperRecord(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject reply = ok();
        reply.add("paperRecord", page(user.getAsJsonArray("papers"), req.num("currentPage", 0), reply, "userInput"));
        return reply;
    }

    private JsonObject feedback(Router.Req req) {
        JsonObject user = store.user(req);
        if (req.str("question").isEmpty()) {
            return err("0001", "请输入您的问题或意见");
        }
        JsonObject row = new JsonObject();
        row.addProperty("question", req.str("question"));
        row.addProperty("reply", "");
        row.addProperty("mobile", req.str("mobile"));
        row.addProperty("date", Store.now());
        user.getAsJsonArray("feedback").add(row);
        return ok();
    }

    private JsonObject feedbackInfo(Router.Req req) {
        JsonObject user = store.user(req);
        JsonArray detail = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("feedback")) {
            JsonObject row = new JsonObject();
            row.addProperty("question", s(e.getAsJsonObject(), "question"));
            row.addProperty("reply", s(e.getAsJsonObject(), "reply"));
            detail.add(row);
        }
        JsonObject reply = ok();
        reply.add("detail", detail);
        return reply;
    }

    /** The latest release is offered to the users it has been rolled out to, when it is newer than theirs. */
    private JsonObject upgradeMessage(Router.Req req) {
        JsonObject latest = store.config.getAsJsonObject("latestVersion");
        JsonObject user = store.user(req);
        JsonObject reply = ok();
        boolean newer = latest.getAsJsonArray("rolloutUids").contains(user.get("uid"))
                && i(latest, "versionCode") > req.num("versionCode", Integer.MAX_VALUE);
        reply.addProperty("upgradeFlag", newer);
        reply.addProperty("message", newer ? s(latest, "message") : "当前已经是最新版本");
        reply.addProperty("versionName", newer ? s(latest, "versionName") : "");
        reply.addProperty("url", newer ? s(latest, "url") : "");
        return reply;
    }

    private JsonObject productList(Router.Req req) {
        store.user(req);
        JsonArray list = new JsonArray();
        for (JsonElement e : store.data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("id", i(p, "id"));
            row.addProperty("show_duration", s(p, "show_duration"));
            row.addProperty("show_price", s(p, "show_price"));
            row.addProperty("memo", s(p, "memo"));
            list.add(row);
        }
        JsonObject reply = ok();
        reply.add("productList", list);
        return reply;
    }

    /** Records an unpaid order for the token's user. */
    private JsonObject order(Router.Req req, String channel) {
        JsonObject user = store.user(req);
        JsonObject product = store.row("products", "id", req.str("productId"));
        if (product == null) {
            throw new Router.Halt(err("0001", "商品不存在"));
        }
        JsonObject order = new JsonObject();
        order.addProperty("outTradeNo", "SE" + System.currentTimeMillis() + store.nextId());
        order.addProperty("uid", i(user, "uid"));
        order.addProperty("productId", i(product, "id"));
        order.addProperty("totalAmount", s(product, "price"));
        order.addProperty("subject", "会员充值 " + s(product, "show_duration"));
        order.addProperty("channel", channel);
        order.addProperty("status", "WAIT_BUYER_PAY");
        order.addProperty("created", Store.now());
        store.orders.add(order);
        return order;
    }

    private JsonObject alipayOrder(Router.Req req) {
        JsonObject order = order(req, "alipay");
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", s(order, "outTradeNo"));
        biz.addProperty("total_amount", s(order, "totalAmount"));
        biz.addProperty("subject", s(order, "subject"));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String params = "app_id=" + s(store.config, "alipayAppId") + "&biz_content=" + enc(biz.toString())
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(s(order, "created"))
                + "&version=1.0";
        JsonObject reply = ok();
        // The sign appended here is a lowercase hex MD5 of the parameter string as built, whereas
        // Alipay, for sign_type=RSA2, expects a Base64 RSA signature with SHA-256 made with the
        // merchant's private key over the sorted parameters.
        reply.addProperty("orderString", params + "&sign=" + md5(params));
        return reply;
    }

    private JsonObject wxpayOrder(Router.Req req) {
        JsonObject order = order(req, "wxpay");
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", s(store.config, "wxAppId"));
        pay.addProperty("partnerid", s(store.config, "wxPartnerId"));
        // The prepayid here is made up from the local order number; real WeChat Pay hands it out
        // from its own unified-order call.
        pay.addProperty("prepayid", "wx" + s(order, "outTradeNo"));
        pay.addProperty("noncestr", md5(s(order, "outTradeNo")).substring(0, 16));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("package", "Sign=WXPay");
        // The sign is the uppercase MD5 of this JSON text; WeChat Pay signs the sorted key=value
        // pairs joined with the merchant's API key instead.
        pay.addProperty("sign", md5(pay.toString()).toUpperCase());
        JsonObject reply = ok();
        reply.add("orderString", pay);
        return reply;
    }

    private static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
