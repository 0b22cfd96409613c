/*
 * Runs the floating voice window: an animated logo driven by an integer phase, up to two dialog
 * boxes with tip lists, and a status line. A controller pushes changes through setLogoState,
 * setState, setVoiceInfo and setTextAt. The logoState field records the current phase. resumeLogo
 * and the executing loop's repeat callback share pendingExit, so an exit requested during
 * executing waits for the loop to finish. initViews binds every child view, so it has to run
 * before any setter. The externally set pressed flag decides whether the enter animation continues
 * into recording.
 */
package com.lanvenex.tvagent.voice.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.log.UiResponseTracer;
import com.lanvenex.aiagent.base.ui.animation.LottieAnimationChain;
import com.lanvenex.aiagent.base.ui.animation.LottieView;
import com.lanvenex.aiagent.base.ui.animation.ViewAnimationChain;
import com.lanvenex.aiagent.base.ui.animation.chain.AnimationCallbackListener;
import com.lanvenex.aiagent.base.ui.window.FloatingWindowUtils;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.ToastUtils;
import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.AttrIds;
import com.lanvenex.tvagent.DimenIds;
import com.lanvenex.tvagent.DrawableIds;
import com.lanvenex.tvagent.LayoutIds;
import com.lanvenex.tvagent.TagIds;
import com.lanvenex.tvagent.ability.voiceprint.VoicePrintManager;
import com.lanvenex.tvagent.config.VoiceFloatingWindowTypeConfig;
import com.lanvenex.tvagent.voice.log.VoiceSessionLogger2;
import com.lanvenex.tvagent.voice.nonwakeup.NonWakeupManager;
import com.lanvenex.tvagent.voice.view.model.TipInfo;
import com.lanvenex.tvagent.voice.view.model.VoiceDialogInfo;

import java.util.List;

public class VoiceWindowView extends VoiceBaseWindow implements VoiceDialogWindow {

  /**
   * Asset paths preloaded in initViews; every play method starts one of these files.
   */
  private static String[] lottieFiles =
      new String[] {
        "lottie/voice_logo_entering.json",
        "lottie/voice_logo_to_record.json",
        "lottie/voice_logo_recording.json",
        "lottie/voice_logo_recognizing.json",
        "lottie/voice_logo_executing.json",
        "lottie/voice_logo_error.json"
      };
  private View backgroundView;
  private ImageView logoImage;
  private LottieView logoView;
  private VoiceDialogBox dialogBox;
  private VoiceDialogBox secondDialogBox;
  private TextView statusText;
  private VoiceWindowController listener2;
  private FrameLayout logoContainer;
  private FrameLayout dialogContainer;
  private FrameLayout contentContainer;
  private VerticalTipsView tipsView;
  private VerticalTipsView secondTipsView;
  private View rootView;
  /**
   * Phase codes used here: 0 idle, 1 entering, 2 recording, 3 recognizing, 4 executing, 6
   * replaying the entering file, 7 error. setLogoState ignores a request equal to this value.
   */
  private int logoState = 0;
  /**
   * Written only by setPressed and read only when the enter animation ends, so a change after that
   * point has no effect until the next enter.
   */
  private boolean pressed;
  /**
   * Raised when an exit arrives during executing; consumed by the executing loop's repeat
   * callback.
   */
  private boolean pendingExit;

  /**
   * With runNow true during executing (state 4), it only flags pendingExit and leaves logoState at
   * 4 so the current pass can finish; the repeat callback later calls resumeLogo(false), which
   * always replays entering. Example: setLogoState(6) in state 4 sets pendingExit, and the
   * entering file starts on the next repeat.
   */
  private void resumeLogo(boolean runNow) {
    // 执行动画中时，等待当前一轮播放完再切换
    if (!runNow || logoState != 4) {
      logoState = 6;
      LottieAnimationChain chain =
          LottieAnimationChain.create(logoView, "lottie/voice_logo_entering.json");
      chain.playFromRoot();
    } else {
      pendingExit = true;
    }
  }

