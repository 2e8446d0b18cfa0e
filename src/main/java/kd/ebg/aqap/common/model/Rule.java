/*
 * Holds one pass/fail result with the message to show on failure. pass defaults to false, so an
 * unset instance reads as failed.
 */
package kd.ebg.aqap.common.model;

/**
 * 银行插件对付款的一条检查结果
 */
public class Rule {

    private boolean pass;

    private String msgIfNotPass;

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public String getMsgIfNotPass() {
        return msgIfNotPass;
    }

    public void setMsgIfNotPass(String msgIfNotPass) {
        this.msgIfNotPass = msgIfNotPass;
    }
}
