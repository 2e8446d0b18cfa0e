/*
 * Runs a bank transaction-detail query as one pack, connect, send, receive and parse round trip,
 * optionally repeated page by page, and then puts the returned details into ascending order when a
 * subclass reports that the bank returns them reversed. doBiz chooses paged or single-shot
 * retrieval through isSupportPage, and the paged loop depends on the subclass's pack and parse
 * moving the current-page and last-page state kept by the base class. Before each stage a process
 * flag is written to the shared EBContext, so a failure can be traced to the stage it happened in.
 * Subclasses change the defaults by overriding the boolean hooks.
 */
package kd.ebg.aqap.business.detail.atomic;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.util.CollectionUtils;

public abstract class AbstractDetailImpl extends AbstractBankXmlImpl implements
		IDetailTransfer,IBankService<BankDetailRequest, EBBankDetailResponse, BankDetailRequest> {

	private static EBGLogger logger = EBGLogger.getInstance().getLogger(
			AbstractDetailImpl.class);

	/**
	 * 当日明细接口返回结果是否为倒序，是则统一颠倒为正序
	 */
	public boolean isTodayDetailReverse() {
		return false;
	}

	/**
	 * History counterpart of isTodayDetailReverse; it is consulted for every request that is not a
	 * single-day query for today.
	 */
	public boolean isHistoryDetailReverse() {
		return false;
	}


	@Override
	public EBBankDetailResponse doBiz(BankDetailRequest request) {
		EBBankDetailResponse ebBankDetailResponse;
		if (isSupportPage()) {
			ebBankDetailResponse = doBizWithPage(request);
		} else {
			ebBankDetailResponse = process(request);
		}

		// CollectionUtils.isEmpty treats null as empty, so a null or empty detail list is returned
		// untouched; otherwise the list is reversed in place and must therefore be mutable.
		if (!CollectionUtils.isEmpty(ebBankDetailResponse.getDetails())) {
			// Example: start = end = today takes the today branch; start = end = yesterday, or any
			// multi-day range, takes the history branch.
			if (request.getEndDate().isEqual(request.getStartDate()) && request.getEndDate().isEqual(LocalDate.now())) {
				//这里会自动判断是当日明细的获取情况（第二判断比第一判断更准，第一判断只是开始时间结束时间相同）
				if (isTodayDetailReverse()) {
					Collections.reverse(ebBankDetailResponse.getDetails());
					logger.info("此当日明细接口返回顺序为倒序，系统统一颠倒排序，保持正序");
				}

			} else {
				if (isHistoryDetailReverse()) {
					Collections.reverse(ebBankDetailResponse.getDetails());
					logger.info("此历史明细接口返回顺序为倒序，系统统一颠倒排序，保持正序");
				}

			}
		}
		return ebBankDetailResponse;
	}


	public EBBankDetailResponse process(BankDetailRequest request) {

		try {
			// The flag is set before each stage, so the flag left in the context after an
			// exception names the stage that failed.
			EBContext.getContext().setProcessFlag(PROCESS_PACK);

			String requestStr = pack(request);

			EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);

			ConnectionFactory connectionFactory = getConnectionFactory();

			IConnection connection = getConnection(connectionFactory);

			openConnection(connection);

			EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);

			// Try-with-resources closes both streams even when parse throws; the input stream is
			// only opened after the request has been written.
			try (OutputStream requestOutputStream = getOutputStream(connection)) {

				send(requestOutputStream, requestStr);//发送请求

				try (InputStream responseInputStream = getInputStream(connection)) {

					String responseStr = recv(responseInputStream);//接收响应

					EBContext.getContext().setProcessFlag(PROCESS_PARSE);

					return parse(request, responseStr);//解析响应
				}
			}
		} catch (Exception e) {
			// Every exception, including one from parse, is recorded in the context and rethrown
			// as a service exception; the message is appended to the summary only when it is
			// non-empty.
			EBContext.getContext().setExceptionMsg(e);
			logger.error("明细查询出现异常:" + e.getMessage());
			String summary = ResManager.loadKDString("明细查询出现异常", "AbstractDetailImpl_0", "ebg-aqap-business", new Object[]{});
			if (!StringUtils.isEmpty(e.getMessage())) {
				summary = String.format(ResManager.loadKDString("明细查询出现异常:%s", "AbstractDetailImpl_1", "ebg-aqap-business", new Object[]{}), e.getMessage());
			}
			throw EBExceiptionUtil.serviceException(summary, e);
		}

	}

	public long getBankInterval() {
		return 0L;
	}

	/**
	 * Accepts every request unless a subclass overrides it.
	 */
	@Override
	public boolean match(BankDetailRequest request) {
		return true;
	}

	public EBBankDetailResponse doBizWithPage(BankDetailRequest request) {
		List<DetailInfo> detailList = new ArrayList<DetailInfo>(16);
		// Page state is reset on each call so markers left by a previous query do not carry over.
		setCurrentPage("0");//初始化为0，在每个页面解析方法里，会指到下一页
		setLastPage(false);
		try {
			// The loop stops only after a subclass's parse sets the last-page flag to true; each
			// pass's details are appended in page order.
			do {
				EBBankDetailResponse tempBankDetailResponse = process(request);
				detailList.addAll(tempBankDetailResponse.getDetails());
			} while (!isLastPage());
			return new EBBankDetailResponse(detailList);
		} catch (Exception e) {
			// 抛出的异常转换为平台的异常
			throw EBExceiptionUtil.serviceException(e);
		}
	}

	public boolean isSupportPage() {
		return false;
	}
}
