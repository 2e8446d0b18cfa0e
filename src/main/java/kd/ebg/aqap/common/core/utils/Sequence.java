/*
 * Builds serial numbers from the current second in yyMMddHHmmss form plus a counter shared by all
 * three methods, padded to 4, 6 or 8 digits.
 */
package kd.ebg.aqap.common.core.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 流水号: 时间加自增序号, 进程内不重复
 */
public class Sequence {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyMMddHHmmss");

    private static final AtomicLong SEQ = new AtomicLong();

    /**
     * 16位流水号
     */
    public static String gen16Sequence() {
        // The modulo keeps only the last four counter digits. Example: a counter of 12345 gives
        // the suffix 2345, and 10000 gives 0000.
        return LocalDateTime.now().format(TIME) + String.format("%04d", SEQ.incrementAndGet() % 10000);
    }

    /**
     * 18位流水号
     */
    public static String gen18Sequence() {
        return LocalDateTime.now().format(TIME) + String.format("%06d", SEQ.incrementAndGet() % 1000000);
    }

    /**
     * 20位流水号
     */
    public static String genSequence() {
        return LocalDateTime.now().format(TIME) + String.format("%08d", SEQ.incrementAndGet() % 100000000);
    }
}
