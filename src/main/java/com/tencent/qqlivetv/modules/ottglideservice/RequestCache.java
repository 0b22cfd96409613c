package com.tencent.qqlivetv.modules.ottglideservice;

import androidx.core.util.e;

import com.bumptech.glide.j;

import java.util.HashMap;

public class RequestCache {
    private HashMap<Class, e<j>> requests;

    public RequestCache ()
    {
        requests=new HashMap<>();
    }


    /**
     * Returns null when nothing is cached for tClass. Otherwise it returns that entry's b()
     * result, cast unchecked.
     */
    public <TranscodeType> j<TranscodeType> getRequest(Class<TranscodeType> tClass)
    {

        j<?> jx=null;

        e<j> requestBuilder=requests.get(tClass);
        if(requestBuilder!=null)
        {
            jx=requestBuilder.b();
        }
        return (j<TranscodeType> )jx;
    }
}
