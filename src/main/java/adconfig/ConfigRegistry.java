/*
 * Keeps one shared ConcurrentHashMap of flag values in instance; its constructor seeds the key
 * oe.U8 with false.
 */
package adconfig;

import com.google.android.gms.internal.ads.oe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's flag values by key.
 */
public class ConfigRegistry {
    public static final ConfigRegistry instance = new ConfigRegistry();

    public final Map<String, Object> flags = new ConcurrentHashMap<>();

    ConfigRegistry() {
        flags.put(oe.U8, false);
    }
}
