/* Stand-in for the host platform: one bill read from an import file. */
package kd.bos.form.plugin.impt;

import com.alibaba.fastjson.JSONObject;

/**
 * An imported bill: the index of its first row in the file and its field values (a reference as an object
 * with its id or number, an entry as an array of row objects).
 */
public class ImportBillData {

    private final int startIndex;
    private final JSONObject data;

    public ImportBillData(int startIndex, JSONObject data) {
        this.startIndex = startIndex;
        this.data = data;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public JSONObject getData() {
        return data;
    }
}
