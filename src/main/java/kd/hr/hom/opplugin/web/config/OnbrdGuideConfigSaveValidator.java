package kd.hr.hom.opplugin.web.config;

import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * @Description 入职引导页保存校验器
 * Nothing in the code implies a rule of its own, so it checks only what the base validator checks.
 */
public class OnbrdGuideConfigSaveValidator extends HRDataBaseValidator {
}
