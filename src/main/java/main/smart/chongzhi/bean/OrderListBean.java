/*
 * Carries one order record as a flat set of private fields, each reachable through a matching
 * public getter and setter pair. No constructor is declared, so the implicit no-argument one is
 * the only way to build an instance, and the fields are then filled one setter at a time. Nothing
 * validates, converts or links the values: each setter stores what it is given and each getter
 * returns it unchanged. Three fields, id, payment and refundJE, are int and start at 0; every
 * other field is a String and starts as null until set.
 */
package main.smart.chongzhi.bean;

public class OrderListBean {
    /**
     * Every field from here down except id, payment and refundJE is a String, so values such as
     * begMoney, endMoney, the dates and the status codes are kept as text and any parsing,
     * arithmetic or comparison is left to whoever reads them.
     */
    private String accDate;
    private String accType;
    private String appVersion;
    private String bankDate;
    private String bankNo;
    private String begMoney;
    private String clientIP;
    private String curcode;
    /**
     * data and des3Data are separate fields; setting one never fills or changes the other.
     */
    private String data;
    private String endMoney;
    private String errMsg;
    private String gateWay;
    /**
     * A primitive int rather than Integer, so a record whose id was never set reads as 0, which
     * cannot be told apart from an explicit 0.
     */
    private int id;
    private String installNum;
    private String kbmc;
    private String mac;
    private String memo;
    private String mobileNo;
    private String orderDate;
    /**
     * orderId and serialNo are text, unrelated to the int id; none of the three is derived from
     * another.
     */
    private String orderId;
    private String payBaAcBZ;
    private String payBaAcRQ;
    private String payBaAcSJ;
    /**
     * Like id, a primitive int: a value of 0 means either zero or never set.
     */
    private int payment;
    private String proInfo;
    private String referer;
    private String refundBaAcBZ;
    private String refundBaAcRQ;
    private String refundBaAcSJ;
    /**
     * Also a primitive int, so an unset refundJE reads as 0, while the other refund fields read as
     * null when unset.
     */
    private int refundJE;
    private String refundRData;
    private String refundRQ;
    private String refundSData;
    private String refundSJ;
    private String refundZT;
    private String regInfo;
    private String remark1;
    private String remark2;
    private String serialNo;
    /**
     * sign is stored like any other field; this class computes nothing from the rest of the
     * record, so keeping it consistent with the other values is up to whoever sets it.
     */
    private String sign;
    /**
     * status and statusName are independent; changing one never updates the other, so a caller
     * that sets one must set the other itself.
     */
    private String status;
    private String statusName;
    /**
     * success is a String, not a boolean, so callers must compare its text rather than test it as
     * a flag, and an unset value is null.
     */
    private String success;
    private String terminalType;
    private String txtcode;
    private String type;
    private String usrInfo;
    private String usrMsg;
    private String des3Data;
    /**
     * The two upper-case fields keep their exact casing in the accessors; under the JavaBeans
     * naming rule a name whose first two letters are capitals is not decapitalised, so getCARDTYPE
     * and getFSCARDTYPE expose the property names CARDTYPE and FSCARDTYPE, matching these fields.
     */
    private String CARDTYPE;
    private String FSCARDTYPE;

    public String getCARDTYPE() {
        return CARDTYPE;
    }

    public void setCARDTYPE(String CARDTYPE) {
        this.CARDTYPE = CARDTYPE;
    }

    public String getFSCARDTYPE() {
        return FSCARDTYPE;
    }

    public void setFSCARDTYPE(String FSCARDTYPE) {
        this.FSCARDTYPE = FSCARDTYPE;
    }

    public String getProInfo() {
        return proInfo;
    }

    public void setProInfo(String proInfo) {
        this.proInfo = proInfo;
    }

    /**
     * Plain passthrough: the stored text comes back exactly as set, with no encoding or decoding
     * done in this class.
     */
    public String getDes3Data() {
        return des3Data;
    }

    public void setDes3Data(String des3Data) {
        this.des3Data = des3Data;
    }

    public String getAccDate() {
        return accDate;
    }

    public void setAccDate(String accDate) {
        this.accDate = accDate;
    }

