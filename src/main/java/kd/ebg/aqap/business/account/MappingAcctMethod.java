/*
 * Saves parent-to-child account mapping tables. Before the call, the child account currencies are
 * converted to ISO codes, and after the call they are converted back to business codes.
 * executeClientRequest validates each table in order and replaces that parent's stored mappings by
 * deleting and then saving inside a new transaction. Tables are validated and written one at a
 * time, so bad input in a later table throws only after earlier tables have already gone through
 * delete and save.
 */
package kd.ebg.aqap.business.account;

import com.google.common.base.Preconditions;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.ebg.aqap.common.entity.biz.acct.MappingAcctReqBody;
import kd.ebg.aqap.common.entity.biz.acct.MappingAcctRequest;
import kd.ebg.aqap.common.entity.biz.acct.MappingAcctResponse;
import kd.ebg.aqap.common.entity.biz.acct.MappingTable;
import kd.ebg.aqap.common.model.repository.MappingAcctRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.string.StringUtils;

public class MappingAcctMethod implements EBServiceMethod<MappingAcctRequest, MappingAcctResponse> {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(MappingAcctMethod.class);

    // 调接口前将子账户币别转换为ISO币别
    @Override
    public MappingAcctRequest mappingCurrency(MappingAcctRequest request) {
        List<MappingTable> mappingTables = request.getBody().getTables();
        // One map is created per call and handed to every lookup, so any entries the repository
        // keeps there are shared across all tables of this request.
        Map<String, String> currencyMap = new HashMap<>(16);
        for (MappingTable mt : mappingTables) {
            List<MappingTable.TableStruct> list = mt.getChildAccts();
            list.stream().forEach(item -> {
                String currency = item.getCurrency();
                currency = MappingCurrencyRepository.getInstance().getISOMappingCurrency(currency, currencyMap);
                // Child items are changed in place, and the same request object is returned rather
                // than a copy.
                item.setCurrency(currency);
            });
        }
        return request;
    }

    // 调接口后将返回值中的子账户币别转换为业务币别
    @Override
    public MappingAcctResponse mappingCurrency(MappingAcctResponse response) {
        // A response without a body is returned untouched.
        if (response.getBody() != null) {
            List<MappingTable> mappingTables = response.getBody().getTables();
            Map<String, String> currencyMap = new HashMap<>(16);
            for (MappingTable mt : mappingTables) {
                List<MappingTable.TableStruct> list = mt.getChildAccts();
                list.stream().forEach(item -> {
                    String currency = item.getCurrency();
                    currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(currency, currencyMap);
                    item.setCurrency(currency);
                });
            }
        }
        return response;
    }

    @Override
    public MappingAcctResponse executeClientRequest(MappingAcctRequest mappingAcctRequest, EBContext ebContext) throws MalformedURLException {
        // The repository is looked up from the Spring context on each call, not held in a field.
        MappingAcctRepository acctRepository = SpringContextUtil.getBean(MappingAcctRepository.class);
        MappingAcctReqBody body = mappingAcctRequest.getBody();
        List<MappingTable> mappingTables = body.getTables();

        for (MappingTable mt : mappingTables) {
            // A failed check throws IllegalArgumentException with the localized message.
            Preconditions.checkArgument(!StringUtils.isEmpty(mt.getParentAcct()), ResManager.loadKDString("父账号不能为空", "MappingAcctMethod_0", "ebg-aqap-business", new Object[0]));
            List<MappingTable.TableStruct> childAccts = mt.getChildAccts();
            for (MappingTable.TableStruct ts : childAccts) {
                Preconditions.checkArgument(!StringUtils.isEmpty(ts.getAccNo()), ResManager.loadKDString("子账号不能为空", "MappingAcctMethod_1", "ebg-aqap-business", new Object[0]));
                Preconditions.checkArgument(!StringUtils.isEmpty(ts.getCurrency()), ResManager.loadKDString("币别不能为空", "MappingAcctMethod_2", "ebg-aqap-business", new Object[0]));
            }
            // 先删除父账号下旧的映射，再保存新的映射，在独立事务中进行
            TXHandle h = TX.requiresNew();
            try {
                // Deleting first means children missing from the new list are dropped: if parent P
                // held A and B and the table lists only A, only A is saved back.
                acctRepository.delete(mt.getParentAcct());
                acctRepository.save(mt);
            } catch (Exception e) {
                // Marking rollback keeps the delete from standing without its save; the cause is
                // wrapped in a database save exception.
                h.markRollback();
                throw EBExceiptionUtil.dbSaveException(ResManager.loadKDString("保存映射表入库出现异常", "MappingAcctMethod_3", "ebg-aqap-business", new Object[0]), e);
            } finally {
                // Closing in finally ends the handle whether the save succeeded or threw.
                h.close();
            }
        }
        // The response carries the same table list that was sent in.
        return new MappingAcctResponse(mappingTables);
    }

    public boolean needCheckAccNo() {
        // Returns a constant false, whatever the request holds.
        return false;
    }

    public String bizName() {
        return "syncMappedAcct";
    }

}
