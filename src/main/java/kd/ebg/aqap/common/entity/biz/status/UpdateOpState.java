/*
 * Holds a single constant, PAY_FAIL, whose id string equals its constant name.
 */
package kd.ebg.aqap.common.entity.biz.status;

/**
 * 付款记录最近一次更新的操作
 */
public enum UpdateOpState {

    PAY_FAIL("PAY_FAIL");

    private final String id;

    UpdateOpState(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
