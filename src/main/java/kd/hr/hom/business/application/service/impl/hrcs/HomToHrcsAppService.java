/*
 * Revokes onboarding persons by deleting every hrcs_onbrdperson row whose onboarding bill is in
 * the given list. It logs the operator and the number deleted, and reports all given bill ids as
 * successful.
 */
package kd.hr.hom.business.application.service.impl.hrcs;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hom.business.application.service.hrcs.IHomToHrcsAppService;

/**
 * 入职与核心人力云的应用服务实现
 */
public class HomToHrcsAppService implements IHomToHrcsAppService {

    /**
     * The log records who revoked which bills and how many rows went.
     */
    private static final Log LOG = LogFactory.getLog(HomToHrcsAppService.class);

    @Override
    public OperationResult batchRevocation(List<String> onbrdBillIds, long operatorUserId) {
        // Ids arrive as text, and a non-numeric id throws NumberFormatException before anything is
        // deleted.
        List<Long> ids = onbrdBillIds.stream().map(Long::valueOf).collect(Collectors.toList());
        // All matching rows go in one delete, and count is how many were removed.
        int count = new HRBaseServiceHelper("hrcs_onbrdperson").deleteByFilter(new QFilter[] {new QFilter("onbrd", "in", ids)});
        LOG.info("batchRevocation operator:{}, bills:{}, persons:{}", operatorUserId, ids, count);
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        // Every requested id is listed as a success whatever count is; three ids with nothing
        // deleted still report three successes.
        result.getSuccessPkIds().addAll(ids);
        return result;
    }
}
