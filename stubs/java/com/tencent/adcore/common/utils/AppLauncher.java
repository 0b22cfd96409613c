// Stand-in for the AdCore SDK's app launcher (outside code, not served): the listener of a launch.
package com.tencent.adcore.common.utils;

public class AppLauncher {

    public interface LaunchListener {
        void onLaunchResult(boolean success);

        void onDelegateLaunchFailed();

        void onLaunchFailed();
    }
}
