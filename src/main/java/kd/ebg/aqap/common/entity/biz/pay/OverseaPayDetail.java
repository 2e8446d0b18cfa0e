package kd.ebg.aqap.common.entity.biz.pay;

public class OverseaPayDetail extends PayDetail {

}
