/*
 * The start of the host stand-in: does the host's part for one request and no more. It reads a request file,
 *   { "user": 1001, "client": "web", "store": { "<entity>": [ { "id": 1, "city": { "id": 10 }, "entry": [ {...} ] } ] },
 *     "caches": { "<cache>": { "<key>": "<value>" } },
 *     "entity": "<form number>", "operation": "<key>", "option": { "<variable>": "<value>" },
 *     "dataEntities": [ { ... } ]   (or "ids": [ 1, 2 ] to load them from the store) }
 * (a data entity with the id of a stored record is that record with the request's fields over it; option
 * "onBrdListStr" may be given as rows of onboarding-bill fields, which are serialised as the form does),
 * or, for an import into the form by the import plug-in its schema names,
 *     "import": { "option": { "importtype": "new" | "override", ... }, "rows": [ { <bill's cells> } ] } }
 * (the result then carries the import's success, message, data, each row's logged messages and the failed rows).
 * sets the request context, fills the store and the application caches, runs the operation through
 * OperationServiceImpl and prints the operation result, the store and the caches as JSON. A nested object is a
 * reference (with its id), an array of objects is an entry, dates are yyyy-MM-dd or yyyy-MM-dd HH:mm:ss.
 */
package host;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.EntityType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.mvc.form.FormView;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.common.cache.HRAppCache;

/**
 * Runs one operation request.
 */
public final class Runner {

    private Runner() {
    }

    public static void main(String[] args) throws IOException {
        JSONObject request = JSON.parseObject(Files.readString(Path.of(args[0]), StandardCharsets.UTF_8), Feature.OrderedField);
        System.out.println(JSON.toJSONString(run(request), true));
    }

    /** Runs the request on an empty store and caches; returns the result, the store and the caches. */
    public static JSONObject run(JSONObject request) {
        Store.clear();
        HRAppCache.clear();
        RequestContext.create(request.getLongValue("user"), request.getString("client"));
        JSONObject store = request.getJSONObject("store");
        if (store != null) {
            store.forEach((entity, records) -> ((JSONArray) records)
                    .forEach(record -> Store.save(entity, toObject((JSONObject) record, Schema.type(entity)))));
        }
        JSONObject caches = request.getJSONObject("caches");
        if (caches != null) {
            caches.forEach((name, values) -> ((JSONObject) values).forEach(HRAppCache.get(name)::put));
        }
        OperateOption option = OperateOption.create();
        JSONObject variables = request.getJSONObject("option");
        if (variables != null) {
            variables.forEach((name, value) -> option.setVariableValue(name, "onBrdListStr".equals(name) && value instanceof JSONArray
                    ? onBrdListStr((JSONArray) value) : String.valueOf(value)));
        }
        String entity = request.getString("entity");
        String operation = request.getString("operation");
        JSONObject output = new JSONObject(true);
        if (request.containsKey("import")) {
            output.put("result", runImport(entity, request.getJSONObject("import")));
            return withStore(output);
        }
        OperationResult result;
        if (request.containsKey("ids")) {
            result = new OperationServiceImpl().localInvokeOperation(operation, entity,
                    request.getJSONArray("ids").stream().map(id -> ((Number) id).longValue()).toArray(Long[]::new), option);
        } else {
            DynamicObject[] dataEntities = request.getJSONArray("dataEntities").stream()
                    .map(d -> dataEntity(entity, (JSONObject) d)).toArray(DynamicObject[]::new);
            result = new OperationServiceImpl().localInvokeOperation(operation, dataEntities, option);
        }
        output.put("result", toJson(result));
        return withStore(output);
    }

    /**
     * The data entity as the form hands it on: one with the id of a stored record is that record, from the
     * database, with the request's fields over it; any other is new.
     */
    private static DynamicObject dataEntity(String entity, JSONObject json) {
        DynamicObject object = toObject(json, Schema.type(entity));
        DynamicObject stored = object.getLong("id") == 0L ? null : Store.load(entity, object.getLong("id"));
        if (stored == null) {
            return object;
        }
        object.getValues().forEach(stored::set);
        return stored;
    }

    /** The form's onBrdListStr: its rows as onboarding-bill data entities, Java-serialised to Base64. */
    private static String onBrdListStr(JSONArray rows) {
        ArrayList<DynamicObject> bills = new ArrayList<>();
        rows.forEach(row -> bills.add(toObject((JSONObject) row, Schema.type("hom_onbrdinfo"))));
        return SerializationUtils.serializeToBase64(bills);
    }

