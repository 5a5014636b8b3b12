package kd.hr.hom.common.constant;

/**
 * 预置基础资料的 id
 */
public final class BaseDataIdConstants {

    /** 院校：其他院校 */
    public static final Long HBSS_COLLEGE_OTHER_SCHOOL = 1099L;

    /** 国籍：1010 中国 */
    public static final Long HBSS_NATIONALITY_1010 = 1010L;

    /** 性别：1010 男 */
    public static final Long HBSS_SEX_1010 = 1010L;

    /** 性别：1020 女 */
    public static final Long HBSS_SEX_1020 = 1020L;

    private BaseDataIdConstants() {
    }
}
