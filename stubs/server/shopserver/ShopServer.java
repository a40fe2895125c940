// A working replacement of the shop's server (state in memory, seeded from shop-data.json) for tests and the start.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class ShopServer {

    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    interface Route {
        Object run(Call p);
    }

    @SuppressWarnings("unchecked")
    static class Obj extends LinkedHashMap<String, Object> {
        Obj a(String k, Object v) {
            put(k, v);
            return this;
        }

        int i(String k) {
            return (int) l(k);
        }

        long l(String k) {
            Object o = get(k);
            return o instanceof Number ? ((Number) o).longValue() : o == null ? 0 : Long.parseLong(o.toString());
        }

        String s(String k) {
            Object o = get(k);
            return o == null ? "" : o.toString();
        }

        <T> List<T> ls(String k) {
            return (List<T>) get(k);
        }
    }

    static class Member {
        int id, advance, frozen, point;
        String phone, pwd, nickname = "", sex = "", birthday = "", headpic = "", invite = "", lastSign = "";
        List<Obj> addrs = new ArrayList<>(), cart = new ArrayList<>(), opts = new ArrayList<>(), appts = new ArrayList<>(),
                accounts = new ArrayList<>(), points = new ArrayList<>(), balance = new ArrayList<>(),
                coupons = new ArrayList<>(), feedback = new ArrayList<>(), recharges = new ArrayList<>();
        Set<Integer> favs = new LinkedHashSet<>();
    }

    class Call {
        Map<String, String> q = new HashMap<>();
        String sid, msg = "操作成功";
        Object result;

        String s(String k) {
            String v = q.get(k);
            return v == null ? "" : v.trim();
        }

        long l(String k) {
            try {
                return Long.parseLong(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String k) {
            return (int) l(k);
        }

        Member member() {
            Member m = members.get(i("member_id"));
            if (m == null) throw new Fail("请先登录");
            return m;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random rnd = new Random();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Long, Obj> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Obj data;
    private HttpServer http;
    private int seq = 10000;

    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/app";
    }

    public void stop() {
        http.stop(0);
    }

    public String code(String phone) {
        return codes.get(phone);
    }

    /** The member's recharges as the server holds them (rechargeno, money, payflag, paid). */
    public List<? extends Map<String, Object>> recharges(int memberId) {
        return members.get(memberId).recharges;
    }

    ShopServer() throws IOException {
        try (InputStreamReader r = new InputStreamReader(new FileInputStream("stubs/server/shop-data.json"), StandardCharsets.UTF_8)) {
            data = (Obj) conv(JsonParser.parseReader(r));
        }
        for (Obj s : data.<Obj>ls("members")) {
            Member m = newMember(s.s("phone"), hash(s.s("password")));
            m.nickname = s.s("nickname");
            money(m, s.i("advance"), "账户充值");
            points(m, s.i("point"), "注册赠送");
            for (Obj a : s.<Obj>ls("addresses")) addAddr(m, a.s("name"), a.s("mobile"), a.s("addr"));
            m.coupons.addAll(s.ls("coupons"));
        }
        on("member.sendcode", this::sendcode);
        on("member.register", this::register);
        on("member.login", this::login);
        on("member.forgetpwd", this::forgetpwd);
        on("member.signin", this::signin);
        on("member.memberindex", this::memberindex);
        on("member.memberinfo", this::memberinfo);
        on("member.memberupdate", this::memberupdate);
        on("member.memberInvitationcode", p -> invite(p.member()));
        on("member.memberupdatepwd", this::updatepwd);
        on("member.memberaddresslist", p -> p.member().addrs);
        on("member.memberaddressadd", p -> addAddr(p.member(), p.s("name"), p.s("mobile"), p.s("addr")));
        on("member.memberaddressupdate", p -> fillAddr(addr(p), p.s("name"), p.s("mobile"), p.s("addr")));
        on("member.memberaddressupdatestatus", this::addrDefault);
        on("member.memberaddressdelete", this::addrDelete);
        on("member.memebrgoodsfavlist", this::favList);
        on("member.accountindex", this::accountindex);
        on("member.pointlist", p -> p.member().points);
        on("member.zhanghuyuelist", p -> p.member().balance);
        on("member.couponlist", p -> p.member().coupons);
        on("member.recharge", this::recharge);
        on("index.", this::index);
        on("shop.goodscat", this::goodscat);
        on("shop.goodslist", p -> page(goods(g -> g.i("cat_id") == p.i("cat_id") && props(g, p.s("propsarray"))), p));
        on("shop.search", this::search);
        on("shop.brandsearch", p -> page(goods(g -> g.i("brand_id") == p.i("brand_id")), p));
        on("shop.qyshoplist", p -> page(goods(g -> store(p.s("op_id")) != null
                && store(p.s("op_id")).ls("goods").contains(g.get("goods_id"))), p));
        on("shop.goodsdetail", this::goodsdetail);
        on("shop.goodspicworddetail", this::picword);
        on("shop.goodsparam", this::goodsparam);
        on("shop.goodsparamall", this::goodsparamall);
        on("shop.goodsspec", this::goodsspec);
        on("shop.searchwordlist", p -> data.get("hotwords"));
        on("shop.qymemlist", this::stores);
        on("shop.goodsfav", this::fav);
        on("shop.deletememebrgoodsfavs", this::favDelete);
        on("shop.favtocarts", this::favToCarts);
        on("shop.addcart", this::addcart);
        on("shop.cartlist", this::cartlist);
        on("shop.deletecarts", this::deletecarts);
        on("shop.updatecart", this::updatecart);
        on("shop.cartcount", p -> count(p.member()));
        on("appopinion.save", this::feedback);
        on("appopinion.list", p -> p.member().feedback);
        on("tixian.tixianaccountlist", p -> p.member().accounts);
        on("tixian.tixianaccountadd", this::accountAdd);
        on("tixian.tixianaccountdelete", this::accountDelete);
        on("tixian.tixianbadd", this::withdraw);
        on("optometry.list", p -> p.member().opts);
        on("optometry.delete", this::optDelete);
        on("optometry.optometrychoose", this::optChoose);
        on("optometry.save", this::optSave);
        on("appointments.list", p -> p.member().appts);
        on("appointments.cancel", this::apptCancel);
        on("appointments.save", this::apptSave);
        on("order.border", this::border);
        on("order.choosedlytype", p -> data.get("express"));
        on("order.order", this::order);
        on("order.payorder", this::payorder);
        on("order.orderupdate", this::orderupdate);
        on("order.orderlist", this::orderlist);
        on("order.orderdetail", this::orderdetail);
        on("order.shouhouorderlist", this::aftersale);
    }

    private void on(String key, Route h) {
        routes.put(key, h);
    }

    // ---- HTTP ----

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().toString().replaceAll("^\\w+://[^/]+|\\?.*", "").replaceAll("/+", "/");
            if (path.startsWith("/app/")) path = path.substring(4);
            byte[] body = x.getRequestBody().readAllBytes();
            if (path.startsWith("/img/") || path.startsWith("/upload/")) {
                byte[] f = path.startsWith("/img/") ? png(path) : files.get(path.substring(1));
                String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
                send(x, f == null ? 404 : 200, ext.equals("png") || ext.equals("gif") ? "image/" + ext
                        : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : "application/octet-stream", f);
                return;
            }
            Matcher mt = Pattern.compile("/api/(\\w+)\\.do").matcher(path);
            Call p = new Call();
            form(x.getRequestURI().getRawQuery(), p.q);
            String ct = x.getRequestHeaders().getFirst("Content-Type");
            Route h = mt.matches() ? routes.get(mt.group(1) + "." + p.s("method")) : null;
            Obj out;
            if (mt.matches() && mt.group(1).equals("picUploadJson")) {
                out = upload(ct, body);
            } else if (h == null) {
                send(x, 404, "text/plain", "not found".getBytes());
                return;
            } else {
                if (ct == null || !ct.startsWith("multipart")) form(new String(body, StandardCharsets.UTF_8), p.q);
                Matcher ck = Pattern.compile("SID=(\\w+)").matcher(String.valueOf(x.getRequestHeaders().getFirst("Cookie")));
                p.sid = ck.find() ? ck.group(1) : Long.toHexString(rnd.nextLong() & Long.MAX_VALUE);
                x.getResponseHeaders().add("Set-Cookie", "SID=" + p.sid + "; Path=/");
                try {
                    Object c = h.run(p);
                    out = new Obj().a("response", "success").a("message", p.msg).a("content", c).a("result", p.result);
                } catch (Fail f) {
                    out = new Obj().a("response", "failed").a("message", f.getMessage());
                }
            }
            send(x, 200, "application/json;charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        if (b == null) b = new byte[0];
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }

    private static void form(String s, Map<String, String> q) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            q.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private Obj upload(String ct, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
        if (m.find()) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + m.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0 || !part.substring(0, h).matches("(?is).*(filename|content-type).*")) continue;
                Matcher fn = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(part.substring(0, h));
                String name = "upload/" + (++seq) + (fn.find() && fn.group(1) != null ? fn.group(1) : ".jpg");
                files.put(name, part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0))
                        .getBytes(StandardCharsets.ISO_8859_1));
                return new Obj().a("response", "success").a("message", "上传成功").a("result", url(name));
            }
        }
        return new Obj().a("response", "failed").a("message", "上传失败，未收到图片");
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage im = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[40 * 40];
        Arrays.fill(px, path.hashCode() & 0xFFFFFF);
        im.setRGB(0, 0, 40, 40, px, 0, 40);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }

    private String url(String rel) {
        return rel.isEmpty() || rel.startsWith("http") ? rel : base() + "/" + rel;
    }

    // ---- helpers ----

    private static Object conv(JsonElement e) {
        if (e.isJsonObject()) {
            Obj r = new Obj();
            e.getAsJsonObject().entrySet().forEach(en -> r.put(en.getKey(), conv(en.getValue())));
            return r;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            e.getAsJsonArray().forEach(v -> l.add(conv(v)));
            return l;
        }
        if (e.isJsonNull()) return null;
        if (!e.getAsJsonPrimitive().isNumber()) return e.getAsString();
        BigDecimal d = e.getAsBigDecimal();
        try {
            return d.intValueExact();
        } catch (ArithmeticException x) {
            return d.doubleValue();
        }
    }

    private static String hash(String s) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private long orderNo() {
        long n;
        do {
            n = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())) * 100 + (++seq % 100);
        } while (orders.containsKey(n));
        return n;
    }

    private static Set<String> ids(String s) {
        Set<String> r = new LinkedHashSet<>();
        for (String t : s.split(",")) if (!t.trim().isEmpty()) r.add(t.trim());
        return r;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Obj find(List<Obj> l, String k, long v, String notFound) {
        for (Obj r : l) if (r.l(k) == v) return r;
        if (notFound != null) throw new Fail(notFound);
        return null;
    }

    // ---- members ----

    private Member newMember(String phone, String pwd) {
        Member m = new Member();
        m.id = ++seq;
        m.phone = phone;
        m.pwd = pwd;
        members.put(m.id, m);
        return m;
    }

    private Member byPhone(String phone) {
        for (Member m : members.values()) if (m.phone.equals(phone)) return m;
        return null;
    }

    private static String phone(Call p) {
        String ph = p.s("login_account");
        if (!ph.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
        return ph;
    }

    private void checkCode(Call p, String phone) {
        if (p.s("code").isEmpty() || !p.s("code").equals(codes.get(phone))) throw new Fail("验证码错误");
    }

    private static String newPwd(String s) {
        if (s.length() < 6 || s.length() > 16) throw new Fail("密码长度应为6-16位");
        return hash(s);
    }

    private void points(Member m, int n, String why) {
        m.point += n;
        m.points.add(0, new Obj().a("addtime", now()).a("point", m.point).a("reason", why).a("change_point", n));
    }

    private void money(Member m, int n, String why) {
        m.advance += n;
        m.balance.add(0, new Obj().a("money", n).a("member_advance", m.advance).a("mtime", now()).a("message", why));
    }

    private Object sendcode(Call p) {
        String ph = phone(p);
        boolean known = byPhone(ph) != null;
        if (p.s("flag").equals("1") && known) throw new Fail("该手机号已注册");
        if (!p.s("flag").equals("1") && !known) throw new Fail("该手机号未注册");
        String c = String.format("%06d", rnd.nextInt(1000000));
        codes.put(ph, c);
        System.out.println("[ShopServer] 验证码 " + ph + " : " + c);
        p.msg = "验证码已发送";
        return null;
    }

    private Object register(Call p) {
        String ph = phone(p);
        if (byPhone(ph) != null) throw new Fail("该手机号已注册");
        checkCode(p, ph);
        newMember(ph, newPwd(p.s("login_password")));
        codes.remove(ph);
        p.msg = "注册成功";
        return null;
    }

    private Object login(Call p) {
        Member m = byPhone(p.s("login_account"));
        if (m == null) throw new Fail("该手机号未注册");
        if (!m.pwd.equals(hash(p.s("login_password")))) throw new Fail("密码错误");
        sessions.put(p.sid, m.id);
        p.msg = "登录成功";
        return p.result = new Obj().a("member_id", m.id);
    }

    private Object forgetpwd(Call p) {
        Member m = byPhone(phone(p));
        if (m == null) throw new Fail("该手机号未注册");
        checkCode(p, m.phone);
        m.pwd = newPwd(p.s("login_password"));
        codes.remove(m.phone);
        p.msg = "密码已重置";
        return null;
    }

    private Object signin(Call p) {
        Member m = p.member();
        String day = now().substring(0, 10);
        if (day.equals(m.lastSign)) throw new Fail("今天已经签到过了");
        m.lastSign = day;
        points(m, 10, "每日签到");
        p.msg = "签到成功，获得10积分";
        return null;
    }

    private int orderCount(Member m, int... flags) {
        int n = 0;
        for (Obj o : orders.values())
            for (int f : flags) if (o.i("member") == m.id && o.i("orderflag") == f) n++;
        return n;
    }

    private Object memberindex(Call p) {
        Member m = p.member();
        return new Obj().a("member_id", m.id).a("username", m.nickname.isEmpty() ? m.phone : m.nickname)
                .a("headpic", m.headpic).a("memberlv", "普通会员").a("advance", m.advance).a("advance_freeze", m.frozen)
                .a("point", m.point).a("couponcount", m.coupons.size()).a("daifukuancount", orderCount(m, 1))
                .a("daijianguangcount", orderCount(m, 4)).a("daishouhuocount", orderCount(m, 2, 3))
                .a("daipingjiacount", orderCount(m, 5));
    }

    private Object memberinfo(Call p) {
        Member m = p.member();
        return new Obj().a("member_id", m.id).a("username", m.phone).a("nickname", m.nickname)
                .a("sex", m.sex.equals("1") ? "女" : m.sex.equals("2") ? "男" : "保密").a("birthday", m.birthday)
                .a("headpic", m.headpic).a("invitationcode", invite(m));
    }

    private Object memberupdate(Call p) {
        Member m = p.member();
        if (p.q.containsKey("nickname")) m.nickname = p.s("nickname");
        else if (p.q.containsKey("birthday")) m.birthday = p.s("birthday");
        else if (p.q.containsKey("sex")) m.sex = p.s("sex");
        else if (p.q.containsKey("headpic")) m.headpic = p.s("headpic");
        else throw new Fail("没有要修改的内容");
        return null;
    }

    private String invite(Member m) {
        if (m.invite.isEmpty()) m.invite = "YZ" + Long.toString(m.id * 7919L + 36L * 36 * 36 * 36, 36).toUpperCase();
        return m.invite;
    }

    private Object updatepwd(Call p) {
        Member m = p.member();
        if (!m.pwd.equals(hash(p.s("oldpwd")))) throw new Fail("原密码错误");
        m.pwd = newPwd(p.s("newpwd"));
        p.msg = "密码修改成功";
        return null;
    }

    private Obj addAddr(Member m, String name, String mobile, String addr) {
        Obj a = fillAddr(new Obj().a("addr_id", ++seq).a("member_id", m.id), name, mobile, addr);
        m.addrs.add(a.a("def_addr", m.addrs.isEmpty() ? 1 : 0));
        return a;
    }

    private static Obj fillAddr(Obj a, String name, String mobile, String addr) {
        if (name.isEmpty() || mobile.isEmpty() || addr.isEmpty()) throw new Fail("请填写完整的收货信息");
        return a.a("name", name).a("addr", addr).a("mobile", mobile);
    }

    private Obj addr(Call p) {
        return find(p.member().addrs, "addr_id", p.i("addr_id"), "收货地址不存在");
    }

    private Object addrDefault(Call p) {
        Obj a = addr(p);
        for (Obj b : p.member().addrs) b.put("def_addr", b == a ? 1 : 0);
        return null;
    }

    private Object addrDelete(Call p) {
        Member m = p.member();
        Obj a = addr(p);
        m.addrs.remove(a);
        if (a.i("def_addr") == 1 && !m.addrs.isEmpty()) m.addrs.get(0).put("def_addr", 1);
        return null;
    }

    private Object accountindex(Call p) {
        Member m = p.member();
        return new Obj().a("zhanghuyue", m.advance).a("dongjieyue", m.frozen).a("youhuiquan", m.coupons.size()).a("jifen", m.point);
    }

    private Object recharge(Call p) {
        Member m = p.member();
        int amount = num(p.s("chargemoney"));
        if (amount <= 0) throw new Fail("请输入正确的充值金额");
        if (!p.s("payflag").equals("alipay") && !p.s("payflag").equals("weixin")) throw new Fail("请选择支付方式");
        long no = orderNo();
        m.recharges.add(new Obj().a("rechargeno", no).a("money", amount).a("payflag", p.s("payflag")).a("paid", 0));
        if (p.s("payflag").equals("weixin")) return payInfo(m, new Obj().a("ordernumber", no).a("totalprice", amount), "weixin");
        return alipay(no, amount, "账户充值");
    }

    /**
     * Builds an Alipay order string with only out_trade_no, subject and total_fee, and no merchant
     * fields or sign and sign_type. Alipay's app payment order string names the merchant and
     * carries a signature made with the merchant's key.
     */
    private static String alipay(long no, int amount, String subject) {
        return "out_trade_no=\"" + no + "\"&subject=\"" + subject + "\"&total_fee=\"" + amount + "\"";
    }

    // ---- shop ----

    private List<Obj> goods(Predicate<Obj> f) {
        List<Obj> l = new ArrayList<>();
        for (Obj g : data.<Obj>ls("goods")) if (f.test(g)) l.add(g);
        return l;
    }

    private Obj goods(int id) {
        return find(data.ls("goods"), "goods_id", id, "商品不存在");
    }

    private Obj store(String id) {
        for (Obj s : data.<Obj>ls("stores")) if (s.s("qym_id").equals(id)) return s;
        return null;
    }

    private String pic(Obj g) {
        return url(g.<String>ls("pics").get(0));
    }

    private Obj item(Obj g) {
        return new Obj().a("goods_id", g.i("goods_id")).a("name", g.s("name")).a("pic", pic(g)).a("price", g.i("price"))
                .a("buy_count", g.i("buy_count")).a("saleflag", g.i("saleflag"));
    }

    private Obj page(List<Obj> gs, Call p) {
        String k = p.s("sort").equals("2") ? "price" : p.s("sort").equals("3") ? "buy_count" : "goods_id";
        Comparator<Obj> c = Comparator.comparingInt(g -> g.i(k));
        gs.sort(p.s("order").equals("desc") ? c.reversed() : c);
        List<Obj> l = new ArrayList<>();
        for (Obj g : gs) l.add(item(g));
        return paged(l, p);
    }

    private static Obj paged(List<Obj> l, Call p) {
        int n = 10, cur = Math.max(1, p.i("currentPage")), from = Math.min(l.size(), (cur - 1) * n);
        return new Obj().a("currentPage", cur).a("pageRows", n).a("totalPages", (l.size() + n - 1) / n)
                .a("totalRows", l.size()).a("refreshtime", (int) (System.currentTimeMillis() / 1000))
                .a("list", new ArrayList<>(l.subList(from, Math.min(l.size(), from + n))));
    }

    // propsarray "1:21:3" = picks "group:value" (1-based); per picked group the goods' value must be one of the picks
    private static boolean props(Obj g, String propsarray) {
        Map<Integer, Set<Integer>> picks = new HashMap<>();
        Matcher m = Pattern.compile("(\\d+):(\\d+?)(?=\\d+:|$)").matcher(propsarray);
        while (m.find()) picks.computeIfAbsent(Integer.parseInt(m.group(1)), x -> new HashSet<>()).add(Integer.parseInt(m.group(2)));
        List<Integer> own = g.ls("props");
        for (Map.Entry<Integer, Set<Integer>> e : picks.entrySet())
            if (e.getKey() > own.size() || !e.getValue().contains(own.get(e.getKey() - 1))) return false;
        return true;
    }

    private Object index(Call p) {
        List<Obj> ads = new ArrayList<>(), sales = new ArrayList<>();
        for (String b : data.<String>ls("banners")) ads.add(new Obj().a("pic", url(b)));
        for (int id : data.<Integer>ls("sales")) {
            Obj g = goods(id);
            sales.add(new Obj().a("goods_id", id).a("name", g.s("name")).a("pic", pic(g)).a("price", g.i("price")).a("buy_count", g.i("buy_count")));
        }
        return new Obj().a("adModelList", ads).a("salesGoodsModelList", sales);
    }

    private Object goodscat(Call p) {
        List<Obj> cats = new ArrayList<>(), brands = new ArrayList<>();
        for (Obj c : data.<Obj>ls("categories"))
            cats.add(new Obj().a("cat_id", c.i("cat_id")).a("cat_name", c.s("cat_name")).a("cat_pic", url(c.s("cat_pic"))));
        for (Obj b : data.<Obj>ls("brands"))
            brands.add(new Obj().a("brand_id", b.i("brand_id")).a("brand_name", b.s("brand_name"))
                    .a("brand_logo", url(b.s("brand_logo"))).a("brand_url", url(b.s("brand_logo"))));
        return new Obj().a("goodsCatModelList", cats).a("brandModelList", brands);
    }

    private Object search(Call p) {
        String w = p.s("searchword").toLowerCase();
        return page(goods(g -> (g.s("name") + " " + find(data.ls("brands"), "brand_id", g.i("brand_id"), null).s("brand_name"))
                .toLowerCase().contains(w)), p);
    }

    private Object goodsdetail(Call p) {
        Obj g = goods(p.i("goods_id"));
        Member m = members.get(p.q.containsKey("member_id") ? Integer.valueOf(p.i("member_id")) : sessions.get(p.sid));
        List<Obj> pics = new ArrayList<>();
        for (String s : g.<String>ls("pics")) pics.add(new Obj().a("image_id", String.valueOf(pics.size() + 1)).a("pic", url(s)));
        return new Obj().a("goods_id", g.i("goods_id")).a("name", g.s("name")).a("price", g.i("price"))
                .a("mktprice", g.i("mktprice")).a("saleflag", g.i("saleflag"))
                .a("likeflag", m != null && m.favs.contains(g.i("goods_id")) ? 1 : 0).a("gnotify_ids", g.i("goods_id"))
                .a("type_id", g.i("type_id")).a("goodspicModelList", pics);
    }

    private Object picword(Call p) {
        List<String> pics = goods(p.i("goods_id")).ls("pics");
        return new Obj().a("intro", "<img src='" + url(pics.get(pics.size() - 1)) + "'>");
    }

    private Obj category(int id) {
        return find(data.ls("categories"), "cat_id", id, null);
    }

    private Object goodsparam(Call p) {
        Obj g = goods(p.i("goods_id"));
        List<Obj> l = new ArrayList<>();
        l.add(new Obj().a("paramkey", "品牌").a("paramvalue", find(data.ls("brands"), "brand_id", g.i("brand_id"), null).s("brand_name")));
        List<Obj> groups = category(g.i("cat_id")).ls("params");
        List<Integer> own = g.ls("props");
        for (int i = 0; i < groups.size(); i++)
            l.add(new Obj().a("paramkey", groups.get(i).s("name")).a("paramvalue", groups.get(i).<String>ls("values").get(own.get(i) - 1)));
        return l;
    }

    private Object goodsparamall(Call p) {
        List<Obj> l = new ArrayList<>();
        Obj c = category(p.i("cat_id"));
        if (c == null) return l;
        for (Obj gr : c.<Obj>ls("params")) {
            int pid = c.i("cat_id") * 10 + l.size() + 1;
            List<Obj> vs = new ArrayList<>();
            for (String v : gr.<String>ls("values")) vs.add(new Obj().a("name", v).a("props_value_id", pid * 10 + vs.size() + 1));
            l.add(new Obj().a("name", gr.s("name")).a("props_id", pid).a("defaultSpec", "全部").a("goodstypepropsvalueModelList", vs));
        }
        return l;
    }

    private Obj spec(int valueId) {
        for (Obj s : data.<Obj>ls("specs")) if (((Obj) s.get("values")).containsKey(String.valueOf(valueId))) return s;
        return null;
    }

    private Object goodsspec(Call p) {
        List<Obj> specs = new ArrayList<>(), products = new ArrayList<>();
        for (List<Integer> pr : goods(p.i("goods_id")).<List<Integer>>ls("products")) {
            List<Obj> vs = new ArrayList<>();
            for (int v : pr) {
                Obj s = spec(v);
                vs.add(new Obj().a("spec_id", s.i("spec_id")).a("spec_value", ((Obj) s.get("values")).s(String.valueOf(v))).a("spec_value_id", v));
                if (find(specs, "spec_id", s.i("spec_id"), null) == null)
                    specs.add(new Obj().a("spec_id", s.i("spec_id")).a("spec_name", s.s("spec_name")));
            }
            products.add(new Obj().a("specvalueModelList", vs));
        }
        return new Obj().a("specModelList", specs).a("specvalueListModelList", products);
    }

    private Object stores(Call p) {
        double lat, lng;
        try {
            lat = Double.parseDouble(p.s("lat"));
            lng = Double.parseDouble(p.s("lng"));
        } catch (NumberFormatException e) {
            lat = lng = Double.NaN;
        }
        List<Obj> l = new ArrayList<>();
        for (Obj s : data.<Obj>ls("stores")) {
            double la = Double.parseDouble(s.s("weidu")), lo = Double.parseDouble(s.s("jingdu")), r = Math.PI / 180;
            double a = Math.sin((la - lat) * r / 2), b = Math.sin((lo - lng) * r / 2);
            double km = 12742 * Math.asin(Math.sqrt(a * a + Math.cos(la * r) * Math.cos(lat * r) * b * b));
            l.add(new Obj().a("qym_id", s.s("qym_id")).a("mingcheng", s.s("mingcheng")).a("jingdu", s.s("jingdu"))
                    .a("weidu", s.s("weidu")).a("yingyetime", s.s("yingyetime")).a("tel", s.s("tel")).a("addr", s.s("addr"))
                    .a("distance", Double.isNaN(km) ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km)).a("km", km));
        }
        if (!Double.isNaN(lat)) l.sort(Comparator.comparingDouble(s -> (Double) s.get("km")));
        for (Obj s : l) s.remove("km");
        return l;
    }

    // ---- favourites and cart ----

    private Object favList(Call p) {
        List<Obj> l = new ArrayList<>();
        for (int id : p.member().favs) {
            Obj g = goods(id);
            l.add(new Obj().a("gnotify_id", id).a("goods_id", id).a("title", g.s("name")).a("pic", pic(g))
                    .a("unitprice", g.i("price")).a("flag", g.i("saleflag")));
        }
        return l;
    }

    private Object fav(Call p) {
        p.member().favs.add(goods(p.i("goods_id")).i("goods_id"));
        p.msg = "已加入关注";
        return null;
    }

    private Object favDelete(Call p) {
        Member m = p.member();
        for (String id : ids(p.s("gnotify_ids"))) m.favs.remove(num(id));
        return null;
    }

    // gnotify_ids: favourite ids (goods ids) go to the cart; cart obj_idents ("c…") move from the cart to favourites
    private Object favToCarts(Call p) {
        Member m = p.member();
        for (String id : ids(p.s("gnotify_ids"))) {
            Obj line = find(m.cart, id);
            if (line != null) {
                m.cart.remove(line);
                m.favs.add(line.i("goods_id"));
            } else if (m.favs.contains(num(id))) {
                addLine(m, onSale(goods(num(id))), 1, "");
            }
        }
        return null;
    }

    private static Obj find(List<Obj> cart, String objIdent) {
        for (Obj c : cart) if (c.s("obj_ident").equals(objIdent)) return c;
        return null;
    }

    private static Obj onSale(Obj g) {
        if (g.i("saleflag") != 1) throw new Fail("该商品已售罄");
        return g;
    }

    private void addLine(Member m, Obj g, int q, String spec) {
        for (Obj c : m.cart)
            if (c.i("goods_id") == g.i("goods_id") && c.s("spec").equals(spec)) {
                c.put("quantity", c.i("quantity") + q);
                return;
            }
        m.cart.add(new Obj().a("obj_ident", "c" + (++seq)).a("goods_id", g.i("goods_id")).a("spec", spec).a("quantity", q));
    }

    // specarray "3:12,,5:30" -> the known "spec_id:spec_value_id" pairs
    private String specOf(String specarray) {
        StringJoiner j = new StringJoiner(",");
        for (String t : ids(specarray)) {
            String[] kv = t.split(":");
            Obj s = kv.length == 2 ? spec(num(kv[1])) : null;
            if (s != null && s.s("spec_id").equals(kv[0])) j.add(t);
        }
        return j.toString();
    }

    private String title(Obj g, String spec) {
        StringBuilder b = new StringBuilder(g.s("name"));
        for (String t : ids(spec)) b.append(' ').append(((Obj) spec(num(t.split(":")[1])).get("values")).s(t.split(":")[1]));
        return b.toString();
    }

    private int qty(Call p) {
        int q = p.i("quantity");
        if (q < 1 || q > 10) throw new Fail("购买数量应为1-10件");
        return q;
    }

    private Object addcart(Call p) {
        Member m = p.member();
        addLine(m, onSale(goods(p.i("goods_id"))), qty(p), specOf(p.s("specarray")));
        p.msg = "已加入购物车";
        return count(m);
    }

    private static int count(Member m) {
        int n = 0;
        for (Obj c : m.cart) n += c.i("quantity");
        return n;
    }

    private Object cartlist(Call p) {
        List<Obj> l = new ArrayList<>();
        for (Obj c : p.member().cart) {
            Obj g = goods(c.i("goods_id"));
            l.add(new Obj().a("obj_ident", c.s("obj_ident")).a("quantity", c.i("quantity")).a("title", title(g, c.s("spec")))
                    .a("unitprice", g.s("price")).a("pic", pic(g)));
        }
        return l;
    }

    private Object deletecarts(Call p) {
        Set<String> ids = ids(p.s("obj_idents"));
        p.member().cart.removeIf(c -> ids.contains(c.s("obj_ident")));
        return null;
    }

    private Object updatecart(Call p) {
        Obj c = find(p.member().cart, p.s("obj_ident"));
        if (c == null) throw new Fail("购物车中没有该商品");
        c.put("quantity", qty(p));
        return null;
    }

    // ---- feedback, withdrawal accounts ----

    private Object feedback(Call p) {
        Member m = p.member();
        if (p.s("opinioncontent").isEmpty()) throw new Fail("请输入反馈内容");
        m.feedback.add(0, new Obj().a("opinioncontent", p.s("opinioncontent")).a("addtime", now()));
        p.msg = "感谢您的反馈";
        return null;
    }

    private Object accountAdd(Call p) {
        Member m = p.member();
        if (p.s("accountname").isEmpty() || p.s("account").isEmpty() || p.s("type").isEmpty()) throw new Fail("请填写完整的账户信息");
        Obj a = new Obj().a("account_id", ++seq).a("member_id", m.id).a("accountname", p.s("accountname")).a("account", p.s("account"))
                .a("type", p.s("type").equals("weixin") ? "wepay" : p.s("type")).a("defaultflag", m.accounts.isEmpty() ? 1 : 0);
        m.accounts.add(a);
        return a;
    }

    private Object accountDelete(Call p) {
        Member m = p.member();
        m.accounts.remove(find(m.accounts, "account_id", p.i("account_id"), "账户不存在"));
        return null;
    }

    // the amount moves from the balance to the frozen amount until it is paid out to the default account;
    // without an amount (the screen opening) it answers the balance and that account ({} if there is none)
    private Object withdraw(Call p) {
        Member m = p.member();
        Obj a = find(m.accounts, "defaultflag", 1, null);
        if (a == null) a = m.accounts.isEmpty() ? new Obj() : m.accounts.get(0);
        if (!p.q.containsKey("money")) return new Obj().a("balance", m.advance).a("sdb_b2c_tixianaccount", a);
        int amount = num(p.s("money"));
        if (amount <= 0) throw new Fail("请输入正确的提现金额");
        if (amount > m.advance) throw new Fail("可提现余额不足");
        if (m.accounts.isEmpty()) throw new Fail("请先添加提现账户");
        money(m, -amount, "申请提现");
        m.frozen += amount;
        p.msg = "提现申请已提交";
        return new Obj().a("balance", m.advance).a("sdb_b2c_tixianaccount", a);
    }

    // ---- optometry, appointments ----

    private Object optChoose(Call p) {
        List<Obj> l = new ArrayList<>();
        for (Obj t : data.<Obj>ls("optometry")) {
            Obj r = new Obj().a("gtype", t.s("gtype"));
            for (String side : new String[]{"left", "right"})
                for (String k : new String[]{"Sph", "Cyl", "Axis", "Add", "PD"}) r.a(side + k + "Array", t.get(k.toLowerCase()));
            l.add(r);
        }
        return l;
    }

    private Object optSave(Call p) {
        Member m = p.member();
        Obj o = new Obj().a("optometry_id", (long) ++seq);
        for (String side : new String[]{"left", "right"})
            for (String k : new String[]{"Sph", "Cyl", "Axis", "Add", "PD"}) o.a(side + k, p.s(side + k));
        o.a("gtype", p.s("gtype")).a("desc", p.s("desc")).a("last_time", now()).a("pic", p.s("pic").equals("00") ? "" : p.s("pic"));
        m.opts.add(0, o);
        p.msg = "保存成功";
        return o;
    }

    private Object optDelete(Call p) {
        Member m = p.member();
        m.opts.remove(find(m.opts, "optometry_id", p.l("optometry_id"), "验光单不存在"));
        return null;
    }

    private Object apptSave(Call p) {
        Member m = p.member();
        if (p.s("appointmentstime").isEmpty()) throw new Fail("请选择预约时间");
        Obj s = store(p.s("storeid"));
        for (Obj t : data.<Obj>ls("stores")) if (s == null && t.s("mingcheng").equals(p.s("address"))) s = t;
        Obj a = new Obj().a("appointmentsid", ++seq).a("ordernumber", String.valueOf(orderNo())).a("ordertime", now())
                .a("type", p.s("type").equals("1") ? "验光预约" : p.s("type")).a("linkman", p.s("linkman"))
                .a("linkmobile", p.s("linkmobile")).a("storename", s == null ? "" : s.s("mingcheng"))
                .a("storephone", s == null ? "" : s.s("tel")).a("storeaddress", s == null ? "" : s.s("addr"))
                .a("address", p.s("address")).a("appointmentstime", p.s("appointmentstime")).a("message", p.s("message"));
        m.appts.add(0, a);
        p.msg = "预约成功";
        return a;
    }

    private Object apptCancel(Call p) {
        Member m = p.member();
        m.appts.remove(find(m.appts, "appointmentsid", p.i("appointmentsid"), "预约不存在"));
        p.msg = "预约已取消";
        return null;
    }

    // ---- orders ----

    private List<Obj> lines(Member m, Call p) {
        Set<String> ids = ids(p.s("obj_idents"));
        List<Obj> l = new ArrayList<>();
        for (Obj c : m.cart) if (ids.contains(c.s("obj_ident"))) l.add(c);
        if (l.isEmpty()) throw new Fail("请选择要结算的商品");
        return l;
    }

    private List<Obj> orderGoods(List<Obj> lines) {
        List<Obj> l = new ArrayList<>();
        for (Obj c : lines) {
            Obj g = goods(c.i("goods_id"));
            List<Integer> vs = new ArrayList<>();
            for (String t : ids(c.s("spec"))) vs.add(num(t.split(":")[1]));
            l.add(new Obj().a("product_id", g.i("goods_id") * 100 + g.ls("products").indexOf(vs) + 1).a("goods_id", g.i("goods_id"))
                    .a("quantity", c.i("quantity")).a("pic", pic(g)).a("price", g.i("price"))
                    .a("title", title(g, c.s("spec"))).a("optometry", g.s("optometry")));
        }
        return l;
    }

    private static int sum(List<Obj> gl) {
        int s = 0;
        for (Obj g : gl) s += g.i("price") * g.i("quantity");
        return s;
    }

    private static boolean needOpt(List<Obj> gl) {
        for (Obj g : gl) if (g.s("optometry").equals("1")) return true;
        return false;
    }

    // usable points: whole hundreds (100 points = 1 yuan), at most the goods total
    private static int usable(Member m, int total) {
        return Math.min(m.point, total * 100) / 100 * 100;
    }

    private Object border(Call p) {
        Member m = p.member();
        List<Obj> gl = orderGoods(lines(m, p));
        return new Obj().a("memberAddressModel", find(m.addrs, "def_addr", 1, null)).a("bOrderGoodModelList", gl)
                .a("points", usable(m, sum(gl))).a("advance", m.advance).a("needoptometryflag", needOpt(gl) ? 1 : 0);
    }

    private Object order(Call p) {
        Member m = p.member();
        List<Obj> lines = lines(m, p), gl = orderGoods(lines);
        Obj addr = find(m.addrs, "addr_id", p.i("addr_id"), null), o = new Obj();
        if (p.s("dt_id").equals("-1")) {
            Obj s = store(p.s("sinceplace"));
            if (s == null) throw new Fail("请选择自提门店");
            o.a("shipping", p.s("dt_name").isEmpty() ? "门店自提" : p.s("dt_name")).a("sendprice", 0)
                    .a("ship_addr", s.s("mingcheng") + " " + s.s("addr") + " " + p.s("sincetime"));
        } else {
            Obj e = find(data.ls("express"), "dt_id", p.i("dt_id"), "请选择配送方式");
            if (addr == null) throw new Fail("请选择收货地址");
            o.a("shipping", e.s("dt_name")).a("sendprice", e.i("firstprice")).a("ship_addr", addr.s("addr"));
        }
        String pay = p.s("payment");
        if (!pay.equals("moneyadvance") && !pay.equals("alipay") && !pay.equals("weixin")) throw new Fail("请选择支付方式");
        int used = p.s("pointsuseflag").equals("1") ? usable(m, sum(gl)) : 0;
        int total = sum(gl) + o.i("sendprice") - used / 100;
        if (pay.equals("moneyadvance") && m.advance < total) throw new Fail("账户余额不足");
        long no = orderNo();
        o.a("ordernumber", no).a("member", m.id).a("createtime", now()).a("goods", gl)
                .a("ship_name", addr == null ? m.nickname : addr.s("name")).a("ship_tel", addr == null ? m.phone : addr.s("mobile"))
                .a("totalprice", total).a("points", used).a("orderflag", 1).a("needopt", needOpt(gl))
                .a("optometry", find(m.opts, "optometry_id", p.l("optometry_id"), null));
        if (used > 0) points(m, -used, "订单" + no + "积分抵扣");
        m.cart.removeAll(lines);
        orders.put(no, o);
        // an order needing optometry without a prescription takes the appointments not yet tied to an order
        if (needOpt(gl) && o.get("optometry") == null)
            for (Obj a : m.appts) if (!orders.containsKey(a.l("ordernumber"))) a.put("ordernumber", String.valueOf(no));
        return payInfo(m, o, pay);
    }

    private Object payInfo(Member m, Obj o, String pay) {
        long no = o.l("ordernumber");
        int total = o.i("totalprice");
        if (pay.equals("moneyadvance")) {
            if (m.advance < total) throw new Fail("账户余额不足");
            money(m, -total, "订单" + no + "支付");
            o.a("paid", total).a("orderflag", Boolean.TRUE.equals(o.get("needopt")) && o.get("optometry") == null ? 4 : 2);
            return Arrays.asList(no, total);
        }
        if (pay.equals("alipay")) return Arrays.asList(no, total, alipay(no, total, "眼镜商城订单"));
        if (!pay.equals("weixin")) throw new Fail("请选择支付方式");
        String nonce = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE), ts = String.valueOf(System.currentTimeMillis() / 1000);
        // These WeChat Pay app parameters have a fixed appId and mchId and a prepayId made from
        // the order number. The sign is the Java hashCode of order number, nonce and timestamp. In
        // WeChat Pay, the prepayId comes from its unified order API, and the sign is MD5 or
        // HMAC-SHA256 over the sorted fields with the merchant key.
        return Arrays.asList(no, total, new Obj().a("appId", "wx-stand-in").a("mchId", "stand-in").a("prepayId", "wx" + no)
                .a("packageValue", "Sign=WXPay").a("nonceStr", nonce).a("timeStamp", ts).a("sign", String.valueOf((no + nonce + ts).hashCode())));
    }

    private Obj order(long no, Member m) {
        Obj o = orders.get(no);
        if (o == null || (m != null && o.i("member") != m.id)) throw new Fail("订单不存在");
        return o;
    }

    private Object payorder(Call p) {
        Obj o = order(p.l("order_id"), null);
        if (o.i("orderflag") != 1) throw new Fail("该订单不是待付款订单");
        return payInfo(members.get(o.i("member")), o, p.s("payment"));
    }

    private Object orderupdate(Call p) {
        Obj o = order(p.l("ordernumber"), null);
        int f = o.i("orderflag");
        if (p.s("orderflag").equals("0") && f >= 1 && f <= 4) {
            Member m = members.get(o.i("member"));
            if (o.i("paid") > 0) money(m, o.i("paid"), "订单" + o.s("ordernumber") + "取消退款");
            if (o.i("points") > 0) points(m, o.i("points"), "订单" + o.s("ordernumber") + "取消退还积分");
            o.put("orderflag", 0);
            p.msg = "订单已取消";
        } else if (p.s("orderflag").equals("5") && f == 3) {
            o.put("orderflag", 5);
            p.msg = "已确认收货";
        } else {
            throw new Fail("当前订单状态不能进行此操作");
        }
        return null;
    }

    private List<String> pics(Obj o) {
        List<String> l = new ArrayList<>();
        for (Obj g : o.<Obj>ls("goods")) l.add(g.s("pic"));
        return l;
    }

    private Object orderlist(Call p) {
        Member m = p.member();
        List<Obj> l = new ArrayList<>();
        for (Obj o : orders.values()) {
            int f = o.i("orderflag");
            if (o.i("member") != m.id || !(p.s("orderflag").isEmpty() || p.s("orderflag").equals(String.valueOf(f)))) continue;
            l.add(0, new Obj().a("orderflag", String.valueOf(f)).a("ordernumber", o.s("ordernumber"))
                    .a("status", f == 0 ? "dead" : f == 6 ? "finish" : "active").a("pay_status", o.i("paid") > 0 ? "1" : "0")
                    .a("ship_status", f == 3 || f >= 5 ? "1" : "0").a("money", o.i("totalprice"))
                    .a("ordertime", o.s("createtime")).a("picList", pics(o)));
        }
        return paged(l, p);
    }

    private Object orderdetail(Call p) {
        Obj o = order(p.l("ordernumber"), p.member());
        int n = 0;
        for (Obj g : o.<Obj>ls("goods")) n += g.i("quantity");
        return new Obj().a("ordernumber", o.l("ordernumber")).a("createtime", o.s("createtime")).a("ship_name", o.s("ship_name"))
                .a("ship_tel", o.s("ship_tel")).a("ship_addr", o.s("ship_addr")).a("shipping", o.s("shipping"))
                .a("optometryModel", o.get("optometry")).a("totalprice", o.i("totalprice")).a("sendprice", o.i("sendprice"))
                .a("totalcount", String.valueOf(n)).a("bOrderGoodModelList", o.get("goods"));
    }

    // orders open to after-sale: paid and not cancelled
    private Object aftersale(Call p) {
        Member m = p.member();
        List<Obj> l = new ArrayList<>();
        for (Obj o : orders.values())
            if (o.i("member") == m.id && o.i("orderflag") >= 2)
                l.add(0, new Obj().a("orderflag", o.s("orderflag")).a("ordernumber", o.l("ordernumber"))
                        .a("ordertime", o.s("createtime")).a("money", o.i("totalprice")).a("picList", pics(o)));
        return paged(l, p);
    }
}
