/*
 * Customises the batch import of onboarding bills. Imports default to override mode and may only
 * match existing bills by candidatenumber or ba_em_name. beforeSave clears empty job-scheme
 * fields, and save drops rows that fail the name, probation and cadre checks, logging each error
 * against its row. Around the inherited save, the hom_personwaitonbrd records matching the
 * remaining candidate numbers are marked with billstatus -1 and restored afterwards, even when the
 * save throws. setContext hides two radio fields on the import form by reading the context's view
 * field through reflection.
 */
package kd.hr.hom.opplugin.onbrd;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.ReflectionUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;
import kd.hr.hom.common.entity.DataDiv;
import kd.hr.hom.common.util.HOMObjectUtils;

/**
 * @description 入职单导入
 *
 */
public class OnbrdInfoImportOp extends BatchImportPlugin {

    private static final Log LOG = LogFactory.getLog(OnbrdInfoImportOp.class);

    @Override
    public String getDefaultImportType() {
        return "override";
    }

    @Override
    public List<ComboItem> getOverrideFieldsConfig() {
        // Keeps only the inherited choices whose value is candidatenumber or ba_em_name, in their
        // original order; if the parent offers neither, the returned list is empty.
        List<ComboItem> overrideFieldsConfig = super.getOverrideFieldsConfig();
        List<ComboItem> overrideFields = Lists.newArrayListWithExpectedSize(1);

        for (ComboItem comboItem : overrideFieldsConfig) {
            String value = comboItem.getValue();
            if (HRStringUtils.equals("candidatenumber", value) || HRStringUtils.equals("ba_em_name", value)) {
                overrideFields.add(comboItem);
            }
        }
        return overrideFields;
    }

