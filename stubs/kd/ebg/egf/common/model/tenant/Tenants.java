/*
 * Stand-in for the gateway framework (kd.ebg.egf): a tenant registered with the gateway, entity aqap_tenant.
 */
package kd.ebg.egf.common.model.tenant;

public class Tenants {
}
