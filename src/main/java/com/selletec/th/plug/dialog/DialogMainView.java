/*
 * Dialog content root. It inflates the tanchuang_zhu_chuang layout into itself, finds the
 * RelativeLayout dialog_main_container inside it, and centers views added to that container, with
 * either a fade-and-scale or a slide-up entry animation. DialogUtil creates one per dialog, adds
 * the caller's view through addViewWithAnim, and sets this as the dialog's content view. Both
 * constructors run the same init, so the container exists before any view is added.
 */
package com.selletec.th.plug.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selletec.th.plug.utils.ResourcesUtils;

public class DialogMainView extends LinearLayout {

    /**
     * Holds the added views, not this LinearLayout itself.
     */
    private RelativeLayout container;
    public static final int ANIM_TYPE_SCALE = 1;
    public static final int ANIM_TYPE_TRANSLATE = 2;
    private Context mContext;

    public DialogMainView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public DialogMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater
                .from(mContext)
                .inflate(
                        ResourcesUtils.getLayoutId(mContext,
                                "tanchuang_zhu_chuang"), this);
        container = (RelativeLayout) findViewById(ResourcesUtils.getId(
                mContext, "dialog_main_container"));
    }


    public void addViewWithAnim(View view, int animType) {
        // A view may have only one parent, so it is detached first. This clears every child of the
        // old parent, not only this view.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centers the view in the container at its own wrapped size.
        layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView( view, layoutparams);
        // Any animType other than the two constants adds the view with no animation.
        if (animType == ANIM_TYPE_TRANSLATE) {
            startTranslateAnim(view);
        } else if (animType == ANIM_TYPE_SCALE) {
            startScaleAnim(view);
        }
    }


    private void startScaleAnim(View view) {
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1.0f);
        alphaAnim.setDuration(100);
        // Grows both axes from 0 to full size around the view's center.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1f, 0, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        // true makes both parts share one interpolator, so the fade and the growth stay in step
        // over the same 100 ms.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnim);
        set.addAnimation(scaleAnimation);
        view.startAnimation(set);
    }

    private void startTranslateAnim(View view) {
        // Starts one full screen height below its place, for example 1920 px, and slides up into
        // position in 200 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                ScreenUtil.getScreenHeight(), 0);
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    /**
     * Removes every view added through addViewWithAnim.
     */
    public void clearChild() {
        container.removeAllViews();
    }
}
