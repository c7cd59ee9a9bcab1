/*
 * Stand-in for the app's shop API server (which cannot be had here). It answers every path the
 * app calls, on loopback, with the envelope {"code", "msg", "data"} (200 = success, 401 = token
 * failure, 406 = Taobao authorization needed with the URL as msg), from seed.json and in-memory
 * state. It also serves the placeholder pictures, uploaded avatars and the few web pages its
 * answers link to (Taobao authorization, coupon and purchase pages, topic pages). It sends no
 * SMS: each code is printed on the console and kept for tests (lastSmsCode).
 *
 * Standalone: java -cp <classes>:<gson.jar> apiserver.ShopApiServer [port]   (default 8765)
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ShopApiServer {

    /** System property prefix under which the last SMS code of each phone is kept (shared by all class loaders). */
    static final String SMS_PROPERTY = "apiserver.sms.";
    private static final String RUNNING_PROPERTY = "apiserver.running.";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static ShopApiServer instance;

    private final int port;
    private final HttpServer http;
    private final Catalog catalog;
    private final Accounts accounts;

    private ShopApiServer(int port) throws IOException {
        this.port = port;
        this.catalog = new Catalog(loadSeed());
        this.accounts = new Accounts(catalog);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "ShopApiServer-worker");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Starts the stand-in on 127.0.0.1:port once per JVM. Its threads are daemons, so it never
     * keeps a JVM alive. When the port is already bound (by the instance another class loader
     * started, as under Robolectric) it returns null without failing.
     */
    public static synchronized ShopApiServer start(int port) {
        if (instance != null) {
            return instance;
        }
        if (System.getProperty(RUNNING_PROPERTY + port) != null) {
            return null;
        }
        final ShopApiServer[] made = new ShopApiServer[1];
        final IOException[] failed = new IOException[1];
        // Created on a daemon thread, so that the server's dispatcher thread is a daemon too.
        Thread starter = new Thread(() -> {
            try {
                made[0] = new ShopApiServer(port);
            } catch (IOException e) {
                failed[0] = e;
            }
        }, "ShopApiServer-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failed[0] instanceof BindException) {
            System.out.println("Shop API stand-in: port " + port + " already in use, using the server there");
            return null;
        }
        if (failed[0] != null) {
            throw new IllegalStateException("Shop API stand-in could not start on port " + port, failed[0]);
        }
        System.setProperty(RUNNING_PROPERTY + port, "1");
        instance = made[0];
        return instance;
    }

    /** The last SMS code issued for the phone, or null; works from any class loader. */
    public static String lastSmsCode(String phone) {
        return System.getProperty(SMS_PROPERTY + phone);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new ShopApiServer(port);
        System.setProperty(RUNNING_PROPERTY + port, "1");
        System.out.println("Shop API stand-in listening on http://127.0.0.1:" + port + "/ (root account "
                + "13800000000 / 123456, invitation code 888888)");
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = ShopApiServer.class.getResourceAsStream("/apiserver/seed.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/apiserver/seed.json"));
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("img/")) {
                picture(ex, path.substring(4));
            } else if (path.startsWith("avatar/")) {
                avatar(ex, path.substring(7));
            } else if (path.startsWith("taobao/") || path.startsWith("web/") || path.startsWith("video/")) {
                Req r = Req.parse(ex, path, port);
                String html;
                synchronized (this) {
                    html = page(r);
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>没有这个页面</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                api(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Map<String, Object> envelope;
        try {
            Req r = Req.parse(ex, path, port);
            Object data;
            synchronized (this) {
                data = answer(r);
            }
            envelope = Catalog.obj("code", 200, "msg", r.msg, "data", data);
        } catch (Req.ApiError e) {
            envelope = Catalog.obj("code", e.code, "msg", e.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** Every API path of the app, and the data each answers. */
    private Object answer(Req r) {
        Accounts a = accounts;
        Catalog c = catalog;
        switch (r.path) {
            // account and login
            case "User/sendSms": return a.sendSms(r);
            case "User/checkPhoneCode": return a.checkPhoneCode(r);
            case "User/register": return a.register(r);
            case "User/userLogin": return a.passwordLogin(r);
            case "User/userPhoneLogin": return a.codeLogin(r);
            case "User/phoneGetPwd": return a.resetPassword(r);
            case "login/loginout": return a.logout(r);
            case "User/userSyncLogin": return a.wechatLogin(r);
            case "bind_wx": return a.bindWechat(r);
            case "User/userUntied": return a.unbindWechat(r);
            case "bind_deviceld": return a.bindDevice(r);
            // profile
            case "getDetail": return a.detail(r);
            case "changeAvatar": return a.changeAvatar(r);
            case "changeNickName": return a.changeNickName(r);
            case "checkOldPhoneCode": return a.checkOldPhone(r);
            case "changePhoneSend": return a.changePhoneSend(r);
            case "changePhone": return a.changePhone(r);
            case "checkzfb": return a.bindAlipay(r);
            // home, catalogue, search
            case "category/recommend": return c.categoryList(r, false);
            case "category/list": return c.categoryList(r, true);
            case "getChosenDate": return c.chosen(r);
            case "goods/hotSell": return c.beans(sub(Catalog.sorted(c.goods, "total_sales_des"), 10), r, a.favourites(r));
            case "goods/recommend": return c.beans(r.slice(recommended(), 10), r, a.favourites(r));
            case "getOtherData": return c.otherData(r);
            case "goods": return categoryGoods(r);
            case "goods/hotSearch": return Catalog.obj("list", c.hotWords());
            case "goods/associateSearch": return c.suggest(r.get("keyword"));
            case "goods/search": return search(r);
            case "column": return column(r);
            // goods detail, coupon, share, favourites
            case "goods/detail": return detail(r);
            case "goods/guessYouLike": return c.beans(r.slice(c.guess(c.goods(r.need("goods_id", "缺少商品"))), 10), r, a.favourites(r));
            case "goods/describe": return describe(r);
            case "collect_in": return a.collect(r, true);
            case "collect_out": return a.collect(r, false);
            case "collect_list": return a.collectList(r);
            case "goods/getCoupon": return a.getCoupon(r);
            case "goods/share": return a.share(r);
            // group articles
            case "group/category": return c.seed.getAsJsonArray("group_categories");
            case "getArticlenew": return c.articleBeans(1, r, a.favourites(r));
            case "getArticle": return c.articleBeans(2, r, a.favourites(r));
            case "share": return a.shareArticle(r);
            // me: banners, menu, earnings, withdrawals
            case "getBannerMine": return meBanners(r);
            case "getColumnMine": return meMenu(r);
            case "getIncome": return a.income(r);
            case "withdrawal/apply": return a.withdraw(r);
            case "withdrawal/withdrawalList": return a.withdrawals(r);
            case "commissionDetails": return a.commissionDetails(r);
            // orders, coupon records, fans, invitation, operator, support, feedback
            case "orders/getAllOrder": return a.orders(r, 0);
            case "orders/getPaidOrder": return a.orders(r, 1);
            case "orders/getSettledOrder": return a.orders(r, 2);
            case "orders/getExpiredOrder": return a.orders(r, 3);
            case "voucher_record": return a.coupons(r, 0);
            case "voucher_record_effect": return a.coupons(r, 1);
            case "voucher_record_invalid": return a.coupons(r, 2);
            case "voucher_record_del": return a.deleteCoupons(r);
            case "getFans": return a.fans(r, 0);
            case "getDirect": return a.fans(r, 1);
            case "getRecommend": return a.fans(r, 2);
            case "config/getPosterBgd": return a.poster(r);
            case "operator/check": return a.operatorCheck(r);
            case "operator/apply": return a.operatorApply(r);
            case "customerService": return customerService(r);
            case "feedback": return a.feedback(r);
            default: throw new Req.ApiError(404, "接口不存在：" + r.path);
        }
    }

    private static <T> List<T> sub(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    /** Recommended feed: the biggest saving (coupon against price) first, available goods only. */
    private List<Catalog.Goods> recommended() {
        List<Catalog.Goods> list = new ArrayList<>();
        for (Catalog.Goods g : catalog.goods) {
            if (g.stock > 0) {
                list.add(g);
            }
        }
        list.sort((x, y) -> Double.compare(y.coupon / y.price.doubleValue(), x.coupon / x.price.doubleValue()));
        return list;
    }

    private Object categoryGoods(Req r) {
        String id = r.get("category_id");
        List<Catalog.Goods> list = id.isEmpty() || "0".equals(id) ? catalog.goods : catalog.inCategory(catalog.category(id));
        return catalog.beans(r.slice(Catalog.sorted(list, r.get("sort")), 10), r, accounts.favourites(r));
    }

    private Object search(Req r) {
        String keyword = r.get("para").isEmpty() ? r.get("keyword") : r.get("para");
        if (keyword.isEmpty()) {
            throw new Req.ApiError(400, "请输入搜索内容");
        }
        List<Catalog.Goods> found = catalog.search(keyword, "1".equals(r.get("coupon")));
        if (r.page() == 1) {
            catalog.countSearch(keyword, !found.isEmpty());
        }
        return catalog.beans(r.slice(Catalog.sorted(found, r.get("sort")), 10), r, accounts.favourites(r));
    }

    /** A column link: goods (GoodsDataBean) or, for the group-buy column, deals (BulkBean). */
    private Object column(Req r) {
        List<Catalog.Goods> list = catalog.columnGoods(r);
        if (!catalog.isBulkColumn(r)) {
            return catalog.beans(r.slice(Catalog.sorted(list, r.get("sort")), 10), r, accounts.favourites(r));
        }
        Accounts.User u = accounts.optionalUser(r);
        List<Object> out = new ArrayList<>();
        for (Catalog.Goods g : r.slice(list, 15)) {
            out.add(catalog.bulk(g, r, u == null ? null : u.iCode));
        }
        return out;
    }

    /** goods/detail: all_data=1 the whole bean; otherwise what the list item lacks. */
    private Object detail(Req r) {
        Catalog.Goods g = catalog.goods(r.need("goods_id", "缺少商品"));
        boolean collect = accounts.favourites(r).contains(g.id);
        if ("1".equals(r.get("all_data"))) {
            return catalog.bean(g, r, collect);
        }
        Map<String, Object> m = Catalog.obj("num_iid", g.id, "collect", collect, "selle_pict_url", r.img(g.cat.parent.img),
                "small_images", "1".equals(r.get("small_images")) ? catalog.smallImages(g, r) : new ArrayList<String>(),
                "shop_title", g.shop, "seller_id", g.sellerId, "status", g.stock > 0 ? 1 : 0);
        m.putAll(catalog.couponTimes(g));
        return m;
    }

    private Object describe(Req r) {
        Catalog.Goods g = catalog.goods(r.need("goods_id", "缺少商品"));
        List<String> list = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            list.add(r.img(g.picture(k + 1)));
        }
        return Catalog.obj("list", list);
    }

    private Object meBanners(Req r) {
        accounts.user(r);
        JsonObject me = catalog.seed.getAsJsonObject("me");
        Map<String, Object> out = Catalog.obj();
        for (String side : new String[]{"up", "down"}) {
            List<Object> list = new ArrayList<>();
            for (com.google.gson.JsonElement e : me.getAsJsonArray(side)) {
                JsonObject b = e.getAsJsonObject();
                list.add(Catalog.obj("image", r.img(b.get("img").getAsString()), "title", b.get("title").getAsString(),
                        "link", r.base + "web/" + b.get("page").getAsString()));
            }
            out.put(side + "_banner", list);
        }
        return out;
    }

    private Object meMenu(Req r) {
        accounts.user(r);
        List<Object> out = new ArrayList<>();
        for (com.google.gson.JsonElement e : catalog.seed.getAsJsonObject("me").getAsJsonArray("menu")) {
            out.add(Catalog.obj("name", e.getAsJsonArray().get(0).getAsString(), "image", r.img(e.getAsJsonArray().get(1).getAsString())));
        }
        return out;
    }

    private Object customerService(Req r) {
        accounts.user(r);
        return catalog.seed.get("service").getAsString();
    }

    // ---- pictures and pages ----

    private void picture(HttpExchange ex, String name) throws IOException {
        InputStream in = name.matches("([a-z]+/)?[a-z]+\\.png") ? ShopApiServer.class.getResourceAsStream("/apiserver/img/" + name) : null;
        if (in == null) {
            File f = new File("stubs/apiserver/img/" + name);
            in = name.matches("([a-z]+/)?[a-z]+\\.png") && f.isFile() ? new FileInputStream(f) : null;
        }
        if (in == null) {
            send(ex, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (InputStream src = in) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = src.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            send(ex, 200, "image/png", out.toByteArray());
        }
    }

    private void avatar(HttpExchange ex, String name) throws IOException {
        byte[] bytes = null;
        String type = "image/jpeg";
        synchronized (this) {
            Accounts.User u = name.matches("\\d+-\\d+") ? accounts.byId(Integer.parseInt(name.substring(0, name.indexOf('-')))) : null;
            if (u != null && u.avatar != null) {
                bytes = u.avatar;
                type = u.avatarType;
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "no such avatar".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    static String sniff(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return "image/png";
        }
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I') {
            return "image/gif";
        }
        if (b.length > 11 && b[8] == 'W' && b[9] == 'E') {
            return "image/webp";
        }
        return "image/jpeg";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** The web pages the answers link to; null when there is no such page. */
    private String page(Req r) {
        String p = r.path;
        if (p.equals("taobao/authorize")) {
            return accounts.authorize(r.get("token"))
                    ? html("授权成功", "<p>淘宝授权已完成，请返回应用继续操作。</p>")
                    : html("授权失败", "<p>登录已失效，请重新登录后再授权。</p>");
        }
        if (p.equals("web/coupon") || p.equals("web/buy")) {
            Catalog.Goods g = catalog.goodsById.get(r.get("num_iid"));
            if (g == null) {
                return null;
            }
            String pid = r.get("pid").isEmpty() ? null : r.get("pid");
            if (p.equals("web/buy")) {
                return html(accounts.buy(g.id, pid), "<p>" + esc(g.title) + "</p><p>实付 ￥" + Catalog.money(g.finalPrice()) + "</p>");
            }
            String buy = r.base + "web/buy?num_iid=" + g.id + (pid == null ? "" : "&pid=" + esc(pid));
            return html(g.title, "<img src=\"" + r.img(g.picture(0)) + "\" width=\"200\"><p>" + esc(g.shop) + "</p><p>原价 ￥"
                    + Catalog.money(g.price) + "，券 ￥" + g.coupon + "，券后 ￥" + Catalog.money(g.finalPrice())
                    + "</p><p>库存 " + g.stock + "</p><p><a href=\"" + buy + "\">" + (g.stock > 0 ? "立即购买" : "已售罄") + "</a></p>");
        }
        if (p.equals("web/tmall")) {
            JsonObject col = catalog.columns.get(r.num("id", -1));
            if (col == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder("<ul>");
            for (Catalog.Goods g : catalog.goods) {
                if (g.userType == 1) {
                    sb.append("<li><a href=\"https://detail.m.tmall.com/item.htm?id=").append(g.id).append("&skuId=0\">")
                            .append(esc(g.title)).append("</a> ￥").append(Catalog.money(g.finalPrice())).append("</li>");
                }
            }
            return html(col.get("name").getAsString(), sb.append("</ul>").toString());
        }
        if (p.startsWith("web/")) {
            JsonObject pages = catalog.seed.getAsJsonObject("pages");
            String name = p.substring(4);
            return pages.has(name) ? html(pages.getAsJsonArray(name).get(0).getAsString(), pages.getAsJsonArray(name).get(1).getAsString()) : null;
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
