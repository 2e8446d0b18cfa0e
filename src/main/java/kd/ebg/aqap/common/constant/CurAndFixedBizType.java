/*
 * Maps the four transfer sub-business names to their codes and to the sub-business name used when
 * querying their results. UNKNOWN is the fallback.
 */
package kd.ebg.aqap.common.constant;

/**
 * 定活互转的子业务类型: 请求的名称, 编码, 及其结果查询的子业务类型
 */
public enum CurAndFixedBizType {

    CURRENT_TO_FIXED("currentToFixed", "0", "queryCurrentToFixed"),
    FIXED_TO_CURRENT("fixedToCurrent", "1", "queryFixedToCurrent"),
    CURRENT_TO_NOTICE("currentToNotice", "2", "queryCurrentToNotice"),
    NOTICE_TO_CURRENT("noticeToCurrent", "3", "queryNoticeToCurrent"),
    UNKNOWN("", "-1", "");

    private final String name;

    private final String code;

    private final String qName;

    CurAndFixedBizType(String name, String code, String qName) {
        this.name = name;
        this.code = code;
        this.qName = qName;
    }

    /**
     * 名称对应的类型, 不是四种之一时为编码 -1 的 UNKNOWN
     */
    public static CurAndFixedBizType findCodeByName(String name) {
        for (CurAndFixedBizType type : values()) {
            // UNKNOWN is skipped, so an empty name never matches it directly. A null name falls
            // through to UNKNOWN because equals on null is false.
            if (type != UNKNOWN && type.name.equals(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * 名称对应的结果查询子业务类型
     */
    public static String findQByName(String name) {
        // Example: "fixedToCurrent" gives "queryFixedToCurrent". An unrecognized name gives the
        // empty string, never null.
        return findCodeByName(name).qName;
    }

    public String getCode() {
        return code;
    }
}
