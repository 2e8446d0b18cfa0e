/*
 * Credit query request: the common EBRequest fields, a body of search criteria, and the name of
 * the bank implementation class chosen beforehand.
 */
package kd.ebg.aqap.common.entity.biz.credit;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryCreditRequest extends EBRequest {

    private QueryCreditRequestBody body;

    /**
     * 预处理选定的银行实现类
     */
    private String implClassName;

    public QueryCreditRequestBody getBody() {
        return body;
    }

    public void setBody(QueryCreditRequestBody body) {
        this.body = body;
    }

    public String getImplClassName() {
        return implClassName;
    }

    public void setImplClassName(String implClassName) {
        this.implClassName = implClassName;
    }
}
