/*
 * Stand-in for the host platform's licence server. No licence can be had here, so every check refuses: the
 * answer carries the info type FORBIDDEN and a message, whatever the licence, form or count.
 */
package kd.hr.hbp.bussiness.cert;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * Licence checks.
 */
public class HRCertCommonHelper {

    private HRCertCommonHelper() {
    }

    /**
     * Whether the licence allows processing count records of the form at once: a map with "infoType" (a
     * HRCertPromptInfoTypeEnum name) and "message".
     */
    public static Map<String, String> verifyCertCount(String certNumber, String formId, int count) {
        Map<String, String> result = new HashMap<>(2);
        result.put("infoType", HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
        result.put("message", ResManager.loadKDString("没有可用的许可“{0}”，不能在“{1}”处理{2}条数据。",
                "HRCertCommonHelper_0", "hr-hbp-business", new Object[] {certNumber, formId, count}));
        return result;
    }
}
