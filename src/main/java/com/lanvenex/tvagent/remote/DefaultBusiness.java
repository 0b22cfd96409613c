/*
 * Provides one shared, empty subclass of the SDK's Business callback type.
 */
package com.lanvenex.tvagent.remote;

import com.lanvenex.transmissionsdk.api.callback.Business;

public class DefaultBusiness extends Business {

    public static final DefaultBusiness instance = new DefaultBusiness();

}
