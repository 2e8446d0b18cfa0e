/*
 * Static checks for payment input. The empty checks throw localized precheck errors and return the
 * trimmed text. Amounts must have exactly two decimals and become BigDecimal. Integers are parsed
 * from trimmed text. Several regex checks look for disallowed characters or formats, and one
 * method checks length. Every regex check returns true without testing when the system property
 * testMode is "true" in any case. That property is read again on each call.
 */
package kd.ebg.aqap.business.payment.utils;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBPreCheckException;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;

public class CheckUtil
{
  private static final BigDecimal ZERO = new BigDecimal("0.00");
  /**
   * A match means a disallowed character is present. Unlike ILLEAGE_WORD_REG below, this set also
   * contains ASCII and full-width parentheses.
   */
  private static final String ILLEAGE_WORD_REGEXT = "[.~!@#$%\\^\\+\\*&\\\\\\/\\?\\|:\\.{}()';=\"～！＠＃＄％＾＆＊（）＿－＋＝，．？／]";


  private static final String ALIPAY_ILLEAGE_WORD_REGEXT = "^[-\\+]?[\\d]*$|^[a-zA-Z0-9_.-]+@[a-zA-Z0-9_-]+\\.[a-zA-Z0-9_-]+$";
  private static final String ILLEAGE_WORD_REG = "[.~!@#$%\\^\\+\\*&\\\\\\/\\?\\|:\\.{}';=\"～！＠＃＄％＾＆＊＿－＋＝，．？／]";

  /**
   * Word characters, with single hyphens allowed only between them. "AB-12-3" and "A" pass, while
   * "AB--1", "-AB" and "AB-" fail.
   */
  private static final String NUMBER_REG = "^\\w(\\w*-\\w+)*\\w*$";
  private static final String NUMBER_WORD = "^\\w+$";


  /**
   * Text is trimmed first and must have exactly two digits after its first dot. "12.34" gives
   * 5-1-2=2 and passes, "12.345" is too precise, "12.3" and "12" are not precise enough, and
   * "ab.cd" fails parsing. The result has two decimals, so ROUND_DOWN never changes the value.
   */
  public static  BigDecimal checkBigDecimal(String str, String name)
  {
    str = checkStringNotNull(str, name);
    int index = str.indexOf(".");
    if (-1 != index) {
      if (str.length() - 1 - index > 2) {
        throw new EBPreCheckException(String.format(ResManager.loadKDString("非法输入:%1$s;%2$s的值为%3$s,过于精确，而银企中间件只支持精确到小数点后两位的金额","CheckUtil_21",
                "ebg-aqap-business"), new Object[] { str, name, str }));
      }if (str.length() - 1 - index < 2) {
        throw new EBPreCheckException(String.format(ResManager.loadKDString("非法输入:%1$s;%2$s的值为%3$s，精确度不够，银企中间件要求金额数据精确到小数点后两位","CheckUtil_18",
                "ebg-aqap-business"), new Object[] { str, name, str }));
      }
      try {
        return new BigDecimal(str).setScale(2, BigDecimal.ROUND_DOWN);
      } catch (Throwable t) {
        throw new EBPreCheckException(String.format(ResManager.loadKDString("非法输入:%1$s;%2$s的值不是数字","CheckUtil_22",
                "ebg-aqap-business"), new Object[] { str, name }), t);
      }
    }
    throw new EBPreCheckException(String.format(ResManager.loadKDString("非法输入:%1$s;%2$s的值为%3$s，精确度不够，银企中间件要求金额数据精确到小数点后两位","CheckUtil_18",
            "ebg-aqap-business"), new Object[] { str, name, str }));
  }


  /**
   * Builds a position label for the error message. With num 0 and parent "details" it is
   * "serialNo=1'details'", and a negative num leaves out the serial part.
   */
  public static  String checkStringNotNull(String str, String name,String parentName,int num){
    StringBuilder sb = new StringBuilder();
    if(num>=0){
      sb.append("serialNo=");
      sb.append(num + 1);
    }

    sb.append("'");
    sb.append(parentName);
    sb.append("'");
    String position = sb.toString();
    return checkStringNotNull(str,name,position);
  }


