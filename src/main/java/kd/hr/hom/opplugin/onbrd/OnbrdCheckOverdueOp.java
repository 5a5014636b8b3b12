/*
 * Handles the confirm-not-checked-in action at the end of the operation transaction. It collects
 * the bill ids and rejects the whole operation if the bill domain service reports the bills as
 * already enrolled or terminated. Otherwise it runs overdue check-in handling for all ids through
 * an "in" filter and sets a success message saying the appointment status was reset to pending.
 */
package kd.hr.hom.opplugin.onbrd;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.domain.service.checkin.IOnbrdCheckinDomainService;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;

public final class OnbrdCheckOverdueOp extends HRDataBaseOp {

	private static final Log LOGGER = LogFactory.getLog(OnbrdCheckOverdueOp.class);

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
	}

	@Override
	public void endOperationTransaction(EndOperationTransactionArgs eventArgs) {
		super.endOperationTransaction(eventArgs);
		DynamicObject[] dataEntities = eventArgs.getDataEntities();

		Object[] onbrdIdArray = Arrays.stream(dataEntities)
				.map(dataEntity -> dataEntity.getLong("id"))
				.toArray();

		//如果已经入职 直接提示失败
		if(IOnbrdBillDomainService.getInstance().isEnrolled(onbrdIdArray)){
			// Throwing here stops the operation before any check-in is reset, for every bill in
			// the batch.
			throw new KDBizException(ResManager.loadKDString("单据已终止入职或已入职，请刷新页面。", "OnbrdCheckOverdueOp_1", "hr-hom-opplugin", new Object[0]));
		}

		// A single "in" filter covers all selected bills, so overdue handling runs once for the
		// whole batch.
		QFilter idLongsFilter = new QFilter("id", "in", onbrdIdArray);
		IOnbrdCheckinDomainService.getInstance().overdueCheckin(idLongsFilter);

		this.getOperationResult().setMessage(ResManager.loadKDString("“确认未报到”操作成功，预约状态已重置为“待预约”。", "OnbrdCheckOverdueOp_2", "hr-hom-opplugin", new Object[0]));
	}
}
