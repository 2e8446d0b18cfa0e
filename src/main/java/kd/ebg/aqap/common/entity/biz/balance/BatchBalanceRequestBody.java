/*
 * Criteria for a batch balance query: account numbers, SWIFT codes, prdSeqs, and start and end
 * dates.
 */
package kd.ebg.aqap.common.entity.biz.balance;

import java.util.List;

public class BatchBalanceRequestBody {

    private List<String> accNos;

    /**
     * A list despite the singular name; nothing here ties its entries to accNos by position.
     */
    private List<String> swiftCode;

    private List<String> prdSeqs;

    /**
     * Dates are plain strings; no format or order is enforced here.
     */
    private String startDate;

    private String endDate;

    public List<String> getAccNos() {
        return accNos;
    }

    public void setAccNos(List<String> accNos) {
        this.accNos = accNos;
    }

    public List<String> getSwiftCode() {
        return swiftCode;
    }

    public void setSwiftCode(List<String> swiftCode) {
        this.swiftCode = swiftCode;
    }

    public List<String> getPrdSeqs() {
        return prdSeqs;
    }

    public void setPrdSeqs(List<String> prdSeqs) {
        this.prdSeqs = prdSeqs;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
