/*
 * Callback for a bound-account result, carrying the account id and the SDK co-binding marker, plus
 * a teardown hook.
 */
package com.tencent.qqliveaudiobox.account;

import com.tencent.smartscreen.video.account.cobinding.CoBindingMarker;

public interface BindAccountCallback {

    void onBindAccountResult(String accountId, CoBindingMarker coBindingMarker);

    void onDestroy();
}
