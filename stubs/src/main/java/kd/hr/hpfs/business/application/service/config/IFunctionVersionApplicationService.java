/*
 * Stand-in for the person-change application (hpfs): which function version of a form is in effect, read from
 * the store: records of hpfs_functionversion with the form number "formid", the "version" and the date it takes
 * effect, "effectdate".
 */
package kd.hr.hpfs.business.application.service.config;

import java.util.Comparator;
import java.util.Date;
import java.util.stream.Stream;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Function versions of forms.
 */
public interface IFunctionVersionApplicationService {

    static IFunctionVersionApplicationService getInstance() {
        return formId -> {
            QFilter filter = new QFilter("formid", "=", formId).and("effectdate", "<=", new Date());
            return Stream.of(new HRBaseServiceHelper("hpfs_functionversion").query("", new QFilter[] {filter}))
                    .max(Comparator.comparing(version -> version.getDate("effectdate")))
                    .map(version -> version.getString("version")).orElse(null);
        };
    }

    /** The version of the form that took effect last, or null when none has. */
    String getCurrentEffectVersion(String formId);
}
