/*
 * Keeps one submission record as a mutable bean with an id, an update counter and creation and
 * update times. Each member is a plain get/set pair.
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDateTime;

/**
 * 付款提交银行的记录, 存于 aqap_bd_paymentinfo_record
 */
public class PaymentInfoRecord {

    private String id;

    /**
     * A primitive int that starts at 0. The class only stores it and never increments it, so any
     * count comes from setUpdateCount.
     */
    private int updateCount;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }
}
