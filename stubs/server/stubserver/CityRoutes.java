/* City part of the stub server: version, cities, menu entries, ads with their images and notices (city server 7006), and the agreement/help pages (8006). */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class CityRoutes {
    static final String Q = "/sdhyschedule/PhoneQueryAction!";
    public static final String CITY_CODE = "272000";
    /** Newest app version "<versionCode>_<1 forced>"; the app is 14. */
    public static String version = "14_0";
    /** Menu entries {title, icon, iconType ("0" drawable name, "1" image on this server), webURL (path on the pages server or "")}; the app leaves out an icon "2". */
    public static final List<String[]> MENU = new ArrayList<>(List.of(
            new String[]{"云公交卡充值", "charge.png", "0", ""},
            new String[]{"人脸录入", "ic_home_yearcheck.png", "0", ""},
            new String[]{"出行服务", "menu_chuxing.png", "1", "/xy/chuxing.html"},
            new String[]{"定制公交", "2", "0", ""}));
    public static String adVer = "1";
    /** Ads {page, image file, webURL path on the pages server}; every page shows pictures ("0") every 3 s. */
    public static final List<String[]> ADS = new ArrayList<>(List.of(
            new String[]{"initPage", "ad_init1.png", ""},
            new String[]{"mainPage", "ad_main1.png", "/xy/chuxing.html"},
            new String[]{"mainPage", "ad_main2.png", "/xy/help.html"}));
    /** Notices {date, title, content}, newest first. */
    public static final List<String[]> NOTICES = new ArrayList<>(List.of(
            new String[]{"2024-06-01 08:00:00", "1路临时改线", "6月1日起1路绕行太白楼路。"},
            new String[]{"2024-05-20 09:30:00", "云公交卡上线", "绑定微信即可使用云公交卡乘车。"}));
    static final String[][] PAGES = {
            {"yhxy.html", "用户协议", "使用本应用即表示您同意遵守本协议。"},
            {"yszc.html", "隐私政策", "我们只收集提供服务所必需的信息。"},
            {"help.html", "帮助", "点击“实时公交”查询线路和车辆位置；绑定“云公交卡”后可乘车、充值和年审。"},
            {"yunka.html", "云公交卡服务协议", "云公交卡绑定本人手机号，余额可用于乘车。"},
            {"chuxing.html", "出行服务", "公交出行指南。"}};

    private CityRoutes() {
    }

    static void register() {
        StubServer.route(StubServer.CITY, Q + "getVersion.shtml", r -> StubServer.Reply.text(version));
        StubServer.route(StubServer.CITY, Q + "getCityList.shtml", r -> StubServer.Reply.json(cities(host(r))));
        StubServer.route(StubServer.CITY, Q + "getInterface.shtml", r -> StubServer.Reply.json(ours(r) ? menu(host(r)) : "[]"));
        StubServer.route(StubServer.CITY, Q + "getAdvert.shtml", r -> StubServer.Reply.json(ours(r) ? ads(host(r)) : "{\"ver\":\"\",\"pages\":[]}"));
        StubServer.route(StubServer.CITY, Q + "getNoticeLastDate.shtml", r -> StubServer.Reply.text(ours(r) && !NOTICES.isEmpty() ? NOTICES.get(0)[0] : ""));
        StubServer.route(StubServer.CITY, Q + "getNotice.shtml", r -> StubServer.Reply.json(ours(r) ? notices() : "[]"));
        StubServer.route(StubServer.CITY, "/sdhyschedule/images/", r -> r.path.endsWith(".png")
                ? new StubServer.Reply(200, "image/png", png(r.path.hashCode())) : StubServer.Reply.error(404, "no image"));
        StubServer.route(StubServer.PAGES, "/xy/", r -> {
            for (String[] p : PAGES)
                if (r.path.equals("/xy/" + p[0]))
                    return StubServer.Reply.html("<html><head><meta charset=\"utf-8\"><title>" + p[1] + "</title></head><body><h3>"
                            + p[1] + "</h3><p>" + p[2] + "</p></body></html>");
            return StubServer.Reply.error(404, "no page " + r.path);
        });
    }

    /** The host the app reached us at, so the addresses we hand out work for it. */
    static String host(StubServer.Req r) {
        String h = r.headers.getOrDefault("host", StubServer.HOST);
        return h.contains(":") ? h.substring(0, h.lastIndexOf(':')) : h;
    }

    /** Requests for our city, or with no city chosen yet. */
    static boolean ours(StubServer.Req r) {
        String c = r.p("cityCode");
        return c.isEmpty() || "0".equals(c) || CITY_CODE.equals(c);
    }

    static String cities(String host) {
        return "[{\"cityCode\":" + CITY_CODE + ",\"cityName\":\"济宁市\",\"ip\":\"" + host + "\",\"goServerPort\":\"" + StubServer.REALTIME
                + "\",\"url\":\"http://" + host + ":" + StubServer.CITY + "/sdhyschedule/PhoneQueryAction\",\"centerX\":\"116.58\",\"centerY\":\"35.42\",\"cityHelp\":\"\"}]";
    }

    static String page(String host, String path) {
        return path.isEmpty() ? "" : "http://" + host + ":" + StubServer.PAGES + path;
    }

    static String image(String host, String file) {
        return "http://" + host + ":" + StubServer.CITY + "/sdhyschedule/images/" + file;
    }

    /** [{title, icon, iconType, webURL}] */
    static String menu(String host) {
        List<String> out = new ArrayList<>();
        for (String[] m : MENU)
            out.add("{\"title\":\"" + m[0] + "\",\"icon\":\"" + ("1".equals(m[2]) ? image(host, m[1]) : m[1]) + "\",\"iconType\":\"" + m[2]
                    + "\",\"webURL\":\"" + page(host, m[3]) + "\"}");
        return "[" + String.join(",", out) + "]";
    }

    /** {ver, pages:[{page, showType, delay, list:[{icon, webURL}]}]} */
    static String ads(String host) {
        List<String> pages = new ArrayList<>();
        for (String name : List.of("initPage", "mainPage")) {
            List<String> items = new ArrayList<>();
            for (String[] a : ADS)
                if (a[0].equals(name)) items.add("{\"icon\":\"" + image(host, a[1]) + "\",\"webURL\":\"" + page(host, a[2]) + "\"}");
            if (!items.isEmpty())
                pages.add("{\"page\":\"" + name + "\",\"showType\":\"0\",\"delay\":3,\"list\":[" + String.join(",", items) + "]}");
        }
        return "{\"ver\":\"" + adVer + "\",\"pages\":[" + String.join(",", pages) + "]}";
    }

    /** [{date, title, content}] */
    static String notices() {
        List<String> out = new ArrayList<>();
        for (String[] n : NOTICES)
            out.add("{\"date\":\"" + n[0] + "\",\"title\":\"" + n[1] + "\",\"content\":\"" + n[2] + "\"}");
        return "[" + String.join(",", out) + "]";
    }

    /** An 8x8 PNG of one colour. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < 8; y++) {
                    z.write(0);
                    for (int x = 0; x < 8; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(d, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(DataOutputStream d, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
