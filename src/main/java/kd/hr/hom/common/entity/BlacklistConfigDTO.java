/*
 * Holds whether blacklist validation is enabled and which person fields (name, certificate, phone,
 * email) are checked at error level. The flags are Boolean wrappers, so an unset flag is null
 * rather than false and must be null-checked before unboxing.
 */
package kd.hr.hom.common.entity;

/**
 * 组织的黑名单校验配置
 */
public class BlacklistConfigDTO {

    /**
     * Stays null until set.
     */
    private Boolean enableBlacklistValid;

    /**
     * Created with the DTO and final, so the getter never returns null and callers set flags on
     * the returned object.
     */
    private final ValidFieldDTO errorValidFieldDto = new ValidFieldDTO();

    public Boolean getEnableBlacklistValid() {
        return enableBlacklistValid;
    }

    public void setEnableBlacklistValid(Boolean enableBlacklistValid) {
        this.enableBlacklistValid = enableBlacklistValid;
    }

    /**
     * 按错误级别校验的字段
     */
    public ValidFieldDTO getErrorValidFieldDto() {
        return errorValidFieldDto;
    }

    /**
     * 参与黑名单校验的字段
     */
    public static class ValidFieldDTO {

        /**
         * Each of these flags stays null until its setter is called.
         */
        private Boolean name;

        private Boolean certificate;

        private Boolean phone;

        private Boolean email;

        public Boolean getName() {
            return name;
        }

        public void setName(Boolean name) {
            this.name = name;
        }

        public Boolean getCertificate() {
            return certificate;
        }

        public void setCertificate(Boolean certificate) {
            this.certificate = certificate;
        }

        public Boolean getPhone() {
            return phone;
        }

        public void setPhone(Boolean phone) {
            this.phone = phone;
        }

        public Boolean getEmail() {
            return email;
        }

        public void setEmail(Boolean email) {
            this.email = email;
        }
    }
}
