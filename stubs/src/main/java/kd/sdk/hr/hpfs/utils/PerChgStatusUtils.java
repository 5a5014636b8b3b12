/*
 * Stand-in for the person-change application's SDK (hpfs): the status of a bill's person-change records, read
 * from the store: records of hpfs_chgrecord with the bill's id in "billid" and their status in "chgstatus".
 */
package kd.sdk.hr.hpfs.utils;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Person-change status helpers.
 */
public class PerChgStatusUtils {

    private PerChgStatusUtils() {
    }

    /** The statuses of the person-change records of the bill (a DynamicObject), none when it has none. */
    public static List<String> getStatus(Object bill) {
        QFilter filter = new QFilter("billid", "=", ((DynamicObject) bill).getLong("id"));
        return Stream.of(new HRBaseServiceHelper("hpfs_chgrecord").query("chgstatus", new QFilter[] {filter}))
                .map(record -> record.getString("chgstatus")).collect(Collectors.toList());
    }
}
