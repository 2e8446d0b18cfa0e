/*
 * Reads two lists of bank service implementation class names from the classpath file
 * balance_currency_model.properties, once, when the class is initialised. One list holds classes
 * that handle only one currency per balance query. The other holds classes that handle only CNY.
 * The static isOneCurrencyModel and isCNYCurrencyModel check a fully qualified class name against
 * these sets through the shared singleton, and CurrencyPreCheckUtil calls them before a balance
 * query runs.
 */
package kd.ebg.aqap.business.util;

import com.google.common.io.Resources;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 读取余额接口币别模式配置的工具类
 */
public class BalanceCurrencyModelUtil {
    /**
     * This field must stay declared above instance. Static fields initialise in textual order, and
     * the constructor that instance triggers logs through this field.
     */
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceCurrencyModelUtil.class);


    /**
     * Created eagerly during class initialisation, so the file is read only once, and later edits
     * to it are not seen while the class stays loaded.
     */
    private static final BalanceCurrencyModelUtil instance = new BalanceCurrencyModelUtil();
    // 某些实现类只支持单币别模式
    private volatile Set<String> oneCurrencyClassSet = new HashSet<>(16);

    // 某些实现类只支持人民币模式
    private volatile Set<String> cnyCurrencyClassSet = new HashSet<>(16);

    private static final String FILE_NAME = "balance_currency_model.properties";

    /**
     * 只支持单币别余额查询的接口实现类
     */
    private static final String KEY_ONE = "balance.currency.model.one";

    /**
     * 只支持人民币模式的接口实现类
     */
    private static final String KEY_CNY = "balance.currency.model.cny";


    public BalanceCurrencyModelUtil() {
        try {
            Properties props = new Properties();
            // Guava throws IllegalArgumentException when the resource is absent. The outer catch
            // logs it and both sets keep their empty defaults, so every lookup returns false and
            // no class is restricted.
            URL url = Resources.getResource(FILE_NAME);
            try (InputStream in = url.openStream()) {
                // Decoded as UTF-8 rather than the ISO-8859-1 that Properties uses for raw
                // streams.
                props.load(new InputStreamReader(in, "utf-8"));
                String oneClassNames = props.getProperty(KEY_ONE);
                logger.monitorInfo(ResManager.loadKDString("获取余额单币别模式接口实现类集合开始。", "BalanceCurrencyModelUtil_1",
                        "ebg-aqap-business", new Object[0]));
                if (StringUtils.isNotEmpty(oneClassNames)) {
                    // Replaces the empty default only when the key has text. The value is split on
                    // commas, so "a.B,c.D" gives two entries and repeats collapse. Each entry must
                    // equal a class name exactly to match.
                    oneCurrencyClassSet = org.springframework.util.StringUtils.commaDelimitedListToSet(oneClassNames);
                }
                logger.monitorInfo(String.format(
                        ResManager.loadKDString("获取余额单币别模式接口实现类集合完成，数量为%s。", "BalanceCurrencyModelUtil_2",
                                "ebg-aqap-business", new Object[0]),
                        oneCurrencyClassSet.size()));


                String cnyClassNames = props.getProperty(KEY_CNY);
                logger.monitorInfo(ResManager.loadKDString("获取余额人民币模式接口实现类集合开始。", "BalanceCurrencyModelUtil_3",
                        "ebg-aqap-business", new Object[0]));
                if (StringUtils.isNotEmpty(cnyClassNames)) {
                    // Same rule as the single-currency set: a missing or empty key leaves the
                    // default empty set.
                    cnyCurrencyClassSet = org.springframework.util.StringUtils.commaDelimitedListToSet(cnyClassNames);
                }
                logger.monitorInfo(String.format(
                        ResManager.loadKDString("获取余额人民币模式接口实现类集合完成，数量为%s。", "BalanceCurrencyModelUtil_4",
                                "ebg-aqap-business", new Object[0]),
                        cnyCurrencyClassSet.size()));
            }
        } catch (Exception e) {
           // If a failure comes after the first set was filled, that set keeps its entries and the
           // CNY set stays empty.
           logger.error("load balance_currency_model.properties exception", e);
        }
    }

    public static BalanceCurrencyModelUtil getInstance() {
        return instance;
    }

    private Set<String> getOneCurrencyClassSet() {
        return oneCurrencyClassSet;
    }

    private Set<String> getCNYCurrencyClassSet() {
        return cnyCurrencyClassSet;
    }

    /**
     * Returns true only for an exact, case-sensitive match of a listed name, so subclasses of a
     * listed class are not covered.
     */
    public static boolean isOneCurrencyModel(String className) {
        return getInstance().getOneCurrencyClassSet().contains(className);
    }

    public static boolean isCNYCurrencyModel(String className) {
        return getInstance().getCNYCurrencyClassSet().contains(className);
    }
}
