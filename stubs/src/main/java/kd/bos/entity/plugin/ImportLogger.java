/* Stand-in for the host platform: the log of an import, which records each row's errors by row index. */
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Row errors of an import: the messages of each failed row, by its start index, and the number of failed rows.
 */
public class ImportLogger {

    private final Map<Integer, Object> logCache = new TreeMap<>();
    private int failCount;

    /** The messages logged so far, by row index; a row with no message has no entry. */
    public Map<Integer, Object> getLogCache() {
        return logCache;
    }

    /** Counts one more row as failed. */
    public void fail() {
        failCount++;
    }

    /** Adds a message to the row at the given index. */
    @SuppressWarnings("unchecked")
    public void log(int rowIndex, String message) {
        ((List<String>) logCache.computeIfAbsent(rowIndex, k -> new ArrayList<String>())).add(message);
    }

    public int getFailCount() {
        return failCount;
    }
}
