// Stand-in for the AdCore SDK's host service handler (outside code, not served): the members the
// ad code calls on the handler the host installs.
package com.tencent.adcore.view;

public interface AdCoreServiceHandler {

    String createUriFromVid(String vid);

    void onTadStatusUpdate(String status);
}
