// Stand-in for the AdCore SDK's service listener (outside code, not served): the host hands one
// back through TadServiceHandler's callbacks; nothing calls a member of it.
package com.tencent.adcore.view;

public interface AdServiceListener {
}
