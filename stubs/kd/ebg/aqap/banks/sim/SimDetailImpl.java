/*
 * The simulated bank EBG_SIM: today's and history transaction details, asked of the bank page by page in text.
 */
package kd.ebg.aqap.banks.sim;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class SimDetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    @Override
    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory(SimBank.getInstance()::answer);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public String pack(BankDetailRequest request) {
        return String.join("|", "DETAIL", request.getHeader().getAcnt().getAccNo(), request.getBankCurrency(),
                request.getStartDate().toString(), request.getEndDate().toString(), getCurrentPage());
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String response) {
        String[] lines = response.split("\n");
        String[] head = lines[0].split("\\|");
        if (!"OK".equals(head[0])) {
            throw EBExceiptionUtil.serviceException(lines[0]);
        }
        setCurrentPage(String.valueOf(Integer.parseInt(head[1]) + 1));
        setLastPage("Y".equals(head[2]));
        List<DetailInfo> details = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            String[] fields = lines[i].split("\\|");
            DetailInfo detail = new DetailInfo();
            detail.setBankDetailNo(fields[0]);
            detail.setTransTime(LocalDateTime.parse(fields[1], SimBank.TIME));
            detail.setTransDate(detail.getTransTime().toLocalDate());
            detail.setDebitAmount(new BigDecimal(fields[2]));
            detail.setCreditAmount(new BigDecimal(fields[3]));
            detail.setCurrency(CurrencyUtils.convert2Iso(fields[4]));
            details.add(detail);
        }
        return new EBBankDetailResponse(details);
    }
}
