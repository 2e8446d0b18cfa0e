/*
 * Parses a compact year-month string into the first day of that month, the form used for
 * reconciliation month ranges.
 */
package kd.ebg.aqap.business.balancereconciliation.utils;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

public class MonthUtil {

    /**
     * "yyyyMM" 月份的第一天; 格式不正确时抛出 DateTimeParseException
     */
    public static LocalDate parserMonth(String month) {
        return YearMonth.parse(month, DateTimeFormatter.ofPattern("yyyyMM")).atDay(1);
    }
}