    @Override
    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
        super.beforeSave(billdatas, logger);
        // 职务体系相关字段为空时按空字段处理
        for (ImportBillData billdata : billdatas) {
            JSONObject data = billdata.getData();
            // ajobscmorg is cleared on every row whatever was imported, while the four fields
            // below are set to null only when HRObjectUtils.isEmpty reports them empty.
            data.put("ajobscmorg", null);
            if (HRObjectUtils.isEmpty(data.get("joblevelscm"))) {
                data.put("joblevelscm", null);
            }
            if (HRObjectUtils.isEmpty(data.get("jobgradescm"))) {
                data.put("jobgradescm", null);
            }
            if (HRObjectUtils.isEmpty(data.get("ajoblevel"))) {
                data.put("ajoblevel", null);
            }
            if (HRObjectUtils.isEmpty(data.get("ajobgrade"))) {
                data.put("ajobgrade", null);
            }
        }
    }

    @Override
    protected ApiResult save(List<ImportBillData> rowdatas, ImportLogger logger) {
        // 读取导入选项SetNULL并记录日志
        boolean isSetNULL = Boolean.parseBoolean(ctx.getOption().get("SetNULL").toString());
        LOG.info("isSetNULL:{}", isSetNULL);

        // The iterator lets failing rows be removed in place, so later steps and the inherited
        // save only see rows that passed every check. A row collects all of its error messages
        // before it is dropped.
        Iterator<ImportBillData> iterator = rowdatas.iterator();
        while (iterator.hasNext()) {
            ImportBillData rowdata = iterator.next();
            JSONObject onbrdBillJson = rowdata.getData();
            boolean ifNeedRemove = false;
            // 去除候选人姓名输入字符左右两边多余的空格
            String name = onbrdBillJson.getString("ba_em_name");
            if (name != null) {
                name = name.trim();
                onbrdBillJson.put("ba_em_name", name);
                // Length is measured after trimming, so " Ann " counts as 3 characters; a name of
                // 201 characters fails, while 200 passes.
                if (name.length() > 200) {
                    addErrorMsg(rowdata, logger,
                        ResManager.loadKDString("字段“姓名”输入长度超出限定范围[0,200];", "OnbrdInfoImportOp_4", "hr-hom-opplugin"));
                    ifNeedRemove = true;
                }
            }

            // 试用期需为整数；是否试用期为“是”时，试用期和试用期限单位必填
            String probationTime = onbrdBillJson.getString("probationtime");
            if (HRStringUtils.isNotEmpty(probationTime) && !HOMObjectUtils.checkIfInteger(probationTime)) {
                addErrorMsg(rowdata, logger,
                    ResManager.loadKDString("试用期格式错误;", "OnbrdInfoImportOp_3", "hr-hom-opplugin"));
                ifNeedRemove = true;
            }
            String isProbation = onbrdBillJson.getString("isprobation");
            String perprobationtime = onbrdBillJson.getString("perprobationtime");
            // Compares the text of isprobation, so only the exact value true triggers this check.
            // For example, isprobation true with probationtime 3 and an empty perprobationtime is
            // rejected.
            if ("true".equals(isProbation) && (HRStringUtils.isEmpty(probationTime)
                    || HRStringUtils.isEmpty(perprobationtime))) {
                addErrorMsg(rowdata, logger, ResManager
                    .loadKDString("是否试用期输入“是”，试用期和试用期限单位必填;", "OnbrdInfoImportOp_5", "hr-hom-opplugin"));
                ifNeedRemove = true;
            }

            // 校验干部信息
            boolean isCadre = Boolean.TRUE.equals(onbrdBillJson.getBoolean("iscadre"));
            JSONObject cadreType = onbrdBillJson.getJSONObject("cadretype");
            String appDispatchNum = onbrdBillJson.getString("appdispatchnum");
            // A null iscadre counts as not a cadre. The domain service returns its messages in
            // dataDiv, and each message is logged on the row.
            DataDiv<Object> dataDiv =
                IOnbrdBillDomainService.getInstance().validateImportCadreInfo(isCadre, cadreType, appDispatchNum);
            if (!HRCollUtil.isEmpty(dataDiv.getErrMsgs()) ) {
                ifNeedRemove = true;
                for (String errMsg : dataDiv.getErrMsgs()) {
                    addErrorMsg(rowdata, logger, errMsg);
                }
            }
            if (ifNeedRemove) {
                iterator.remove();
            }
        }
        // 批量获取导入数据中的候选人编号
        List<String> candidateNumbers = new ArrayList<>(rowdatas.size());
        // Candidate numbers are gathered only from the rows that survived validation.
        for (ImportBillData rowdata : rowdatas) {
            JSONObject data = rowdata.getData();
            String candidatenumber = data.getString("candidatenumber");
            candidateNumbers.add(candidatenumber);
        }
        // 获取到导入数据中的候选人单据：包含单据状态
        DynamicObject[] dynamicObjects =
            HomCommonRepository.queryDynamicObjects("hom_personwaitonbrd", "billstatus",
                new QFilter[] {new QFilter("candidatenumber", "in", candidateNumbers.toArray(new String[0]))});
        // 将单据状态保存
        Map<Long, String> billStatusById = Arrays.stream(dynamicObjects)
            .collect(Collectors.toMap(formObj -> formObj.getLong("id"), formObj -> formObj.getString("billstatus")));

        // 将所有数据的单据状态变成-1
        for (DynamicObject dynamicObject : dynamicObjects) {
            // The original statuses were kept by id in the map above, because this save overwrites
            // them with -1.
            dynamicObject.set("billstatus", "-1");
        }
        HomCommonRepository.saveDynamicObjects("hom_personwaitonbrd", dynamicObjects);
        ApiResult saveResult;
        // finally runs whether super.save returns or throws, so statuses are put back in both
        // cases and any exception still propagates. saveResult is returned only on success.
        try {
            saveResult = super.save(rowdatas, logger);
            // 加上try...finally，如果出现异常，要恢复原来的状态，不能出现脏数据
        } finally {
            // 重新查询后恢复原单据状态
            DynamicObject[] newDynamicObjects = HomCommonRepository.queryDynamicObjects("hom_personwaitonbrd",
                "billstatus", new QFilter[] {new QFilter("candidatenumber", "in", candidateNumbers.toArray(new String[0]))});
            // Records are re-read instead of reusing the array, so changes made by the import are
            // seen. Only records still at -1 are reset, which leaves statuses the import changed
            // untouched. For example, id 7 was A, became -1 and is still -1 afterwards, so A is
            // written back.
            for (DynamicObject dynamicObject : newDynamicObjects) {
                if ("-1".equals(dynamicObject.getString("billstatus"))) {
                    // 如果是-1，要恢复状态
                    dynamicObject.set("billstatus", billStatusById.get(dynamicObject.getLong("id")));
                }
            }
            // All re-read records are saved, including those that were not reset.
            HomCommonRepository.saveDynamicObjects("hom_personwaitonbrd", newDynamicObjects);
        }
        return saveResult;
    }

    // 对指定行添加错误信息，如果该行没有在错误日志缓存中，则将状态修改为失败
    private void addErrorMsg(ImportBillData rowdata, ImportLogger logger, String errorMsg) {
        // logger.fail is called only when the row has no entry in the log cache yet, so a row that
        // already holds an error is not failed a second time.
        int startIndex = rowdata.getStartIndex();
        if (logger.getLogCache().get(startIndex) == null) {
            // 校验错误时，该行是处于通过状态，需要设为失败
            logger.fail();
        }
        logger.log(startIndex, errorMsg);
    }

    // 通过反射隐藏导入界面上的单选字段
    @Override
    public BatchImportPlugin setContext(RequestContext rc, ImportContext ctx, List<String> head) {
        // 获取ctx中的view，反射
        Class<? extends ImportContext> aClass = ctx.getClass();
        try {
            // getDeclaredField looks only at the runtime class of ctx, not its superclasses. If
            // view is missing or unreadable, the error is logged and setup goes on with both
            // fields still visible.
            Field view = aClass.getDeclaredField("view");
            ReflectionUtils.makeAccessible(view);
            try {
                FormView formView = (FormView)view.get(ctx);
                formView.setVisible(Boolean.FALSE, "radiofield", "radiofield2");
            } catch (IllegalAccessException e) {
                LOG.error(e);
            }
        } catch (NoSuchFieldException e) {
            LOG.error(e);
        }
        // The parent setContext runs in every case, including after a reflection error.
        return super.setContext(rc, ctx, head);
    }
}
