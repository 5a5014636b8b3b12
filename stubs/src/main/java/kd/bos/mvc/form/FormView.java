/* Stand-in for the host platform: the view of an open form, here only the visibility of its controls. */
package kd.bos.mvc.form;

import java.util.HashMap;
import java.util.Map;

/**
 * A form's view: which controls are shown.
 */
public class FormView {

    private final Map<String, Boolean> visible = new HashMap<>();

    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }
}
