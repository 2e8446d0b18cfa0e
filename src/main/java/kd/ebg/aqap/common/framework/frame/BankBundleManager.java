/*
 * Process-wide registry of bank plug-ins. The constructor loads every BankBundle found by
 * ServiceLoader once, keyed by bank version id. Implementation objects for a version are created
 * lazily on the first lookup, one instance per class, and then shared by every later caller. The
 * lookup methods scan that cached list in the bundle's class order and pick an object by type, by
 * match criteria or by class name. Keyword lists set at runtime sit in a separate map that takes
 * precedence over the bundle's own list.
 */
package kd.ebg.aqap.common.framework.frame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankBundleManager {

    /**
     * This is an eager singleton. The ServiceLoader scan runs once at class initialization, so
     * bundles that appear later are never seen.
     */
    private static final BankBundleManager INSTANCE = new BankBundleManager();

    private final Map<String, BankBundle> bundles = new ConcurrentHashMap<>();

    private final Map<String, List<Object>> impls = new ConcurrentHashMap<>();

    private final Map<String, List<String>> keyWords = new ConcurrentHashMap<>();

    private BankBundleManager() {
        // If two bundles report the same version id, the one loaded later replaces the earlier
        // one.
        for (BankBundle bundle : ServiceLoader.load(BankBundle.class)) {
            bundles.put(bundle.getBankVersionID(), bundle);
        }
    }

    public static BankBundleManager getInstance() {
        return INSTANCE;
    }

    /**
     * 银行版本中该类型且 match(criteria) 成立的实现; 没有则返回 null
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> T getImpl(String bankVersionID, Class<T> type, Object criteria) {
        for (Object impl : getImpls(bankVersionID)) {
            // An implementation of the right type qualifies if it is not an IBankService, or if
            // its match(criteria) returns true. The first qualifying one in list order wins, so
            // the order in getImplClasses decides between several candidates.
            if (type.isInstance(impl) && (!(impl instanceof IBankService) || ((IBankService) impl).match(criteria))) {
                return (T) impl;
            }
        }
        return null;
    }

    /**
     * 银行版本中该类型的第一个实现; 没有则返回 null
     */
    public <T> T getImplOrNull(String bankVersionID, Class<T> type) {
        for (Object impl : getImpls(bankVersionID)) {
            if (type.isInstance(impl)) {
                return type.cast(impl);
            }
        }
        return null;
    }

    /**
     * 银行版本中该类型、该类名的实现; 没有则抛出预检查异常
     */
    public <T> T getImplByClassName(String bankVersionID, Class<T> type, String className) {
        for (Object impl : getImpls(bankVersionID)) {
            if (type.isInstance(impl) && impl.getClass().getName().equals(className)) {
                return type.cast(impl);
            }
        }
        // Unlike the other lookups, this one fails instead of returning null. The localized
        // message carries the version id and the class name.
        throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("银行版本%1$s未找到实现类%2$s",
                "BankBundleManager_0", "ebg-aqap-common", new Object[0]), bankVersionID, className));
    }

    public IBankBatchSeqIDCreator getBatchSeqIdImplOrNull(String bankVersionID) {
        return getImplOrNull(bankVersionID, IBankBatchSeqIDCreator.class);
    }

    public IBankDetailSeqIDCreator getDetailSeqIdImplOrNull(String bankVersionID) {
        return getImplOrNull(bankVersionID, IBankDetailSeqIDCreator.class);
    }

    public boolean isForeignBank(String bankVersionID) {
        BankBundle bundle = bundles.get(bankVersionID);
        // An unknown version id reads as not foreign (false) rather than failing.
        return bundle != null && bundle.isForeignBank();
    }

    /**
     * 同行判断用的银行关键字: 已缓存的, 否则插件包给出的
     */
    public List<String> getKeyWords(String bankVersionID) {
        BankBundle bundle = bundles.get(bankVersionID);
        // A list stored by setKeyWords wins. Otherwise the bundle's own list is returned, and an
        // unknown version with nothing stored gives null. bundle.getKeyWords() is evaluated even
        // when a stored list exists.
        return keyWords.getOrDefault(bankVersionID, bundle == null ? null : bundle.getKeyWords());
    }

    public void setKeyWords(String bankVersionID, List<String> words) {
        keyWords.put(bankVersionID, words);
    }

    /**
     * 银行简称作关键字
     */
    public List<String> getBankKeyWords(String bankVersionID) {
        List<String> words = new ArrayList<>();
        String shortName = getBankShortName(bankVersionID);
        if (shortName != null) {
            words.add(shortName);
        }
        return words;
    }

    public Object getSyncAccountImpl(String bankVersionID, Class<?> type) {
        for (Object impl : getImpls(bankVersionID)) {
            if (type.isInstance(impl)) {
                return impl;
            }
        }
        return null;
    }

    /**
     * 银行版本信息, 由该版本的插件包回答
     */
    public BankBundle getBankVersionInfo(String bankVersionID) {
        return bundles.get(bankVersionID);
    }

    /**
     * 银行版本的前置机配置模板
     */
    public List<BankLoginConfig> getBankLoginConfig(String bankVersionID) {
        BankBundle bundle = bundles.get(bankVersionID);
        return bundle == null ? new ArrayList<>() : bundle.getBankLoginConfig();
    }

    public String getBankShortName(String bankVersionID) {
        BankBundle bundle = bundles.get(bankVersionID);
        return bundle == null ? null : bundle.getBankShortName();
    }

    private List<Object> getImpls(String bankVersionID) {
        BankBundle bundle = bundles.get(bankVersionID);
        if (bundle == null) {
            // An unknown version gets an empty list and leaves the cache untouched, so the lookups
            // simply find nothing.
            return new ArrayList<>();
        }
        return impls.computeIfAbsent(bankVersionID, key -> {
            List<Object> list = new ArrayList<>();
            for (Class<?> implClass : bundle.getImplClasses()) {
                try {
                    // Each class needs an accessible no-argument constructor. Any reflective
                    // failure aborts the whole list with an IllegalStateException naming the
                    // class, and because computeIfAbsent then stores nothing, the next lookup
                    // retries.
                    list.add(implClass.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(implClass.getName(), e);
                }
            }
            return list;
        });
    }
}
