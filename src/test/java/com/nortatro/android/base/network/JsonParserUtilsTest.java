/*
 * Checks how JsonParserUtils reads a response envelope. returncode becomes the state and message
 * the description. A missing returncode gives state 0 and an empty description. Text that is not
 * JSON gives the same defaults instead of throwing, and jsonParseMsg then returns an empty string.
 */
package com.nortatro.android.base.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserUtilsTest {

    @Test
    public void envelopeGivesStateAndDescription() {
        ResponseModel model = JsonParserUtils.jsonParse("{\"returncode\":130,\"message\":\"登录失效\",\"result\":{}}");
        assertEquals(130, model.getState());
        assertEquals("登录失效", model.getDiscription());
        // jsonParseMsg returns the named field's string, here the message, from an envelope that
        // has no result.
        assertEquals("登录失效", JsonParserUtils.jsonParseMsg("{\"returncode\":130,\"message\":\"登录失效\"}", "message"));
    }

    @Test
    public void missingReturncodeIsSuccess() {
        ResponseModel model = JsonParserUtils.jsonParse("{\"result\":{\"provinces\":[]}}");
        assertEquals(0, model.getState());
        assertEquals("", model.getDiscription());
    }

    @Test
    public void textThatIsNotJsonIsTolerated() {
        // An HTML error page parses to state 0 with an empty description, the same as a success
        // with no returncode.
        ResponseModel model = JsonParserUtils.jsonParse("<html>502 Bad Gateway</html>");
        assertEquals(0, model.getState());
        assertEquals("", model.getDiscription());
        assertEquals("", JsonParserUtils.jsonParseMsg("<html>", "message"));
    }
}