    /** Drives the form's import plug-in as the host's import does: context, then the import of the rows. */
    private static JSONObject runImport(String entity, JSONObject request) {
        JSONObject option = request.getJSONObject("option");
        ImportContext ctx = new ImportContext(entity, option == null ? Map.of() : option, new FormView());
        List<ImportBillData> bills = new ArrayList<>();
        JSONArray rows = request.getJSONArray("rows");
        for (int i = 0; i < rows.size(); i++) {
            bills.add(new ImportBillData(i, rows.getJSONObject(i)));
        }
        BatchImportPlugin plugIn;
        try {
            plugIn = (BatchImportPlugin) Class.forName(Schema.form(entity).getString("import")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ImportLogger logger = new ImportLogger();
        ApiResult result = plugIn.setContext(RequestContext.get(), ctx, new ArrayList<>(rows.getJSONObject(0).keySet()))
                .importData(bills, logger);
        JSONObject json = new JSONObject(true);
        json.put("success", result.isSuccess());
        json.put("message", result.getMessage());
        json.put("data", result.getData());
        JSONObject log = new JSONObject(true);
        logger.getLogCache().forEach((row, messages) -> log.put(String.valueOf(row), messages));
        json.put("log", log);
        json.put("failCount", logger.getFailCount());
        return json;
    }

    private static JSONObject withStore(JSONObject output) {
        JSONObject storeOut = new JSONObject(true);
        Store.tables().forEach((name, table) -> storeOut.put(name, toJson(table.values())));
        output.put("store", storeOut);
        output.put("caches", HRAppCache.all());
        return output;
    }

    /** Builds a data entity of the type from its JSON. */
    public static DynamicObject toObject(JSONObject json, EntityType type) {
        DynamicObject object = new DynamicObject(type);
        json.forEach((name, value) -> {
            FieldProp field = (FieldProp) type.getProperties().get(name);
            String fieldType = field == null ? "" : field.getType();
            if (value instanceof JSONArray) {
                EntityType rowType = type.getEntry(name) != null ? type.getEntry(name)
                        : new EntityType(name);
                DynamicObjectCollection rows = "mulref".equals(fieldType)
                        ? new MulBasedataDynamicObjectCollection(rowType) : new DynamicObjectCollection(rowType);
                ((JSONArray) value).forEach(row -> rows.add(toObject((JSONObject) row, rowType)));
                value = rows;
            } else if (value instanceof JSONObject) {
                String refEntity = field == null ? null : field.getRefEntity();
                value = toObject((JSONObject) value, refEntity == null ? new EntityType("") : Schema.type(refEntity));
            } else if ("date".equals(fieldType) && value instanceof String) {
                value = DynamicObject.parseDate((String) value);
            } else if ("locale".equals(fieldType) && value != null) {
                value = new LocaleString(value.toString());
            } else if ("decimal".equals(fieldType) && value instanceof Number) {
                value = new BigDecimal(value.toString());
            } else if (value instanceof Integer) {
                value = ((Integer) value).longValue();
            }
            object.set(name, value);
        });
        return object;
    }

    private static JSONObject toJson(OperationResult result) {
        JSONObject json = new JSONObject(true);
        json.put("success", result.isSuccess());
        json.put("successPkIds", result.getSuccessPkIds());
        JSONArray messages = new JSONArray();
        for (OperateErrorInfo info : result.getAllErrorInfo()) {
            JSONObject message = new JSONObject(true);
            message.put("id", info.getPkValue());
            message.put("row", info.getRowIndex());
            message.put("level", info.getLevel().name());
            message.put("message", info.getMessage());
            messages.add(message);
        }
        json.put("messages", messages);
        json.put("customData", result.getCustomData());
        json.put("message", result.getMessage());
        return json;
    }

    private static Object toJson(Object value) {
        if (value instanceof DynamicObject) {
            JSONObject json = new JSONObject(true);
            ((DynamicObject) value).getValues().forEach((name, v) -> json.put(name, toJson(v)));
            return json;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            ((Collection<?>) value).forEach(item -> array.add(toJson(item)));
            return array;
        }
        if (value instanceof LocaleString) {
            return ((LocaleString) value).getLocaleValue();
        }
        if (value instanceof Date) {
            String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
            return text.endsWith(" 00:00:00") ? text.substring(0, 10) : text;
        }
        return value instanceof Map ? new JSONObject((Map<String, Object>) value) : value;
    }
}
