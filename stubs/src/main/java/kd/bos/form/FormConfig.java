/* Stand-in for the host platform: a form's configuration (its caption). */
package kd.bos.form;

import kd.bos.dataentity.entity.LocaleString;

/**
 * A form's configuration.
 */
public class FormConfig {

    private final LocaleString caption;

    public FormConfig(String caption) {
        this.caption = new LocaleString(caption);
    }

    public LocaleString getCaption() {
        return caption;
    }
}
