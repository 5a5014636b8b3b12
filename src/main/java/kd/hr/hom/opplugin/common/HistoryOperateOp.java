/*
 * Prepares records before the save transaction commits. First it fills each record's info-group
 * field rows with any entry fields that the form's fields reference but the group does not yet
 * list, looking each one up in hom_bdfield by field number and info group. It then copies the
 * first record into a history entity named after the record's entity with "his" appended, and
 * saves that copy. The copy's vid holds the source record's id, and the source's vid is then set
 * to the saved copy's id, so the record and its latest snapshot refer to each other.
 */
package kd.hr.hom.opplugin.common;

import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.common.HomCommonRepository;

public final class HistoryOperateOp extends HRDataBaseOp {

    private static final Log LOG = LogFactory.getLog(HistoryOperateOp.class);

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        LOG.info("HistoryOperateOp_handlerEntryField_start");
        handlerEntryField(dataEntities);
        LOG.info("HistoryOperateOp_handlerEntryField_end");
        // The entry-field fill runs first so the snapshot already contains the added field rows.
        // Only this first entity is snapshotted.
        DynamicObject dataEntity = dataEntities[0];
        // 历史实体标识
        String hisEntity = dataEntity.getDataEntityType().getName() + "his";
        DynamicObject dynamicObject = HomCommonRepository.createEmptyDynamicObject(hisEntity);
        HRDynamicObjectUtils.copy(dataEntity, dynamicObject);
        LOG.info("HistoryOperateOp_create_config: {}", dataEntity.getLong("id"));
        // vid is set after the copy, so whatever vid value was copied over is replaced by the
        // source record's id.
        dynamicObject.set("vid", dataEntity.getLong("id"));
        dynamicObject = HomCommonRepository.saveOne(hisEntity, dynamicObject);
        LOG.info("HistoryOperateOp_create_config_his:{} {}", hisEntity, dynamicObject.getLong("id"));
        // The id comes from the object returned by saveOne, and the live record is pointed at that
        // snapshot.
        dataEntity.set("vid", dynamicObject.getLong("id"));
    }

    // 处理表单中存在字段，在基础信息集没有的场景
    private void handlerEntryField(DynamicObject[] dataEntities) {
        for (DynamicObject data : dataEntities) {
            DynamicObjectCollection infoGroupEntity = data.getDynamicObjectCollection("infogroupentity");
            for (DynamicObject infoGroup : infoGroupEntity) {
                // 基础信息集
                long infoGroupId = infoGroup.getLong("infogroup.id");
                // 基础字段集合对象
                DynamicObjectCollection infoGroupFieldEntity = infoGroup.getDynamicObjectCollection("infofieldentity");
                // A group with no field rows yields no entry numbers, so it is skipped and nothing
                // is added to it.
                if(infoGroupFieldEntity.isEmpty()){
                    continue;
                }
                // 过滤出所有表单上的entryNumber
                Set<String> entryNumber = infoGroupFieldEntity.stream()
                    .filter(fieldEntity -> HRStringUtils.isNotEmpty(fieldEntity.getString("field.entrynumber")))
                    .map(fieldEntity -> fieldEntity.getString("field.entrynumber")).collect(Collectors.toSet());
                // 新增行的序号从当前行数开始
                int seq = infoGroupFieldEntity.size();
                // Each distinct entry number is added at most once per group, and it is skipped
                // when an existing row's field number already equals it. For example, a group of
                // three rows that references entry numbers A and B, where a row with field number
                // A exists, adds only B, with seq 3.
                for (String number : entryNumber) {
                    // 判断当前number是否已经存在基础字段实体中
                    boolean isContains = infoGroupFieldEntity.stream().anyMatch(fieldEntity -> HRStringUtils.equals(fieldEntity.getString("field.fieldnumber"), number));
                    if (!isContains) {
                        // 不存在需要补上，查询组装查询对象
                        DynamicObject filedFieldEntity = HomCommonRepository.queryDynamicObject("hom_bdfield", "",
                            new QFilter[] {new QFilter("fieldnumber", "=", number)
                                .and(new QFilter("infogroup", "=", infoGroupId))});
                        // When no hom_bdfield record matches the number within this info group,
                        // the number is skipped and seq does not advance, so the added rows keep
                        // consecutive sequence values.
                        if (filedFieldEntity != null) {
                            DynamicObject addNew = infoGroupFieldEntity.addNew();
                            addNew.set("field", filedFieldEntity.get("id"));
                            // 表单中的字段不必录
                            addNew.set("fieldmustinput", false);
                            // 是否审批字段，表单中字段不审批默认赋值为false
                            addNew.set("fieldapprove", false);
                            // 设置顺序，插入到末尾
                            addNew.set("seq", seq);
                            seq++;
                        }
                    }

                }

            }
        }
    }
}
