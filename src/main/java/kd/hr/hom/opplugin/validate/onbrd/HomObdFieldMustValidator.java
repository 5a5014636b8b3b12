/*
 * Checks each entity in the batch against the required field names passed in the "mustInputFields"
 * option, a JSON array that is read into a Set. For every entity it walks the entity type's own
 * properties and collects the display names of listed properties whose values are empty. Because
 * only the type's properties are walked, a listed name that is not a property of the type is never
 * checked. Each entity gets at most one error, listing all its missing fields joined by '、'.
 * Nothing is checked when the option is absent or empty.
 */
package kd.hr.hom.opplugin.validate.onbrd;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.property.BasedataProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.bizrule.validate.validator.AbstractHRBizRuleBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hom.common.util.HOMObjectUtils;

public class HomObdFieldMustValidator extends AbstractHRBizRuleBaseValidator {
  private static final Log LOG = LogFactory.getLog(HomObdFieldMustValidator.class);

  @Override
  public void validate() {
    long startTime = System.currentTimeMillis();
    ExtendedDataEntity[] dataEntities = getDataEntities();
    String mustInputFieldsStr = getOption().getVariableValue("mustInputFields", null);
    if (HRStringUtils.isEmpty(mustInputFieldsStr)) {
      return;
    }
    Set<String> mustInputFields = SerializationUtils.fromJsonString(mustInputFieldsStr, Set.class);
    for (ExtendedDataEntity dataEntity : dataEntities) {
      DynamicObject dy = dataEntity.getDataEntity();
      DataEntityPropertyCollection properties = dy.getDataEntityType().getProperties();
      StringBuilder emptyFields = new StringBuilder();
      for (IDataEntityProperty property : properties) {
        String propertyName = property.getName();
        Object object = dy.get(propertyName);
        // A base-data property can hold its id as a Long, where 0 means nothing is selected.
        // Turning 0 into null lets the emptiness check below flag the field as missing.
        if (property instanceof BasedataProp && object instanceof Long) {
          object = (long) object == 0 ? null : object;
          LOG.info("This BasedataProp value is long:{}", property.getName());
        }
        // The value is read for every property, but only names in the required set can produce an
        // error.
        if (mustInputFields.contains(propertyName) && HOMObjectUtils.isEmpty(object)) {
          emptyFields.append(property.getDisplayName().getLocaleValue()).append('、');
        }
      }
      String emptyFieldStr = emptyFields.toString();
      // Drops the trailing separator and keeps the separators between names, so "Name、Phone、"
      // becomes "Name、Phone".
      if (HRStringUtils.isNotEmpty(emptyFieldStr)) {
          emptyFieldStr = emptyFieldStr.substring(0, emptyFieldStr.lastIndexOf('、'));
      }
      if (HRStringUtils.isNotEmpty(emptyFieldStr)) {
        addErrorMessage(dataEntity, String.format(
            ResManager.loadKDString("请按要求填写“%s” 。", "HomObdFieldMustValidator_0", "hr-hom-opplugin"),
            emptyFieldStr));
      }
    }
    LOG.info("###HomObdFieldMustValidator#validate#BizRuleValidate-cost:{} ms",
        (System.currentTimeMillis() - startTime));
  }
}