  public VoiceWindowView(Context context) {
    super(context);
  }

  /**
   * Handed to playEnter by setLogoState(1). When entering ends it notifies the controller, and if
   * the button is still held it sets threshold 2 and calls playRecording directly, bypassing
   * setLogoState's repeat check.
   */
  private AnimationCallbackListener enterCallback =
      new AnimationCallbackListener() {
        @Override
        public void handleEnd() {
          if (listener2 != null) {
            listener2.onEnterAnimationEnd();
          }
          if (pressed) {
            VoicePrintManager.setVoicePrintThreshold(2);
            // enter动画完成后判断下是否已经松开了按钮，如果是，那就不播放录音动画了.
            playRecording();
          }
        }
      };

  private void playExecuting() {
    // Cleared first so a stale request from an earlier executing run cannot end this one on its
    // first repeat.
    pendingExit = false;
    logoState = 4; // ready to execute
    LottieAnimationChain chain =
        LottieAnimationChain.createInternal(
            logoView,
            "lottie/voice_logo_executing.json",
            true,
            new AnimationCallbackListener() {
              @Override
              public void handleRepeat() {
                // 动画播放完再退场切换
                if (pendingExit) {
                  // Cleared before resumeLogo so later repeats do not replay the entering file
                  // again.
                  pendingExit = false;
                  resumeLogo(false);
                }
              }
            });
    chain.playFromRoot();
  }

  private void playRecognizing() {
    logoState = 3;
    LottieAnimationChain chain =
        LottieAnimationChain.createLooping(logoView, "lottie/voice_logo_recognizing.json", true);
    chain.playFromRoot();
  }

  /**
   * Chained so the recording file starts only after the transition-to-record file finishes.
   */
  private void playRecording() {
    logoState = 2; // ready to record
    LottieAnimationChain chain =
        LottieAnimationChain.create(logoView, "lottie/voice_logo_to_record.json");
    chain.next("lottie/voice_logo_recording.json", true).playFromRoot();
  }

  private void playError() {
    logoState = 7;
    LottieAnimationChain chain =
        LottieAnimationChain.create(logoView, "lottie/voice_logo_error.json");
    chain.playFromRoot();
  }

  /**
   * The background drawable is dropped when non-wakeup mode is on. If the voiceprint is not ready,
   * a view animation on the static logo image runs first, and the Lottie entering file starts in
   * its end callback. Otherwise the Lottie file starts at once. Either way, the listener fires
   * when the Lottie entering animation ends.
   */
  private void playEnter(AnimationCallbackListener listener) {
    logoState = 1;
    if (NonWakeupManager.getInstance().isEnabled()) {
      backgroundView.setBackgroundDrawable(null);
    } else {
      backgroundView.setBackgroundDrawable(
          this.context.getResources().getDrawable(DrawableIds.windowBackground));
    }
    // 播放logo动画前，隐藏logo图标，优先显示动画
    logoView.setVisibility(View.INVISIBLE);
    if (!VoicePrintManager.isVoicePrintReady()) {
      // 播放logo前期切换动画
      ViewAnimationChain chain =
          ViewAnimationChain.createWithListener(
              logoImage,
              AttrIds.attrTheme,
              new AnimationCallbackListener() {
                @Override
                public void handleEnd() {
                  logoView.setVisibility(View.VISIBLE);
                  LottieAnimationChain chain =
                      LottieAnimationChain.createWithListener(
                          logoView, "lottie/voice_logo_entering.json", listener);
                  chain.playFromRoot();
                }
              });
      chain.playFromRoot();
    } else {
      logoView.setVisibility(View.VISIBLE);
      LottieAnimationChain chain =
          LottieAnimationChain.createWithListener(
              logoView, "lottie/voice_logo_entering.json", listener);
      chain.playFromRoot();
    }
  }

