/*
 * Hands out named thread pools from static maps, one pool for each customer, current request
 * account, bank login and task type; each pool is created on first request and reused afterwards.
 * Each getter builds a key with getParentKey, creates a pool of three threads if the key is
 * absent, and returns the mapped pool. Every getter is static synchronized, so all of them share
 * one class lock and the check-then-create step cannot run twice for one key. The pay, credit,
 * credit-query and detail getters first try a load-test route, which can return a rotating
 * simulator pool instead.
 */
package kd.ebg.aqap.business.payment.pool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.ebg.aqap.common.framework.properties.BusinessPropertyConfig;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;

public class EBThreadPools {
    /**
     * Counter used only by threadMaxTest to rotate across simulator pools. It is shared by all
     * callers and only grows.
     */
    private static AtomicInteger count = new AtomicInteger(0);
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(EBThreadPools.class);

    private static final String EB = "eb";
    /**
     * 付款
     */
    private static final Map<String, ThreadPool> payThreadPools = new ConcurrentHashMap<>(50);
    private static final Map<String, ThreadPool> queryPayThreadPools = new ConcurrentHashMap<>(50);
    /**
     * 明细
     */
    private static final Map<String, ThreadPool> detailThreadPools = new ConcurrentHashMap<>(50);
    /**
     * 实时+预约付款
     */
    private static final Map<String, ThreadPool> curAndFixedThreadPools = new ConcurrentHashMap<>(50);
    private static final Map<String, ThreadPool> queryCurAndFixedThreadPools = new ConcurrentHashMap<>(50);
    /**
     * 境外付款
     */
    private static final Map<String, ThreadPool> overseaThreadPools = new ConcurrentHashMap<>(50);
    /**
     * 押汇付款
     */
    private static final Map<String, ThreadPool> financingThreadPools = new ConcurrentHashMap<>(20);
    /**
     * 押汇查询
     */
    private static final Map<String, ThreadPool> queryFinancingThreadPools = new ConcurrentHashMap<>(20);

    private static final Map<String, ThreadPool> secondDetailThreadPools = new ConcurrentHashMap<>(50);
    /**
     * 查余对账
     */
    private static final Map<String, ThreadPool> balanceReconciliationThreadPools = new ConcurrentHashMap<>(50);
    private static final Map<String, ThreadPool> queryBalanceReconciliationThreadPools = new ConcurrentHashMap<>(50);

    private static final Map<String, ThreadPool> balanceStatementThreadPools = new ConcurrentHashMap<>(50);

    /**
     * 模拟银行
     */
    private static final Map<String, ThreadPool> simThreadPools = new ConcurrentHashMap<>(50);

    private static String getParentKey(String customId, String bankLoginId, String type) {
        // The account ID comes from the request context, so the same customer and bank login under
        // another account gets its own pool.
        String accountId = RequestContext.get().getAccountId();

        StringBuilder sb = new StringBuilder();
        // Keys follow the form eb_customId_accountId_bankLoginId_type. For example, customer C1,
        // account A1, login L1 and type pay give eb_C1_A1_L1_pay.
        sb.append(EB);
        sb.append('_');
        sb.append(customId);
        sb.append('_');
        sb.append(accountId);
        sb.append('_');
        sb.append(bankLoginId);
        sb.append('_');
        sb.append(type);
        return sb.toString();
    }

    /**
     * 性能测试用：配置了最大线程数且为模拟银行时，轮流分配模拟银行线程池
     *
     * @return
     */
    public static ThreadPool threadMaxTest() {
        int maxThreadNum = BusinessPropertyConfig.getThreadMaxNum();
        // A value of zero or less turns the test route off, and the caller falls back to its
        // normal pool.
        if (maxThreadNum > 0) {
            String bankVersionID = EBContext.getContext().getBankVersionID();
            String customID = EBContext.getContext().getCustomID();
            String bankLoginId = bankVersionID + "-";
            if ("EBG_SIM".equalsIgnoreCase(bankVersionID)) {
                // Simulator pools are spread over maxThreadNum / 3 logins, and at least one. With
                // 10, mod is 3, and successive calls use logins EBG_SIM-1, EBG_SIM-2, EBG_SIM-0
                // and so on.
                int mod = Math.max(maxThreadNum / 3, 1);
                bankLoginId = bankLoginId + count.addAndGet(1) % mod;
                return getSimThreadPool(customID, bankLoginId);
            }
        }
        // Null tells the caller to use its own pool.
        return null;
    }

