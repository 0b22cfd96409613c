/*
 * A context wrapper built with no base context that gives out its request manager only while a
 * weakly held fragment is alive and at least CREATED. In every other case, including when either
 * reference was never set, callers get null.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;

public class GlideContextWrapper extends ContextWrapper {
     /**
      * Held weakly, so the wrapper never keeps the request manager or the fragment alive.
      */
     private WeakReference<RequestManager> requestManagerRef ;
     private WeakReference<Fragment> fragmentRef ;
    public RequestManager getRequestManager() {
        if(isCreated())
          return requestManagerRef.get();
        return null;
    }


    public boolean isCreated ()
    {
        // A null reference or a collected fragment counts as not created.
        Fragment fragment=fragmentRef!=null?fragmentRef.get():null;
        if(fragment!=null&&fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED))
        {
            return true;
        }
        return false;
    }

    protected GlideContextWrapper() {
        super(null);

    }

}
