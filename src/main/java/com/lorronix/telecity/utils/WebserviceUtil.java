package com.lorronix.telecity.utils;

import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.models.enums.Language;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the interceptor adds to every request and reads from login responses.
 */
public class WebserviceUtil {

    private WebserviceUtil() {

    }

    /**
     * Query parameters sent with every call. Values are never null (the interceptor logs each
     * one); the language falls back to en until one is chosen.
     */
    public static Map<String, String> getBasicRequestParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("versionNo", Constant.versionNo);
        params.put("clientVersion", Constant.clientVersion);
        params.put("channel", Constant.CHANNEL);
        params.put("language", TeleApplication.language != null && !TeleApplication.language.equals("") ? TeleApplication.language : Language.en.toString());
        return params;
    }

    /**
     * The access token of a login response, found at response.accessToken; null when the body
     * holds none (a failed login still answers 200).
     */
    public static String extractToken(String responseBody) {
        try {
            JSONObject response = new JSONObject(responseBody).optJSONObject("response");
            if (response == null || response.isNull("accessToken")) {
                return null;
            }
            String token = response.getString("accessToken");
            return token.equals("") ? null : token;
        } catch (JSONException e) {
            return null;
        }
    }
}
