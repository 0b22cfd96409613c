/*
 * A title-bar tool item that switches a list between normal mode, with a single edit button, and
 * edit mode, with cancel, select-all and delete buttons. Each button posts a ValueEvent with its
 * own code on the default EventBus. The view listens on the same bus for PairEvent updates that
 * rewrite the delete and select-all labels. Registration follows window attachment, so updates
 * arrive only while attached. The visible buttons are also published as voice keywords, and a
 * keyword can trigger a long click on its button.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.personalcenter.ColorRes;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.event.PairEvent;
import com.tencent.qqliveaudiobox.personalcenter.event.ValueEvent;
import com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView.ToolItem;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class TitleBarEditView extends FrameLayout implements ToolItem {
    private TextView editButton, deleteButton, selectAllButton, cancelButton;
    private LinearLayout editActions;
    /**
     * titleText holds the plain delete label and selectAllText the plain select-all label; both
     * are loaded once in initViews and serve as the base for the counted and reset labels.
     */
    private String titleText, selectAllText;

    /**
     * Read from the configuration at construction and again in onConfigurationChanged; it picks
     * the colours for the delete label and the edit button.
     */
    private boolean nightMode;

    public TitleBarEditView(Context context) {
        this(context, null);
        setNightMode(context.getResources().getConfiguration());
    }

    public TitleBarEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setNightMode(context.getResources().getConfiguration());
    }

    public TitleBarEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNightMode(context.getResources().getConfiguration());
        initViews(context);
        // Registering on attach and unregistering on detach keeps the calls paired, so a detached
        // view receives no PairEvents and is not held by the bus.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(TitleBarEditView.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(TitleBarEditView.this);
            }
        });
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.title_bar_edit, this);
        editButton = findViewById(PersonalCenterIds.title_bar_edit);
        editActions = findViewById(PersonalCenterIds.title_bar_edit_actions);
        cancelButton = findViewById(PersonalCenterIds.title_bar_cancel);
        selectAllButton = findViewById(PersonalCenterIds.title_bar_select_all);
        deleteButton = findViewById(PersonalCenterIds.title_bar_delete);
        // Starts in normal mode: edit shown, the action group hidden.
        editButton.setVisibility(View.VISIBLE);
        editActions.setVisibility(View.GONE);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                editButton.setVisibility(View.GONE);
                editActions.setVisibility(View.VISIBLE);
                // Enters edit mode and posts code 1; cancel returns to normal mode and posts 2,
                // while select all posts 3 and delete posts 4, and these last two leave the mode
                // unchanged.
                EventBus.getDefault().post(new ValueEvent(1));
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                editButton.setVisibility(View.VISIBLE);
                editActions.setVisibility(View.GONE);
                EventBus.getDefault().post(new ValueEvent(2));
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                EventBus.getDefault().post(new ValueEvent(4));
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        selectAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                EventBus.getDefault().post(new ValueEvent(3));
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        // Resolved after the child views exist; onTitleBarEditUpdateEvent builds its labels from
        // these two strings.
        titleText = getResources().getString(StringRes.delete);
        selectAllText = getResources().getString(StringRes.select_all);
    }

    /**
     * textColorId is a colour resource id, resolved here.
     */
    private void setDeleteLabel(String label, int textColorId) {
        deleteButton.setText(label);
        deleteButton.setTextColor(getResources().getColor(textColorId));
    }

    private void setNightMode(Configuration newConfig) {
        nightMode = NightModeHelper.isNightMode(newConfig);
    }

    /**
     * Keys are "0_" plus a button's current text, matching collectExposureMap, so a key changes
     * whenever its label changes. Delete uses the fixed key "0_delete" instead, since its label
     * gains a count. Buttons are tried in the order edit, cancel, delete, select all, visibility
     * is not checked, and false means no key matched.
     */
    public boolean performLongClickByTag(String path) {
        if (editButton != null && TextUtils.equals(path, "0_" + editButton.getText())) {
            editButton.performLongClick();
            return true;
        } else if (cancelButton != null && TextUtils.equals(path, "0_" + cancelButton.getText())) {
            cancelButton.performLongClick();
            return true;
        } else if (deleteButton != null && TextUtils.equals("0_delete", path)) {
            deleteButton.performLongClick();
            return true;
        } else if (selectAllButton != null && TextUtils.equals(path, "0_" + selectAllButton.getText())) {
            selectAllButton.performLongClick();
            return true;
        }
        return false;
    }

    /**
     * Adds keys only for buttons currently shown: in normal mode just the edit key, in edit mode
     * the cancel, select-all and delete keys. For text keys the value array is the label itself;
     * for delete it is the VoiceKeywordSynonyms entry under "0_delete". A key already in the map
     * is overwritten.
     */
    public void collectExposureMap(HashMap<String, String[]> keywordMap) {
        if (editButton != null && editButton.getVisibility() == View.VISIBLE) {
            keywordMap.put("0_" + editButton.getText(), new String[]{editButton.getText().toString()});
        }
        if (editActions != null && editActions.getVisibility() == View.VISIBLE) {
            if (cancelButton != null) {
                keywordMap.put("0_" + cancelButton.getText(), new String[]{cancelButton.getText().toString()});
            }
            if (selectAllButton != null) {
                keywordMap.put("0_" + selectAllButton.getText(), new String[]{selectAllButton.getText().toString()});
            }
            if (deleteButton != null) {
                keywordMap.put("0_delete", VoiceKeywordSynonyms.synonyms.get("0_delete"));
            }
        }
    }

    /**
     * Same selection and keys as collectExposureMap, but each entry becomes a JSON object from
     * VoiceSceneUtils.buildVisionIntentJson with an empty second argument, appended to the array.
     */
    public void collectExposureJson(JSONArray keywordJson) {
        if (editButton != null && editButton.getVisibility() == View.VISIBLE) {
            keywordJson.put(VoiceSceneUtils.buildVisionIntentJson("0_" + editButton.getText(), "", new String[]{editButton.getText().toString()}));
        }
        if (editActions != null && editActions.getVisibility() == View.VISIBLE) {
            if (cancelButton != null) {
                keywordJson.put(VoiceSceneUtils.buildVisionIntentJson("0_" + cancelButton.getText(), "", new String[]{cancelButton.getText().toString()}));
            }
            if (selectAllButton != null) {
                keywordJson.put(VoiceSceneUtils.buildVisionIntentJson("0_" + selectAllButton.getText(), "", new String[]{selectAllButton.getText().toString()}));
            }
            if (deleteButton != null) {
                keywordJson.put(VoiceSceneUtils.buildVisionIntentJson("0_delete", "", VoiceKeywordSynonyms.synonyms.get("0_delete")));
            }
        }
    }

    /**
     * Puts exactly the same entries as collectExposureMap.
     */
    public void collectExposureMapAlt(HashMap<String, String[]> keywordMap) {
        if (editButton != null && editButton.getVisibility() == View.VISIBLE) {
            keywordMap.put("0_" + editButton.getText(), new String[]{editButton.getText().toString()});
        }
        if (editActions != null && editActions.getVisibility() == View.VISIBLE) {
            if (cancelButton != null) {
                keywordMap.put("0_" + cancelButton.getText(), new String[]{cancelButton.getText().toString()});
            }
            if (selectAllButton != null) {
                keywordMap.put("0_" + selectAllButton.getText(), new String[]{selectAllButton.getText().toString()});
            }
            if (deleteButton != null) {
                keywordMap.put("0_delete", VoiceKeywordSynonyms.synonyms.get("0_delete"));
            }
        }
    }

    public void resetToNormal() {
        // Calls the handler directly instead of posting on the bus; a first value of 0 restores
        // the plain delete label and colour and the plain select-all text before the view returns
        // to normal mode. No ValueEvent is posted.
        onTitleBarEditUpdateEvent(new PairEvent(0, 0));
        editButton.setVisibility(View.VISIBLE);
        editActions.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public OnClickListener getClickListener() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setNightMode(newConfig);
        if (editButton != null) {
            editButton.setTextColor(getResources().getColor(nightMode ? ColorRes.text_primary_night : ColorRes.edit_text_day));
        }
    }

    @Subscribe
    public void onTitleBarEditUpdateEvent(PairEvent pairEvent) {
        if (pairEvent.first == 0) {
            setDeleteLabel(titleText, nightMode ? ColorRes.delete_text_night : ColorRes.delete_text_day);
            selectAllButton.setText(selectAllText);
        } else if (pairEvent.first == pairEvent.second) {
            selectAllButton.setText(getResources().getString(StringRes.deselect_all));
            setDeleteLabel(titleText + "(" + pairEvent.first + ")", ColorRes.delete_text_active);
        } else {
            setDeleteLabel(titleText + "(" + pairEvent.first + ")", ColorRes.delete_text_active);
            selectAllButton.setText(selectAllText);
        }
    }
}