    public static synchronized ThreadPool getSimThreadPool(String customID, String bankLoginId) {
        // Simulator pools use the type sim and live in their own map. When called from
        // threadMaxTest, the login part is the rotating value built there.
        String key = getParentKey(customID, bankLoginId, "sim");
        if (!simThreadPools.containsKey(key)) {
            try {
                logger.info(String.format("创建模拟银行线程池：%s", key));
                // Unlike the other pools, this one is built with newCachedThreadPool and the
                // arguments 0 and 3.
                ThreadPool pool = ThreadPools.newCachedThreadPool(key, 0, 3, "aqap");
                simThreadPools.put(key, pool);
            } catch (RuntimeException e) {
                logger.error(e.getMessage());
            }
        }
        return simThreadPools.get(key);
    }


    /**
     * 获取付款线程
     *
     * @param customID
     * @param bankLoginId
     * @return
     */
    public static synchronized ThreadPool getPayThreadPool(String customID, String bankLoginId) {
        // When the load-test pool is present, it replaces the payment pool entirely and nothing is
        // added to payThreadPools.
        ThreadPool testPool = threadMaxTest();
        if (testPool != null) {
            return testPool;
        }
        String key = getParentKey(customID, bankLoginId, "pay");
        if (!payThreadPools.containsKey(key)) {
            try {
                logger.info(String.format("创建付款线程池：%s", key));
                ThreadPool pool = ThreadPools.newFixedThreadPool(key, 3, "aqap");
                payThreadPools.put(key, pool);
            } catch (RuntimeException e) {
                logger.error(e.getMessage());
            }
        }
        return payThreadPools.get(key);
    }

    public static synchronized ThreadPool getCreditThreadPool(String customID, String bankLoginId) {
        ThreadPool testPool = threadMaxTest();
        if (testPool != null) {
            return testPool;
        }
        // Credit pools share payThreadPools with payment pools, and the type suffix openCredit
        // keeps their keys apart.
        String key = getParentKey(customID, bankLoginId, "openCredit");
        if (!payThreadPools.containsKey(key)) {
            try {
                logger.info(String.format("创建付款线程池：%s", key));
                ThreadPool pool = ThreadPools.newFixedThreadPool(key, 3, "aqap");
                payThreadPools.put(key, pool);
            } catch (RuntimeException e) {
                logger.error(e.getMessage());
            }
        }
        return payThreadPools.get(key);
    }

    public static synchronized ThreadPool getQueryCreditThreadPool(String customID, String bankLoginId) {
        ThreadPool testPool = threadMaxTest();
        if (testPool != null) {
            return testPool;
        }
        // Credit queries also use payThreadPools, separated by the suffix openCreditQuery.
        String key = getParentKey(customID, bankLoginId, "openCreditQuery");
        if (!payThreadPools.containsKey(key)) {
            try {
                logger.info(String.format("创建付款线程池：%s", key));
                ThreadPool pool = ThreadPools.newFixedThreadPool(key, 3, "aqap");
                payThreadPools.put(key, pool);
            } catch (RuntimeException e) {
                logger.error(e.getMessage());
            }
        }
        return payThreadPools.get(key);
    }

    /**
     * 获取查询付款状态线程
     *
     * @param customID
     * @param bankLoginId
     * @return
     */
    public static synchronized ThreadPool getQueryPayThreadPool(String customID, String bankLoginId) {
        // There is no load-test route here, so status queries always get a pool from their own
        // map, even for the simulator.
        String key = getParentKey(customID, bankLoginId, "queryPay");
        if (!queryPayThreadPools.containsKey(key)) {
            // Creation errors are not caught in this getter or the ones after it, so they reach
            // the caller instead of producing a null result.
            ThreadPool pool = ThreadPools.newFixedThreadPool(key, 3, "aqap");
            queryPayThreadPools.put(key, pool);
        }
        return queryPayThreadPools.get(key);
    }

    public static synchronized ThreadPool getDetailThreadPool(String customID, String bankLoginId) {
        ThreadPool testPool = threadMaxTest();
        if (testPool != null) {
            return testPool;
        }
        String key = getParentKey(customID, bankLoginId, "detail");
        if (!detailThreadPools.containsKey(key)) {
            ThreadPool pool = ThreadPools.newFixedThreadPool(key, 3, "aqap");
            detailThreadPools.put(key, pool);
        }
        return detailThreadPools.get(key);
    }

    /**
     * 获取实时和预约付款的线程
     *
     * @param customID
     * @param bankLoginID
     * @return
     */
    public static synchronized ThreadPool getCurAndFixedThreadPool(String customID, String bankLoginID) {
        // Real-time and scheduled payments share one pool per key, separate from the query pool
        // that uses the suffix query_curAndFixed.
        String key = getParentKey(customID, bankLoginID, "curAndFixed");
        if (!curAndFixedThreadPools.containsKey(key)) {
            ThreadPool pool = ThreadPools.newFixedThreadPool(key, 3, "aqap");
            curAndFixedThreadPools.put(key, pool);
        }
        return curAndFixedThreadPools.get(key);
    }

