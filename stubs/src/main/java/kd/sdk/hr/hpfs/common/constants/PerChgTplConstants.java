/* Stand-in for the person-change application's SDK (hpfs): constants of the person-change bill template. */
package kd.sdk.hr.hpfs.common.constants;

/**
 * Person-change bill template constants; none is read by this module.
 */
public interface PerChgTplConstants {
}
