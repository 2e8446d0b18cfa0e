/*
 * Instances have no setters. The fields can only be filled through the nested Builder, whose
 * methods write directly into one instance and return the builder for chaining.
 */
package kd.ebg.aqap.common.framework.frame;

/**
 * 原子业务元数据: 业务接口, 业务名, 子业务名, 描述
 */
public class AtomicBizMeta {

    private Class<?> bizInterface;

    private String bizName;

    private String subBizName;

    private String bizDesc;

    public Class<?> getBizInterface() {
        return bizInterface;
    }

    public String getBizName() {
        return bizName;
    }

    public String getSubBizName() {
        return subBizName;
    }

    public String getBizDesc() {
        return bizDesc;
    }

    /**
     * Each call starts a fresh Builder with its own empty AtomicBizMeta.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every setter mutates the same meta object. Calling build() twice returns that same object,
     * and a setter called after build() also changes what build() already returned.
     */
    public static class Builder {

        private final AtomicBizMeta meta = new AtomicBizMeta();

        public Builder bizInterface(Class<?> bizInterface) {
            meta.bizInterface = bizInterface;
            return this;
        }

        public Builder bizName(String bizName) {
            meta.bizName = bizName;
            return this;
        }

        public Builder subBizName(String subBizName) {
            meta.subBizName = subBizName;
            return this;
        }

        public Builder bizDesc(String bizDesc) {
            meta.bizDesc = bizDesc;
            return this;
        }

        public AtomicBizMeta build() {
            return meta;
        }
    }
}
