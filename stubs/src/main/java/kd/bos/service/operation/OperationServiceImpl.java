/*
 * Stand-in for the host platform: runs one operation as the host does. It finds the form's operation in the
 * schema, creates each bound plug-in, calls onPreparePropertys and onAddValidators, adds the validators the
 * schema binds, gives a save's new entities their ids (the validators key their results by id) and runs every
 * validator (an entity with an error is dropped from the operation; a fatal error or an exception stops it), then
 * beforeExecuteOperationTransaction, and inside the transaction beginOperationTransaction, the operation type's
 * own action on the store and endOperationTransaction (an exception there puts the store back as it was and fails
 * the operation), then afterExecuteOperationTransaction.
 */
package kd.bos.service.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Schema;
import host.Store;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * The operation engine.
 */
public class OperationServiceImpl {

    private static final Log LOG = LogFactory.getLog(OperationServiceImpl.class);

    /** Runs the operation on the records with these ids, loaded from the store. */
    public OperationResult localInvokeOperation(String operationKey, String entityNumber, Object[] ids, OperateOption option) {
        DynamicObject[] dataEntities = Arrays.stream(ids).map(id -> Store.load(entityNumber, id))
                .filter(Objects::nonNull).toArray(DynamicObject[]::new);
        return invoke(operationKey, entityNumber, dataEntities, option);
    }

    /** Runs the operation on these data entities, of the form their type names. */
    public OperationResult localInvokeOperation(String operationKey, DynamicObject[] dataEntities, OperateOption option) {
        return invoke(operationKey, dataEntities[0].getDataEntityType().getName(), dataEntities, option);
    }

    private OperationResult invoke(String key, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
        OperationResult result = new OperationResult();
        JSONObject operation = Schema.operation(entityNumber, key);
        if (operation == null) {
            return fail(result, "no operation " + key + " on " + entityNumber);
        }
        try {
            List<AbstractOperationServicePlugIn> plugIns = new ArrayList<>();
            for (Object plugInClass : list(operation, "plugins")) {
                AbstractOperationServicePlugIn plugIn = (AbstractOperationServicePlugIn) create((String) plugInClass);
                plugIn.initialize(option, result);
                plugIns.add(plugIn);
            }
            PreparePropertysEventArgs prepareArgs = new PreparePropertysEventArgs();
            plugIns.forEach(p -> p.onPreparePropertys(prepareArgs));
            AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs(dataEntities);
            plugIns.forEach(p -> p.onAddValidators(validatorArgs));
            for (Object validatorClass : list(operation, "validators")) {
                validatorArgs.addValidator((AbstractValidator) create((String) validatorClass));
            }
            if ("save".equals(operation.getString("type"))) {
                Arrays.stream(dataEntities).filter(d -> d.getLong("id") == 0L).forEach(d -> d.set("id", Store.newId()));
            }
            DynamicObject[] valid = validate(key, option, dataEntities, validatorArgs.getValidators(), result);
            if (valid.length == 0) {
                return fail(result, result.getAllErrorInfo().isEmpty() ? null : result.getAllErrorInfo().get(0).getMessage());
            }
            BeforeOperationArgs beforeArgs = new BeforeOperationArgs(key, valid);
            plugIns.forEach(p -> p.beforeExecuteOperationTransaction(beforeArgs));
            if (beforeArgs.isCancel()) {
                return fail(result, result.getMessage());
            }
            Map<String, Map<Long, DynamicObject>> snapshot = Store.snapshot();
            try {
                plugIns.forEach(p -> p.beginOperationTransaction(new BeginOperationTransactionArgs(key, valid)));
                act(operation.getString("type"), entityNumber, valid);
                plugIns.forEach(p -> p.endOperationTransaction(new EndOperationTransactionArgs(key, valid)));
            } catch (RuntimeException e) {
                Store.restore(snapshot);
                throw e;
            }
            Arrays.stream(valid).forEach(d -> result.getSuccessPkIds().add(d.get("id")));
            plugIns.forEach(p -> p.afterExecuteOperationTransaction(new AfterOperationArgs(key, valid)));
        } catch (RuntimeException e) {
            LOG.error("operation " + key + " of " + entityNumber + " failed", e);
            return fail(result, e.getMessage());
        }
        result.setSuccess(result.getAllErrorInfo().stream().allMatch(info -> info.getLevel() == ErrorLevel.Warning));
        return result;
    }

    /** Runs the validators in turn on the entities without errors so far; returns those left, none after a fatal error. */
    private static DynamicObject[] validate(String key, OperateOption option, DynamicObject[] dataEntities,
                                            List<AbstractValidator> validators, OperationResult result) {
        List<ExtendedDataEntity> valid = new ArrayList<>();
        for (int i = 0; i < dataEntities.length; i++) {
            valid.add(new ExtendedDataEntity(dataEntities[i], i));
        }
        for (AbstractValidator validator : validators) {
            if (valid.isEmpty()) {
                break;
            }
            validator.initialize(key, option, valid.toArray(new ExtendedDataEntity[0]));
            validator.validate();
            result.getAllErrorInfo().addAll(validator.getErrors());
            for (OperateErrorInfo error : validator.getErrors()) {
                if (error.getLevel() == ErrorLevel.FatalError) {
                    return new DynamicObject[0];
                }
                if (error.getLevel() == ErrorLevel.Error) {
                    valid.removeIf(e -> e.getRowIndex() == error.getRowIndex());
                }
            }
        }
        return valid.stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
    }

    /** The operation type's own action on the store. */
    private static void act(String type, String entityNumber, DynamicObject[] dataEntities) {
        String status = null;
        switch (type == null ? "donothing" : type) {
            case "delete":
                Store.delete(entityNumber, Arrays.stream(dataEntities).map(d -> d.get("id")).toList());
                return;
            case "donothing":
                return;
            case "submit":
                status = "B";
                break;
            case "audit":
                status = "C";
                break;
            case "unsubmit":
            case "unaudit":
                status = "A";
                break;
            default:
                break;
        }
        for (DynamicObject dataEntity : dataEntities) {
            if (status != null) {
                dataEntity.set("billstatus", status);
            } else if ("enable".equals(type) || "disable".equals(type)) {
                dataEntity.set("enable", "enable".equals(type) ? "1" : "0");
            }
            Store.save(entityNumber, dataEntity);
        }
    }

    private static List<Object> list(JSONObject operation, String name) {
        JSONArray classes = operation.getJSONArray(name);
        return classes == null ? List.of() : classes;
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    private static OperationResult fail(OperationResult result, String message) {
        result.setSuccess(false);
        result.setMessage(message);
        return result;
    }
}
