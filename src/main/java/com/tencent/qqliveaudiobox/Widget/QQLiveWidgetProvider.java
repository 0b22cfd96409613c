/*
 * Home-screen widget that shows one recommended feed picture at a time and advances to the next
 * item on every refresh. onEnabled starts a 60-second repeating alarm that broadcasts a custom
 * PROGRESS_UPDATE action to this package; onReceive turns that broadcast into a call to
 * updateWidgets, as onUpdate does for system updates, and onDisabled cancels the alarm.
 * updateWidgets either draws a default widget that opens MainActivity, or loads feeds through
 * ChannelFeedModel and hands one item to refreshWidget. The position of the item shown is
 * persisted in feedIndex between refreshes.
 */
package com.tencent.qqliveaudiobox.Widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.target.Target;
import com.tencent.qqlive.audiobox.R;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.Widget.model.ChannelFeedModel;
import com.tencent.qqliveaudiobox.activity.MainActivity;
import com.tencent.qqliveaudiobox.basicapi.utils.FirstRunUtils;
import com.tencent.qqliveaudiobox.kv.config.IntKvConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.GlideServiceHelper;
import com.tencent.qqliveaudiobox.uicomponent.drawable.RoundedCornerTransform;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.videodetail.utils.VideoInfoHelper;
import com.tencent.qqlivetv.dataparse.bean.home.ChannelFeedData;
import com.tencent.qqlivetv.dataparse.bean.home.Items;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public class QQLiveWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "QQLiveWidgetProvider";

    /**
     * Persisted index of the item shown last; the default of -1 makes the first refresh show item
     * 0.
     */
    private static final IntKvConfig feedIndex = new IntKvConfig("widget_show_feed_idx",-1);


    private PendingIntent createOpenAppIntent() {
        Intent openAppIntent = new Intent().setComponent(new ComponentName(AppContext.getContext(),MainActivity.class))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent;
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        return PendingIntent.getActivity(AppContext.getContext(), 0/* no requestCode */, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent createProgressUpdateIntent() {
        Intent progressUpdateIntent = new Intent("android.appwidget.action.PROGRESS_UPDATE");

        // Setting the package restricts delivery to this app's receivers, so the provider below
        // gets the alarm's broadcast.
        progressUpdateIntent.setPackage(AppContext.getContext().getPackageName());

        // stopUpdateAlarm rebuilds this same intent; AlarmManager.cancel matches it by action,
        // package and request code, so the action and flags here must stay identical to the
        // scheduled one.
        return PendingIntent.getBroadcast(AppContext.getContext(), 0 /* no requestCode */, progressUpdateIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void startUpdateAlarm() {
        TvLog.info(TAG, "startAlarm");

        final PendingIntent progressUpdateIntent = createProgressUpdateIntent();

        ((AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + 60000L, 60000L, progressUpdateIntent);
    }

    private void updateWidgets(int[] appWidgetIds) {
        // Before the privacy prompt is accepted no network request is made; every widget gets the
        // default layout, passing null items so refreshWidget attaches the open-app click.
        if (FirstRunUtils.isNewApp()) {
            TvLog.info(TAG, "not confirm privacy yet");
            for (int appWidgetId : appWidgetIds) {
                // 没个性化同意的情况下，就显示默认的widget
                refreshWidget(AppContext.getContext(), AppWidgetManager.getInstance(AppContext.getContext()), appWidgetId,null);
            }
            return;
        }

        ChannelFeedModel.loadFeeds(new ChannelFeedModel.FeedCallback() {
            @Override
            public void onSuccess(ChannelFeedData data) {
                if (data != null && data.getItems()!=null && data.getItems().size()!=0) {
                    // Example: stored -1 gives 0; stored 2 with 5 items gives 3; stored 4 with 5
                    // items gives 5, which is out of range and wraps to 0.
                    int index = feedIndex.get()+1;
                    if (index < 0 || index >= data.getItems().size()) {
                        // 如果超过了返回的最大值，则从列表的第一个开始
                        index = 0;
                    }
                    for (int appWidgetId : appWidgetIds) {
                        // All widget instances show the same item in one refresh.
                        Items items = data.getItems().get(index);
                        refreshWidget(AppContext.getContext(), AppWidgetManager.getInstance(AppContext.getContext()), appWidgetId,items);
                    }
                    // 显示完成后，更新已展示的序列
                    feedIndex.setValue(index);
                } else {
                    // On empty data or failure the widgets keep their previous contents and
                    // feedIndex is not advanced.
                    TvLog.error(TAG, "getChannelFeedData but data null");
                }
            }

            @Override
            public void onFailure(TVRespErrorData errorData) {
                TvLog.error(TAG, "getChannelFeedData failed");
            }
        });
    }

    private void stopUpdateAlarm() {
        TvLog.info(TAG, "stopAlarm");
        ((AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE)).cancel(createProgressUpdateIntent());
    }

    private void refreshWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Items items) {
        TvLog.info(TAG, "updateAppWidget");

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.qqlive_widget_layout);
        // Null items only comes from the privacy branch of updateWidgets; that path shows the
        // layout's default image with a tap that opens the app.
        if (items == null) {
            views.setOnClickPendingIntent(R.id.widget_container, createOpenAppIntent());
        } else {
            loadWidgetImage(context, views, appWidgetId, items);
        }
        // Pushed at once, before the picture arrives; when Glide finishes, the AppWidgetTarget
        // pushes the same views again with the bitmap.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * 加载图片
     * @param context 上下文
     * @param views widget的view
     * @param appWidgetId widget的id
     * @param items 要展示的元素
     */
    private void loadWidgetImage(Context context,final RemoteViews views, int appWidgetId, final Items items) {
        // Glide target that writes the bitmap into widget_icon of this RemoteViews and updates
        // only this widget id.
        AppWidgetTarget target = new AppWidgetTarget(context, R.id.widget_icon, views, appWidgetId);
        // RGB_565 uses 2 bytes per pixel instead of 4, halving the size of the bitmap sent to the
        // launcher.
        RequestOptions requestOptions = new CustomRequestOptions().format(DecodeFormat.PREFER_RGB_565);
        // Crop first so the rounded corners, radius 16, are cut on the final frame.
        requestOptions.transform(new CenterCrop(),new RoundedCornerTransform(16,false));
        GlideServiceHelper.getGlideService().with(context)
                .asBitmap()
                .load(new GlideUrl(items.getPic().getLowHPic(), new LazyHeaders.Builder().build()))
                .apply(requestOptions)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> bitmapTarget, boolean isFirstResource) {
                        TvLog.error(TAG, "onLoadFailed:" + e + ",model:" + model);
                        // Returning false lets Glide still pass the failure to the target; the
                        // widget keeps no click intent for this item.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> bitmapTarget, DataSource dataSource, boolean isFirstResource) {
                        TvLog.info(TAG, "onLoadSuccess and update pendingIntent now");
                        // 只有当加载图片成功后，才设置点击事件
                        views.setOnClickPendingIntent(R.id.widget_container, VideoInfoHelper.createPlayPendingIntent(items));
                        // Returning false lets Glide go on to deliver the bitmap to the target,
                        // whose update now includes the click intent set just above.
                        return false;
                    }
                })
                .into(target);
    }


   @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        TvLog.info(TAG, "onAppWidgetOptionsChanged");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        TvLog.info(TAG, "onDeleted");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        TvLog.info(TAG, "onDisabled");

        // Last widget instance removed, so the periodic refresh is no longer needed.
        stopUpdateAlarm();
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        TvLog.info(TAG, "onEnabled");

        // First widget instance added; one alarm serves every instance because the broadcast
        // refreshes all ids at once.
        startUpdateAlarm();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget actions to onUpdate, onEnabled, onDisabled and the
        // other callbacks, so only the custom action is handled below.
        super.onReceive(context, intent);

        if (intent == null) {
            return;
        }

        TvLog.info(TAG, "onReceive action = " + intent.getAction());

        // Only the alarm's custom action reaches this branch.
        if (intent.getAction().equals("android.appwidget.action.PROGRESS_UPDATE")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppContext.getContext());

            // The alarm's broadcast carries no widget ids, so the current ids are looked up here.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(AppContext.getContext(), QQLiveWidgetProvider.class));

            if (appWidgetIds == null || appWidgetIds.length == 0) {
                TvLog.error(TAG, "not have widget?");
            } else {
                updateWidgets(appWidgetIds);
            }
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);

        TvLog.info(TAG, "onRestored");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        TvLog.info(TAG, "onUpdate");

        updateWidgets(appWidgetIds);
    }
}
