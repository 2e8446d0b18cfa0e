/*
 * Stand-in for the gateway framework (kd.ebg.egf): the id of this gateway node; one node, named by the setting
 * -Debg.node (default "ebg-node-1").
 */
package kd.ebg.egf.common.zookeeper.node;

import org.springframework.stereotype.Component;

@Component
public class SingleNodeIDGetter {

    public String nodeID() {
        return System.getProperty("ebg.node", "ebg-node-1");
    }
}
