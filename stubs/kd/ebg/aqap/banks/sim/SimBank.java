/*
 * The simulated bank EBG_SIM: a bank that keeps its books in memory, in this process.
 * Its reference data (cities' area codes) comes from the "simBank" part of seed.json.
 */
package kd.ebg.aqap.banks.sim;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.ByteStreams;

public class SimBank {

    public static final String BANK_VERSION = "EBG_SIM";

    private static final SimBank INSTANCE = new SimBank();

    private final Map<String, String> areaCodes = new HashMap<>();

    private SimBank() {
        try (InputStream in = SimBank.class.getResourceAsStream("/seed.json")) {
            JSONObject simBank = JSON.parseObject(new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8))
                    .getJSONObject("simBank");
            for (Map.Entry<String, Object> entry : simBank.getJSONObject("areaCodes").entrySet()) {
                areaCodes.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public static SimBank getInstance() {
        return INSTANCE;
    }

    public String getAreaCode(String city) {
        return areaCodes.get(city);
    }
}
