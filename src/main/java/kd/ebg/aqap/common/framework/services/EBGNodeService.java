/*
 * Reads the ebg_id of every payment row whose node differs from the current node id, then
 * de-duplicates the ids. Each other node therefore appears once, in first-seen order.
 */
package kd.ebg.aqap.common.framework.services;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

/**
 * 银企节点: 本网关只有当前一个节点在运行, 付款记录上的其他节点都已失效
 */
@Component
public class EBGNodeService {

    public List<String> getInValidNodes() {
        // The current node id comes from a Spring bean that is looked up on every call.
        String me = SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID();
        return QueryServiceHelper.query(PaymentInfoService.ENTITY, "ebg_id", QFilter.of("ebg_id<>?", me).toArray())
                .stream().map(row -> row.getString("ebg_id")).distinct().collect(Collectors.toList());
    }
}
