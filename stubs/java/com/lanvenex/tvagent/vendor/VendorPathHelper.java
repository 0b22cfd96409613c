package com.lanvenex.tvagent.vendor;

/**
 * Stand-in for the device vendor's storage path mapping (a vendor build moves the agent's folders
 * where its device keeps them): no vendor device here, so a path stays where it is.
 */
public class VendorPathHelper {

    public static String resolvePath(String path) {
        return path;
    }
}
