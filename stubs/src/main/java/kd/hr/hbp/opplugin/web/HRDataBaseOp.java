/* Stand-in for the host platform: the base of the HR operation plug-ins. */
package kd.hr.hbp.opplugin.web;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

/**
 * Base of an HR operation plug-in.
 */
public class HRDataBaseOp extends AbstractOperationServicePlugIn {
}
