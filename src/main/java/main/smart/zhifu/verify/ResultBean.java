package main.smart.zhifu.verify;

/** Reply of the face server's OperData: code ("00"/"01" success) and message. */
public class ResultBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
