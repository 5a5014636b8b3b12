/*
 * Stand-in for the host platform: the base of an import plug-in. The host reads the import file into bills,
 * calls beforeSave, then save, which turns each bill into a data entity of the form imported into and runs the
 * form's save operation on them, with the option variables importtype and importtag_of_datasource = "true".
 * The messages of each bill that was not saved are logged on its row; the result carries the ids saved, or fails
 * when none was.
 */
package kd.bos.form.plugin.impt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.EntityType;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * An import plug-in. Import types: "new" adds every bill; "override" replaces the record whose override field
 * (option "overridefield", by default the first one offered) has the bill's value, and adds the bill when none
 * has. On override an empty value clears the stored one only when the option SetNULL is true. A reference is
 * given as an object with its id, number or name; an entry as an array of row objects.
 */
public class BatchImportPlugin {

    protected ImportContext ctx;

    public BatchImportPlugin setContext(RequestContext rc, ImportContext ctx, List<String> head) {
        this.ctx = ctx;
        return this;
    }

    public String getDefaultImportType() {
        return "new";
    }

    /** The fields an override may find records by: the text fields of the form's main entity. */
    public List<ComboItem> getOverrideFieldsConfig() {
        List<ComboItem> items = new ArrayList<>();
        for (IDataEntityProperty property : EntityMetadataCache.getDataEntityType(ctx.getBillFormId()).getProperties()) {
            if ("text".equals(((FieldProp) property).getType())) {
                items.add(new ComboItem(property.getDisplayName(), property.getName()));
            }
        }
        return items;
    }

    /** Runs the import of the bills read from the file: beforeSave, then save. */
    public ApiResult importData(List<ImportBillData> billdatas, ImportLogger logger) {
        beforeSave(billdatas, logger);
        return save(billdatas, logger);
    }

    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
    }

    protected ApiResult save(List<ImportBillData> rowdatas, ImportLogger logger) {
        if (rowdatas.isEmpty()) {
            return ApiResult.success(new ArrayList<>());
        }
        String formId = ctx.getBillFormId();
        String importType = String.valueOf(ctx.getOption().getOrDefault("importtype", getDefaultImportType()));
        EntityType type = EntityMetadataCache.getDataEntityType(formId);
        List<ImportBillData> rows = new ArrayList<>();
        List<DynamicObject> bills = new ArrayList<>();
        for (ImportBillData rowdata : rowdatas) {
            List<String> errors = new ArrayList<>();
            DynamicObject bill = toBill(formId, type, rowdata.getData(), importType, errors);
            if (errors.isEmpty()) {
                rows.add(rowdata);
                bills.add(bill);
            } else {
                errors.forEach(error -> logError(logger, rowdata, error));
            }
        }
        if (bills.isEmpty()) {
            return ApiResult.fail(ResManager.loadKDString("没有可保存的数据。", "BatchImportPlugin_0", "bos-import"));
        }
        OperateOption option = OperateOption.create();
        option.setVariableValue("importtype", importType);
        option.setVariableValue("importtag_of_datasource", "true");
        OperationResult result = new OperationServiceImpl()
                .localInvokeOperation("save", bills.toArray(new DynamicObject[0]), option);
        Set<Long> savedIds = new HashSet<>();
        result.getSuccessPkIds().forEach(id -> savedIds.add(Long.parseLong(String.valueOf(id))));
        for (int i = 0; i < rows.size(); i++) {
            if (savedIds.contains(bills.get(i).getLong("id"))) {
                continue;
            }
            for (OperateErrorInfo error : result.getAllErrorInfo()) {
                if (error.getRowIndex() == i && error.getLevel() != ErrorLevel.Warning) {
                    logError(logger, rows.get(i), error.getMessage());
                }
            }
            if (logger.getLogCache().get(rows.get(i).getStartIndex()) == null) {
                logError(logger, rows.get(i), result.getMessage());
            }
        }
        return savedIds.isEmpty() ? ApiResult.fail(result.getMessage()) : ApiResult.success(result.getSuccessPkIds());
    }

    private static void logError(ImportLogger logger, ImportBillData rowdata, String message) {
        if (logger.getLogCache().get(rowdata.getStartIndex()) == null) {
            logger.fail();
        }
        logger.log(rowdata.getStartIndex(), message);
    }

    /** The data entity a bill imports: the record it overrides or a new one, with the bill's values set. */
    private DynamicObject toBill(String formId, EntityType type, JSONObject data, String importType, List<String> errors) {
        DynamicObject bill = null;
        if ("override".equals(importType)) {
            String field = (String) ctx.getOption().get("overridefield");
            if (field == null) {
                List<ComboItem> fields = getOverrideFieldsConfig();
                field = fields.isEmpty() ? "number" : fields.get(0).getValue();
            }
            bill = new HRBaseServiceHelper(formId).queryOne("", new QFilter[] {new QFilter(field, "=", data.get(field))});
        }
        boolean clearEmpty = bill == null || Boolean.parseBoolean(String.valueOf(ctx.getOption().get("SetNULL")));
        if (bill == null) {
            bill = new DynamicObject(type);
        }
        setValues(bill, type, data, clearEmpty, errors);
        return bill;
    }

    private static void setValues(DynamicObject target, EntityType type, JSONObject data, boolean clearEmpty,
            List<String> errors) {
        for (Map.Entry<String, Object> cell : data.entrySet()) {
            Object value = cell.getValue();
            if (value == null && !clearEmpty) {
                continue;
            }
            FieldProp property = (FieldProp) type.getProperties().get(cell.getKey());
            if (value instanceof JSONArray && type.getEntry(cell.getKey()) != null) {
                EntityType rowType = type.getEntry(cell.getKey());
                target.getDynamicObjectCollection(cell.getKey()).clear();
                for (Object row : (JSONArray) value) {
                    setValues(target.getDynamicObjectCollection(cell.getKey()).addNew(), rowType, (JSONObject) row,
                            true, errors);
                }
            } else if (value instanceof JSONObject && property != null && property.getRefEntity() != null) {
                DynamicObject referenced = findReference(property.getRefEntity(), (JSONObject) value);
                if (referenced == null && !((JSONObject) value).isEmpty()) {
                    errors.add(ResManager.loadKDString("“{0}”的值{1}不存在。", "BatchImportPlugin_1", "bos-import",
                            new Object[] {property.getDisplayName().getLocaleValue(), value}));
                }
                target.set(cell.getKey(), referenced);
            } else {
                target.set(cell.getKey(), value);
            }
        }
    }

    /** The referenced record, found by id, else by number, else by name. */
    private static DynamicObject findReference(String refEntity, JSONObject value) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(refEntity);
        for (String key : new String[] {"id", "number", "name"}) {
            if (value.get(key) != null) {
                return helper.queryOne("", new QFilter[] {new QFilter(key, "=", value.get(key))});
            }
        }
        return null;
    }
}