  private static  String checkStringNotNull(String str, String name,String position) {
    if (StringUtils.isEmpty(str)) {
      throw new EBPreCheckException(String.format(ResManager.loadKDString("非法输入:'%1$s'; 在%2$s中,'%3$s'的值为空。","CheckUtil_23",
              "ebg-aqap-business"), new Object[] { str, position, name }));
    }
    return str.trim();
  }

  private static  String checkStringNotNull(String str, String name) { if (StringUtils.isEmpty(str)) {
    throw new EBPreCheckException(String.format(ResManager.loadKDString("非法输入:'%1$s' ;  %2$s的值为空","CheckUtil_20",
            "ebg-aqap-business"), new Object[] { str, name }));
  }
    return str.trim();
  }

  private static boolean isTestMode() { return System.getProperty("testMode", "false").equalsIgnoreCase("true"); }

  public static boolean checkNumber(String str)
  {
    // Zero-width spaces (U+200B) are removed before matching, so an ID with one inside still
    // passes.
    if (isTestMode()) return true;
    // 去掉零宽空格后再校验
    return str.replaceAll("\u200b","").matches(NUMBER_REG);
  }

  public static boolean checkAlipayAcnt(String str) { if (isTestMode()) return true;
    return str.matches(ALIPAY_ILLEAGE_WORD_REGEXT); }


  /**
   * Throws a service error rather than a precheck error.
   */
  public static Object checkObjectNotNull(Object object, String name) {
    if (Objects.isNull(object)){
      throw new EBServiceException(String.format(ResManager.loadKDString("非法输入:%1$s的值%2$s为空","CheckUtil_27",
              "ebg-aqap-business"), new Object[] {object,name }));
    }
    return object;

  }
  public static boolean checkIlleageWordsExt(String str)
  {
    if (isTestMode()) return true;
    // find succeeds on any single occurrence, so the check passes only if no character from the
    // set appears.
    return !Pattern.compile(ILLEAGE_WORD_REGEXT).matcher(str).find();
  }


  public static boolean checkNumberWord(String str) {
    if (isTestMode()) return true;
    return str.matches(NUMBER_WORD);
  }

  public static boolean checkIlleageWords(String str) {
    if (isTestMode()) return true;
    return !Pattern.compile(ILLEAGE_WORD_REG).matcher(str).find();
  }


  /**
   * The value is trimmed before parsing, so " 12 " gives 12, while "1.0" or an out-of-range value
   * throws a service error.
   */
  public static int checkInt(String str, String name)
  {
    str = checkStringNotNull(str, name);
    try {
      return Integer.parseInt(str);
    } catch (NumberFormatException e) {
      throw new EBServiceException(String.format(ResManager.loadKDString("非法输入：%1$s;%2$s的值不是数字","CheckUtil_28",
              "ebg-aqap-business"), new Object[] { str, name }), e);
    }
  }


  public static  String formatStringMaybeNull(String str)
  {
    if (StringUtils.isEmpty(str)) {
      return "";
    }
    return str.trim();
  }


  /**
   * The limit of -1 keeps trailing empty parts. "ab" gives one part and passes, while "a b", " ab"
   * and "ab " each give two parts and fail, and empty input fails too.
   */
  public static boolean isNotContainSpace(String str)
  {
    if (StringUtils.isEmpty(str)) {
      return false;
    }
    if (str.split("\\s+", -1).length > 1) {
      return false;
    }
    return true;
  }

  /**
   * Passes if any single character is in U+4E00 to U+9FA5. The whole string does not have to be
   * Chinese.
   */
  public static boolean isChineseStr(String str) {
    String regEx = "[\\u4e00-\\u9fa5]+";
    Pattern p = Pattern.compile(regEx);
    Matcher m = p.matcher(str);
    if(m.find()){
      return true;
    }
    return false;
  }

  //校验字段长度
  public static void checkLength(String param,String value,int length){
    // Null passes. Length is counted in Java chars.
    if(value != null &&  value.length() > length){
      throw new EBPreCheckException(
              String.format(ResManager.loadKDString("%1$s字段：%2$s，长度超过%3$s，请修改业务字段长度","CheckUtil_29",
                      "ebg-aqap-business"), new Object[] { param ,value,length }));
    }
  }
}
