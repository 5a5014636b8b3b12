/* Stand-in for the host platform: form configurations, read from the schema. */
package kd.bos.form;

import com.alibaba.fastjson.JSONObject;

import host.Schema;

/**
 * Form metadata by number.
 */
public class FormMetadataCache {

    public static FormConfig getFormConfig(String number) {
        JSONObject form = Schema.form(number);
        return new FormConfig(form == null ? number : form.getString("caption"));
    }
}
