package main.smart.zhifu.verify;

import java.util.List;

/** Reply of the face server's QueryCardList: code ("00" success) and the account's cards. */
public class EntityCardBean {
    private String code;
    private List<MsgBean> msg;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public List<MsgBean> getMsg() { return msg; }
    public void setMsg(List<MsgBean> msg) { this.msg = msg; }

    /**
     * A card: number KH, kind KB and its name KBMC, serial KXH, validity YXQ, use state SYZT,
     * review state SHZT, photo state RequestZT and the photo's path IMG on the face server.
     */
    public static class MsgBean {
        private String KH, KB, KBMC, KXH, YXQ, SYZT, SHZT, RequestZT, IMG;

        public String getKH() { return KH; }
        public void setKH(String s) { KH = s; }
        public String getKB() { return KB; }
        public void setKB(String s) { KB = s; }
        public String getKBMC() { return KBMC; }
        public void setKBMC(String s) { KBMC = s; }
        public String getKXH() { return KXH; }
        public void setKXH(String s) { KXH = s; }
        public String getYXQ() { return YXQ; }
        public void setYXQ(String s) { YXQ = s; }
        public String getSYZT() { return SYZT; }
        public void setSYZT(String s) { SYZT = s; }
        public String getSHZT() { return SHZT; }
        public void setSHZT(String s) { SHZT = s; }
        public String getRequestZT() { return RequestZT; }
        public void setRequestZT(String s) { RequestZT = s; }
        public String getIMG() { return IMG; }
        public void setIMG(String s) { IMG = s; }
    }
}
