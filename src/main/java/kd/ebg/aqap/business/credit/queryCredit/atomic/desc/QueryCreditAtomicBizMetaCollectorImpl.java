/*
 * Supplies one metadata entry that binds the ICreditDetail interface to the QUERYCREDIT business
 * name, with a localized description. QUERYCREDIT serves as both the business and the sub-business
 * name, and type() marks the entry as BIZ.
 */
package kd.ebg.aqap.business.credit.queryCredit.atomic.desc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.credit.queryCredit.atomic.ICreditDetail;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.AtomicBizMeta;
import kd.ebg.aqap.common.framework.frame.AtomicBizMetaCollector;
import kd.ebg.aqap.common.framework.frame.AtomicMetaType;

public class QueryCreditAtomicBizMetaCollectorImpl implements AtomicBizMetaCollector {

    @Override
    public List<AtomicBizMeta> getAtomicBizMeta() {
        // Guava's newArrayList wraps the single built entry in a mutable ArrayList. The resource
        // key is unique to this class, and the empty argument array means no placeholders are
        // filled in the default text.
        return Lists.newArrayList(AtomicBizMeta.builder().bizInterface(ICreditDetail.class)
                .bizName(BizName.QUERYCREDIT.name())
                .subBizName(BizName.QUERYCREDIT.name())
                .bizDesc(ResManager.loadKDString("信用证查询","QueryCreditAtomicBizMetaCollectorImpl_0",
                        "ebg-aqap-business", new Object[0]))
                .build());
    }

    @Override
    public AtomicMetaType type() {
        return AtomicMetaType.BIZ;
    }
}
