/*
 * Lists the entity numbers of candidate sub-records so import code can handle them together with
 * the candidate.
 */
package kd.hr.hom.common.constant;

/**
 * 多实体引入常量
 */
public final class MultiEntityImportConstants {

    /** 挂在候选人（hcf_candidate）下的实体，随候选人一起删除 */
    public static final String[] CANDIDATE_ATTACH_ENTITY = {"hcf_cancre", "hcf_cancontactinfo", "hcf_cancontact",
        "hcf_canfamily", "hcf_canprework", "hcf_canlgability", "hcf_caneduexp", "hcf_canbankcard", "hcf_canrsmpatinv"};

    private MultiEntityImportConstants() {
    }
}
