package kd.ebg.aqap.common.framework.frame;

import java.util.List;

/**
 * 银行插件包: 由 META-INF/services 登记, BankBundleManager 以 ServiceLoader 加载
 */
public interface BankBundle {

    String getBankVersionID();

    String getBankShortName();

    /**
     * 本银行版本的各业务实现类
     */
    List<Class<?>> getImplClasses();
}
