/*
 * Deletes onboarding bills through a nested local delete and then recycles their bill numbers. The
 * fields id, candidate, ba_em_name and enrollstatus are loaded for OnbrdBillDeleteValidator, which
 * decides whether deletion is allowed. beginOperationTransaction re-reads the bills by id from
 * hom_onbrdinfo and runs the platform delete operation on them. Numbers are recycled only when
 * that delete returns a successful result.
 */
package kd.hr.hom.opplugin.onbrd;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.application.service.utils.GenerateNumberUtil;
import kd.hr.hom.business.domain.common.HomCommonRepository;
import kd.hr.hom.opplugin.validate.OnbrdBillDeleteValidator;

/**
 * @description 删除入职单，成功后回收编号
 *
 */
public final class OnbrdInfoCustomDeleteOp extends HRDataBaseOp implements Serializable {
    private static final Log LOG = LogFactory.getLog(OnbrdInfoCustomDeleteOp.class);

    private static final long serialVersionUID = -3260416921672107503L;

    public OnbrdInfoCustomDeleteOp() {
        super();
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("id");
        fieldKeys.add("candidate");
        fieldKeys.add("ba_em_name");
        fieldKeys.add("enrollstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        addValidatorsEventArgs.addValidator(new OnbrdBillDeleteValidator()); /*判断是否允许删除*/
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {

        OperationServiceImpl opImpl = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        // The nested delete gets a freshly created option with this variable set to true, so none
        // of the outer operation's option settings are passed along.
        operateOption.setVariableValue("ishasright", "true");
        List<Long> idList = Arrays.stream(e.getDataEntities()).map(entity -> entity.getLong("id")).collect(Collectors.toList());
        QFilter filter = new QFilter("id", "in", idList);
        DynamicObject[] dynamicObjects = HomCommonRepository.queryDynamicObjects("hom_onbrdinfo",
                "", new QFilter[] {filter});
        OperationResult operationResult = opImpl.localInvokeOperation("delete", dynamicObjects, operateOption);
        // A null or failed result skips recycling, so numbers of bills that were not deleted are
        // left alone.
        if(operationResult!=null && operationResult.isSuccess()){
            GenerateNumberUtil.recycleNumber(null,dynamicObjects);
        }

    }

}
