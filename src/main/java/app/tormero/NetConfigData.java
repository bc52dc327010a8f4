package app.tormero;

import app.serial.JsonField;

import java.util.HashMap;

public class NetConfigData
{

    /**
     * Raw comma-separated strings; each one is parsed by its own consumer.
     */
    @JsonField("ssell")
    public String sellConfig;

    @JsonField("gps")
    public String gpsConfig;

    @JsonField("vc")
    public String version;

    /**
     * Static, so one parse sets the key for every instance.
     */
    @JsonField("lbb")
    public static String lbbKey;

    @JsonField("cfs")
    public HashMap<String, String> cfsMap = new HashMap<>();

}
