/*
 * Registers two atomic business entries with the framework's metadata collection: the open-credit
 * interface under OPEN_CREDIT and the query interface under QUERY_OPEN_CREDIT, both reported as
 * BIZ type.
 */
package kd.ebg.aqap.business.credit.openCredit.atomic.desc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.credit.openCredit.atomic.IOpenCredit;
import kd.ebg.aqap.business.credit.openCredit.atomic.IQueryOpenCredit;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.AtomicBizMeta;
import kd.ebg.aqap.common.framework.frame.AtomicBizMetaCollector;
import kd.ebg.aqap.common.framework.frame.AtomicMetaType;

public class OpenCreditAtomicBizMetaCollectorImpl implements AtomicBizMetaCollector {

    @Override
    public List<AtomicBizMeta> getAtomicBizMeta() {
        // A new list is built on each call; each entry uses the same enum name for bizName and
        // subBizName, and its description is loaded through ResManager by resource key, with the
        // Chinese text as default.
        return Lists.newArrayList(
            AtomicBizMeta.builder()
                .bizInterface(IOpenCredit.class)
                .bizName(BizName.OPEN_CREDIT.name())
                .subBizName(BizName.OPEN_CREDIT.name())
                .bizDesc(ResManager.loadKDString("信用证开证", "OpenCreditAtomicBizMetaCollectorImpl_0", "ebg-aqap-business", new Object[0]))
                .build(),
            AtomicBizMeta.builder()
                .bizInterface(IQueryOpenCredit.class)
                .bizName(BizName.QUERY_OPEN_CREDIT.name())
                .subBizName(BizName.QUERY_OPEN_CREDIT.name())
                .bizDesc(ResManager.loadKDString("信用证开证查询", "OpenCreditAtomicBizMetaCollectorImpl_1", "ebg-aqap-business", new Object[0]))
                .build()
        );
    }

    @Override
    public AtomicMetaType type() {
        // Both entries from getAtomicBizMeta share this single type.
        return AtomicMetaType.BIZ;
    }
}