    public static synchronized ThreadPool getQueryCurAndFixedThreadPool(String customID, String bankLoginID) {
        String key = getParentKey(customID, bankLoginID, "query_curAndFixed");
        if (!queryCurAndFixedThreadPools.containsKey(key)) {
            ThreadPool pool = ThreadPools.newFixedThreadPool(key, 3, "aqap");
            queryCurAndFixedThreadPools.put(key, pool);
        }
        return queryCurAndFixedThreadPools.get(key);
    }

    /**
     * 获取境外付款的线程
     *
     * @param customID
     * @param bankVersion
     * @return
     */
    public static synchronized ThreadPool getOverseaThreadPool(String customID, String bankVersion) {
        // The second argument goes in the login position of the key, so pools here are separated
        // by whatever value the caller passes as bankVersion.
        String key = getParentKey(customID, bankVersion, "oversea");
        if (!overseaThreadPools.containsKey(key)) {
            ThreadPool pool = ThreadPools.newFixedThreadPool(key, 3, "aqap");
            overseaThreadPools.put(key, pool);
        }
        return overseaThreadPools.get(key);
    }

    /**
     * 获取押汇付款的线程
     *
     * @param customID
     * @param bankLoginID
     * @return
     */
    public static synchronized ThreadPool getFinancingThreadPool(String customID, String bankLoginID) {
        // Financing payments and financing queries use separate maps and different suffixes, so
        // queries run on threads apart from payments.
        String key = getParentKey(customID, bankLoginID, "financing");
        if (!financingThreadPools.containsKey(key)) {
            ThreadPool pool = ThreadPools.newFixedThreadPool(key, 3, "aqap");
            financingThreadPools.put(key, pool);
        }
        return financingThreadPools.get(key);
    }

    public static synchronized ThreadPool getQueryFinancingThreadPool(String customID, String bankLoginID) {
        String key = getParentKey(customID, bankLoginID, "query_financing");
        if (!queryFinancingThreadPools.containsKey(key)) {
            ThreadPool pool = ThreadPools.newFixedThreadPool(key, 3, "aqap");
            queryFinancingThreadPools.put(key, pool);
        }
        return queryFinancingThreadPools.get(key);
    }


    public static synchronized ThreadPool getSecondDetailThreadPool(String customID, String bankLoginID) {
        // Pools typed query_secondDetail have their own map, apart from detailThreadPools.
        String key = getParentKey(customID, bankLoginID, "query_secondDetail");
        if (!secondDetailThreadPools.containsKey(key)) {
            ThreadPool pool = ThreadPools.newFixedThreadPool(key, 3, "aqap");
            secondDetailThreadPools.put(key, pool);
        }
        return secondDetailThreadPools.get(key);
    }

    public static synchronized ThreadPool getQueryBalanceReconciliationThreadPool(String customID, String bankLoginID) {
        // Balance reconciliation queries and reconciliation tasks use separate maps and separate
        // suffixes.
        String key = getParentKey(customID, bankLoginID, "query_balance_reconciliation");
        if (!queryBalanceReconciliationThreadPools.containsKey(key)) {
            ThreadPool pool = ThreadPools.newFixedThreadPool(key, 3, "aqap");
            queryBalanceReconciliationThreadPools.put(key, pool);
        }
        return queryBalanceReconciliationThreadPools.get(key);
    }

    public static synchronized ThreadPool getBalanceReconciliationThreadPool(String customID, String bankLoginID) {
        String key = getParentKey(customID, bankLoginID, "balance_reconciliation");
        if (!balanceReconciliationThreadPools.containsKey(key)) {
            ThreadPool pool = ThreadPools.newFixedThreadPool(key, 3, "aqap");
            balanceReconciliationThreadPools.put(key, pool);
        }
        return balanceReconciliationThreadPools.get(key);
    }

    public static synchronized ThreadPool getBalanceStatementThreadPool(String customID, String bankLoginID) {
        // Balance statement pools follow the same create-once pattern under the suffix
        // balance_statement.
        String key = getParentKey(customID, bankLoginID, "balance_statement");
        if (!balanceStatementThreadPools.containsKey(key)) {
            ThreadPool pool = ThreadPools.newFixedThreadPool(key, 3, "aqap");
            balanceStatementThreadPools.put(key, pool);
        }
        return balanceStatementThreadPools.get(key);
    }
}