  @Override
  public void setLogoState(int state) {
    Logger2.info("VoiceWindowView", "changeLogo oldState=" + logoState + " newState=" + state);
    // The early return keeps a repeated request from restarting its animation or resetting the
    // voiceprint threshold.
    if (logoState == state) {
      return;
    }
    // The raw state is passed before the switch, so an unlisted value such as 5 still sets the
    // threshold but leaves logoState and the animation unchanged.
    VoicePrintManager.setVoicePrintThreshold(state);
    switch (state) {
      case 0:
        // Only records idle; no running animation is stopped here.
        logoState = 0;
        break;
      case 1:
        playEnter(enterCallback);
        break;
      case 2:
        playRecording();
        break;
      case 3:
        playRecognizing();
        break;
      case 4:
        playExecuting();
        break;
      case 6:
        // runNow true lets an executing loop finish its pass before the exit plays.
        resumeLogo(true);
        break;
      case 7:
        playError();
        break;
    }
  }

  @Override
  public void setState(int state) {
    // 0 hides the first box and 1 hides the second. Other values hide nothing but can still
    // collapse the container. The container is hidden only when both boxes are gone.
    if (state == 0) {
      dialogBox.setVisibility(View.GONE);
    } else if (state == 1) {
      secondDialogBox.setVisibility(View.GONE);
    }
    if (dialogBox.getVisibility() == View.GONE && secondDialogBox.getVisibility() == View.GONE) {
      dialogContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public void setController(VoiceWindowController listener) {
    listener2 = listener;
  }

  @Override
  public void setTextAt(int direction, CharSequence text) {
    // The argument is applied as a View visibility constant. Text is replaced only when it is
    // VISIBLE, so hiding keeps the old text.
    statusText.setVisibility(direction);
    if (direction == View.VISIBLE) statusText.setText(text);
  }

  @Override
  public void setVoiceInfo(int at, VoiceDialogInfo data) {
    // The toast appears on every call while the window is visible and overlay permission is still
    // required.
    if (getVisibility() == View.VISIBLE) {
      if (FloatingWindowUtils.needsOverlayPermission(AppContextHolder.getAppContext())) {
        ToastUtils.showToast(
            AppContextHolder.getAppContext(), AppResources.overlayPermissionTip, Toast.LENGTH_LONG);
      }
    }

    // Slot 0 fills the first box and shows it with null. Slot 1 fills the second box and passes
    // the first box to show. Null data leaves that box untouched.
    if (at == 0) {
      VoiceDialogBox dialog = dialogBox;
      if (data != null) {
        bindDialog(dialog, data);
        dialog.show(null);
      }
    }

    if (at == 1) {
      VoiceDialogBox dialog = secondDialogBox;
      if (data != null) {
        bindDialog(dialog, data);
        dialog.show(dialogBox);
      }
    }

    // This only makes the container visible; hiding it is done in setState.
    if (dialogBox.getVisibility() == View.VISIBLE || secondDialogBox.getVisibility() == View.VISIBLE) {
      dialogContainer.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Type 1 gets large left/right and small top/bottom padding; any other type swaps them. Example:
   * large 24 and small 8 give (24,8,24,8) for type 1 and (8,24,8,24) otherwise.
   */
  private void bindDialog(VoiceDialogBox view, VoiceDialogInfo data) {
    // 区分横向（type=1）和竖向（其他）布局
    if (data.type == 1) {
      // 横向布局：padding上下小，左右大
      final int LATERAL_PADDING_HORIZONTAL = getResources().getDimensionPixelSize(DimenIds.dialogPaddingLarge);
      final int LATERAL_PADDING_VERTICAL = getResources().getDimensionPixelSize(DimenIds.dialogPaddingSmall);
      view.setPadding(LATERAL_PADDING_HORIZONTAL, LATERAL_PADDING_VERTICAL, LATERAL_PADDING_HORIZONTAL, LATERAL_PADDING_VERTICAL);
    } else {
      // 竖向布局：padding上下大，左右小
      final int VERTICAL_PADDING_HORIZONTAL = getResources().getDimensionPixelSize(DimenIds.dialogPaddingLarge);
      final int VERTICAL_PADDING_VERTICAL = getResources().getDimensionPixelSize(DimenIds.dialogPaddingSmall);
      view.setPadding(VERTICAL_PADDING_VERTICAL, VERTICAL_PADDING_HORIZONTAL, VERTICAL_PADDING_VERTICAL, VERTICAL_PADDING_HORIZONTAL);
    }
    view.setTitle(data.title);
    bindTips(view, data.tips);
    view.setSubtitle(data.ttsText);
  }

  /**
   * Each of the two boxes gets one lazily created tips view, reused on later calls; any other box
   * gets none.
   */
  private void bindTips(VoiceDialogBox view, List<TipInfo> tips) {
    VerticalTipsView tipsView = null;

    if (view == dialogBox) {
      if (this.tipsView == null) {
        this.tipsView = new VerticalTipsView(context);
      }
      tipsView = this.tipsView;
    }

    if (view == secondDialogBox) {
      if (secondTipsView == null) {
        secondTipsView = new VerticalTipsView(context);
      }
      tipsView = secondTipsView;
    }

    if (tipsView != null) {
      tipsView.setTipInfoList(tips);
      // The reused tips view is already a child of this container from an earlier call, so it must
      // be removed first; Android's addView throws if the child still has a parent.
      view.getContentContainer().removeAllViews();
      view.getContentContainer().setVisibility(View.VISIBLE);
      view.getContentContainer().addView(tipsView);
    }
  }

  @Override
  protected void initViews() {
    // Inflated without a parent, then attached to this window through addView below.
    View view = inflater.inflate(LayoutIds.voiceWindow, null);
    rootView = view;
    backgroundView = view.findViewById(TagIds.voiceBackground);
    logoContainer = view.findViewById(TagIds.logoContainer);
    logoImage = view.findViewById(TagIds.logoImage);
    logoView = view.findViewById(TagIds.logoView);
    dialogBox = view.findViewById(TagIds.dialogBox);
    secondDialogBox = view.findViewById(TagIds.secondDialogBox);
    dialogContainer = view.findViewById(TagIds.dialogContainer);
    contentContainer = view.findViewById(TagIds.contentContainer);
    statusText = view.findViewById(TagIds.statusText);

    this.addView(rootView);
    this.clearFocus();
    // 预加载Lottie动画文件
    LottieAnimationChain.preload(this.context, lottieFiles);
  }

  @Override
  protected void initLayoutParams() {
    super.initLayoutParams();
    Logger2.info("VoiceWindowView", "initWindowParams"); // 初始化悬浮窗类型
    // A config value of 0 keeps the window type set by the superclass.
    int windowType = VoiceFloatingWindowTypeConfig.getFloatingWindowType();
    if (windowType != 0) {
      layoutParams.type = windowType;
    }
    Logger2.info("VoiceWindowView", "windowType from config: floatingType = " + windowType);
  }

  @Override
  public FrameLayout getContentContainer() {
    return contentContainer;
  }

  @Override
  public int getLogoState() {
    return logoState;
  }

  @Override
  protected void dispatchShown() {
    // 记录ui显示时间
    VoiceSessionLogger2.markFirstAction();
    UiResponseTracer.trace("VoiceUiShowed");
    super.dispatchShown();
  }

  @Override
  protected void dispatchHidden() {
    // Back to 0 so the next setLogoState request for a nonzero state is not skipped as a repeat.
    logoState = 0;
    // Drops content added by others so the next show starts empty.
    contentContainer.removeAllViews();
    contentContainer.setVisibility(View.GONE);
    super.dispatchHidden();
  }

  @Override
  protected void onWindowVisibilityChanged(final int visibility) {
    super.onWindowVisibilityChanged(visibility);
    if (visibility == VISIBLE) {
      UiResponseTracer.trace("onVoiceWindowVisibility");
      Logger2.info("VoiceWindowView", "onVoiceWindowVisibility");
    }
  }

  @Override
  public void setPressed(boolean pressed) {
    this.pressed = pressed;
  }
}
