/*
 * Runs the system file picker for a web page's upload request and hands the picked Uris back to
 * the page. openSingleChooser or openMultiChooser stores the page's ValueCallback and starts an
 * ACTION_GET_CONTENT chooser with request code 60001 from the weakly held activity. The host
 * activity must forward the result to onActivityResult, which delivers it to whichever callback is
 * pending and then clears it. If both callbacks are pending, the single-file one is served first.
 */
package com.tencent.qqliveaudiobox.webview.webclient;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;

import com.tencent.qqlive.utils.FontUtils;
import com.tencent.qqlive.utils.StringHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileChooser {

    /**
     * Held weakly so a pending chooser does not keep a finished activity alive; getActivity
     * returns null once the activity is collected.
     */
    private WeakReference<Activity> activityRef;
    private ValueCallback<Uri> singleValueCallback;
    private ValueCallback<Uri[]> multiValueCallback;

    public FileChooser(Activity activity){
        activityRef = new WeakReference<Activity>(activity);
    }

    private Activity getActivity(){
        if(activityRef == null){
            return null;
        }else {
            return activityRef.get();
        }
    }

    /**
     * Prefers the intent's single data URI and reads ClipData only when that is absent, giving one
     * URI per picked item; for example, three picked images give a three-element array. A non-OK
     * result, a null intent or a missing ClipData delivers null, which tells the WebView the
     * choice was cancelled.
     */
    private void onMultiFileResult(int resultCode,Intent data){
        Uri[] uris = null;
        if(resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = null;
                if (dataString != null) {
                    uris = new Uri[]{Uri.parse(dataString)};
                } else {
                    if (FontUtils.supportsClipData()) {
                        clipData = data.getClipData();
                        if (clipData != null) {
                            uris = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                uris[i] = item.getUri();

                            }
                        }
                    }
                }
            }
        }
        multiValueCallback.onReceiveValue(uris);
        // Cleared after delivery so the same callback cannot receive a second result, and a later
        // onActivityResult checks the other kind.
        multiValueCallback = null;
    }

    /**
     * A cancelled or failed pick sends null, and a successful one sends data.getData(), the single
     * chosen URI.
     */
    private void onSingleFileResult(int resultCode,Intent data){
        Uri results = null;
        if (resultCode != Activity.RESULT_OK) {
            singleValueCallback.onReceiveValue(results);
            singleValueCallback = null;
        } else {
            results = data.getData();
            singleValueCallback.onReceiveValue(results);
            singleValueCallback = null;
        }
    }

    private void launchChooser(String[] acceptTypes,boolean supportMulti){
        Activity activity = getActivity();
        // With the activity gone, nothing is launched and the stored callback stays pending.
        if(activity == null){
            return ;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (Build.VERSION.SDK_INT >= 19) {
            intent.setType("*/*");
            if (acceptTypes != null && acceptTypes.length != 0) {
                List<String> types = new ArrayList<>();
                for (String acceptTyp : acceptTypes) {
                    if (!StringHelper.isNullOrEmpty(acceptTyp)) {
                        String[] split = acceptTyp.trim().split(",");
                        types.addAll(Arrays.asList(split));
                    }
                }
                intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[types.size()]));
            } else {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
            }
        } else {
            boolean isFirstAcceptTypes = true;
            StringBuilder acceptType = new StringBuilder();
            if (acceptTypes != null && acceptTypes.length != 0) {
                for (String acceptTyp : acceptTypes) {
                    if (!StringHelper.isNullOrEmpty(acceptTyp)) {
                        if (isFirstAcceptTypes) {
                            isFirstAcceptTypes = false;
                        } else {
                            acceptType.append(",");
                        }

                        if (acceptTyp.contains("*/*")) {
                            acceptType.append("image/*");
                        } else {
                            acceptType.append(acceptTyp);
                        }

                    }
                }
            } else {
                acceptType = new StringBuilder("image/*");
            }
            intent.setType(acceptType.toString());
        }

        // EXTRA_ALLOW_MULTIPLE exists only from API 18, and openSingleChooser always passes false.
        if (supportMulti && Build.VERSION.SDK_INT >= 18) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        // onActivityResult does not check this request code, so the host must route only this
        // code's results there.
        activity.startActivityForResult(Intent.createChooser(intent, "文件选择器"), 60001);
    }

    /**
     * If neither callback is pending, the result is ignored.
     */
    public void onActivityResult(final int resultCode, final Intent data){
        if(singleValueCallback != null){
            onSingleFileResult(resultCode,data);
        }else if(multiValueCallback != null){
            onMultiFileResult(resultCode,data);
        }
    }

    public void openMultiChooser(final ValueCallback<Uri[]> uploadCallbacks, final String[] acceptTypes, final boolean isSupportMulti){
        // The callback is stored before launching so it is in place when the result comes back.
        this.multiValueCallback = uploadCallbacks;
        launchChooser(acceptTypes,isSupportMulti);
    }

    public void openSingleChooser(final ValueCallback<Uri> uploadCallbacks,final String acceptTypes){
        this.singleValueCallback = uploadCallbacks;
        launchChooser(new String[]{acceptTypes},false);
    }
}
