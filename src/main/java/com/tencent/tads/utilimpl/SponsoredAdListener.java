/*
 * Handles the result of a sponsored ad request in the same way as the poster listener. It empties
 * TadUtilImpl.sponsoredOrders, caches the returned TadOrder under its oid so getOrderByOid can
 * find it later, logs the result, and then always forwards the loader to the caller's refresh
 * listener.
 */
package com.tencent.tads.utilimpl;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.tads.data.AdSingleLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.lview.AdRequest2;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.ITadOrder;

class SponsoredAdListener implements AdRequest2.AdRequestListener
{
    final TadUtilImpl tadUtilImpl;
    final IAdUtil.OnAdRefreshListener listener;

    SponsoredAdListener(TadUtilImpl tadUtilImpl, IAdUtil.OnAdRefreshListener onAdRefreshListener)
    {
        this.tadUtilImpl = tadUtilImpl;
        this.listener = onAdRefreshListener;
    }

    @Override
    public void onAdLoaded(AdSingleLoader adSingleLoader)
    {
        // The cache is emptied even when the response carries no order, so a stale sponsored order
        // cannot outlive a newer empty reply.
        TadUtilImpl.sponsoredOrders.clear();
        if (adSingleLoader != null && adSingleLoader.getAdOrder() != null)
        {
            ITadOrder adorder = adSingleLoader.getAdOrder();
            // Only TadOrder instances are cached; any other ITadOrder is logged and passed on, but
            // lookups by oid will not find it.
            if (adorder instanceof TadOrder)
            {
                TadUtilImpl.sponsoredOrders.put(adorder.getOid(), (TadOrder) adorder);
            }
            AdCoreLog.d(getClass().getName(),
                "request sponsored ad return: oid[" + adorder.getOid() + "]" + "title[" +
                    adorder.getTitle() + "]" + "imgurl[" + adorder.getResourceUrl0() + "]");
        }else
        {
            AdCoreLog.d(getClass().getName(), "request sponsored ad return empty order");
        }
        listener.onAdResponse(adSingleLoader);
    }
}
