/*
 * Lazily creates one shared TVGlideServiceImpl with double-checked locking. The volatile field
 * lets other threads see the fully built instance.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

public class  TVGlideServiceHolder{

    private static volatile  ITVGlideService instance;
    public static ITVGlideService getInstance(){
        if(null==instance)
        {
            synchronized (TVGlideServiceHolder.class)
            {
                if(null==instance)
                    instance=new TVGlideServiceImpl();
            }
        }
        return instance;
    }


}
