/*
 * Contract for sources that report lists of atomic business metadata, tagged with a metadata kind.
 */
package kd.ebg.aqap.common.framework.frame;

import java.util.List;

/**
 * 收集一个业务的原子业务元数据: 银行插件实现的业务接口及其业务名
 */
public interface AtomicBizMetaCollector {

    List<AtomicBizMeta> getAtomicBizMeta();

    AtomicMetaType type();
}
