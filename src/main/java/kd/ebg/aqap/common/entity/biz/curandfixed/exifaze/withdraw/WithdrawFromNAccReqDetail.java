/*
 * Adds one text field, notifyId, to all the CurAndFixedReqDetail fields, so an instance can stand
 * wherever a CurAndFixedReqDetail is expected.
 */
package kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.withdraw;

import kd.ebg.aqap.common.entity.biz.curandfixed.CurAndFixedReqDetail;

/**
 * 通知存款支取明细
 */
public class WithdrawFromNAccReqDetail extends CurAndFixedReqDetail {

    private String notifyId;

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }
}
