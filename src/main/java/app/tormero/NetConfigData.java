/*
 * Gson target for the server config JSON: SerializedName maps the short wire keys, and cfsMap
 * carries further sub-configs as strings.
 */
package app.tormero;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class NetConfigData
{

    @SerializedName("ssell")
    public String sellConfig;

    @SerializedName("gps")
    public String gpsConfig;

    @SerializedName("vc")
    public String version;

    @SerializedName("lbb")
    public static String lbbKey;

    @SerializedName("cfs")
    public HashMap<String, String> cfsMap = new HashMap<>();

}
