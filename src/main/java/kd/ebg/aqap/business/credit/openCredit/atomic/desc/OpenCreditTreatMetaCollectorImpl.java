/*
 * Registers the pretreatment interface as one BIZ-typed atomic entry under the OPEN_CREDIT name,
 * the same name IOpenCredit uses in OpenCreditAtomicBizMetaCollectorImpl.
 */
package kd.ebg.aqap.business.credit.openCredit.atomic.desc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.credit.openCredit.atomic.IOpencreditPretreat;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.AtomicBizMeta;
import kd.ebg.aqap.common.framework.frame.AtomicBizMetaCollector;
import kd.ebg.aqap.common.framework.frame.AtomicMetaType;

public class OpenCreditTreatMetaCollectorImpl implements AtomicBizMetaCollector {

    @Override
    public List<AtomicBizMeta> getAtomicBizMeta() {
        // Only one entry is returned; bizName and subBizName both take OPEN_CREDIT, and the
        // localized description comes from its own resource key in the ebg-aqap-business project.
        return Lists.newArrayList(
                AtomicBizMeta.builder()
                        .bizInterface(IOpencreditPretreat.class)
                        .bizName(BizName.OPEN_CREDIT.name())
                        .subBizName(BizName.OPEN_CREDIT.name())
                        .bizDesc(ResManager.loadKDString("信用证查询路由", "OpenCreditTreatMetaCollectorImpl_0", "ebg-aqap-business", new Object[0]))
                        .build()
        );
    }

    @Override
    public AtomicMetaType type() {
        return AtomicMetaType.BIZ;
    }
}
