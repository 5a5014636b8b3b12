/* Stand-in for the host platform: one message about one entity of an operation. */
package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ErrorLevel;

/**
 * A message about an entity: its id (0 for a new one), its row index, level and text.
 */
public class OperateErrorInfo {

    private final Object pkValue;
    private final int rowIndex;
    private final ErrorLevel level;
    private final String message;

    public OperateErrorInfo(Object pkValue, int rowIndex, ErrorLevel level, String message) {
        this.pkValue = pkValue;
        this.rowIndex = rowIndex;
        this.level = level;
        this.message = message;
    }

    public Object getPkValue() {
        return pkValue;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public ErrorLevel getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }
}
