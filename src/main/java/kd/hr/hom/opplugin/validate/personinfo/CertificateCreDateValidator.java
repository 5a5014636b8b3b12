/*
 * Declares a validator subclass with no members of its own, so only inherited behaviour runs.
 */
package kd.hr.hom.opplugin.validate.personinfo;

import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class CertificateCreDateValidator extends HRDataBaseValidator {
}
