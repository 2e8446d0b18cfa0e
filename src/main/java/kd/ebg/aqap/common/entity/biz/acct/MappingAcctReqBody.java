/*
 * Request body listing parent-to-child account mapping tables. The response reuses this same type.
 */
package kd.ebg.aqap.common.entity.biz.acct;

import java.util.List;

public class MappingAcctReqBody {

    private List<MappingTable> tables;

    public List<MappingTable> getTables() {
        return tables;
    }

    public void setTables(List<MappingTable> tables) {
        this.tables = tables;
    }
}
