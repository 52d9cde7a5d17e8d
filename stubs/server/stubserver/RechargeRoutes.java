package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The card top-up server (port 8013): creates top-up orders, which the payment host leaves unpaid,
 * and lists a card's orders.
 */
public final class RechargeRoutes {
    private RechargeRoutes() {
    }

    private static String reply(boolean success, String msg, Iterable<RecordRoutes.Order> orders) {
        JSONArray a = new JSONArray();
        for (RecordRoutes.Order o : orders) {
            JSONObject j = new JSONObject(true);
            j.put("cardNo", o.card);
            j.put("orderId", o.id);
            j.put("orderDate", o.date);
            j.put("payment", String.valueOf(o.payment));
            j.put("status", o.status);
            a.add(j);
        }
        JSONObject j = new JSONObject(true);
        j.put("success", success);
        j.put("msg", msg);
        j.put("data", a);
        return j.toJSONString();
    }

    /** The check code of every request: Make = MD5("sdhy" + CardNo + "order"). */
    private static boolean made(StubServer.Req r) {
        return !r.p("CardNo").isEmpty() && StubServer.md5("sdhy" + r.p("CardNo") + "order").equalsIgnoreCase(r.p("Make"));
    }

    static void register() {
        StubServer.route(StubServer.CHONGZHI, "/order/list", r -> {
            if (!made(r)) return StubServer.Reply.json(reply(false, "校验失败", List.of()));
            List<RecordRoutes.Order> l = RecordRoutes.orders(r.p("CardNo"));
            return StubServer.Reply.json(reply(!l.isEmpty(), l.isEmpty() ? "暂无订单" : "", l));
        });
        StubServer.route(StubServer.CHONGZHI, "/order/create", r -> {
            if (!made(r)) return StubServer.Reply.json(reply(false, "校验失败", List.of()));
            int money;
            try {
                money = Integer.parseInt(r.p("Money"));
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (money <= 0) return StubServer.Reply.json(reply(false, "金额错误", List.of()));
            RecordRoutes.Order o = RecordRoutes.addOrder(r.p("CardNo"), r.p("CARDTYPE"), money,
                    "alipay".equals(r.p("payType")) ? "ZFB" : "WX", "0", RecordRoutes.now(0));
            return StubServer.Reply.json(reply(true, "", List.of(o)));
        });
    }
}
