/*
 * Holds one dex file's profile entry exactly as passed in. The apk name, dex name, checksum,
 * hot-method region size and method count are final, while classCount, classIndexes and
 * metadataValue stay writable. metadataValue starts at 0 because the constructor never sets it,
 * and methods is a raw TreeMap.
 */
package profiledata;

import java.util.TreeMap;

/**
 * One dex file's profile: its class indexes and its methods' flags (1 hot, 2 startup, 4 post
 * startup) by method index.
 */
public class DexProfile {
    public final String apkName;
    public final String dexName;
    public final long dexChecksum;
    public int classCount;
    public final int hotMethodRegionSize;
    public final int methodCount;
    public int[] classIndexes;
    public final TreeMap methods;
    public long metadataValue;

    public DexProfile(String apkName, String dexName, long dexChecksum, int classCount, int hotMethodRegionSize,
            int methodCount, int[] classIndexes, TreeMap methods) {
        this.apkName = apkName;
        this.dexName = dexName;
        this.dexChecksum = dexChecksum;
        this.classCount = classCount;
        this.hotMethodRegionSize = hotMethodRegionSize;
        this.methodCount = methodCount;
        this.classIndexes = classIndexes;
        this.methods = methods;
    }
}
