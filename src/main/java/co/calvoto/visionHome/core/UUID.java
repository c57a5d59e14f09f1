/*
 * Pairs each version string with a numeric level, and builds a static string-to-level map once at
 * class load for lookups by string.
 */
package co.calvoto.visionHome.core;

import java.util.HashMap;

public enum UUID {

    VISION_HOME(100 ,"VISION_HOME-1.0"),
    VISION_HOME_1_1(200, "VISION_HOME-1.1");

    private final int level;
    private final String uuid;

    private static final HashMap<String, Integer> mUuidMap;

    static {
        mUuidMap = new HashMap<String, Integer>(UUID.values().length);
        for(UUID type: UUID.values()) {
            mUuidMap.put(type.uuid, type.level);
        }
    }

    UUID(int level, String uuid) {
        this.level = level;
        this.uuid = uuid;
    }


    public static int byLevel(String uuid) {
        // Unboxes the map's Integer, so a string not in the map gives null and throws
        // NullPointerException here.
        return mUuidMap.get(uuid);
    }

    public int level() {
        return this.level;
    }
}
