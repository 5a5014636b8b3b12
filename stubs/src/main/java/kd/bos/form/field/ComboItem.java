/* Stand-in for the host platform: one choice of a drop-down list. */
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;

/**
 * A choice: the caption shown and the value it stands for.
 */
public class ComboItem {

    private final LocaleString caption;
    private final String value;

    public ComboItem(LocaleString caption, String value) {
        this.caption = caption;
        this.value = value;
    }

    public LocaleString getCaption() {
        return caption;
    }

    public String getValue() {
        return value;
    }
}
