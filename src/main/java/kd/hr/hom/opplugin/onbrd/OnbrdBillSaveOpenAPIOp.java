/*
 * Prepares onboarding bills that are saved through the open API. It first widens the set of loaded
 * fields. Then, only when the operation option carries the open API flag set to "true", it splits
 * the submitted bills into new bills and bills that already exist. It runs the common onboarding
 * initialisation on each group with its own init type. Finally it converts the field values of
 * every bill against the bill type's property names. All of this runs while validators are being
 * added, so it happens before validation and before the save transaction.
 */
package kd.hr.hom.opplugin.onbrd;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.application.service.staff.IStaffUseService;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdInfoInitService;
import kd.hr.hom.common.constant.OnbrdPersonFieldConstants;
import kd.hr.hom.common.enums.InitTypeEnum;
import kd.sdk.hr.hpfs.utils.PerChgBillTplLoadUtils;

/**
 * hom 入职保存op，提供openapi使用
 */
public final class OnbrdBillSaveOpenAPIOp extends HRDataBaseOp implements OnbrdPersonFieldConstants {
    private static final Log LOG = LogFactory.getLog(OnbrdBillSaveOpenAPIOp.class);
    // openapi场景标识
    private static final String OPENAPI_FLAG = "webapitag_of_datasource";

    /**
     * Adds the fixed keys and the staff service's mapped field set, so that initialisation and
     * conversion in initFieldValue can read and write those properties. The keys "jobgradescm.id"
     * and "ajobscmorg.id" request the id of the referenced object.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // 获取表单字段列表
        List<String> fieldKeys = evt.getFieldKeys();
        //添加必要的原单据字段和基础字段
        fieldKeys.addAll(Lists.newArrayList("ba_em_name", "ba_em_empnumber", "billno", "candidate", "ba_po_adminorg", "ba_po_position", "ba_po_job",
                "ajoblevel", "ba_e_laborreltype", "viewtype", "b_effectivedate", "enrollstatus", "bb_em_tid", "automaticinfo", "acompany", "acompanybo",
                "ba_a_manageadminorg", "ba_a_manageadminorgbo", "ba_a_org", "ba_po_workplace", "ba_po_ctrworkplace", "transdate", "responsible",
                "ba_su_superior", "ajobscm", "jobseq", "jobfamily", "jobclass", "ajobscmorg", "ajobgrade", "jobgradescm", "joblevelscm", "bb_po_tid", "bb_a_org",
                "bb_a_manageadminorg", "jobgradescm.id", "ajobscmorg.id"));
        // 获取所有映射字段
        fieldKeys.addAll(IStaffUseService.getInstance().getMapFieldSet());
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // The option value is compared with "true".equals, so a missing or null flag simply means
        // the bills did not come from the open API.
        RefObject<String> isFromOpenAPI = new RefObject();
        this.getOption().tryGetVariableValue(OPENAPI_FLAG, isFromOpenAPI);
        // 判断是否从openapi触发，只有openapi才初始化字段
        if ("true".equals(isFromOpenAPI.getValue())) {
            this.initFieldValue(e.getDataEntities());
        }
    }

    /**
     * 初始化openapi传入单据的字段
     */
    private void initFieldValue(DynamicObject[] billDys) {
        // Null or empty input is logged and ignored, not treated as an error.
        if (billDys == null || billDys.length == 0) {
            LOG.info("billDys is null or empty");
            return;
        }
        // Batches of more than 100 bills are rejected with a KDException, which ends the whole
        // operation; exactly 100 bills still pass.
        if (billDys.length > 100) {
            throw new KDException(new ErrorCode("maxLength", "openAPI request data length more than 100"));
        }
        // 区分新增单据与更新单据
        List<DynamicObject> newDys = new ArrayList<>();
        List<DynamicObject> updateDys = new ArrayList<>();
        for (DynamicObject billDy : billDys) {
            // getFromDatabase marks bills that were loaded from storage, so they are updated;
            // bills built fresh from the request are new.
            if (billDy.getDataEntityState().getFromDatabase()) {
                updateDys.add(billDy);
            } else {
                newDys.add(billDy);
            }
        }
        // 初始化入职通用信息
        IOnbrdInfoInitService.getInstance().initOnbrdCommonInfo(newDys, InitTypeEnum.ONBRD_NEW_OPENAPI.getValue());
        // Both initialisation calls run even when one of the lists is empty; the init type tells
        // new handling apart from update handling.
        IOnbrdInfoInitService.getInstance().initOnbrdCommonInfo(updateDys, InitTypeEnum.ONBRD_UPDATE_OPENAPI.getValue());

        // 按单据属性转换字段值
        Set<String> properties =
                billDys[0].getDataEntityType().getProperties().stream().map(IMetadata::getName).collect(Collectors.toSet());
        // Property names come from the first bill's entity type and are applied to the whole
        // array, both new and updated bills.
        PerChgBillTplLoadUtils.convertDynamicObjects(billDys, properties);
    }

}
