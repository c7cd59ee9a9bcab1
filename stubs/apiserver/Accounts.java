/*
 * Stand-in for the app's shop API server (which cannot be had here): users and everything kept
 * per user in memory. Registration, the three log-ins, tokens and SMS codes (printed, never
 * sent), profile changes, favourites, orders, coupon records, earnings, withdrawals, commission
 * details, fans at two levels, operator growth, feedback, share reports and device binding.
 */
package apiserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Keeps all accounts in memory: users sit in a list where id n is at index n-1, tokens map to user
 * ids, and pending SMS codes map by phone. Most endpoints take a Req, look up its user through the
 * token (user(r) raises a 401 ApiError when the token is unknown), then read or change that user's
 * lists and answer with maps built by Catalog.obj. A failed check raises Req.ApiError with a code
 * and message. The constructor adds user 1 from the catalog seed as an operator. Each seeded
 * account gets sample orders, coupon records, three direct fans and four second-level fans.
 */
final class Accounts {

    static final String TOKEN_FAILURE = "token失效，请重新登录";
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9_]{6,20}");
    private static final Pattern AMOUNT = Pattern.compile("\\d+(\\.\\d{1,2})?");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    static final class User {
        final int id;
        final LocalDateTime created;
        final String iCode;
        final Integer inviter;
        String phone;
        String password = "";
        String name = "";
        String avatarColour = "";
        byte[] avatar;
        String avatarType = "";
        int avatarVersion;
        String wxUid = "";
        String wxNickname = "";
        String wxPhoto = "";
        String aliName = "";
        String aliAccount = "";
        String deviceId = "";
        boolean taobao;
        boolean operator;
        LocalDateTime lastLogin;
        LocalDateTime oldPhoneVerified;
        int shares;
        /** Favourite goods ids, newest first. */
        final List<String> favourites = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<Money> withdrawals = new ArrayList<>();
        final List<Money> rewards = new ArrayList<>();
        final List<String> feedback = new ArrayList<>();

        User(int id, String phone, String iCode, Integer inviter, LocalDateTime created) {
            this.id = id;
            this.phone = phone;
            this.iCode = iCode;
            this.inviter = inviter;
            this.created = created;
        }
    }

    static final class Order {
        final String tradeId;
        final Catalog.Goods goods;
        final int count;
        final LocalDateTime created;
        final boolean expired;

        Order(String tradeId, Catalog.Goods goods, int count, LocalDateTime created, boolean expired) {
            this.tradeId = tradeId;
            this.goods = goods;
            this.count = count;
            this.created = created;
            this.expired = expired;
        }

        BigDecimal total() {
            return goods.finalPrice().multiply(BigDecimal.valueOf(count));
        }

        BigDecimal money() {
            return goods.commission().multiply(BigDecimal.valueOf(count));
        }
    }

    static final class Coupon {
        final Catalog.Goods goods;
        final LocalDateTime start;
        final LocalDateTime end;

        Coupon(Catalog.Goods goods, LocalDateTime start, LocalDateTime end) {
            this.goods = goods;
            this.start = start;
            this.end = end;
        }
    }

    /** A dated amount: a withdrawal, an invitation reward or a commission detail row. */
    static final class Money {
        final String title;
        final LocalDateTime time;
        final BigDecimal amount;

        Money(String title, LocalDateTime time, BigDecimal amount) {
            this.title = title;
            this.time = time;
            this.amount = amount;
        }
    }

    private static final class Sms {
        final String code;
        final LocalDateTime sent;

        Sms(String code, LocalDateTime sent) {
            this.code = code;
            this.sent = sent;
        }
    }

    private final Catalog catalog;
    private final Random random = new SecureRandom();
    private final List<User> users = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private long orderSeq = 1;

    Accounts(Catalog catalog) {
        this.catalog = catalog;
        com.google.gson.JsonObject root = catalog.seed.getAsJsonObject("root");
        User u = new User(1, root.get("phone").getAsString(), root.get("i_code").getAsString(), null,
                LocalDateTime.now().minusDays(90));
        u.password = root.get("password").getAsString();
        u.name = root.get("name").getAsString();
        u.operator = true;
        users.add(u);
        seedUser(u);
    }

    // ---- users, tokens and codes ----

    /** The user of the request's token; a missing or unknown token answers code 401. */
    User user(Req r) {
        User u = optionalUser(r);
        if (u == null) {
            throw new Req.ApiError(401, TOKEN_FAILURE);
        }
        return u;
    }

    User optionalUser(Req r) {
        Integer id = r.token.isEmpty() ? null : tokens.get(r.token);
        return id == null ? null : users.get(id - 1);
    }

    Set<String> favourites(Req r) {
        User u = optionalUser(r);
        return u == null ? Collections.<String>emptySet() : new LinkedHashSet<>(u.favourites);
    }

    private User byPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User byInviteCode(String code) {
        for (User u : users) {
            if (u.iCode.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    private User registered(String phone) {
        User u = byPhone(phone);
        if (u == null) {
            throw new Req.ApiError(404, "该手机号还没有注册");
        }
        return u;
    }

    private static String mobile(Req r, String key) {
        String phone = r.need(key, "请输入手机号");
        if (!MOBILE.matcher(phone).matches()) {
            throw new Req.ApiError(400, "请输入正确的手机号");
        }
        return phone;
    }

    private Map<String, Object> login(User u, Req r) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u.id);
        u.lastLogin = LocalDateTime.now();
        r.msg = "登录成功";
        return Catalog.obj("token", token);
    }

    private void sendCode(String phone, Req r) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, new Sms(code, LocalDateTime.now()));
        System.setProperty(ShopApiServer.SMS_PROPERTY + phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        r.msg = "验证码已发送";
    }

    /** Checks a code sent to the phone within ten minutes; a code works once. */
    private void useCode(String phone, String code) {
        Sms s = sms.get(phone);
        if (code.isEmpty() || s == null || !s.code.equals(code) || s.sent.plusMinutes(10).isBefore(LocalDateTime.now())) {
            throw new Req.ApiError(400, "验证码错误或已过期");
        }
        sms.remove(phone);
    }

    /** A new account; with an inviter, the inviter earns the invitation reward. */
    private User create(String phone, User inviter, LocalDateTime when) {
        String code;
        do {
            code = String.valueOf(100000 + random.nextInt(900000));
        } while (byInviteCode(code) != null);
        User u = new User(users.size() + 1, phone, code, inviter == null ? null : inviter.id, when);
        users.add(u);
        if (inviter != null) {
            inviter.rewards.add(new Money("邀请奖励 " + masked(phone), when,
                    catalog.rules().get("invite_reward").getAsBigDecimal()));
        }
        return u;
    }

    /** What a new account starts with: a few orders and coupon records from the goods, and a small team. */
    private void seedUser(User u) {
        Random rnd = new Random(u.id * 7919L);
        LocalDateTime now = LocalDateTime.now();
        int[] daysAgo = {0, 0, 1, 1, 2, 4, 9, 13, 18, 26, 33, 40, 47, 61};
        for (int i = 0; i < daysAgo.length; i++) {
            Catalog.Goods g = catalog.goods.get(rnd.nextInt(catalog.goods.size()));
            LocalDateTime when = daysAgo[i] == 0 ? now.minusMinutes(5 + rnd.nextInt(60))
                    : now.minusDays(daysAgo[i]).withHour(8 + rnd.nextInt(14)).withMinute(rnd.nextInt(60));
            u.orders.add(new Order(nextTradeId(), g, 1 + rnd.nextInt(2), when, i % 5 == 3));
        }
        for (int i = 0; i < 4; i++) {
            Catalog.Goods g = catalog.goods.get((u.id * 3 + i * 7) % catalog.goods.size());
            if (g.coupon == 0) {
                continue;
            }
            u.coupons.add(i == 3 ? new Coupon(g, now.minusDays(20), now.minusDays(5))
                    : new Coupon(g, catalog.couponStart(g), catalog.couponEnd(g)));
        }
        com.google.gson.JsonArray nicks = catalog.seed.getAsJsonArray("nicks");
        int[] seconds = {1, 1, 2};
        for (int i = 0; i < seconds.length; i++) {
            User fan = create(freePhone(), u, now.minusDays(i * 3).minusHours(1));
            fan.name = nicks.get((u.id + i) % nicks.size()).getAsString();
            fan.avatarColour = i == 1 ? "" : Catalog.PALETTE[(u.id + i) % Catalog.PALETTE.length];
            fan.operator = i == 0;
            for (int j = 0; j < seconds[i]; j++) {
                User second = create(freePhone(), fan, now.minusDays(i * 3 + j + 1));
                second.name = nicks.get((u.id + i + j + 3) % nicks.size()).getAsString();
            }
        }
    }

    private String freePhone() {
        String phone;
        do {
            phone = String.format("199%08d", random.nextInt(100000000));
        } while (byPhone(phone) != null);
        return phone;
    }

    private String nextTradeId() {
        return String.valueOf(2000000000000000L + orderSeq++ * 7919L);
    }

    static String masked(String phone) {
        return phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    String avatarUrl(User u, Req r) {
        if (u.avatar != null) {
            return r.base + "avatar/" + u.id + "-" + u.avatarVersion;
        }
        return u.avatarColour.isEmpty() ? "" : r.img(u.avatarColour);
    }

    User byId(int id) {
        return id >= 1 && id <= users.size() ? users.get(id - 1) : null;
    }

    // ---- account endpoints ----

    Object sendSms(Req r) {
        String phone = r.get("phone");
        if (phone.isEmpty()) {
            phone = user(r).phone;
        }
        registered(phone);
        sendCode(phone, r);
        return Catalog.obj();
    }

    Object checkPhoneCode(Req r) {
        String code = r.need("i_code", "请输入邀请码");
        String phone = mobile(r, "phone");
        if (byInviteCode(code) == null) {
            throw new Req.ApiError(400, "邀请码不存在");
        }
        if (byPhone(phone) != null) {
            throw new Req.ApiError(400, "该手机号已注册");
        }
        sendCode(phone, r);
        return Catalog.obj();
    }

    Object register(Req r) {
        String phone = mobile(r, "phone");
        User inviter = byInviteCode(r.need("i_code", "请填写邀请码"));
        if (inviter == null) {
            throw new Req.ApiError(400, "邀请码不存在");
        }
        if (byPhone(phone) != null) {
            throw new Req.ApiError(400, "该手机号已注册");
        }
        useCode(phone, r.get("code"));
        User u = create(phone, inviter, LocalDateTime.now());
        seedUser(u);
        Object answer = login(u, r);
        r.msg = "注册成功";
        return answer;
    }

    Object passwordLogin(Req r) {
        User u = registered(mobile(r, "phone"));
        String pw = r.need("password", "请输入密码");
        if (u.password.isEmpty()) {
            throw new Req.ApiError(400, "还没有设置密码，请使用验证码登录");
        }
        if (!u.password.equals(pw)) {
            throw new Req.ApiError(400, "手机号或密码错误");
        }
        return login(u, r);
    }

    Object codeLogin(Req r) {
        String phone = mobile(r, "phone");
        User u = registered(phone);
        useCode(phone, r.get("phone_code"));
        return login(u, r);
    }

    Object resetPassword(Req r) {
        String phone = mobile(r, "phone");
        User u = registered(phone);
        String pw = r.need("password", "您还没有输入密码");
        if (!PASSWORD.matcher(pw).matches()) {
            throw new Req.ApiError(400, "密码为6-20位字母、数字或下划线");
        }
        useCode(phone, r.get("phone_code"));
        u.password = pw;
        r.msg = "修改密码成功";
        return "";
    }

    Object logout(Req r) {
        user(r);
        tokens.remove(r.token);
        r.msg = "已退出登录";
        return "";
    }

    Object wechatLogin(Req r) {
        String uid = r.need("wx_third_party_uid", "缺少微信身份");
        for (User u : users) {
            if (u.wxUid.equals(uid)) {
                return login(u, r);
            }
        }
        throw new Req.ApiError(404, "该微信还没有绑定账号");
    }

    Object bindWechat(Req r) {
        User u = user(r);
        String uid = r.need("wx_uid", "缺少微信身份");
        for (User other : users) {
            if (other != u && other.wxUid.equals(uid)) {
                throw new Req.ApiError(400, "该微信已绑定其他账号");
            }
        }
        u.wxUid = uid;
        u.wxNickname = r.get("wx_nickname");
        u.wxPhoto = r.get("wx_photo");
        r.msg = "绑定成功";
        return "已绑定微信 " + u.wxNickname;
    }

    Object unbindWechat(Req r) {
        User u = user(r);
        if (u.wxUid.isEmpty()) {
            throw new Req.ApiError(400, "还没有绑定微信");
        }
        u.wxUid = "";
        u.wxNickname = "";
        u.wxPhoto = "";
        r.msg = "解绑成功";
        return new ArrayList<>();
    }

    Object bindDevice(Req r) {
        User u = user(r);
        String device = r.need("deviceld", "缺少设备号");
        for (User other : users) {
            if (device.equals(other.deviceId)) {
                other.deviceId = "";
            }
        }
        u.deviceId = device;
        r.msg = "绑定成功";
        return device;
    }

    // ---- profile ----

    int growth(User u) {
        int g = 100 * validOrders(u).size() + 300 * direct(u).size() + 100 * secondLevel(u).size();
        g += (u.avatar != null ? 200 : 0) + (u.name.isEmpty() ? 0 : 200) + (u.aliAccount.isEmpty() ? 0 : 200);
        return g + (u.wxUid.isEmpty() ? 0 : 100);
    }

    Object detail(Req r) {
        User u = user(r);
        return Catalog.obj("id", u.id, "name", u.name, "avatar", avatarUrl(u, r), "i_code", u.iCode,
                "growth", growth(u), "lv", u.operator ? "运营商" : "超级会员", "phone", u.phone,
                "is_ali", !u.aliAccount.isEmpty(), "ali_name", u.aliName, "ali_account", u.aliAccount,
                "is_wechat", !u.wxUid.isEmpty(), "wx_nickname", u.wxNickname);
    }

    Object changeAvatar(Req r) {
        User u = user(r);
        Req.Part file = null;
        for (Req.Part p : r.files) {
            if (file == null || "Filedata".equals(p.field)) {
                file = p;
            }
        }
        if (file == null || file.bytes.length == 0) {
            throw new Req.ApiError(400, "请选择图片");
        }
        u.avatar = file.bytes;
        u.avatarType = file.contentType.startsWith("image/") ? file.contentType : ShopApiServer.sniff(file.bytes);
        u.avatarVersion++;
        r.msg = "上传成功";
        return Catalog.obj("token", avatarUrl(u, r));
    }

    Object changeNickName(Req r) {
        User u = user(r);
        String name = r.need("nickname", "昵称不能为空");
        if (name.length() > 16) {
            throw new Req.ApiError(400, "昵称不能超过16个字");
        }
        u.name = name;
        r.msg = "修改成功";
        return new ArrayList<>();
    }

    Object checkOldPhone(Req r) {
        User u = user(r);
        if (!u.phone.equals(r.get("old_phone"))) {
            throw new Req.ApiError(400, "手机号与账号不一致");
        }
        useCode(u.phone, r.get("old_phone_code"));
        u.oldPhoneVerified = LocalDateTime.now();
        r.msg = "验证成功";
        return new ArrayList<>();
    }

    private String newPhone(Req r) {
        String phone = mobile(r, "new_phone");
        if (byPhone(phone) != null) {
            throw new Req.ApiError(400, "该手机号已注册");
        }
        return phone;
    }

    Object changePhoneSend(Req r) {
        user(r);
        String phone = newPhone(r);
        sendCode(phone, r);
        return "验证码已发送至 " + masked(phone);
    }

    Object changePhone(Req r) {
        User u = user(r);
        if (u.oldPhoneVerified == null || u.oldPhoneVerified.plusMinutes(30).isBefore(LocalDateTime.now())) {
            throw new Req.ApiError(400, "请先验证原手机号");
        }
        String phone = newPhone(r);
        useCode(phone, r.get("phone_code"));
        u.phone = phone;
        u.oldPhoneVerified = null;
        r.msg = "修改成功";
        return phone;
    }

    Object bindAlipay(Req r) {
        User u = user(r);
        String name = r.need("ali_name", "姓名不能为空");
        String account = r.need("ali_account", "账号不能为空");
        useCode(u.phone, r.get("phone_code"));
        u.aliName = name;
        u.aliAccount = account;
        r.msg = "绑定成功";
        return account;
    }

    // ---- favourites, coupons, Taobao authorization ----

    Object collect(Req r, boolean in) {
        User u = user(r);
        if (!"0".equals(r.get("type")) && !r.get("type").isEmpty()) {
            throw new Req.ApiError(400, "不支持的收藏类型");
        }
        Catalog.Goods g = catalog.goods(r.need("relate_id", "缺少商品"));
        u.favourites.remove(g.id);
        if (in) {
            u.favourites.add(0, g.id);
        }
        r.msg = in ? "收藏成功" : "已取消收藏";
        return Catalog.obj("count", u.favourites.size());
    }

    Object collectList(Req r) {
        User u = user(r);
        List<Catalog.Goods> list = new ArrayList<>();
        for (String id : u.favourites) {
            list.add(catalog.goodsById.get(id));
        }
        return catalog.beans(r.slice(list, 10), r, new LinkedHashSet<>(u.favourites));
    }

    /** A user who has not authorized Taobao gets code 406 with the stand-in's authorization URL. */
    User authorized(Req r) {
        User u = user(r);
        if (!u.taobao) {
            throw new Req.ApiError(406, r.base + "taobao/authorize?token=" + r.token);
        }
        return u;
    }

    /** Opens the authorization URL: true when the token was known. */
    boolean authorize(String token) {
        Integer id = tokens.get(token);
        if (id == null) {
            return false;
        }
        users.get(id - 1).taobao = true;
        return true;
    }

    Object getCoupon(Req r) {
        User u = authorized(r);
        Catalog.Goods g = catalog.goods(r.need("para", "缺少商品"));
        if (g.coupon > 0) {
            for (int i = u.coupons.size() - 1; i >= 0; i--) {
                if (u.coupons.get(i).goods == g) {
                    u.coupons.remove(i);
                }
            }
            u.coupons.add(new Coupon(g, catalog.couponStart(g), catalog.couponEnd(g)));
            r.msg = "领券成功";
        }
        return Catalog.obj("url", catalog.couponUrl(g, r, u.iCode), "coupon_amount", g.coupon);
    }

    Object share(Req r) {
        User u = authorized(r);
        Catalog.Goods g = catalog.goods(r.need("para", "缺少商品"));
        String pwd = "￥" + Long.toString(Long.parseLong(g.id) * 131 + u.id, 36).toUpperCase() + "￥";
        String content = g.title + "\n【原价】" + Catalog.money(g.price) + "元\n【券后价】" + Catalog.money(g.finalPrice())
                + "元\n复制这条信息" + pwd + "，打开手机淘宝即可领券购买";
        return Catalog.obj("num_iid", g.id, "title", g.title, "share_content", content, "pict_url", r.img(g.picture(0)),
                "small_images", catalog.smallImages(g, r), "coupon_price", Catalog.money(g.finalPrice()),
                "coupon_amount", String.valueOf(g.coupon), "zk_final_price", Catalog.money(g.price),
                "estimate_commission", Catalog.money(g.commission()), "tbk_pwd", pwd,
                "qrcode_url", catalog.couponUrl(g, r, u.iCode), "user_type", g.userType);
    }

    Object shareArticle(Req r) {
        User u = user(r);
        int click = catalog.share(r.num("article_id", -1));
        u.shares++;
        r.msg = "分享成功";
        return Catalog.obj("click", click, "shares", u.shares);
    }

    private Map<String, Object> couponBean(Coupon c, Req r) {
        Catalog.Goods g = c.goods;
        return Catalog.obj("num_iid", g.id, "title", g.title, "pict_url", r.img(g.picture(0)),
                "selle_pict_url", r.img(g.cat.parent.img), "selle_nick", g.shop, "coupon_amount", g.coupon,
                "coupon_start_time", DAY.format(c.start), "coupon_end_time", DAY.format(c.end),
                "is_effect", c.end.isAfter(LocalDateTime.now()));
    }

    /** voucher_record (which = 0), voucher_record_effect (1), voucher_record_invalid (2). */
    Object coupons(Req r, int which) {
        User u = user(r);
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = u.coupons.size() - 1; i >= 0; i--) {
            Map<String, Object> c = couponBean(u.coupons.get(i), r);
            boolean effect = (Boolean) c.get("is_effect");
            if (which == 0 || which == 1 && effect || which == 2 && !effect) {
                all.add(c);
            }
        }
        return r.slice(all, 10);
    }

    Object deleteCoupons(Req r) {
        User u = user(r);
        Set<String> ids = new LinkedHashSet<>();
        for (String id : r.need("num_iid", "您还没有选择").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        int before = u.coupons.size();
        u.coupons.removeIf(c -> ids.contains(c.goods.id));
        int removed = before - u.coupons.size();
        if (removed == 0) {
            throw new Req.ApiError(404, "没有找到要删除的记录");
        }
        r.msg = "删除成功";
        return "已删除" + removed + "条";
    }

    /** A purchase made on the stand-in's coupon page: a paid order of the user whose invitation code the link carries. */
    String buy(String numIid, String pid) {
        Catalog.Goods g = catalog.goodsById.get(numIid);
        if (g == null) {
            return "商品不存在";
        }
        if (g.stock <= 0) {
            return "已售罄";
        }
        g.stock--;
        User u = pid == null ? null : byInviteCode(pid);
        if (u == null) {
            return "下单成功（未关联推广账号）";
        }
        u.orders.add(new Order(nextTradeId(), g, 1, LocalDateTime.now(), false));
        return "下单成功，订单已计入推广账号 " + masked(u.phone);
    }

    // ---- orders and money ----

    private int settleDays() {
        return catalog.rules().get("settle_days").getAsInt();
    }

    private boolean settled(Order o) {
        return !o.expired && !o.created.plusDays(settleDays()).isAfter(LocalDateTime.now());
    }

    private List<Order> validOrders(User u) {
        List<Order> out = new ArrayList<>();
        for (Order o : u.orders) {
            if (!o.expired) {
                out.add(o);
            }
        }
        return out;
    }

    /** Month filter from `nian`/`yue`; none when either is missing. */
    private static YearMonth month(Req r) {
        int y = r.num("nian", 0);
        int m = r.num("yue", 0);
        return y > 0 && m >= 1 && m <= 12 ? YearMonth.of(y, m) : null;
    }

    private static boolean in(YearMonth month, LocalDateTime t) {
        return month == null || YearMonth.from(t).equals(month);
    }

    /** orders/getAllOrder (status 0), getPaidOrder (1), getSettledOrder (2), getExpiredOrder (3). */
    Object orders(Req r, int status) {
        User u = user(r);
        YearMonth month = month(r);
        List<Order> list = new ArrayList<>();
        for (Order o : u.orders) {
            int s = o.expired ? 3 : settled(o) ? 2 : 1;
            if ((status == 0 || status == s) && in(month, o.created)) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparing((Order o) -> o.created).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Order o : r.slice(list, 10)) {
            String state = o.expired ? "已失效" : settled(o) ? "已结算" : "已付款";
            out.add(Catalog.obj("trade_id", o.tradeId, "num_iid", o.goods.id, "item_title", o.goods.title,
                    "pict_url", r.img(o.goods.picture(0)), "create_time", Catalog.TIME.format(o.created),
                    "alipay_total_price", Catalog.money(o.total()), "money", o.expired ? "" : Catalog.money(o.money()),
                    "item_num", o.count, "status", state));
        }
        return out;
    }

    /** Settlement rows (type 1: settled orders and invitation rewards) or after-sale rows (type 2: lapsed orders). */
    private List<Money> details(User u, int type) {
        List<Money> out = new ArrayList<>();
        if (type == 1) {
            for (Order o : u.orders) {
                if (settled(o)) {
                    out.add(new Money("订单结算 " + o.goods.title, o.created.plusDays(settleDays()), o.money()));
                }
            }
            out.addAll(u.rewards);
        } else {
            for (Order o : u.orders) {
                if (o.expired) {
                    out.add(new Money("维权退款 " + o.goods.title, o.created.plusDays(1), o.money()));
                }
            }
        }
        out.removeIf(m -> m.time.isAfter(LocalDateTime.now()));
        out.sort(Comparator.comparing((Money m) -> m.time).reversed());
        return out;
    }

    Object commissionDetails(Req r) {
        User u = user(r);
        int type = r.num("type", 1);
        if (type != 1 && type != 2) {
            throw new Req.ApiError(400, "明细类型错误");
        }
        YearMonth month = month(r);
        List<Money> list = new ArrayList<>();
        for (Money m : details(u, type)) {
            if (in(month, m.time)) {
                list.add(m);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Money m : r.slice(list, 10)) {
            rows.add(Catalog.obj("title", m.title, "create_time", Catalog.TIME.format(m.time), "money", Catalog.money(m.amount)));
        }
        return Catalog.obj("result", rows, "total", list.size());
    }

    private static BigDecimal sum(List<Money> list, YearMonth month) {
        BigDecimal s = BigDecimal.ZERO;
        for (Money m : list) {
            if (in(month, m.time)) {
                s = s.add(m.amount);
            }
        }
        return s;
    }

    BigDecimal balance(User u) {
        return sum(details(u, 1), null).subtract(sum(u.withdrawals, null));
    }

    Object income(Req r) {
        User u = user(r);
        LocalDateTime now = LocalDateTime.now();
        YearMonth thisMonth = YearMonth.from(now);
        BigDecimal[] estimated = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        int[] counts = {0, 0};
        for (Order o : validOrders(u)) {
            YearMonth m = YearMonth.from(o.created);
            long days = java.time.temporal.ChronoUnit.DAYS.between(o.created.toLocalDate(), now.toLocalDate());
            if (m.equals(thisMonth)) {
                estimated[0] = estimated[0].add(o.money());
            } else if (m.equals(thisMonth.minusMonths(1))) {
                estimated[1] = estimated[1].add(o.money());
            }
            if (days == 0) {
                estimated[2] = estimated[2].add(o.money());
            } else if (days == 1) {
                estimated[3] = estimated[3].add(o.money());
            }
        }
        // 今日/昨日付款笔数: every order paid that day, valid and lapsed
        for (Order o : u.orders) {
            long days = java.time.temporal.ChronoUnit.DAYS.between(o.created.toLocalDate(), now.toLocalDate());
            if (days == 0 || days == 1) {
                counts[(int) days]++;
            }
        }
        BigDecimal otherToday = BigDecimal.ZERO;
        BigDecimal otherYesterday = BigDecimal.ZERO;
        for (Money m : u.rewards) {
            long days = java.time.temporal.ChronoUnit.DAYS.between(m.time.toLocalDate(), now.toLocalDate());
            otherToday = days == 0 ? otherToday.add(m.amount) : otherToday;
            otherYesterday = days == 1 ? otherYesterday.add(m.amount) : otherYesterday;
        }
        return Catalog.obj("total_commission", Catalog.money(sum(details(u, 1), null)),
                "commission", Catalog.money(balance(u)),
                "last_settlement_commission", Catalog.money(sum(details(u, 1), thisMonth.minusMonths(1))),
                "this_estimated_commission", Catalog.money(estimated[0]),
                "last_estimated_commission", Catalog.money(estimated[1]),
                "this_payed_count", counts[0], "today_commission", Catalog.money(estimated[2]),
                "other_today", Catalog.money(otherToday), "yesterday_payed_count", counts[1],
                "yesterday_estimated_commission", Catalog.money(estimated[3]),
                "other_yesterday", Catalog.money(otherYesterday));
    }

    Object withdraw(Req r) {
        User u = user(r);
        if (u.aliAccount.isEmpty()) {
            throw new Req.ApiError(400, "请先绑定支付宝");
        }
        String text = r.need("money", "你还没有填写金额");
        if (!AMOUNT.matcher(text).matches()) {
            throw new Req.ApiError(400, "金额格式错误，最多两位小数");
        }
        BigDecimal amount = new BigDecimal(text);
        if (amount.signum() <= 0) {
            throw new Req.ApiError(400, "提现金额必须大于0");
        }
        if (amount.compareTo(balance(u)) > 0) {
            throw new Req.ApiError(400, "大于余额啦");
        }
        u.withdrawals.add(new Money("提现到支付宝（" + u.aliAccount + "）", LocalDateTime.now(), amount.setScale(2, RoundingMode.HALF_UP)));
        r.msg = "申请成功";
        return Catalog.money(balance(u));
    }

    Object withdrawals(Req r) {
        User u = user(r);
        List<Money> list = new ArrayList<>(u.withdrawals);
        Collections.reverse(list);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Money m : r.slice(list, 10)) {
            rows.add(Catalog.obj("title", m.title, "created_at", Catalog.TIME.format(m.time), "money", Catalog.money(m.amount)));
        }
        return Catalog.obj("list", rows, "total", list.size());
    }

    // ---- fans and growth ----

    private List<User> direct(User of) {
        List<User> out = new ArrayList<>();
        for (User u : users) {
            if (u.inviter != null && u.inviter == of.id) {
                out.add(u);
            }
        }
        return out;
    }

    private List<User> secondLevel(User of) {
        List<User> out = new ArrayList<>();
        for (User d : direct(of)) {
            out.addAll(direct(d));
        }
        return out;
    }

    /** getFans (which = 0: both levels), getDirect (1), getRecommend (2); `id` names a team member whose direct fans to list. */
    Object fans(Req r, int which) {
        User u = user(r);
        User of = u;
        if (!r.get("id").isEmpty()) {
            of = byId(r.num("id", -1));
            if (of == null || of != u && !direct(u).contains(of) && !secondLevel(u).contains(of)) {
                throw new Req.ApiError(404, "没有这位粉丝");
            }
            which = of == u ? which : 1;
        }
        List<User> list = new ArrayList<>();
        if (which != 2) {
            list.addAll(direct(of));
        }
        if (which != 1) {
            list.addAll(secondLevel(of));
        }
        list.sort(Comparator.comparing((User f) -> f.created).reversed());
        int two = 0;
        int three = 0;
        for (User f : list) {
            if (f.operator) {
                three++;
            } else {
                two++;
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (User f : r.slice(list, 10)) {
            rows.add(Catalog.obj("id", f.id, "name", f.name, "phone", masked(f.phone), "avatar", avatarUrl(f, r),
                    "created_at", Catalog.TIME.format(f.created), "count", direct(f).size(),
                    "membership_level", f.operator ? "3" : "2"));
        }
        return Catalog.obj("result", rows, "lv_two", two, "lv_three", three, "total", list.size());
    }

    private boolean loggedInToday(User u) {
        return u.lastLogin != null && u.lastLogin.toLocalDate().equals(LocalDateTime.now().toLocalDate());
    }

    Map<String, Object> growthCheck(User u) {
        com.google.gson.JsonObject rules = catalog.rules();
        int orderNum = rules.get("order_num").getAsInt();
        int aNum = rules.get("a_fans_num").getAsInt();
        int bNum = rules.get("b_fans_num").getAsInt();
        int valid = validOrders(u).size();
        int fans = direct(u).size();
        int two = secondLevel(u).size();
        boolean ok = u.avatar != null && !u.name.isEmpty() && !u.aliAccount.isEmpty() && loggedInToday(u)
                && valid >= orderNum && fans >= aNum && two >= bNum;
        return Catalog.obj("is_avatar", u.avatar != null, "is_name", !u.name.isEmpty(), "is_ali", !u.aliAccount.isEmpty(),
                "is_login", loggedInToday(u), "validOrder", valid, "fans", fans, "twoLvFans", two,
                "apply", ok && !u.operator, "is_operator", u.operator,
                "condition", Catalog.obj("order_num", orderNum, "a_fans_num", aNum, "b_fans_num", bNum));
    }

    Object operatorCheck(Req r) {
        return growthCheck(user(r));
    }

    Object operatorApply(Req r) {
        User u = user(r);
        if (u.operator) {
            throw new Req.ApiError(400, "您已经是运营商了");
        }
        if (!(Boolean) growthCheck(u).get("apply")) {
            throw new Req.ApiError(400, "还没有达到运营商的申请条件");
        }
        u.operator = true;
        r.msg = "申请成功";
        return "运营商";
    }

    Object poster(Req r) {
        User u = user(r);
        String link = "https://sj.qq.com/myapp/detail.htm?apkName=com.elraren.longanshop&code=" + u.iCode;
        List<Map<String, Object>> images = new ArrayList<>();
        for (com.google.gson.JsonElement e : catalog.seed.getAsJsonArray("posters")) {
            images.add(Catalog.obj("image", r.img(e.getAsString())));
        }
        return Catalog.obj("code", u.iCode, "QRcodeLink", link, "qRcodeLink", link, "images", images);
    }

    Object feedback(Req r) {
        User u = user(r);
        String text = r.get("contents");
        if (text.length() > 300) {
            throw new Req.ApiError(400, "内容不能超过300个字");
        }
        int pictures = 0;
        for (Req.Part p : r.files) {
            pictures += p.bytes.length > 0 ? 1 : 0;
        }
        if (text.isEmpty() && pictures == 0) {
            throw new Req.ApiError(400, "您还没有填写内容或者图片");
        }
        u.feedback.add(text + " [" + pictures + "]");
        System.out.println("Feedback from " + masked(u.phone) + " (" + pictures + " pictures): " + text);
        r.msg = "感谢反馈";
        return "已收到第" + u.feedback.size() + "条反馈，图片" + pictures + "张";
    }
}
