/*
 * Runs save and delete of hom_config parameters through the runner and checks that the hom:config
 * cache, a map from businesskey to businessvalue, keeps step with the stored records.
 */
package kd.hr.hom.opplugin.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import host.Runner;

/**
 * Configuration parameters and the hom:config cache.
 */
class HomConfigJobsTest {

    @Test
    void savedParameterIsCached() {
        // The save has no ids and no seeded store, so the store ends with exactly these two
        // records.
        JSONObject out = Runner.run(JSON.parseObject("{\"entity\": \"hom_config\", \"operation\": \"save\", \"dataEntities\": ["
                + "{\"businesskey\": \"pre.onboard.isstartup\", \"businessvalue\": \"true\"}, {\"businesskey\": \"b\", \"businessvalue\": \"2\"}]}"));
        assertTrue(out.getJSONObject("result").getBooleanValue("success"));
        assertEquals(2, out.getJSONObject("store").getJSONArray("hom_config").size());
        // every record of the batch is cached, not the first only
        assertEquals("{\"pre.onboard.isstartup\":\"true\",\"b\":\"2\"}", out.getJSONObject("caches").getJSONObject("hom:config").toJSONString());
    }

    @Test
    void deletedParametersLeaveStoreAndCache() {
        // Deleting ids 1 and 3 out of three records leaves only record 2 in the store and only key
        // b in the cache, so the deleted records' businesskeys a and c leave the cache too.
        JSONObject out = Runner.run(JSON.parseObject("{\"store\": {\"hom_config\": ["
                + "{\"id\": 1, \"businesskey\": \"a\", \"businessvalue\": \"1\"}, {\"id\": 2, \"businesskey\": \"b\", \"businessvalue\": \"2\"},"
                + "{\"id\": 3, \"businesskey\": \"c\", \"businessvalue\": \"3\"}]},"
                + "\"caches\": {\"hom:config\": {\"a\": \"1\", \"b\": \"2\", \"c\": \"3\"}},"
                + "\"entity\": \"hom_config\", \"operation\": \"delete\", \"ids\": [1, 3]}"));
        assertEquals(1, out.getJSONObject("store").getJSONArray("hom_config").size());
        assertEquals("{\"b\":\"2\"}", out.getJSONObject("caches").getJSONObject("hom:config").toJSONString());
    }
}
