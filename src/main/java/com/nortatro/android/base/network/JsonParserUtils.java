package com.nortatro.android.base.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the envelope {"returncode":int,"message":str,"result":...} of the server's answers.
 */
public class JsonParserUtils {

    /** Never null: the state is the returncode, 0 when absent (also for text that is no JSON object); the description is the message or "". */
    public static ResponseModel jsonParse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new ResponseModel(object.optInt("returncode", 0), object.optString("message", ""));
        } catch (JSONException e) {
            return new ResponseModel(0, "");
        }
    }

    /** The value under key as text, or "" when absent or the text is no JSON object. */
    public static String jsonParseMsg(String json, String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }
}
