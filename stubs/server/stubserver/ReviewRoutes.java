package stubserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

/**
 * Annual review server (AnnualReviewURL): /check/query takes a JSON body {cardNo, phone, year,
 * checkCode}, checkCode = md5("phone=" + phone + "&salt=" + SALT), and lists the phone's reviews of
 * that year, of one card when cardNo is given.
 */
public final class ReviewRoutes {
    /** The salt the app puts in its checkCode. */
    public static final String SALT = "YOUR_SALT";

    public static final class Review {
        public String phone, cardNo, cardType, checkDate, state;
    }

    public static final List<Review> REVIEWS = new CopyOnWriteArrayList<>();

    /** A review of a card of the account phone on checkDate (yyyy-MM-dd). */
    public static Review add(String phone, String cardNo, String cardType, String checkDate, String state) {
        Review v = new Review();
        v.phone = phone;
        v.cardNo = cardNo;
        v.cardType = cardType;
        v.checkDate = checkDate;
        v.state = state;
        REVIEWS.add(v);
        return v;
    }

    static void register() {
        StubServer.route(StubServer.REVIEW, "/check/query", ReviewRoutes::query);
    }

    static Reply query(Req r) {
        Map<String, String> p = new HashMap<>();
        Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"").matcher(r.body);
        while (m.find()) p.put(m.group(1), m.group(2));
        String phone = p.getOrDefault("phone", ""), cardNo = p.getOrDefault("cardNo", "");
        if (!StubServer.md5("phone=" + phone + "&salt=" + SALT).equalsIgnoreCase(p.getOrDefault("checkCode", ""))) {
            return Reply.json("{\"code\":1,\"msg\":\"校验码错误\",\"data\":[]}");
        }
        StringBuilder sb = new StringBuilder();
        for (Review v : REVIEWS) {
            if (!phone.equals(v.phone) || !v.checkDate.startsWith(p.getOrDefault("year", "") + "-")
                    || !cardNo.isEmpty() && !cardNo.equals(v.cardNo)) continue;
            sb.append(sb.length() == 0 ? "" : ",").append("{\"cardNo\":").append(FaceRoutes.q(v.cardNo))
                    .append(",\"cardType\":").append(FaceRoutes.q(v.cardType)).append(",\"checkDate\":")
                    .append(FaceRoutes.q(v.checkDate)).append(",\"state\":").append(FaceRoutes.q(v.state)).append("}");
        }
        return Reply.json("{\"code\":0,\"msg\":\"\",\"data\":[" + sb + "]}");
    }
}
