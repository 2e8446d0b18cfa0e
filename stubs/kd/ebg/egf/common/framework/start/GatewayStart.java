/*
 * Stand-in for the gateway framework (kd.ebg.egf): its start. Loads seed.json into the store, creates the
 * Spring context, and serves POST /<MethodClassSimpleName> with {"header":{...},"body":{...}} on 127.0.0.1,
 * port from -Debg.port (or EBG_PORT), 8090 by default. POST /BankDetailTask with an account number, a period
 * and a currency runs the detail sync task in its pool and answers the stored details of that period.
 * Every few seconds (-Debg.schedule.seconds or EBG_SCHEDULE_SECONDS, 5 by default) it runs the schedule jobs
 * (kd.bos AbstractTask subclasses), as the platform's scheduler does. POST /AtomicBizMeta answers the entries of
 * every AtomicBizMetaCollector found at boot: the bank-plug-in interfaces of each business, with their names.
 */
package kd.ebg.egf.common.framework.start;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.BankDetailTask;
import kd.ebg.aqap.common.framework.frame.AtomicBizMeta;
import kd.ebg.aqap.common.framework.frame.AtomicBizMetaCollector;
import kd.ebg.aqap.common.framework.services.DetailInfoService;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.exception.EBBaseException;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.data.Page;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;

public class GatewayStart {

    private static final Logger logger = LoggerFactory.getLogger(GatewayStart.class);

    private static final Map<String, Class<?>> METHODS = new HashMap<>();

    private static final List<Class<?>> SCHEDULE_JOBS = new ArrayList<>();

    private static final List<AtomicBizMetaCollector> META_COLLECTORS = new ArrayList<>();

    private static final String DETAIL_TASK = "BankDetailTask";

    private static final String ATOMIC_BIZ_META = "AtomicBizMeta";

    private static AnnotationConfigApplicationContext applicationContext;

