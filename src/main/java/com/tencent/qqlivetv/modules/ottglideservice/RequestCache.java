package com.tencent.qqlivetv.modules.ottglideservice;

import androidx.core.util.Pools;

import com.bumptech.glide.RequestBuilder;

import java.util.HashMap;

public class RequestCache {
    private HashMap<Class, Pools.Pool<RequestBuilder>> requests;

    public RequestCache ()
    {
        requests=new HashMap<>();
    }


    /**
     * Returns null when nothing is cached for tClass. Otherwise it returns that entry's acquire()
     * result, cast unchecked.
     */
    public <TranscodeType> RequestBuilder<TranscodeType> getRequest(Class<TranscodeType> tClass)
    {

        RequestBuilder<?> jx=null;

        Pools.Pool<RequestBuilder> requestBuilder=requests.get(tClass);
        if(requestBuilder!=null)
        {
            jx=requestBuilder.acquire();
        }
        return (RequestBuilder<TranscodeType> )jx;
    }
}
