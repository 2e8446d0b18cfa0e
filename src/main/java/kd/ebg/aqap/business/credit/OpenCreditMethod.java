/*
 * Accepts an open-letter-of-credit request, validates it, stores its details and hands them off
 * for asynchronous processing. mappingCurrency rewrites each detail's currency to its ISO mapping.
 * executeClientRequest checks access, the request structure and batch id uniqueness. It then
 * converts the request into OpenCreditDetail records, pre-treats them, groups them into packages,
 * reloads the packages, inserts the records, passes the packages to OpenCreditUtil.async with the
 * context account, and returns a response built from the same records. Any Throwable is logged and
 * rethrown as a pre-check exception. The finally block always releases the CachePayStorage entry
 * for the batch key.
 */
package kd.ebg.aqap.business.credit;

import com.google.common.base.Preconditions;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.credit.openCredit.util.OpenCreditConvert;
import kd.ebg.aqap.business.credit.openCredit.util.OpenCreditUtil;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.common.entity.biz.credit.openCredit.OpenCreditRequest;
import kd.ebg.aqap.common.entity.biz.credit.openCredit.OpenCreditRequestDetail;
import kd.ebg.aqap.common.entity.biz.credit.openCredit.OpenCreditResponse;
import kd.ebg.aqap.common.framework.services.OpenCreditService;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.string.StrUtil;

import org.slf4j.MDC;

public class OpenCreditMethod implements EBServiceMethod<OpenCreditRequest,OpenCreditResponse> {
	
	
	EBGLogger logger = EBGLogger.getInstance().getLogger(OpenCreditMethod.class);
	
	
	@Override
    public OpenCreditRequest mappingCurrency(OpenCreditRequest request) {
		 List<OpenCreditRequestDetail> list = request.getBody().getDetails();
		 
		 // The same map is passed to every lookup in the loop, so all details of one request share
		 // it.
		 Map<String, String> currencyMap = new HashMap<>(16);

		 list.stream().forEach(item -> {
			 String currency = item.getCurrency()	;
			 currency =MappingCurrencyRepository.getInstance().getISOMappingCurrency(currency,currencyMap);
		     item.setCurrency(currency);
		 });
		
		 return request;
	}
	
	@Override
	public OpenCreditResponse executeClientRequest(OpenCreditRequest request , EBContext context) throws MalformedURLException {
		 MDCUtil.clearBussinessMDC();
	     MDCUtil.initMDC();
	     MDC.put("bussiness_type", "bussiness_process");
		// Runs before the try block, so an access rejection is not wrapped and does not reach the
		// CachePayStorage release in finally.
		AccessUtils.checkQueryAllowed(context);
		 // The key is assigned only after structure validation passes; if checkStructure throws,
		 // the finally block releases this initial value instead.
		 String key = "";
		try {
			logger.info("数据校验开始");
			checkStructure(request);
			String batchSeqID = request.getBody().getBatchSeqId();
	        // The key joins customer id and batch id with an underscore; customer C01 and batch B9
	        // give "C01_B9".
	        key = request.getHeader().getCustomId() + "_" + batchSeqID;
	        logger.info("访问数据库");
	        // Rejects a blank batch id and one that OpenCreditService already reports as existing,
	        // so the same batch cannot be opened twice.
	        checkBatchSeqIDUnique(batchSeqID);
	        
	        logger.info("数据校验完成");
	        
	        List<OpenCreditDetail> openCreditDetails = OpenCreditConvert.convertPay(request);

	        logger.info("预处理数据");
	        OpenCreditUtil.preTreatment(openCreditDetails);

	        Set<List<OpenCreditDetail>> set = OpenCreditConvert.packagePay(openCreditDetails);
	        // The steps run in a fixed order: pre-treatment, packaging, reload, insert, then async
	        // dispatch, so async receives the packages built before insertion.
	        OpenCreditConvert.reloadData(set);
	        logger.info("插入数据");
	        OpenCreditUtil.insertPay(openCreditDetails);

	        OpenCreditUtil.async(set, request, context.getAcnt());
			
	        return OpenCreditConvert.convertToResponse(openCreditDetails, request);
		}catch( Throwable t ) {
			logger.error("开证异常",t);
			throw EBExceiptionUtil.preCheckException(t.getMessage(),t);
		}finally {
			CachePayStorage.release(key);
		}
	}

	

	    public boolean needCheckAccNo() {
	        return true;
	    }
	 
	public String bizName() {
		return "openCredit";
	}

	/**
	 * Checks in turn that the request, its header, its body and the detail list are non-null; an
	 * empty detail list still passes.
	 */
	private void checkStructure(OpenCreditRequest request) {
		Preconditions.checkArgument(Objects.nonNull(request), MultiLang.getRequestEmptyTip());
		if (request != null) {
			Preconditions.checkArgument(Objects.nonNull(request.getHeader()), MultiLang.getRequestHeaderEmptyTip());
			Preconditions.checkArgument(Objects.nonNull(request.getBody()), MultiLang.getRequestBodyEmptyTip());
			if (request.getBody() != null) {
				Preconditions.checkArgument(Objects.nonNull(request.getBody().getDetails()),
						ResManager.loadKDString("开证明细不能为空", "OpenCreditMethod_0", "ebg-aqap-business", new Object[0]));
			}
		}
	}

	/**
	 * checkArgument rejects a blank id before checkState queries the service for an existing
	 * batch.
	 */
	private void checkBatchSeqIDUnique(String batchSeqID) {
		Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqID), MultiLang.getBatchNotEmptyTip());
		Preconditions.checkState(!OpenCreditService.getInstance().batchSeqIDExist(batchSeqID),
				ResManager.loadKDString("batchSeqID 已经存在", "OpenCreditMethod_1", "ebg-aqap-business", new Object[0]));
	}
}
