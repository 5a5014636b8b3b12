/*
 * Tests that build operation requests as JSON text, run them through Runner.run and check the
 * result messages and the records left in the store. Runner clears the store and caches on each
 * run, so every test starts from only what its request seeds.
 */
package kd.hr.hom.opplugin.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Runner;

/**
 * Places, the onboarding guide page and the welcome-letter template, run as the runner runs them.
 */
class PlaceAndConfigPageJobsTest {

    /**
     * A store fragment, ending in a comma so it can follow the request's opening brace, that seeds
     * place id 1 as the default address of city 10.
     */
    private static final String CITY_10_DEFAULT = "\"store\": {\"hom_placeentry\": [{\"id\": 1, \"city\": {\"id\": 10}, \"isdefaultaddress\": true}]},";

    private static JSONObject run(String request) {
        return Runner.run(JSON.parseObject(request));
    }

    @Test
    void placesOfOneCitySavedButASecondDefaultAndAMissingLongitudeRefused() {
        JSONObject out = run("{" + CITY_10_DEFAULT + "\"entity\": \"hom_placeentry\", \"operation\": \"save\", \"dataEntities\": ["
                + "{\"name\": \"a\", \"city\": {\"id\": 10}},"
                + "{\"name\": \"b\", \"city\": {\"id\": 10}, \"isdefaultaddress\": true},"
                + "{\"name\": \"c\", \"city\": {\"id\": 20}, \"issetgpsinfo\": true, \"latitude\": 1, \"effectradius\": 5}]}");
        JSONArray messages = out.getJSONObject("result").getJSONArray("messages");
        assertEquals("该城市已有默认地址，请先修改原数据为非默认地址。", messages.getJSONObject(0).getString("message"));
        // The row is the index within dataEntities, so row 1 is "b", a second default for city 10.
        assertEquals(1, messages.getJSONObject(0).getIntValue("row"));
        // "c" turns GPS on and gives a latitude but no longitude.
        assertEquals("坐标经度不能为空。", messages.getJSONObject(1).getString("message"));
        assertEquals(2, messages.size());
        JSONArray places = out.getJSONObject("store").getJSONArray("hom_placeentry");
        // Only "a" is added beside the seeded record, and the test expects it after that record.
        assertEquals(2, places.size());
        assertEquals("a", places.getJSONObject(1).getString("name"));
    }

    @Test
    void theDefaultPlaceItselfMaySaveAgainAndAnUnsetGpsNeedsNoCoordinates() {
        // A data entity with a stored id is the stored record with these fields laid over it, so
        // it is the existing default and not a second one. "d" has no GPS flag, so no coordinates
        // are needed.
        JSONObject out = run("{" + CITY_10_DEFAULT + "\"entity\": \"hom_placeentry\", \"operation\": \"save\", \"dataEntities\": ["
                + "{\"id\": 1, \"city\": {\"id\": 10}, \"isdefaultaddress\": true, \"address\": \"x\"},"
                + "{\"name\": \"d\", \"city\": {\"id\": 20}, \"isdefaultaddress\": true}]}");
        assertTrue(out.getJSONObject("result").getBooleanValue("success"));
        assertEquals("x", out.getJSONObject("store").getJSONArray("hom_placeentry").getJSONObject(0).getString("address"));
    }

    @Test
    void saveAndEnableEnablesThePlaceButKeepsTheRules() {
        JSONObject out = run("{" + CITY_10_DEFAULT + "\"entity\": \"hom_placeentry\", \"operation\": \"saveandenable\", \"dataEntities\": ["
                + "{\"name\": \"e\", \"city\": {\"id\": 10}}, {\"name\": \"f\", \"city\": {\"id\": 10}, \"isdefaultaddress\": true}]}");
        JSONArray places = out.getJSONObject("store").getJSONArray("hom_placeentry");
        assertEquals(2, places.size());
        // "e" is saved and enabled even though "f" is refused, so the whole result still reports
        // failure.
        assertEquals("1", places.getJSONObject(1).getString("enable"));
        assertFalse(out.getJSONObject("result").getBooleanValue("success"));
    }

    @Test
    void guidePageAndWelcomeLetterAreSaved() {
        for (String form : new String[]{"hom_onbrdguideconfig", "hom_welcomeletter"}) {
            JSONObject out = run("{\"entity\": \"" + form + "\", \"operation\": \"save\", \"dataEntities\": [{\"name\": \"n\"}]}");
            assertTrue(out.getJSONObject("result").getBooleanValue("success"));
            assertEquals("n", out.getJSONObject("store").getJSONArray(form).getJSONObject(0).getString("name"));
        }
    }
}
