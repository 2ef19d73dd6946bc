/*
 * Hosts one page of a navigator stack: it wraps a single content view, animates it in and out, and
 * turns a left-edge swipe into a back request. The entry animation is triggered when content is
 * added or the item is attached, and the owning ABCNavigatorView starts the pop animation. During
 * an edge drag, ScreenEdgePanGestureRecognizer calls back here to move the content with layout()
 * and fade the dim background. On release the item either asks its back-press listener to go back
 * or slides the page home; the navigator sets itself as that listener when it adds the item.
 * Registered IBackListener objects get first say on any back press routed through handleBackEvent.
 */
package com.abc.hippy.view.abcnavigator;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.abc.common.utils.LogUtils;
import com.abc.hippy.ABCHippyEngineManager;
import com.abc.hippy.view.WillPopListener.IBackListener;
import com.abc.hippy.view.WillPopListener.WillPopListener;
import com.tencent.mtt.hippy.views.view.HippyViewGroup;

import java.util.ArrayList;

public class ABCNavigatorItemView extends HippyViewGroup implements ScreenEdgePanGestureRecognizer.GestureRecognizerListener {
    private static final String TAG = "ABCNavigatorItemView";
    /**
     * Length in milliseconds of the position and colour animators used for both entry and pop.
     */
    private static final int KPageAnimDuration = 300;

    private ScreenEdgePanGestureRecognizer mScreenEdgePanGestureRecognizer;
    private ABCNavigatorView mNavigator;
    /**
     * Position of this page in the navigator, set from the add index; 0 or below marks a root page
     * that gets no entry or pop animation.
     */
    private int mPageIndex;
    private int mTransitionType = TransitionType.InFromRight;
    /**
     * Entry gate checked by performEntryAnimation; pop() sets it to true again.
     */
    private boolean mPendingEntryAnimation = true;
    /**
     * True while a pop is running; a second pop() during that time returns at once and never calls
     * its finish handler.
     */
    private boolean mPopAnimation = false;
    /**
     * Target colour of the dim background. Only setBackgroundColor changes it, so animated steps
     * and drag updates leave it intact.
     */
    private int mBackgroundColor = MASK_COLOR;
    private boolean mMaskEnable = true;
    private boolean mEnableBackgroundColorAnimation = true;
    private boolean mEnableGestureRecognizer = true;
    /**
     * Dim colour, black at alpha 100, shown behind a page and scaled down as the content slides
     * right.
     */
    private static int MASK_COLOR = Color.argb(100, 0, 0, 0);
    /**
     * Colour of the shadow layer drawn along the content's left edge while the content is offset.
     */
    private static int SHADOW_COLOR = Color.argb(250, 0, 0, 0);
    private Paint mShadowPaint = null;

    private ABCHippyEngineManager.IBackPressedListener mBackPressedListener;
    /**
     * Back handlers kept in registration order; addBackListener refuses duplicates.
     */
    private ArrayList<IBackListener> mBackListeners = new ArrayList<>();

    public ABCNavigatorItemView(Context context) {
        super(context);
    }

    public void setNavigator(ABCNavigatorView navigatorView) {
        mNavigator = navigatorView;
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        // Adding the content child is one of two triggers for the entry animation; attaching is
        // the other, and either one needs content and a parent before anything moves.
        performEntryAnimation();
    }

    /**
     * The first child is taken as the page content; this returns null until one has been added.
     */
    public View getContentView() {
        return getChildAt(0);
    }

    public void setTransitionType(int type) {
        mTransitionType = type;
    }

    public int getTransitionType() {
        return mTransitionType;
    }

