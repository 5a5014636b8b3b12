/*
 * Copies the work-card photo of each saved record onto the headsculpture field of its linked
 * hcf_candidate record. The transaction hook collects the candidate ids and loads those candidates
 * in one query. It then maps them by id, sets each photo and saves all changed candidates in one
 * call. It relies on the picturefield and candidate properties being added in the prepare step.
 */
package kd.hr.hom.opplugin.collect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.common.HomCommonRepository;

/**
 * @description: 企业录用-入职收集-员工工作证照片基础资料保存操作插件
 **/
public final class WorkCardPhotoOp extends HRDataBaseOp {

    /**
     * Both fields are read in beginOperationTransaction, so they must be loaded onto the data
     * entities.
     */
    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs args) {
        args.getFieldKeys().add("picturefield");
        args.getFieldKeys().add("candidate");
    }

    /**
     * 操作事务插件逻辑的响应事件
     * @param args args
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        //保存头像字段数据给到候选人头像字段
        DynamicObject[] dataEntities = args.getDataEntities();
        List<Long> candidateIds = new ArrayList<>(16);
        for (int i = 0; i < dataEntities.length; i++) {
            DynamicObject dataEntity = dataEntities[i];
            Long candidateId = dataEntity.getLong("candidate.id");
            candidateIds.add(candidateId);
        }

        QFilter qFilter= new QFilter("id", "in",candidateIds);
        DynamicObject[] candidates = HomCommonRepository.queryDynamicObjects("hcf_candidate", "", new QFilter[]{qFilter});

        if (candidates == null || candidates.length == 0){
            return;
        }

        // The merge function keeps the later object when an id repeats, so toMap never throws on
        // duplicates.
        Map<Long, DynamicObject> dynamicObjectMap = Arrays.stream(candidates)
                .collect(Collectors.toMap(dyc -> dyc.getLong("id"), dyc -> dyc,(dy1,dy2)->dy2));

        List<DynamicObject> candidateEntities = new ArrayList<>(16);
        for (int i = 0; i < dataEntities.length; i++) {
            DynamicObject dataEntity = dataEntities[i];
            DynamicObject candidateObj = dynamicObjectMap.get(dataEntity.getLong("candidate.id"));
            // A record whose candidate was not found is skipped. When several records share a
            // candidate, each one sets the photo, so the last in the array wins.
            if (!HRObjectUtils.isEmpty(candidateObj)){
                candidateObj.set("headsculpture", dataEntity.get("picturefield"));
                candidateEntities.add(candidateObj);
            }
        }

        // When no candidate matched, the save call is skipped.
        if (!candidateEntities.isEmpty()){
            HomCommonRepository.saveDynamicObjects("hcf_candidate",candidateEntities.toArray(new DynamicObject[0]));
        }

    }
}
