/*
 * Runs the onboarding confirm service again for the bills given to this retry operation. Before
 * data is loaded, it requests every field of the hom_onbrdbilltpl entity, so the bills reach the
 * service fully populated. OnbrdRetryValidator is registered for the operation. In
 * beginOperationTransaction, the bills are handed to IOnbrdConfirmAppService inside the operation
 * transaction, with the operation key.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hom.business.application.service.onbrd.IOnbrdConfirmAppService;
import kd.hr.hom.opplugin.validate.OnbrdRetryValidator;

/**
 * @description:入职信息重推生效后流程
 *
 */
public final class OnbrdEffectRetryOp extends AbstractOperationServicePlugIn {

    private static final Log LOG = LogFactory.getLog(OnbrdEffectRetryOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // 加载入职单模板的全部字段
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hom_onbrdbilltpl");
        Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
        // Appends to the field list that other plugins have already requested rather than
        // replacing it, so keys requested earlier stay in place.
        fieldKeys.addAll(new ArrayList<>(allFields.keySet()));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.getValidators().add(new OnbrdRetryValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        LOG.info("###OnbrdEffectRetryOp#afterExecuteOperationTransaction-start:{}",
            RequestContext.getOrCreate().getTraceId());
        // The array is copied into a list because the service takes a List, and an empty result
        // list with initial capacity 16 is passed alongside it.
        List<DynamicObject> canConfirmSimpleList =
            Arrays.stream(args.getDataEntities()).collect(Collectors.toList());
        List<Map<String, Object>> operationResultList = new ArrayList<>(16);
        IOnbrdConfirmAppService.getInstance().doSomethinsForOnboarding(canConfirmSimpleList, operationResultList,
            args.getOperationKey());
        LOG.info("###OnbrdEffectRetryOp#afterExecuteOperationTransaction-end:{}",
            RequestContext.getOrCreate().getTraceId());
    }
}
