/*
 * Stand-in for the gateway framework (kd.ebg.egf): the id of this gateway node; one node, this process.
 */
package kd.ebg.egf.common.zookeeper.node;

import java.lang.management.ManagementFactory;

import org.springframework.stereotype.Component;

@Component
public class SingleNodeIDGetter {

    private final String nodeID = ManagementFactory.getRuntimeMXBean().getName();

    public String nodeID() {
        return nodeID;
    }
}
