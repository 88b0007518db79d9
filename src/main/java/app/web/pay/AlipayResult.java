/*
 * Wraps the Alipay result map, keeping the two entries it uses as strings, and parses "result"
 * with fastjson only when asked.
 */
package app.web.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The map PayTask.payV2 returns: "resultStatus" ("9000" paid, "8000" being processed, others
 * failed) and "result", the JSON text of the payment response.
 */
public class AlipayResult {
    private final String resultStatus;
    private final String result;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map gives an object whose getters and parseResult all return null, instead of
        // failing at construction.
        if (rawResult == null) {
            resultStatus = null;
            result = null;
        } else {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    /** The "result" JSON as an object, or null when the payment gave none. */
    public JSONObject parseResult() {
        if (result == null || result.isEmpty()) {
            return null;
        }
        // Parsed again on every call; the parsed object is not kept.
        return JSON.parseObject(result);
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
