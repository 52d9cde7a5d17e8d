package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Transaction records of the IC recharge server: top-up orders and rides per card (the cloud card
 * is numbered by the account's phone), refunds and order status.
 */
public final class RecordRoutes {
    public static final class Order {
        public String card, kb, id, date, type, status;
        public int payment;
    }

    public static final class Ride {
        public String card, kb, date, line, bus, amount;
    }

    public static final List<Order> ORDERS = new CopyOnWriteArrayList<>();
    public static final List<Ride> RIDES = new CopyOnWriteArrayList<>();
    /** Set by tests: the ride list answers with a server error. */
    public static volatile boolean ridesDown;
    private static long seq = System.currentTimeMillis();

    private RecordRoutes() {
    }

    public static String now(long minusDays) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minusDays * 86400000L));
    }

    /** Adds an order (type WX or ZFB, status as the app's codes: 0 unpaid, 2 paid, 11.. refunds). */
    public static synchronized Order addOrder(String card, String kb, int payment, String type, String status, String date) {
        Order o = new Order();
        o.card = card;
        o.kb = kb;
        o.id = "CZ" + (++seq);
        o.payment = payment;
        o.type = type;
        o.status = status;
        o.date = date;
        ORDERS.add(o);
        return o;
    }

    public static void addRide(String card, String kb, String amount, String line, String bus, String date) {
        Ride r = new Ride();
        r.card = card;
        r.kb = kb;
        r.amount = amount;
        r.line = line;
        r.bus = bus;
        r.date = date;
        RIDES.add(r);
    }

    public static Order order(String id) {
        for (Order o : ORDERS) if (o.id.equals(id)) return o;
        return null;
    }

    /** A card's orders, newest first. */
    public static List<Order> orders(String card) {
        List<Order> l = new ArrayList<>();
        for (Order o : ORDERS) if (o.card.equals(card)) l.add(o);
        l.sort(Comparator.comparing((Order o) -> o.date).reversed());
        return l;
    }

    /** A refund is accepted for a paid order of the card younger than 90 days, with no other refund under way. */
    static synchronized boolean refund(String card, String id) throws Exception {
        Order o = order(id);
        if (o == null || !o.card.equals(card) || !"2".equals(o.status)) return false;
        long days = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.date).getTime()) / 86400000L;
        if (days >= 90) return false;
        for (Order other : orders(card)) if (List.of("11", "12", "13", "15").contains(other.status)) return false;
        o.status = "11";
        return true;
    }

    static void register() {
        StubServer.signa("getchargeinfo_app", r -> {
            JSONArray a = new JSONArray();
            for (Order o : orders(r.p("encrypt_code"))) {
                JSONObject j = new JSONObject(true);
                j.put("KB", o.kb);
                j.put("OrderID", o.id);
                j.put("OrderDate", o.date);
                j.put("PayMent", String.valueOf(o.payment));
                j.put("Status", o.status);
                a.add(j);
            }
            return StubServer.Reply.json(a.toJSONString());
        });
        StubServer.signa("getPayinfo_app", r -> {
            if (ridesDown) return StubServer.Reply.error(500, "ride records unavailable");
            JSONArray a = new JSONArray();
            for (Ride d : RIDES) {
                if (!d.card.equals(r.p("encrypt_code"))) continue;
                JSONObject j = new JSONObject(true);
                j.put("KB", d.kb);
                j.put("KH", d.card);
                j.put("DT", d.date);
                j.put("XL", d.line);
                j.put("CH", d.bus);
                j.put("JE", d.amount);
                a.add(j);
            }
            return StubServer.Reply.json(a.toJSONString());
        });
        StubServer.signa("applyRefund_app", r -> StubServer.Reply.text(refund(r.p("encrypt_iv"), r.p("encrypt_data")) ? "1111" : "0000"));
        // The payment host is asked again for the order; its stand-in leaves orders as they are.
        StubServer.route(StubServer.IC, "/ICRecharge/pay!getICBCOrderStatus.action", r -> {
            Order o = order(r.p("orderId"));
            JSONObject j = new JSONObject(true);
            j.put("success", String.valueOf(o != null && !"0".equals(o.status)));
            j.put("status", o == null ? "" : o.status);
            return StubServer.Reply.json(j.toJSONString());
        });
        StubServer.route(StubServer.IC, "/ICRecharge/pay!getRechargeList.action", r -> {
            JSONArray a = new JSONArray();
            for (Order o : orders(r.p("CardNo"))) {
                if (!o.kb.equals(r.p("CARDTYPE"))) continue;
                JSONObject j = new JSONObject(true);
                j.put("orderDate", o.date);
                j.put("orderId", o.id);
                j.put("payment", String.valueOf(o.payment));
                j.put("status", o.status);
                j.put("type", o.type);
                a.add(j);
            }
            return StubServer.Reply.json(a.toJSONString());
        });
    }
}
