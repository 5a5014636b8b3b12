/*
 * Part of the host stand-in: reads the schema in src/main/resources/schema, one JSON file a form:
 *   { "caption": "...", "entity": "<entity whose records the form shows, when another one>",
 *     "fields": { "<name>": "<type>[:<referenced entity>]" or { "type", "entity", "caption", "default" } },
 *     "entries": { "<entry>": { <fields>, "entries": { <the entries inside each of its rows, alike> } } },
 *     "operations": { "<key>": { "type": "save", "plugins": [ classes ], "validators": [ classes ] } } }
 * and, for a form that takes imports, "import": "<import plug-in class>".
 * Types: text, long, int, decimal, boolean, date, ref, mulref, locale. A form with "entity" and no "fields"
 * has the fields and entries of that entity.
 */
package host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;

/**
 * The forms of the schema and the entity types built from them.
 */
public final class Schema {

    private static final Map<String, JSONObject> FORMS = new HashMap<>();
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    private Schema() {
    }

    /** The form's JSON, or null when the schema has no such form. */
    public static JSONObject form(String number) {
        return FORMS.computeIfAbsent(number, n -> {
            try (InputStream in = Schema.class.getClassLoader().getResourceAsStream("schema/" + n + ".json")) {
                return in == null ? null : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The entity number whose records the form reads and writes. */
    public static String storeName(String number) {
        JSONObject form = form(number);
        return form != null && form.containsKey("entity") ? form.getString("entity") : number;
    }

    /** The form's operation, or null. */
    public static JSONObject operation(String number, String key) {
        JSONObject form = form(number);
        JSONObject operations = form == null ? null : form.getJSONObject("operations");
        return operations == null ? null : operations.getJSONObject(key);
    }

    public static MainEntityType type(String number) {
        return TYPES.computeIfAbsent(number, Schema::build);
    }

    private static MainEntityType build(String number) {
        MainEntityType type = new MainEntityType(number);
        JSONObject form = form(number);
        if (form != null && !form.containsKey("fields") && form.containsKey("entity")) {
            form = form(form.getString("entity"));
        }
        if (form == null) {
            return type;
        }
        addFields(type, form.getJSONObject("fields"));
        addEntries(type, form.getJSONObject("entries"));
        return type;
    }

    private static void addEntries(EntityType type, JSONObject entries) {
        if (entries == null) {
            return;
        }
        for (String entryName : entries.keySet()) {
            JSONObject fields = entries.getJSONObject(entryName);
            EntityType rowType = new EntityType(entryName);
            addFields(rowType, fields);
            addEntries(rowType, fields.getJSONObject("entries"));
            type.getEntries().put(entryName, rowType);
            type.getProperties().add(new FieldProp(entryName, "entry", null, null, null));
        }
    }

    private static void addFields(EntityType type, JSONObject fields) {
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if ("entries".equals(field.getKey())) {
                continue;
            }
            JSONObject spec = field.getValue() instanceof JSONObject ? (JSONObject) field.getValue() : new JSONObject();
            String[] typeAndEntity = (field.getValue() instanceof String ? (String) field.getValue() : spec.getString("type")).split(":");
            String fieldType = typeAndEntity[0];
            String refEntity = typeAndEntity.length > 1 ? typeAndEntity[1] : spec.getString("entity");
            String caption = spec.getString("caption");
            boolean reference = "ref".equals(fieldType) || "mulref".equals(fieldType);
            type.getProperties().add(reference
                    ? new BasedataProp(field.getKey(), fieldType, refEntity, caption, spec.get("default"))
                    : new FieldProp(field.getKey(), fieldType, null, caption, spec.get("default")));
        }
    }
}
