/*
 * One parent account and the child accounts mapped under it. Each child is given by account number
 * and currency.
 */
package kd.ebg.aqap.common.entity.biz.acct;

import java.util.List;

/**
 * 父账号与其子账号的映射
 */
public class MappingTable {

    private String parentAcct;

    /**
     * Child entries in list order; null until set.
     */
    private List<TableStruct> childAccts;

    public String getParentAcct() {
        return parentAcct;
    }

    public void setParentAcct(String parentAcct) {
        this.parentAcct = parentAcct;
    }

    public List<TableStruct> getChildAccts() {
        return childAccts;
    }

    public void setChildAccts(List<TableStruct> childAccts) {
        this.childAccts = childAccts;
    }

    /**
     * One child account entry, holding its number and currency. Being static, it needs no
     * enclosing MappingTable instance.
     */
    public static class TableStruct {

        private String accNo;

        private String currency;

        public String getAccNo() {
            return accNo;
        }

        public void setAccNo(String accNo) {
            this.accNo = accNo;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }
    }
}
