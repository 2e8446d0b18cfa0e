/*
 * Builds a link-pay response from link-payment records and the original request. The header and
 * the batch rollback flag come from the request. Each record becomes one LinkPayDetail, in input
 * order, with fields copied one by one and payee fields mapped to income fields. The booking date
 * is formatted as eight digits (year, month, day), and the amount uses its toString. A null
 * booking date or amount therefore makes the whole conversion fail.
 */
package kd.ebg.aqap.business.payment.utils;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayDetail;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequest;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayResponse;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayResponseBody;
import kd.ebg.aqap.common.model.LinkPaymentInfo;

public class LinkPaymentConvert {

    public static LinkPayResponse linkPayConvertToResponse(List<LinkPaymentInfo> linkPaymentInfos, LinkPayRequest linkPayRequest) {
        LinkPayResponse linkPayResponse = new LinkPayResponse();
        // 报文头沿用请求报文头
        linkPayResponse.setHeader(linkPayRequest.getHeader());

        // 响应报文体
        LinkPayResponseBody linkPayResponseBody = new LinkPayResponseBody();
        // 付款明细
        List<LinkPayDetail> linkPayDetails = new ArrayList<>(1);
        // Empty input gives a body with an empty detail list. The initial capacity of 1 is only a
        // size hint.
        for (LinkPaymentInfo linkPaymentInfo : linkPaymentInfos) {
            LinkPayDetail linkPayDetail = new LinkPayDetail();
            // 处理状态
            linkPayDetail.setEbStatus(linkPaymentInfo.getEbStatus());
            // 处理说明
            linkPayDetail.setEbStatusMsg(linkPaymentInfo.getEbStatusMsg());

            // Identifier fields are copied unchanged so the caller can match each detail to its
            // request line.
            linkPayDetail.setDetailSeqID(linkPaymentInfo.getDetailSeqId());
            linkPayDetail.setBatchSeqID(linkPaymentInfo.getBatchSeqId());
            linkPayDetail.setDetailBizNo(linkPaymentInfo.getDetailBizNo());
            linkPayDetail.setEbSeqId(linkPaymentInfo.getEbSeqId());
            linkPayDetail.setBankBatchSeqId(linkPaymentInfo.getBankBatchSeqId());

            // The record's description message becomes the detail's explanation.
            linkPayDetail.setExplanation(linkPaymentInfo.getDescMsg());
            // 收款方的开户名
            linkPayDetail.setIncomeAccName(linkPaymentInfo.getPayeeAccName());
            // 收款方开户账号
            linkPayDetail.setIncomeAccNo(linkPaymentInfo.getPayeeAccNo());
            // 收款方城市码
            linkPayDetail.setIncomeAreaCode(linkPaymentInfo.getPayeeAreaCode());
            // 收款方银行地址
            linkPayDetail.setIncomeBankAddress(linkPaymentInfo.getPayeeBankAddr());
            // 收款方银行名称
            linkPayDetail.setIncomeBankName(linkPaymentInfo.getPayeeBankName());
            // 收款方城市
            linkPayDetail.setIncomeCity(linkPaymentInfo.getPayeeCity());
            // 收款方国家
            linkPayDetail.setIncomeCountry(linkPaymentInfo.getPayeeCountry());
            // 收款方省别
            linkPayDetail.setIncomeProvince(linkPaymentInfo.getPayeeProvince());
            // 收款方地人行号(联行号)
            linkPayDetail.setIncomeCnapsCode(linkPaymentInfo.getPayeeCnapsCode());
            // 收款方SWIFT码
            linkPayDetail.setIncomeSwiftCode(linkPaymentInfo.getPayeeSwiftCode());
            // 入账时间
            linkPayDetail.setBookingTime(linkPaymentInfo.getBookingDate().format(DateTimeFormatter.BASIC_ISO_DATE));
            // 交易金额
            linkPayDetail.setAmount(linkPaymentInfo.getAmount().toString());
            // 紧急标志
            linkPayDetail.setUrgent(linkPaymentInfo.getUrgent());
            //上送强制人工解析标志
            linkPayDetail.setForce(linkPaymentInfo.getForceManual());
            // 用途代码
            linkPayDetail.setUseCode(linkPaymentInfo.getUseCode());
            // 用途中文
            linkPayDetail.setUseCN(linkPaymentInfo.getUseMsg());
            // 手机号
            linkPayDetail.setMobile(linkPaymentInfo.getMobile());
            // 邮箱
            linkPayDetail.setEmail(linkPaymentInfo.getEmail());
            // 加入付款明细
            linkPayDetails.add(linkPayDetail);
        }
        // 设置付款明细
        linkPayResponseBody.setDetails(linkPayDetails);
        // 批次回滚标志沿用请求
        linkPayResponseBody.setBatchRollBack(linkPayRequest.getBody().getBatchRollBack());
        //body
        linkPayResponse.setBody(linkPayResponseBody);
        // The rollback flag is read from the request body, so that body must be present even when
        // there are no records.
        return linkPayResponse;
    }

}
