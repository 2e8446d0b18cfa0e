/*
 * Queries letters of credit from a bank and converts the result into the client response.
 * executeClientRequest checks access, resets the logging MDC and loads context parameters. It then
 * resolves two implementations for the context's bank version through BankBundleManager: a
 * pretreat that can enrich the request, and an ICreditDetail found by the class name the request
 * carries. The bank call runs under an FEPAccess acquired for the bank version and login, with the
 * MDC business type set to the bank value during the call and restored afterwards. buildRequest
 * maps the client request and account into a bank request. buildResponse converts the bank's
 * currencies to ISO codes and fills the response body. mappingCurrency maps credit currencies to
 * business codes, skipping a missing body or an empty list.
 */
package kd.ebg.aqap.business.credit;

import java.net.MalformedURLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.credit.queryCredit.atomic.ICreditDetail;
import kd.ebg.aqap.business.credit.queryCredit.atomic.ICreditDetailPretreat;
import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailRequest;
import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailResponse;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.common.entity.biz.credit.Credit;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditRequest;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditResponse;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditResponseBody;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.framework.lock.FEPAccess;
import kd.ebg.egf.common.framework.lock.FEPAccessUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class QueryCreditMethod implements EBServiceMethod<QueryCreditRequest, QueryCreditResponse> {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(QueryCreditMethod.class);
    
    @Override
    public QueryCreditResponse mappingCurrency(QueryCreditResponse response) {
       // A response without a body is returned unchanged, and an empty or null credit list is
       // skipped.
       if(response.getBody()!=null) {
    	   List<Credit> list =response.getBody().getCredits();
    	   Map<String, String> currencyMap = new HashMap<>(16);
    	   if (CollectionUtil.isNotEmpty(list)) {
    		   list.stream().forEach(item -> {
    			   // One map is shared across all credits of this response during the lookups.
    			   String currency =MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getCurrency(),currencyMap);
    	    	   item.setCurrency(currency);
    	           });
    	       }
       }
       return response;
    }

    @Override
    public QueryCreditResponse executeClientRequest(QueryCreditRequest request, EBContext context) throws MalformedURLException {
    	AccessUtils.checkQueryAllowed(context);
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC();
        MDC.put("bussiness_type", "bussiness_process");
        // Parameters are initialised before the bank version id is read from the context on the
        // next line.
        EBContext.initParameter();
        FEPAccess access = null;
        ICreditDetail detail = null;
        String bankVersionId = EBContext.getContext().getBankVersionID();
        // The request is passed into the lookup, and appendData runs before getImplClassName, so
        // the pretreat can set which ICreditDetail class is chosen.
        ICreditDetailPretreat pretreat = BankBundleManager.getInstance().getImpl(bankVersionId, ICreditDetailPretreat.class,request);
        if (pretreat != null) {
            //明细查询走模板模式
            pretreat.appendData(request);
            String implClassName = request.getImplClassName();
            detail = BankBundleManager.getInstance().getImplByClassName(bankVersionId, ICreditDetail.class, implClassName);
            // A missing pretreat and a missing detail implementation both fail with the same
            // service exception message.
            if (detail == null ) {
                String errorMsg = ResManager.loadKDString("未找到ICreditDetail实现类，请检查代码实现", "QueryCreditMethod_0",
                		"ebg-aqap-business", new Object[0]);
                throw EBExceiptionUtil.serviceException(errorMsg);
            }
        } else {
            String errorMsg = ResManager.loadKDString("未找到ICreditDetail实现类，请检查代码实现", "QueryCreditMethod_0",
            		"ebg-aqap-business", new Object[0]);
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        BankQueryCreditDetailResponse response = null;
        try {
        	MDC.put("bussiness_type", "bussiness_bank");
            // Access is acquired inside the try, so finally releases it even when the bank call
            // fails; if acquisition itself throws, release receives null.
            access = FEPAccessUtil.access(context.getBankVersionID(), context.getBankLoginID());
            // buildRequest runs inside the try, so a date parse failure there is also logged and
            // wrapped as a query exception.
            response = detail.detail(buildRequest(context.getAcnt(), request));
        } catch (Throwable e) {
        	MDC.put("bussiness_type", "bussiness_process");
        	log.error("信用证查询异常", e);
			// The localized template contains a %s that is filled with the cause's message, and
			// the cause is kept as the wrapped exception.
			throw EBExceiptionUtil.serviceException(
					String.format(
							ResManager.loadKDString("信用证查询异常%s", "QueryCreditMethod_1","ebg-aqap-business",
									new Object[0]),
							e.getMessage()),
					e);
        } finally {
        	MDC.put("bussiness_type", "bussiness_process");
            FEPAccessUtil.release(access);
        }
        // buildResponse runs outside the try, so exceptions raised while converting the bank
        // response are not wrapped.
        return buildResponse(response);
    }

    public boolean needCheckAccNo() {
        return true;
    }
    
    public String bizName() {
        return "queryCredit";
    }
    
    /**
     * Header fields are copied from the client header, but the bank version and login ids come
     * from the account rather than from the request.
     */
    private BankQueryCreditDetailRequest buildRequest(BankAcnt acnt, QueryCreditRequest creditDetailRequest) {
        //构造信用证查询请求对象
        BankQueryCreditDetailRequest request = new BankQueryCreditDetailRequest();

        request.setCurrency(creditDetailRequest.getHeader().getCurrency());

        BankHeader bankHeader = new BankHeader();
        request.setHeader(bankHeader);
        bankHeader.setAcnt(acnt);
        bankHeader.setBizType(creditDetailRequest.getHeader().getBizType());
        bankHeader.setSubBizType(creditDetailRequest.getHeader().getSubBizType());
        bankHeader.setClientName(creditDetailRequest.getHeader().getClientName());
        bankHeader.setClientVersion(creditDetailRequest.getHeader().getClientVersion());
        bankHeader.setExtData(creditDetailRequest.getHeader().getExtData());
        bankHeader.setBankVersionID(acnt.getBankVersionId());
        bankHeader.setBankLoginID(acnt.getBankLoginId());
        bankHeader.setBizSeqID(creditDetailRequest.getHeader().getLogBizSeqID());
        bankHeader.setCustomerID(creditDetailRequest.getHeader().getCustomId());
        request.setCreditNo(creditDetailRequest.getBody().getCreditNo());
        request.setApplicantCreditNum(creditDetailRequest.getBody().getApplicantCreditNum());
        request.setBatchSeqId(creditDetailRequest.getBody().getBatchSeqId());
        // Start and end dates are parsed as eight-digit yyyyMMdd text; an empty value leaves the
        // field unset, and malformed text throws DateTimeParseException.
        if (!StringUtils.isEmpty(creditDetailRequest.getBody().getStartDate())){
            request.setStartDate(LocalDate.parse(creditDetailRequest.getBody().getStartDate(), DateTimeFormatter.ofPattern("yyyyMMdd").withLocale(Locale.CHINA)));
        }
        if (!StringUtils.isEmpty(creditDetailRequest.getBody().getEndDate())){
            request.setEndDate(LocalDate.parse(creditDetailRequest.getBody().getEndDate(), DateTimeFormatter.ofPattern("yyyyMMdd").withLocale(Locale.CHINA)));
        }
       // The page number is passed through unchanged.
       request.setPageNum(creditDetailRequest.getBody().getPageNum());
       return request;
    }

    /**
     * 构建产品返回对象
     */
    private QueryCreditResponse buildResponse(BankQueryCreditDetailResponse ebBankDetailResponse) {
        QueryCreditResponse detailResponse = new QueryCreditResponse();

        QueryCreditResponseBody detailResponseBody = new QueryCreditResponseBody();
        detailResponse.setBody(detailResponseBody);

        detailResponseBody.setBatchSeqId(ebBankDetailResponse.getBatchSeqId());
        // The total is the number of credits in this bank response, not a page count: three
        // credits give 3, and a null list gives 0.
        if (ebBankDetailResponse.getCredits()!=null) {
            detailResponseBody.setPagesTotalCount(ebBankDetailResponse.getCredits().size());
        }else {
            detailResponseBody.setPagesTotalCount(0);
        }
        List<Credit> credits = ebBankDetailResponse.getCredits();
        if (credits != null) {
            for (Credit credit : credits) {
               String bankCurrency = "";
               // Currency and charge currency are converted to ISO codes only when non-empty;
               // empty values are left as they are.
               if(StringUtils.isNotEmpty(credit.getCurrency())) {
            	   bankCurrency =CurrencyUtils.convert2Iso(credit.getCurrency());
                   credit.setCurrency(bankCurrency);
               }
               if(StringUtils.isNotEmpty(credit.getCharCurrency())) {
         	    	bankCurrency =CurrencyUtils.convert2Iso(credit.getCharCurrency());
         	    	credit.setCharCurrency(bankCurrency);
         	    } 
            }
        }
        detailResponseBody.setCredits(credits);
        detailResponseBody.setKeepFlag(ebBankDetailResponse.getKeepFlag());
        // The page number is turned into a String by concatenation with an empty string.
        detailResponseBody.setPageNum(ebBankDetailResponse.getPageNum()+"");
        return detailResponse;
    }

}
