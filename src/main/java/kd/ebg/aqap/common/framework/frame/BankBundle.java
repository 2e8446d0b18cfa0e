/*
 * Contract that each bank plug-in implements to describe one bank version: its id, short name,
 * currency and foreign traits, same-bank keywords, and the implementation classes that
 * BankBundleManager instantiates.
 */
package kd.ebg.aqap.common.framework.frame;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.framework.properties.PropertyConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * 银行插件包: 由 META-INF/services 登记, BankBundleManager 以 ServiceLoader 加载
 */
public interface BankBundle {

    String getBankVersionID();

    String getBankShortName();

    /**
     * 交易明细查询是否按币别区分(多币别账号每次查询一个币别)
     */
    boolean isDetailSupportMultiCurrency();

    /**
     * 是否境外银行
     */
    boolean isForeignBank();

    /**
     * 判断收款行是否同行的关键字
     */
    List<String> getKeyWords();

    /**
     * 本银行版本的各业务实现类
     */
    List<Class<?>> getImplClasses();

    /**
     * 前置机配置模板, 每次返回新的副本
     */
    default List<BankLoginConfig> getBankLoginConfig() {
        // The default returns a new empty list on each call, so a caller may modify it without
        // affecting other callers.
        return new ArrayList<>();
    }

    /**
     * 银行版本参数
     */
    default PropertyConfig getPropertyConfig() {
        return new PropertyConfig(new ArrayList<>());
    }
}
