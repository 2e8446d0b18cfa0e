package kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.withdraw;

import kd.ebg.aqap.common.entity.biz.curandfixed.CurAndFixedRespDetail;

/**
 * 通知存款支取结果明细
 */
public class WithdrawFromNAccRespDetail extends CurAndFixedRespDetail {
}