    public void setPageIndex(int index) {
        mPageIndex = index;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setBackPressedListener(ABCHippyEngineManager.IBackPressedListener backPressedListener) {
        mBackPressedListener = backPressedListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        performEntryAnimation();
    }

    /**
     * Scales the alpha of mBackgroundColor by how far the content has slid right and keeps RGB.
     * With width 1000 and content left 250, the factor is 0.25, so alpha 100 becomes 75; at left
     * equal to width the alpha is 0. Returns 0, fully transparent, when there is no content.
     */
    private int computeCurrentBackgroundColor() {
        View contentView = getContentView();
        if (contentView == null) {
            return 0;
        }
        float alphaFactor = (float) contentView.getLeft() / getWidth();
        return Color.argb((int) (Color.alpha(mBackgroundColor) * (1 - alphaFactor)),
                Color.red(mBackgroundColor), Color.green(mBackgroundColor), Color.blue(mBackgroundColor));
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Recording the colour as the fade target means later animations and drags fade to and
        // from it.
        mBackgroundColor = color;
    }

    /**
     * The colour animators' setter: it paints the step and keeps the fade target.
     */
    public void setAnimatedBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /**
     * perform new item view entry animation
     */
    void performEntryAnimation() {
        View contentView = getContentView();
        if (contentView == null) {
            return;
        }
        if (!mPendingEntryAnimation) {
            return;
        }

        mPendingEntryAnimation = true;
        // Root pages, with index 0 or below, appear without animation.
        if (mPageIndex <= 0) {
            return;
        }

        ValueAnimator positionAnim = null;
        ValueAnimator colorAnim = null;

        int transitionType = getTransitionType();
        if (transitionType == TransitionType.InFromRight) {
            final View parentView = (View) getParent();
            if (parentView == null) {
                return;
            }
            int selfWidth = parentView.getWidth();
            // A content view still offset by an edge drag is animated from where it sits back to
            // 0. Left 300 gives translationX 0 to -300, and the end listener then clears the
            // translation and lays the view out at 0. Otherwise the view slides in from one parent
            // width to the right.
            if (contentView.getLeft() > 0) {
                positionAnim = ObjectAnimator.ofFloat(contentView, "translationX", 0, -contentView.getX());
            } else {
                positionAnim = ObjectAnimator.ofFloat(contentView, "translationX", selfWidth, 0f);
            }
        } else if (transitionType == TransitionType.InFromBottom) {
            final View parentView = (View) getParent();
            if (parentView == null) {
                return;
            }
            // A bottom transition slides up from one parent height below.
            positionAnim = ObjectAnimator.ofFloat(contentView, "translationY", parentView.getHeight(), 0f);
        }

        if (mEnableBackgroundColorAnimation) {
            // The start colour is painted right away so the first frame matches the current drag
            // offset. The fade then runs through setAnimatedBackgroundColor, which leaves the
            // target unchanged.
            int fromColor = computeCurrentBackgroundColor();
            super.setBackgroundColor(fromColor);

            colorAnim = ObjectAnimator.ofInt(this, "animatedBackgroundColor", fromColor, mBackgroundColor);
        }

        // One listener instance serves the animators of this item; it is created on first use.
        if (mAnimationsListener == null) {
            mAnimationsListener = new AnimationsListener();
        }

        if (positionAnim != null) {
            positionAnim.setDuration(KPageAnimDuration);
            positionAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            // The listener's end and cancel callbacks snap the content back to translation 0 and
            // full bounds.
            positionAnim.addListener(mAnimationsListener);
            positionAnim.addUpdateListener(mAnimationsListener);
            positionAnim.start();
        }

        if (colorAnim != null) {
            colorAnim.setDuration(KPageAnimDuration);
            // ArgbEvaluator blends each channel separately; the default int evaluator would
            // interpolate the packed colour as a single number.
            colorAnim.setEvaluator(new ArgbEvaluator());
            colorAnim.start();
        }
    }

    /**
     * perform current item view pop-out animation
     */
    void pop(boolean async, final Animator.AnimatorListener finishHandler) {
        if (mPopAnimation) {
            return;
        }
        mPopAnimation = true;

        if (!async) {
            mPopAnimation = false;
            if (finishHandler != null) {
                finishHandler.onAnimationEnd(null);
            }
            return;
        }

        View contentView = getContentView();
        View parentView = (View) getParent();
        if (contentView == null || parentView == null) {
            mPopAnimation = false;
            if (finishHandler != null) {
                finishHandler.onAnimationEnd(null);
            }
            return;
        }

        mPendingEntryAnimation = true; // reset entry state
        if (mPageIndex <= 0) {
            // the first page is never popped
            mPopAnimation = false;
            if (finishHandler != null) {
                finishHandler.onAnimationEnd(null);
            }
            return;
        }

        // Content already dragged right only travels the rest of the way: parent width 1080 and
        // left 400 give translationX 0 to 680, which ends at the right edge.
        float from = contentView.getLeft();
        float to = parentView.getWidth();

        ValueAnimator positionAnim = null;
        ValueAnimator colorAnim = null;
        int transitionType = getTransitionType();
        if (transitionType == TransitionType.InFromRight) {
            float destValue = to - from;
            positionAnim = ObjectAnimator.ofFloat(contentView, "translationX", 0, destValue);
        } else if (transitionType == TransitionType.InFromBottom) {
            positionAnim = ObjectAnimator.ofFloat(contentView, "translationY", 0, parentView.getHeight());
        }

        // The dim layer fades from its current drag-scaled value to transparent alongside the
        // slide.
        if (mEnableBackgroundColorAnimation) {
            int fromColor = computeCurrentBackgroundColor();
            super.setBackgroundColor(fromColor); // set current color to avoid color flicker

            colorAnim = ObjectAnimator.ofInt(this, "animatedBackgroundColor", fromColor, Color.TRANSPARENT);
        }

        if (mAnimationsListener == null) {
            mAnimationsListener = new AnimationsListener();
        }

        if (positionAnim != null) {
            positionAnim.setDuration(KPageAnimDuration);
            positionAnim.setInterpolator(new DecelerateInterpolator());
            // Only the update callback of the shared listener is attached, so the content is not
            // moved back to 0 after the pop ends. End and cancel go to the listener below, which
            // clears the pop flag before forwarding.
            positionAnim.addUpdateListener(mAnimationsListener);
            positionAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (finishHandler != null) {
                        finishHandler.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mPopAnimation = false;
                    if (finishHandler != null) {
                        finishHandler.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mPopAnimation = false;
                    if (finishHandler != null) {
                        finishHandler.onAnimationCancel(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    if (finishHandler != null) {
                        finishHandler.onAnimationRepeat(animation);
                    }
                }
            });

            positionAnim.start();
            // The colour fade only starts when a position animator exists.
            if (colorAnim != null) {
                colorAnim.setDuration(KPageAnimDuration);
                colorAnim.setEvaluator(new ArgbEvaluator());
                colorAnim.start();
            }
        } else {
            mPopAnimation = false;
            if (finishHandler != null) {
                finishHandler.onAnimationEnd(null);
            }
        }
    }

    /**
     * Clears the horizontal offset and lays the content over the item's full bounds, undoing both
     * translation and drag-time layout() shifts.
     */
    private void resetContentLocation() {
        View contentView = getContentView();
        if (contentView != null) {
            contentView.setTranslationX(0);
            contentView.layout(0, 0, getWidth(), getHeight());
        }
    }

    public void addBackListener(IBackListener listener) {
        if (mBackListeners.contains(listener)) {
            return;
        }
        mBackListeners.add(listener);
    }

    public void removeBackListener(IBackListener listener) {
        mBackListeners.remove(listener);
    }

    /**
     * Asks back listeners in registration order and stops at the first one that returns true. It
     * returns false when none do or none are registered. Because WillPopListener always returns
     * true, any registered WillPopListener makes sure the press is consumed.
     */
    public boolean handleBackEvent(boolean fromEdgeGesture) {
        LogUtils.d(TAG, "handleBackEvent() called, listener.count = " + mBackListeners.size());
        for(IBackListener listener: mBackListeners) {
            boolean handled = listener.handleBack(fromEdgeGesture);
            if(handled) return true;
        }
        return false;
    }

    /**
     * True when any registered listener is a WillPopListener, which means script was asked whether
     * to pop and may decline.
     */
    private boolean willPop() {
        if (mBackListeners == null || mBackListeners.size() < 1) {
            return false;
        }

        for(IBackListener listener: mBackListeners) {
            if (listener instanceof WillPopListener) {
                return true;
            }
        }

        return false;
    }

    public boolean isGestureRecognizerEnable() {
        if (mEnableGestureRecognizer) {
            return true;
        }
        return false;
    }

    public void setGestureRecognizerEnable(boolean enable) {
        mEnableGestureRecognizer = enable;
    }

    public void setEnableBackgroundAnimation(boolean enable) {
        mEnableBackgroundColorAnimation = enable;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The shadow is drawn before the group's own drawing.
        drawShadow(canvas);
        super.onDraw(canvas);
    }

    /**
     * Works only for InFromRight pages whose content sits right of 0. It draws a 10-pixel strip at
     * the content's left edge with a transparent fill, so only the radius-50 shadow layer shows.
     */
    private void drawShadow(Canvas canvas) {
        if (mMaskEnable == false) {
            return;
        }

        if (getTransitionType() == TransitionType.InFromRight) {
            View slideView = getContentView();
            if (slideView == null) {
                return;
            }

            if (slideView.getX() <= 0) {
                return;
            }

            if (mShadowPaint == null) {
                mShadowPaint = new Paint();
                mShadowPaint.setColor(Color.TRANSPARENT);
                mShadowPaint.setStyle(Paint.Style.FILL);
                mShadowPaint.setAntiAlias(true);
            }

            float x = slideView.getX();
            float top =  slideView.getTop();
            float bottom =  slideView.getBottom();

            int shadowW = 10;
            mShadowPaint.setShadowLayer(50, 0, 0, SHADOW_COLOR);
            canvas.drawRect(new RectF(x, top, x + shadowW, bottom), mShadowPaint);
        }
    }

    /*
    override for left Edge-swipe gesture back
    * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The edge-swipe recognizer is active only when the parent holds more than one page,
        // gestures are enabled and the page slides in from the right. It is built lazily once
        // content exists, and events it consumes never reach the children.
        if (((ViewGroup) getParent()).getChildCount() > 1 && mEnableGestureRecognizer &&
            getTransitionType() == TransitionType.InFromRight) {
            if (mScreenEdgePanGestureRecognizer == null) {
                View slideView = getContentView();
                if (slideView != null) {
                    mScreenEdgePanGestureRecognizer = new ScreenEdgePanGestureRecognizer(slideView);
                    mScreenEdgePanGestureRecognizer.setGestureRecognizerListener(this);
                }
            }
            if (mScreenEdgePanGestureRecognizer != null && mScreenEdgePanGestureRecognizer.onTouchEvent(event)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onStartEdgeDragging(View view) {
        // Shows the full dim colour as soon as a drag starts.
        if (mMaskEnable) {
            super.setBackgroundColor(MASK_COLOR);
        }
    }

    @Override
    public void onEdgeDragging(View view, float distanceX) {
        View parentView = (View) view.getParent();
        if (parentView == null) {
            return;
        }
        int selfWidth = parentView.getWidth();

        // Moves that would put the left edge below 0 or past the parent width are rejected, not
        // clamped: left 100 with distanceX -150 gives -50, and the view stays put.
        int viewLayoutPositionX = (int) (view.getLeft() + distanceX);
        if ( viewLayoutPositionX < 0 || viewLayoutPositionX > selfWidth) {
            return;
        }

        // Shifting with layout() instead of translation keeps getLeft() in step, and the mask
        // colour and the entry and pop start positions all read getLeft().
        view.layout(view.getLeft() + (int) distanceX, view.getTop(), view.getRight() + (int) distanceX, view.getBottom());

        if (mMaskEnable) {
            super.setBackgroundColor(computeCurrentBackgroundColor());
        }
    }

    void checkIfNeedEntry() {
        // only replay the entry animation while still attached and still the top page, that is
        // when script declined the pop
        if (mNavigator != null && getParent() != null && mNavigator.currentPageItem() == this) {
            performEntryAnimation();
        }
    }

    @Override
    public void onStopEdgeDragging(final View view, float velocityX, boolean reverse) {
        final View parentView = (View) view.getParent();
        if (parentView == null) {
            return;
        }

        // A release counts as a back when the content is past 40% of the parent width (1080 gives
        // 432) or when velocityX exceeds 1000.
        if (view.getX() > parentView.getWidth() / 2.5 || velocityX > 1000) {
            ABCHippyEngineManager.IBackPressedListener backPressedListener = mBackPressedListener;
            if (backPressedListener != null) {
                // With the navigator as listener, true means either a back listener took the press
                // or the navigator started its own pop.
                if (backPressedListener.onBackPressed(true)) {
                    // If a WillPopListener took it, script decides. After 100 ms, checkIfNeedEntry
                    // slides the page home if it is still on top.
                    if (willPop()) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkIfNeedEntry();
                            }
                        }, 100);
                    }
                } else {
                    // Nothing took the back press: slide the page back into place.
                    performEntryAnimation();
                }
            } else {
                // Without a listener, the item pops itself with animation.
                pop(true, null);
            }
        } else {
            // not dragged far enough: slide the page back into place
            performEntryAnimation();
        }
    }

    private AnimationsListener mAnimationsListener;

    /**
     * Shared animator listener whose only work is resetting the content location when an animation
     * ends or is cancelled.
     */
    class AnimationsListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            resetContentLocation();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            resetContentLocation();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    private float getBottomContentHeight(ViewGroup parentView) {
        return 0;
    }
}
