/*
 * Limits how many onboarding bills one operation may process. It asks the certificate helper
 * whether the batch size fits the certificate's submit limit for hom_onbrdpersonlist. When an API
 * call carries more than ten bills, it aborts the whole validation with an exception.
 */
package kd.hr.hom.opplugin.validate;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 使用证书页面btn批量的提交的数量
 */
public class OnbrdCertCountValidator extends HRDataBaseValidator {

    private final Log LOG = LogFactory.getLog(OnbrdCertCountValidator.class);

    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        String onbrdCertNumber = "1WXB5G9/BL46";
        // 不能超过证书中提交数量限制
        Map<String, String> verifyResult = HRCertCommonHelper.verifyCertCount(onbrdCertNumber, "hom_onbrdpersonlist", this.getDataEntities().length);
        LOG.info("###reCheck.OnbrdCertCountValidator: {}", verifyResult.toString());
        String verifyCertInfoType = verifyResult.get("infoType");
        String verifyCertMessage = verifyResult.get("message");

        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            // When the helper's infoType equals the FORBIDDEN name, every bill in the batch gets
            // the same fatal message. Any other info type adds no error.
            if (HRStringUtils.equals(HRCertPromptInfoTypeEnum.FORBIDDEN.getName(), verifyCertInfoType)) {
                addFatalErrorMessage(dataEntity, verifyCertMessage);
            }
        }

        // This check runs after the certificate loop and throws instead of recording an error. An
        // API batch of 11 therefore fails as a whole even if the certificate check passed, while a
        // batch of 10 is allowed. Non-API clients have no such cap here.
        if(isFromApi() && this.getDataEntities() != null && this.getDataEntities().length > 10) {
            String msg = ResManager.loadKDString("批量操作失败，请确认所选的入职申请单数量是否超过10个。", "OnbrdBillCountValidator_0", "hr-hom-opplugin", new Object[0]);
            throw new KDBizException(msg);
        }

        LOG.info("###OnbrdCertCountValidator#validate#validate-cost:{} ms", System.currentTimeMillis() - startTime);
    }

    /**
     * True only when the request context reports the client as exactly "api".
     */
    private boolean isFromApi() {
        return "api".equals(RequestContext.get().getClient());
    }

}
