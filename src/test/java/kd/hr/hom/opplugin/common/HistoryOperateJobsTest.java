/*
 * Saves a collection config through the runner and checks the history copy that the save writes.
 * The config and its hom_collectconfighis row point at each other by vid, and both carry the same
 * field rows.
 */
package kd.hr.hom.opplugin.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Runner;

/**
 * A collection config saved with its history version.
 */
class HistoryOperateJobsTest {

    @Test
    void missingEntryFieldRowsAddedAndTheHistoryCopyLinkedBothWays() {
        // Group 401 uses fields of eduentry and workentry, but only the eduentry entry field 701,
        // stored under group 401, is added. The workentry entry field 702 belongs to group 402,
        // which already lists it, and group 403 has no fields.
        JSONObject out = Runner.run(JSON.parseObject("{\"store\": {\"hom_bdfield\": ["
                + "{\"id\": 701, \"fieldnumber\": \"eduentry\", \"infogroup\": {\"id\": 401}},"
                + "{\"id\": 702, \"fieldnumber\": \"workentry\", \"infogroup\": {\"id\": 402}}]},"
                + "\"entity\": \"hom_collectconfig\", \"operation\": \"save\", \"dataEntities\": [{\"number\": \"CFG\", \"infogroupentity\": ["
                + "{\"infogroup\": {\"id\": 401}, \"infofieldentity\": [{\"seq\": 0, \"field\": {\"id\": 1, \"fieldnumber\": \"school\", \"entrynumber\": \"eduentry\"}},"
                + "  {\"seq\": 1, \"field\": {\"id\": 2, \"fieldnumber\": \"major\", \"entrynumber\": \"eduentry\"}},"
                + "  {\"seq\": 2, \"field\": {\"id\": 3, \"fieldnumber\": \"company\", \"entrynumber\": \"workentry\"}}]},"
                + "{\"infogroup\": {\"id\": 402}, \"infofieldentity\": [{\"seq\": 0, \"field\": {\"id\": 702, \"fieldnumber\": \"workentry\", \"entrynumber\": \"workentry\"}}]},"
                + "{\"infogroup\": {\"id\": 403}}]}]}"));
        JSONObject config = out.getJSONObject("store").getJSONArray("hom_collectconfig").getJSONObject(0);
        JSONObject his = out.getJSONObject("store").getJSONArray("hom_collectconfighis").getJSONObject(0);
        assertEquals(config.getLongValue("id"), his.getLongValue("vid"));
        assertEquals(his.getLongValue("id"), config.getLongValue("vid"));
        // The same checks run on the config and on its history copy, so the copy holds the added
        // row too.
        for (JSONObject saved : new JSONObject[] {config, his}) {
            JSONArray groups = saved.getJSONArray("infogroupentity");
            JSONArray fields = groups.getJSONObject(0).getJSONArray("infofieldentity");
            assertEquals(4, fields.size());
            // The added row goes after the rows with seq 0 to 2 as seq 3, and it is not marked as
            // required.
            JSONObject added = fields.getJSONObject(3);
            assertEquals(701L, added.getJSONObject("field").getLongValue("id"));
            assertEquals(3, added.getIntValue("seq"));
            assertFalse(added.getBooleanValue("fieldmustinput"));
            assertEquals(1, groups.getJSONObject(1).getJSONArray("infofieldentity").size());
        }
        // saved again, the added row's field is the stored one, so no row is added twice
        JSONObject again = Runner.run(JSON.parseObject("{\"store\": " + out.getJSONObject("store")
                + ", \"entity\": \"hom_collectconfig\", \"operation\": \"save\", \"ids\": [" + config.getLongValue("id") + "]}"));
        // Reloaded by id from the stored output, the config still has four rows in group 401.
        assertEquals(4, again.getJSONObject("store").getJSONArray("hom_collectconfig").getJSONObject(0)
                .getJSONArray("infogroupentity").getJSONObject(0).getJSONArray("infofieldentity").size());
    }
}
