/* Stand-in for the host platform: how grave a validation message is. */
package kd.bos.entity.validate;

/**
 * Validation message levels: a fatal error stops the operation, an error drops the entity, a warning is only shown.
 */
public enum ErrorLevel {
    FatalError, Error, Warning
}
