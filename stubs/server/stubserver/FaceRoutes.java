package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

/**
 * Face server (FACEURL): the cards of each account with their face photos. QueryCardList lists an
 * account's cards; OperData applies a signed operation to a card: 0 add cloud card, 1 change its
 * photo, 3 add a concession card, 4 change its photo, 2/5 stop, 6/7 start. Photos are served as img/.
 */
public final class FaceRoutes {
    /** A card: number kh, owner account (phone), kind kb/kbmc, serial kxh, validity, states. */
    public static final class Card {
        public String kh, owner = "", kb, kbmc, kxh, yxq, syzt = "1", shzt = "0", requestZT = "", img = "";
        public String name = "", idCard = "", mobile = "";
        /** The OperType codes applied to this card, in order. */
        public final List<String> ops = new ArrayList<>();
    }

    public static final Map<String, Card> CARDS = new LinkedHashMap<>();
    public static final Map<String, byte[]> PHOTOS = new LinkedHashMap<>();

    /** A card the company has issued, bound to no account yet. */
    public static synchronized Card issue(String cardNo, String kb, String kbmc, String kxh, String yxq) {
        Card c = new Card();
        c.kh = cardNo;
        c.kb = kb;
        c.kbmc = kbmc;
        c.kxh = kxh;
        c.yxq = yxq;
        CARDS.put(cardNo, c);
        return c;
    }

    /** An issued card already bound to the account of phone. */
    public static synchronized Card bind(String phone, String cardNo, String kb, String kbmc, String kxh, String yxq) {
        Card c = issue(cardNo, kb, kbmc, kxh, yxq);
        c.owner = phone;
        return c;
    }

    static void register() {
        StubServer.route(StubServer.FACE, "/QueryCardList", FaceRoutes::query);
        StubServer.route(StubServer.FACE, "/OperData", FaceRoutes::oper);
        StubServer.route(StubServer.FACE, "/img/", r -> {
            byte[] b;
            synchronized (FaceRoutes.class) {
                b = PHOTOS.get(r.path.substring("/img/".length()));
            }
            return b == null ? Reply.error(404, "no photo") : new Reply(200, "image/jpeg", b);
        });
    }

    static synchronized Reply query(Req r) {
        if (!StubServer.signed(r, StubServer.FACE_TOKEN)) return result("99", "签名错误");
        StringBuilder sb = new StringBuilder();
        for (Card c : CARDS.values()) {
            if (r.p("KH").isEmpty() || !r.p("KH").equals(c.owner)) continue;
            sb.append(sb.length() == 0 ? "" : ",").append("{\"KH\":").append(q(c.kh)).append(",\"KB\":").append(q(c.kb))
                    .append(",\"KBMC\":").append(q(c.kbmc)).append(",\"KXH\":").append(q(c.kxh)).append(",\"YXQ\":").append(q(c.yxq))
                    .append(",\"SYZT\":").append(q(c.syzt)).append(",\"SHZT\":").append(q(c.shzt))
                    .append(",\"RequestZT\":").append(q(c.requestZT)).append(",\"IMG\":").append(q(c.img)).append("}");
        }
        return Reply.json("{\"code\":\"00\",\"msg\":[" + sb + "]}");
    }

    static synchronized Reply oper(Req r) {
        if (!StubServer.signed(r, StubServer.FACE_TOKEN)) return result("99", "签名错误");
        String op = r.p("OperType"), kh = r.p("KH"), no = r.p("CardNo");
        Card c = CARDS.get(no);
        if ("0".equals(op) && c == null) c = issue(no, r.p("KB"), "云公交卡", r.p("KXH"), "");
        if (!op.matches("[0-7]")) return result("03", "操作类型错误");
        if (c == null) return result("02", "卡号不存在");
        boolean add = "0".equals(op) || "3".equals(op);
        if (add ? !c.owner.isEmpty() && !c.owner.equals(kh) : !c.owner.equals(kh)) return result("04", "该卡不属于此账户");
        String msg;
        if ("2".equals(op) || "5".equals(op)) {
            c.syzt = "0";
            msg = "停用成功";
        } else if ("6".equals(op) || "7".equals(op)) {
            c.syzt = "1";
            msg = "启用成功";
        } else {
            if (r.p("Img").isEmpty()) return result("05", "照片为空");
            PHOTOS.put(c.kh + ".jpg", Base64.getMimeDecoder().decode(r.p("Img")));
            c.img = "img/" + c.kh + ".jpg";
            c.requestZT = "-1";
            msg = add ? "添加成功" : "修改成功";
            if ("3".equals(op)) {
                c.name = URLDecoder.decode(r.p("Name"), StandardCharsets.UTF_8);
                c.idCard = r.p("IDCard");
                c.mobile = r.p("MobilePhone");
                c.shzt = "0";
            }
            if (add && c.owner.equals(kh)) msg = "该卡已添加，照片已更新";
        }
        String code = add && c.owner.equals(kh) ? "01" : "00";
        c.owner = kh;
        c.ops.add(op);
        return result(code, msg);
    }

    static Reply result(String code, String msg) {
        return Reply.json("{\"code\":" + q(code) + ",\"msg\":" + q(msg) + "}");
    }

    static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
