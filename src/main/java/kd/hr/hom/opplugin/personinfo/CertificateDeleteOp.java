/*
 * Delete operation for certificate records that keeps the onboarding bill's certificate data in
 * step. For each deleted record it reads the candidate's certificates from hcf_cancre and looks up
 * the candidate's onboarding bill. It then passes the first other certificate, or null, to
 * synOnbrdCreNumber. No validators are added.
 */
package kd.hr.hom.opplugin.personinfo;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hom.business.application.service.hcf.IHomToHcfAppService;
import kd.hr.hom.business.application.service.impl.page.CertificatePageServiceImpl;
import kd.hr.hom.business.domain.service.onbrd.IOnbrdBillDomainService;

/**
 * 证件信息删除操作插件
 *
 */
public final class CertificateDeleteOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // Only ismajor and candidate are requested beyond the default fields; the transaction step
        // relies on candidate.id.
        List<String> fieldKeys = evt.getFieldKeys();
        fieldKeys.add("ismajor");
        fieldKeys.add("candidate");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {

    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		super.beginOperationTransaction(e);

        // 待删除的证件信息集合
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataDy : dataEntities) {
            // 候选人id
            long candidateId = dataDy.getLong("candidate.id");

            // 获取候选人的证件信息
            DynamicObjectCollection certificateFromDBs = IHomToHcfAppService
                    .getInstance().getMultiRowEntity(candidateId, "hcf_cancre");

            long onbrdId = IOnbrdBillDomainService.getInstance().getOnBrdByCandidateId(candidateId);
            DynamicObject certInfo = null;
            // 有多条证件时，取第一条非当前的证件同步至入职单
            if (HRCollUtil.isNotEmpty(certificateFromDBs) && certificateFromDBs.size() > 1) {
                certInfo = certificateFromDBs.stream().filter(c -> c.getLong("id") != dataDy.getLong("id"))
                        .findFirst().orElse(null);
            }

            new CertificatePageServiceImpl().synOnbrdCreNumber(onbrdId, certInfo);
        }
    }

}
