/*
 * Handles the result of a poster ad request. It replaces the shared poster order cache in
 * TadUtilImpl with the returned order, so TadUtilImpl.getOrderByOid can find that order by oid
 * when pings are reported later. The cache is cleared on every response, so it holds at most the
 * latest poster order, and the caller's refresh listener is called on every path.
 */
package com.tencent.tads.utilimpl;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.tads.data.AdSingleLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.lview.AdRequest2;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.ITadOrder;

class PosterAdListener implements AdRequest2.AdRequestListener
{
    final TadUtilImpl tadUtilImpl;
    final IAdUtil.OnAdRefreshListener listener;

    PosterAdListener(TadUtilImpl tadUtilImpl, IAdUtil.OnAdRefreshListener onAdRefreshListener)
    {
        this.tadUtilImpl = tadUtilImpl;
        this.listener = onAdRefreshListener;
    }

    @Override
    public void onAdLoaded(AdSingleLoader adSingleLoader)
    {
        // Clearing happens before the null check, so an empty response also drops the previously
        // cached poster order.
        TadUtilImpl.posterOrders.clear();
        if (adSingleLoader != null && adSingleLoader.getAdOrder() != null)
        {
            ITadOrder adorder = adSingleLoader.getAdOrder();
            // Orders of other ITadOrder types are logged but not cached, so getOrderByOid cannot
            // find them here.
            if (adorder instanceof TadOrder)
            {
                TadUtilImpl.posterOrders.put(adorder.getOid(), (TadOrder) adorder);
            }
            AdCoreLog.d(getClass().getName(),
                "request poster ad return: oid[" + adorder.getOid() + "]" + "title[" +
                    adorder.getTitle() + "]" + "imgurl[" + adorder.getResourceUrl0() + "]" +
                    "schemeType[" + adorder.getSchemeType() + "]" + "schemedata[" +
                    adorder.getSchemeData() + "]");
        }else
        {
            AdCoreLog.d(getClass().getName(), "request poster ad return empty order");
        }
        listener.onAdResponse(adSingleLoader);
    }
}