    public static void main(String[] args) throws IOException {
        boot();
        String port = System.getProperty("ebg.port", System.getenv().getOrDefault("EBG_PORT", "8090"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(port)), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            byte[] answer;
            try (InputStream in = exchange.getRequestBody()) {
                answer = serve(name, new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8))
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(METHODS.containsKey(name) || DETAIL_TASK.equals(name)
                    || ATOMIC_BIZ_META.equals(name) ? 200 : 404, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        logger.info("gateway listening on 127.0.0.1:{}", port);
        long seconds = Long.parseLong(System.getProperty("ebg.schedule.seconds",
                System.getenv().getOrDefault("EBG_SCHEDULE_SECONDS", "5")));
        Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(GatewayStart::runScheduleJobs,
                seconds, seconds, TimeUnit.SECONDS);
    }

    /**
     * Loads the seed into the store and creates the Spring context, once.
     */
    public static synchronized void boot() {
        if (applicationContext != null) {
            return;
        }
        loadSeed();
        applicationContext = new AnnotationConfigApplicationContext("kd.ebg");
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AssignableTypeFilter(EBServiceMethod.class));
        scanner.addIncludeFilter(new AssignableTypeFilter(AbstractTask.class));
        scanner.addIncludeFilter(new AssignableTypeFilter(AtomicBizMetaCollector.class));
        for (BeanDefinition definition : scanner.findCandidateComponents("kd.ebg")) {
            try {
                Class<?> type = Class.forName(definition.getBeanClassName());
                if (AbstractTask.class.isAssignableFrom(type)) {
                    SCHEDULE_JOBS.add(type);
                    continue;
                }
                if (AtomicBizMetaCollector.class.isAssignableFrom(type)) {
                    META_COLLECTORS.add((AtomicBizMetaCollector) type.getDeclaredConstructor().newInstance());
                    continue;
                }
                METHODS.put(type.getSimpleName(), type);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void loadSeed() {
        try (InputStream in = GatewayStart.class.getResourceAsStream("/seed.json")) {
            JSONObject entities = JSON.parseObject(new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8))
                    .getJSONObject("entities");
            for (String entity : entities.keySet()) {
                List<JSONObject> rows = entities.getJSONArray(entity).toJavaList(JSONObject.class);
                for (JSONObject values : rows) {
                    DynamicObject row = new DynamicObject(entity);
                    values.forEach(row::set);
                    SaveServiceHelper.save(new DynamicObject[]{row});
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /**
     * Serves one request to the method of that simple class name; answers the response, or the error's code
     * and message, as JSON.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String serve(String methodName, String json) {
        if (DETAIL_TASK.equals(methodName)) {
            return syncDetail(json);
        }
        if (ATOMIC_BIZ_META.equals(methodName)) {
            return atomicBizMeta();
        }
        Class<?> type = METHODS.get(methodName);
        if (type == null) {
            return error("NOT_FOUND", methodName);
        }
        try {
            EBServiceMethod method = (EBServiceMethod) type.getDeclaredConstructor().newInstance();
            EBRequest request = (EBRequest) JSON.parseObject(json, requestType(type));
            EBContext context = EBContext.builder()
                    .createTime(System.currentTimeMillis())
                    .customID(request.getHeader() == null ? null : request.getHeader().getCustomId())
                    .bizName(method.bizName())
                    .build();
            if (method.needCheckAccNo()) {
                JSONObject parsed = JSON.parseObject(json);
                BankAcnt acnt = storedAcnt(parsed.getJSONObject("body"), context.getCustomID());
                acnt = acnt == null ? storedAcnt(parsed.getJSONObject("header"), context.getCustomID()) : acnt;
                if (acnt == null) {
                    return error("PRECHECK_ERROR", "请求的账号在银企云里不存在");
                }
                context.setBankAcnt(acnt);
                context.setBankLoginID(acnt.getBankLoginId());
                context.setBankVersionID(acnt.getBankVersionId());
            }
            EBContext.setContext(context);
            request = method.mappingCurrency(request);
            Object response = method.executeClientRequest(request, context);
            response = method.mappingCurrency(response);
            return JSON.toJSONString(response, SerializerFeature.DisableCircularReferenceDetect);
        } catch (EBBaseException e) {
            logger.warn(methodName, e);
            return error(e.getCode(), e.getMessage());
        } catch (Exception e) {
            logger.warn(methodName, e);
            return error("ERROR", e.getMessage());
        } finally {
            EBContext.setContext(null);
        }
    }

    /**
     * Runs each schedule job once, in this thread; a job's error is logged.
     */
    public static void runScheduleJobs() {
        for (Class<?> type : SCHEDULE_JOBS) {
            try {
                ((AbstractTask) type.getDeclaredConstructor().newInstance()).execute(RequestContext.get(), new HashMap<>());
            } catch (Exception e) {
                logger.warn(type.getSimpleName(), e);
            } finally {
                EBContext.setContext(null);
            }
        }
    }

    /**
     * The entries of every collector: [{"type","bizInterface","bizName","subBizName","bizDesc"}].
     */
    private static String atomicBizMeta() {
        JSONArray answer = new JSONArray();
        for (AtomicBizMetaCollector collector : META_COLLECTORS) {
            for (AtomicBizMeta meta : collector.getAtomicBizMeta()) {
                JSONObject entry = new JSONObject(true);
                entry.put("type", collector.type().name());
                entry.put("bizInterface", meta.getBizInterface().getSimpleName());
                entry.put("bizName", meta.getBizName());
                entry.put("subBizName", meta.getSubBizName());
                entry.put("bizDesc", meta.getBizDesc());
                answer.add(entry);
            }
        }
        return answer.toJSONString();
    }

    /**
     * {"header":{"customId"},"body":{"accNo","startDate","endDate","currency","pageNum","pageSize"}}: runs
     * BankDetailTask for the stored account in its pool, waits for it, and answers that page of stored details.
     */
    private static String syncDetail(String json) {
        try {
            JSONObject answer = new JSONObject();
            JSONObject detailRequest = JSON.parseObject(json);
            JSONObject body = detailRequest.getJSONObject("body");
            String customID = detailRequest.getJSONObject("header").getString("customId");
            BankAcnt acnt = storedAcnt(body, customID);
            if (acnt == null) {
                return error("PRECHECK_ERROR", "请求的账号在银企云里不存在");
            }
            String currency = body.getString("currency");
            int pageNum = body.getIntValue("pageNum") > 0 ? body.getIntValue("pageNum") : 1;
            int pageSize = body.getIntValue("pageSize") > 0 ? body.getIntValue("pageSize") : 1000;
            BankHeader header = new BankHeader();
            header.setAcnt(acnt);
            header.setBankVersionID(acnt.getBankVersionId());
            header.setBankLoginID(acnt.getBankLoginId());
            header.setCustomerID(customID);
            header.setBizType("detail");
            header.setBankCurrency(currency);
            BankDetailRequest request = new BankDetailRequest();
            request.setHeader(header);
            request.setBankCurrency(currency);
            request.setStartDate(LocalDate.parse(body.getString("startDate")));
            request.setEndDate(LocalDate.parse(body.getString("endDate")));
            request.setPageNum(pageNum);
            request.setPageSize(pageSize);
            EBContext context = EBContext.builder()
                    .createTime(System.currentTimeMillis())
                    .customID(customID)
                    .bankVersionID(acnt.getBankVersionId())
                    .bankLoginID(acnt.getBankLoginId())
                    .bizName("detail")
                    .build();
            context.setBankAcnt(acnt);
            EBContext.setContext(context);
            EBThreadPools.getDetailThreadPool(customID, acnt.getBankLoginId()).submit(new BankDetailTask(request, context)).get();
            Page<DetailInfo> page = DetailInfoService.getInstance().selectForPage(customID, acnt.getBankVersionId(),
                    acnt.getAccNo(), currency == null ? acnt.getCurrency() : currency, request.getStartDate(), request.getEndDate(), pageNum, pageSize, false, null);
            answer.put("totalElements", page.getTotalElements());
            answer.put("details", page.getContent());
            return JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
        } catch (Exception e) {
            logger.warn(DETAIL_TASK, e);
            return error("ERROR", e.getMessage());
        } finally {
            EBContext.setContext(null);
        }
    }

    /**
     * The first account of the request's body ("accNo", or in "accNos") that the tenant holds; a payment names
     * its payer account in the header's "accNo".
     */
    private static BankAcnt storedAcnt(JSONObject body, String customID) {
        List<String> accNos = new ArrayList<>();
        if (body != null && body.containsKey("accNo")) {
            accNos.add(body.getString("accNo"));
        }
        JSONArray list = body == null ? null : body.getJSONArray("accNos");
        if (list != null) {
            accNos.addAll(list.toJavaList(String.class));
        }
        for (String accNo : accNos) {
            BankAcnt acnt = BankAcntService.getInstance().selectEnableByCustomIDAndAccNo(accNo, customID);
            if (acnt != null) {
                return acnt;
            }
        }
        return null;
    }

    private static Type requestType(Class<?> type) {
        for (Type genericInterface : type.getGenericInterfaces()) {
            if (genericInterface instanceof ParameterizedType && ((ParameterizedType) genericInterface).getRawType() == EBServiceMethod.class) {
                return ((ParameterizedType) genericInterface).getActualTypeArguments()[0];
            }
        }
        throw new IllegalArgumentException(type.getName());
    }

    private static String error(String code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("message", message);
        return answer.toJSONString();
    }
}
