package cn.uc.gamesdk.lib.model.config.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** conf/service_config.json: {"services":{name: className}} or {name: className}. */
public class ServiceConfig {
    /**
     * Never null: it stays an empty object on null, blank or malformed text, so lookups just
     * return null.
     */
    private JSONObject services = new JSONObject();

    public ServiceConfig(String jsonText) {
        if (jsonText == null || jsonText.trim().length() == 0) {
            return;
        }
        try {
            JSONObject root = new JSONObject(jsonText);
            JSONObject nested = root.optJSONObject("services");
            // A root without a "services" object is itself the name-to-class map.
            services = nested != null ? nested : root;
        } catch (JSONException e) {
        }
    }

    /** The class name of a service, or null when it is not configured. */
    public String getServiceClass(String service) {
        return service != null ? services.optString(service, null) : null;
    }
}
