/* Stand-in for the host platform: the context of an import: the form imported into, its options and view. */
package kd.bos.form.plugin.impt;

import java.util.HashMap;
import java.util.Map;

import kd.bos.mvc.form.FormView;

/**
 * An import's context. Options: "importtype" ("new" or "override"), "overridefield" (the field that finds the
 * record an override row replaces), "SetNULL" (whether empty cells clear values).
 */
public class ImportContext {

    private final String billFormId;
    private final Map<String, Object> option;
    /** Read by reflection only, as an import plug-in reads the host's. */
    private final FormView view;

    public ImportContext(String billFormId, Map<String, Object> option, FormView view) {
        this.billFormId = billFormId;
        this.option = new HashMap<>(option);
        this.option.putIfAbsent("SetNULL", Boolean.FALSE);
        this.view = view;
    }

    public String getBillFormId() {
        return billFormId;
    }

    public Map<String, Object> getOption() {
        return option;
    }
}
