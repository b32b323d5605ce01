/*
 * Checks the client's request and response shapes against JSON. An AddBaby request is built, and
 * its body is read back to find the method name and the nested data fields.
 * GetBabyList.Response.parse is fed an HTTP status and a body, and the tests read back the codes
 * and data it keeps.
 */
package com.telberen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telberen.client.api.app.baby.AddBaby;
import com.telberen.client.api.app.baby.GetBabyList;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** A request's method name and JSON body; a response's code and data parse. */
public class CivilApiTest {

    @Test
    public void requestBodyCarriesMethodAndTheDataFields() throws Exception {
        AddBaby request = new AddBaby();
        request.data.name = "Mia";
        request.data.relation.roleId = 2;
        assertTrue(request.build());

        JSONObject body = new JSONObject(request.getBody());
        assertEquals("app.baby.AddBaby", request.getMethod());
        assertEquals("app.baby.AddBaby", body.getString("method"));
        // The data fields sit under "params", and relation stays a nested object rather than being
        // flattened.
        JSONObject params = body.getJSONObject("params");
        assertEquals("Mia", params.getString("name"));
        assertEquals(2, params.getJSONObject("relation").getInt("roleId"));
        // Gson leaves null fields out.
        assertFalse(params.has("birthday"));
    }

    @Test
    public void dataIsParsedOnlyFromASuccessAnswer() throws Exception {
        GetBabyList.Response ok = new GetBabyList.Response();
        ok.parse(200, "{\"code\":1000,\"data\":{\"babyList\":[{\"babyId\":7,\"name\":\"Mia\"}]}}");
        assertEquals(1000, ok.getApiRetCode());
        assertEquals(7, ok.data.babyList.get(0).babyId);

        GetBabyList.Response noData = new GetBabyList.Response();
        noData.parse(200, "{\"code\":1000}");
        // A success answer without "data" still gives a data object whose list is empty, not null.
        assertTrue(noData.data.babyList.isEmpty());

        GetBabyList.Response refused = new GetBabyList.Response();
        refused.parse(200, "{\"code\":1114,\"desc\":\"baby deleted\"}");
        assertEquals(1114, refused.getApiRetCode());
        assertEquals("baby deleted", refused.getApiRetMsg());
        // Code 1114 keeps its code and "desc" message but leaves data null.
        assertNull(refused.data);

        GetBabyList.Response denied = new GetBabyList.Response();
        denied.parse(401, "<html>no</html>");
        assertEquals(401, denied.getCode());
        // A 401 with an HTML body does not fail; getCode gives the HTTP status and data stays
        // null.
        assertNull(denied.data);
    }

    @Test(expected = JSONException.class)
    public void successStatusWithoutACodeIsNotAnAnswer() throws Exception {
        new GetBabyList.Response().parse(200, "{\"data\":{}}");
    }
}