    public String getAccType() {
        return accType;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getBankDate() {
        return bankDate;
    }

    public void setBankDate(String bankDate) {
        this.bankDate = bankDate;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBegMoney() {
        return begMoney;
    }

    public void setBegMoney(String begMoney) {
        this.begMoney = begMoney;
    }

    /**
     * The capitalised suffix IP still yields the bean property name clientIP, which matches the
     * field; renaming only the field or only the accessor makes them disagree.
     */
    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getCurcode() {
        return curcode;
    }

    public void setCurcode(String curcode) {
        this.curcode = curcode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getEndMoney() {
        return endMoney;
    }

    public void setEndMoney(String endMoney) {
        this.endMoney = endMoney;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getGateWay() {
        return gateWay;
    }

    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }

    /**
     * Returns 0 on a fresh instance, since the int field has no null state.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInstallNum() {
        return installNum;
    }

    public void setInstallNum(String installNum) {
        this.installNum = installNum;
    }

    public String getKbmc() {
        return kbmc;
    }

    public void setKbmc(String kbmc) {
        this.kbmc = kbmc;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayBaAcBZ() {
        return payBaAcBZ;
    }

    public void setPayBaAcBZ(String payBaAcBZ) {
        this.payBaAcBZ = payBaAcBZ;
    }

    public String getPayBaAcRQ() {
        return payBaAcRQ;
    }

    public void setPayBaAcRQ(String payBaAcRQ) {
        this.payBaAcRQ = payBaAcRQ;
    }

    public String getPayBaAcSJ() {
        return payBaAcSJ;
    }

    public void setPayBaAcSJ(String payBaAcSJ) {
        this.payBaAcSJ = payBaAcSJ;
    }

    /**
     * Returns 0 until setPayment is called.
     */
    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getRefundBaAcBZ() {
        return refundBaAcBZ;
    }

    public void setRefundBaAcBZ(String refundBaAcBZ) {
        this.refundBaAcBZ = refundBaAcBZ;
    }

    public String getRefundBaAcRQ() {
        return refundBaAcRQ;
    }

    public void setRefundBaAcRQ(String refundBaAcRQ) {
        this.refundBaAcRQ = refundBaAcRQ;
    }

    public String getRefundBaAcSJ() {
        return refundBaAcSJ;
    }

    public void setRefundBaAcSJ(String refundBaAcSJ) {
        this.refundBaAcSJ = refundBaAcSJ;
    }

    /**
     * Returns 0 until setRefundJE is called.
     */
    public int getRefundJE() {
        return refundJE;
    }

    public void setRefundJE(int refundJE) {
        this.refundJE = refundJE;
    }

    public String getRefundRData() {
        return refundRData;
    }

    public void setRefundRData(String refundRData) {
        this.refundRData = refundRData;
    }

    public String getRefundRQ() {
        return refundRQ;
    }

    public void setRefundRQ(String refundRQ) {
        this.refundRQ = refundRQ;
    }

    public String getRefundSData() {
        return refundSData;
    }

    public void setRefundSData(String refundSData) {
        this.refundSData = refundSData;
    }

    public String getRefundSJ() {
        return refundSJ;
    }

    public void setRefundSJ(String refundSJ) {
        this.refundSJ = refundSJ;
    }

    public String getRefundZT() {
        return refundZT;
    }

    public void setRefundZT(String refundZT) {
        this.refundZT = refundZT;
    }

    /**
     * regInfo and usrInfo are separate text fields; neither is filled from the other.
     */
    public String getRegInfo() {
        return regInfo;
    }

    public void setRegInfo(String regInfo) {
        this.regInfo = regInfo;
    }

    public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * Returns exactly the text last set, with no check against the other fields.
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTxtcode() {
        return txtcode;
    }

    public void setTxtcode(String txtcode) {
        this.txtcode = txtcode;
    }

    public String getType() {
        return type;
    }

    /**
     * Any string, null included, is accepted and stored without checking.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getUsrInfo() {
        return usrInfo;
    }

    public void setUsrInfo(String usrInfo) {
        this.usrInfo = usrInfo;
    }

    public String getUsrMsg() {
        return usrMsg;
    }

    /**
     * Like every setter here, it simply replaces the stored value, with no side effect on any
     * other field.
     */
    public void setUsrMsg(String usrMsg) {
        this.usrMsg = usrMsg;
    }


}
