package kd.ebg.aqap.common.core.utils;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 流水号: 毫秒时间加序号, 本节点内不重复
 */
public class Sequence {

    private static final AtomicLong LAST = new AtomicLong();

    /**
     * 16位数字
     */
    public static String gen16Sequence() {
        return String.valueOf(next());
    }

    /**
     * 18位数字
     */
    public static String gen18Sequence() {
        return next() + String.valueOf(ThreadLocalRandom.current().nextInt(10, 100));
    }

    /**
     * 32位
     */
    public static String genSequence() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static long next() {
        return LAST.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() * 1000));
    }
}
