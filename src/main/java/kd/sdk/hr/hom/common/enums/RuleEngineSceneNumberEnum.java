/*
 * Maps each rule-engine scene to its scene number; message records carry these numbers in their
 * scene field, as the collection tests assert.
 */
package kd.sdk.hr.hom.common.enums;

/**
 * 规则引擎场景编码
 */
public enum RuleEngineSceneNumberEnum {

    /** 再入职成功 */
    HOMSCE_REBOARD_SUCCEED("HOMSCE_REBOARD_SUCCEED"),
    /** 信息审核通过消息 */
    COLLECT_APPROVE_PASS("HOMSCE_COLLECT_APPROVE_PASS"),
    /** 信息采集提醒消息 */
    COLLECT_NOTICE_MESSAGE("HOMSCE_COLLECT_NOTICE_MESSAGE");

    private final String sceneNumber;

    RuleEngineSceneNumberEnum(String sceneNumber) {
        this.sceneNumber = sceneNumber;
    }

    public String getSceneNumber() {
        return sceneNumber;
    }
}
