package kd.ebg.aqap.common.framework.frame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

public class BankBundleManager {

    private static final BankBundleManager INSTANCE = new BankBundleManager();

    private final Map<String, BankBundle> bundles = new ConcurrentHashMap<>();

    private final Map<String, List<Object>> impls = new ConcurrentHashMap<>();

    private BankBundleManager() {
        for (BankBundle bundle : ServiceLoader.load(BankBundle.class)) {
            bundles.put(bundle.getBankVersionID(), bundle);
        }
    }

    public static BankBundleManager getInstance() {
        return INSTANCE;
    }

    public Object getSyncAccountImpl(String bankVersionID, Class<?> type) {
        for (Object impl : getImpls(bankVersionID)) {
            if (type.isInstance(impl)) {
                return impl;
            }
        }
        return null;
    }

    public String getBankShortName(String bankVersionID) {
        BankBundle bundle = bundles.get(bankVersionID);
        return bundle == null ? null : bundle.getBankShortName();
    }

    private List<Object> getImpls(String bankVersionID) {
        BankBundle bundle = bundles.get(bankVersionID);
        if (bundle == null) {
            return new ArrayList<>();
        }
        return impls.computeIfAbsent(bankVersionID, key -> {
            List<Object> list = new ArrayList<>();
            for (Class<?> implClass : bundle.getImplClasses()) {
                try {
                    list.add(implClass.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(implClass.getName(), e);
                }
            }
            return list;
        });
    }
}
