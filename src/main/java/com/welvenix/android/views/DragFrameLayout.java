/*
 * Hosts a floating button that can be dragged, plus four action icons that open around it. A
 * ViewDragHelper drags the children registered through addDragChildView. A release of the button
 * within 150 ms of capture counts as a tap and toggles a dimmed overlay with the icons animated
 * in. Releasing a shown icon hides the menu and starts a gold-bar screen, or Login when
 * Welvenix.APP.logined is false. After every release the button is moved to the right edge at the
 * last touch y, clamped. Positions are set through layout margins in move(), using sizes that
 * dragInit caches; isShow, isTouch and y are shared between the touch methods and the drag
 * callbacks.
 */
package com.welvenix.android.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.activity.GoldBarBox;
import com.welvenix.android.activity.GoldBarsChooseActivity;
import com.welvenix.android.activity.Login;
import com.welvenix.android.activity.MortgageGoldHome;

import java.util.ArrayList;

/**
 * @desc 拖动图片悬浮按钮，点击悬浮按钮显示其他功能按钮
 */

public class DragFrameLayout extends RelativeLayout {

    String TAG = "DragFrameLayout";
    private OnDragDropListener onDragDropListener;
    /**
     * Static and not assigned in this class, yet every icon release calls startActivity on it, so
     * it must be set from outside before the menu is used.
     */
    public static Context context;
    private ImageView dflIV1, dflIV2, dflIV3, dflIV4;
    private DragFrameLayout myDF;
    //当前View 及弹出功能图标 矩形大小
    private int width, heigh, width2, heigh2, width3, heigh3, width4, heigh4, width5, heigh5;
    /**
     * Size of this layout, not the display. It stays 0 until dragInit runs, and onViewCaptured
     * uses that 0 to decide whether to initialise.
     */
    private int screenWid, screenHei;
    //最近一次触摸的y坐标
    private float y = 0;
    // 判断是否被触摸
    private boolean isTouch = false;
    /**
     * True while the dim background and the four icons are visible. Taps on the button flip it;
     * setGone clears it.
     */
    private boolean isShow = false;
    ViewDragHelper dragHelper;
    //拖拽view
    ArrayList<View> viewList = new ArrayList<>();

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A sensitivity of 1f keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(DragFrameLayout.this
                , 1f, new ViewDragHelper.Callback() {
                    //按下的时间
                    long lastDownTime = 0l;
                    //松手的时间
                    long thisEventTime = 0l;

                    /**
                     * 拦截指定的view的触摸
                     * @param child 指定的子view
                     * @param pointerId 手指的id
                     * @return
                     */
                    @Override
                    public boolean tryCaptureView(View child, int pointerId) {
                        // Only views added through addDragChildView can be grabbed; touches on any
                        // other child are left alone.
                        return viewList.contains(child);
                    }

                    /**
                     * 位置改变
                     * @param changedView
                     * @param left
                     * @param top
                     * @param dx
                     * @param dy
                     */
                    @Override
                    public void onViewPositionChanged(View changedView, int left
                            , int top, int dx, int dy) {
                        super.onViewPositionChanged(changedView, left, top, dx, dy);
                    }

                    /**
                     *
                     * @param capturedChild 被捕获的子view
                     * @param activePointerId 手指id
                     */
                    @Override
                    public void onViewCaptured(View capturedChild, int activePointerId) {
                        super.onViewCaptured(capturedChild, activePointerId);

                        // 子view被捕获时记录按下时间
                        isTouch = true;
                        // Start of the tap-versus-drag timing that onViewReleased checks.
                        lastDownTime = System.currentTimeMillis();
                        // Initialises lazily if setDefaultXY's posted runnable has not yet filled
                        // in the button or the sizes.
                        if (TuozhuanView == null || screenWid == 0) {
                            TuozhuanView = findViewById(R.id.frag_one_dfl_iv1);
                            dragInit(TuozhuanView);
                        }
                        if (onDragDropListener != null) {
                            onDragDropListener.onDragDrop(true);
                        }

                    }

                    /**
                     *
                     * @param releasedChild 已经释放的子view
                     * @param xvel x方向的速度,单位 像素/每秒
                     * @param yvel y方向的速度
                     */
                    @Override
                    public void onViewReleased(View releasedChild, float xvel, float yvel) {
                        super.onViewReleased(releasedChild, xvel, yvel);
                        // 当TuozhuanView 松手后设置点击事件出发时间
                        thisEventTime = System.currentTimeMillis();
                        // 1、点击事件
                        if (thisEventTime - lastDownTime < 150
                                && releasedChild.getId() == TuozhuanView.getId()) {
                            //初始化view
                            initViews();
                            // Reached only for a quick release of the button. For example, down at
                            // 1000 ms and release at 1120 ms gives 120 < 150, a tap; holding for
                            // 200 ms is treated as a drag even if the finger barely moved.
                            if (!isShow) {
                                isShow = true;
                                if (myDF == null) {
                                    myDF = (DragFrameLayout) findViewById(R.id.frag_one_dfl);
                                }
                                // Semi-transparent black over the whole layout while the menu is
                                // open; setGone puts back a fully transparent colour.
                                myDF.setBackgroundColor(Color.parseColor("#99000000"));
                                dongHua(TuozhuanView2, TuozhuanView3, TuozhuanView4, TuozhuanView5);
                                TuozhuanView2.setVisibility(VISIBLE);
                                TuozhuanView3.setVisibility(VISIBLE);
                                TuozhuanView4.setVisibility(VISIBLE);
                                TuozhuanView5.setVisibility(VISIBLE);
                            } else {
                                setGone();
                            }
                        }
                        // Clearing this lets onTouchEvent treat the next down outside a captured
                        // view as a tap that closes the menu.
                        isTouch = false;
                        //拖拽事件结束
                        if (onDragDropListener != null) {
                            onDragDropListener.onDragDrop(false);
                        }

                        // 2、悬浮球吸附边界

                        if (xvel > width && xvel < screenWid - width && y > heigh) {
                        }
                        // y is the last touch y that onTouchEvent recorded just before this
                        // callback. It is kept between 300 and screenHei - 300; with a height of
                        // 1920, a y of 1800 becomes 1620.
                        y = y < 300 ? 300 : y;
                        y = (y > (screenHei - 300)) ? (screenHei - 300) : y;

                        // Only the button snaps back. move() treats its arguments as the button's
                        // centre, so the button sits 50 px from the right edge, centred on the
                        // clamped y.
                        if (releasedChild.getId() == TuozhuanView.getId()) {
                            //top默认取 左上角坐标，所以此处按中心点为基准然后减去宽或高的一半
                            move(screenWid - 50, y);
                        }

                        // 3、点击消失
                        if (releasedChild.getId() == TuozhuanView2.getId() && isShow) {
                            // Icons act only while the menu is shown, because hidden icons can
                            // still be captured if they were registered. The menu is closed before
                            // the next screen starts.
                            setGone();
                            // 金条出售
                            if (Welvenix.APP.logined){
                                // Without a login, each icon opens Login instead of its own
                                // screen.
                                Intent intent=new Intent();
                                // The title extra tells the shared choose screen which flow to
                                // show; the extraction icon below uses the same screen with its
                                // own title.
                                intent.putExtra("title","金条卖出");
                                intent.setClass(context,GoldBarsChooseActivity.class);
                                context.startActivity(intent);
                            }else {
                                Intent intent=new Intent();
                                intent.setClass(context,Login.class);
                                context.startActivity(intent);
                            }
                        }
                        if (releasedChild.getId() == TuozhuanView3.getId() && isShow) {
                            setGone();
                            // 提取金条
                            if (Welvenix.APP.logined){
                                Intent intent=new Intent();
                                intent.putExtra("title","提取金条");
                                intent.setClass(context,GoldBarsChooseActivity.class);
                                context.startActivity(intent);
                            }else {
                                Intent intent=new Intent();
                                intent.setClass(context,Login.class);
                                context.startActivity(intent);
                            }
                        }
                        // The box icon carries no extra.
                        if (releasedChild.getId() == TuozhuanView4.getId() && isShow) {
                            setGone();
                            // 金条盒子
                            if (Welvenix.APP.logined){
                                Intent intent=new Intent();
                                intent.setClass(context,GoldBarBox.class);
                                context.startActivity(intent);
                            }else {
                                Intent intent=new Intent();
                                intent.setClass(context,Login.class);
                                context.startActivity(intent);
                            }

                        }
                        if (releasedChild.getId() == TuozhuanView5.getId() && isShow) {
                            setGone();
                            // 金条质押
                            if (Welvenix.APP.logined){
                                Intent intent=new Intent();
                                // The mortgage screen gets its own extra key and value instead of
                                // a title.
                                intent.putExtra("jintiaojiekuan","提前花");
                                intent.setClass(context, MortgageGoldHome.class);
                                context.startActivity(intent);
                            }else {
                                Intent intent=new Intent();
                                intent.setClass(context,Login.class);
                                context.startActivity(intent);
                            }

                        }

                    }

                    /**
                     *
                     * @param child 正在拖动的子view
                     * @param left view拖动的x轴位置
                     * @param dx 上次捕获位置和当前位置的差
                     * @return
                     */
                    @Override
                    public int clampViewPositionHorizontal(View child, int left, int dx) {
                        // No horizontal bound while dragging; limits are applied only when move()
                        // runs on release.
                        return left;
                    }

                    /**
                     *
                     * @param child 正在拖动的子view
                     * @param top view拖动时y轴的位置
                     * @param dy 上次捕获位置和当前位置的差
                     * @return
                     */
                    @Override
                    public int clampViewPositionVertical(View child, int top, int dy) {
                        // Vertical dragging is unbounded in the same way.
                        return top;
                    }
                }
        );
    }

    public DragFrameLayout(Context context) {
        this(context, null);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views stay registered for good; duplicates are possible, and contains() still matches them.
     */
    public void addDragChildView(View view) {
        viewList.add(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The masked action keeps pointer-index bits from hiding up and cancel in multi-touch
        // gestures.
        int action = ev.getActionMasked();
        // 无效的动作就不拦截结束
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // A gesture that is ending is never stolen, so children still get their up or cancel.
            return false;
        }
        //handle drag view
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    /**
     * Undoes the open state: clears the dim, resets isShow and hides the four icons. initViews
     * runs first so the icon fields are filled.
     */
    private void setGone() {
        if (myDF == null) {
            myDF = (DragFrameLayout) findViewById(R.id.frag_one_dfl);
        }
        myDF.setBackgroundColor(Color.parseColor("#00000000"));
        isShow = false;
        initViews();
        TuozhuanView2.setVisibility(GONE);
        TuozhuanView3.setVisibility(GONE);
        TuozhuanView4.setVisibility(GONE);
        TuozhuanView5.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recorded before the helper runs, so a release callback triggered by this same event sees
        // this y.
        y = event.getY();
        // Drives the helper's callbacks. On a down over a draggable child, the capture happens
        // here and sets isTouch.
        dragHelper.processTouchEvent(event);
        initViews();
        // A down that lands on no captured view while the menu is open closes the menu and
        // consumes the event.
        if (isShow && event.getAction() == MotionEvent.ACTION_DOWN && !isTouch) {
            setGone();
            return true;
        }
        // Keeps the gesture only while a view is captured; otherwise later events of the gesture
        // are not delivered here.
        return isTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDragDropListener(OnDragDropListener onDragDropListener) {
        this.onDragDropListener = onDragDropListener;
    }

    /**
     * Called with true when a view is captured and false when it is released.
     */
    public interface OnDragDropListener {
        void onDragDrop(boolean isDrop);
    }

    /**
     * The button and the four icons, found by id. The button is set in setDefaultXY or on first
     * capture, and the icons in initViews.
     */
    private View TuozhuanView, TuozhuanView2, TuozhuanView3, TuozhuanView4, TuozhuanView5;

    /**
     * Caches this layout's size and the five view sizes for move(). The results are only
     * meaningful after layout, since the sizes read 0 before it.
     */
    public void dragInit(View downView) {
        screenWid = DragFrameLayout.this.getWidth();
        screenHei = DragFrameLayout.this.getHeight();
        initViews();
        width = downView.getWidth();
        heigh = downView.getHeight();
        width2 = TuozhuanView2.getWidth();
        heigh2 = TuozhuanView2.getHeight();
        width3 = TuozhuanView3.getWidth();
        heigh3 = TuozhuanView3.getHeight();
        width4 = TuozhuanView4.getWidth();
        heigh4 = TuozhuanView4.getHeight();
        width5 = TuozhuanView5.getWidth();
        heigh5 = TuozhuanView5.getHeight();
    }

    /**
     * @param X
     * @param Y
     * @desc 设置View初始位置
     */
    public void setDefaultXY(final float X, final float Y) {
        // Posted to the current thread's Handler, so the lookup and positioning run after the
        // caller returns rather than inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                TuozhuanView= findViewById(R.id.frag_one_dfl_iv1);
                dragInit(TuozhuanView);
                // The first placement puts the button's centre 50 px from the right edge and one
                // third of the way down.
                move(screenWid - 50, screenHei/3);
                TuozhuanView.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * @desc 拖动位移多个副本
     */
    private void move(float x, float y) {
        // Converts the centre point into a top-left corner, clamps it inside the layout, and sets
        // all four margins so RelativeLayout places each view there.
        initViews();
        int left = (int) (x - width / 2);
        int top = (int) (y - heigh / 2);
        left = left > 0 ? left : 0;
        top = top > 0 ? top : 0;
        // With screenWid 1080, width 120 and x 1030, left is 1030 - 60 = 970, which exceeds 1080 -
        // 120 = 960 and so becomes 960.
        left = left > screenWid - width ? (screenWid - width) : left;
        top = top > screenHei - heigh ? (screenHei - heigh) : top;
        //悬浮按钮
        LayoutParams layoutParams = (LayoutParams) TuozhuanView.getLayoutParams();
        // The right and bottom margins fill what is left of the layout, so left + width + right
        // always equals screenWid.
        layoutParams.setMargins(left, top, screenWid - left - width
                , screenHei - top - heigh);
        TuozhuanView.setLayoutParams(layoutParams);
        //左一
        LayoutParams sellParams = (LayoutParams) TuozhuanView2.getLayoutParams();
        // The sell icon is placed 180 px left of and 230 px below the button, in raw pixels and
        // with no clamping, so it can extend past the layout edges.
        sellParams.setMargins(left - 180, top + 230, screenWid
                - left - width2 + 180, screenHei - top - heigh2 - 230);
        TuozhuanView2.setLayoutParams(sellParams);
        //左二
        LayoutParams extractParams = (LayoutParams) TuozhuanView3.getLayoutParams();
        // The extract icon is placed 400 px left of and 130 px below the button.
        extractParams.setMargins(left - 400, top + 130, screenWid
                - left - width3 + 400, screenHei - top - heigh3 - 130);
        TuozhuanView3.setLayoutParams(extractParams);
        //左三
        LayoutParams boxParams = (LayoutParams) TuozhuanView4.getLayoutParams();
        // The box icon is placed 200 px left of and 250 px above the button.
        boxParams.setMargins(left - 200, top - 250, screenWid
                - left - width4 + 200, screenHei - top - heigh4 + 250);
        TuozhuanView4.setLayoutParams(boxParams);

        //左四
        LayoutParams mortgageParams = (LayoutParams) TuozhuanView5.getLayoutParams();
        // The mortgage icon is placed 370 px left of and 120 px above the button.
        mortgageParams.setMargins(left - 370, top - 120, screenWid
                - left - width5 + 370, screenHei - top - heigh5 + 120);
        TuozhuanView5.setLayoutParams(mortgageParams);
        requestLayout();

    }

    /**
     * @desc 多个动画集合
     */
    private void dongHua(View sellView, View extractView, View boxView, View mortgageView) {
        // Each icon slides from its offset back to its laid-out spot while fading from 0.5 to 1
        // over 200 ms. With three values 200, 0, 0, the icon reaches 0 halfway through and stays
        // there.
        ObjectAnimator sellX = ObjectAnimator.ofFloat(sellView, "TranslationX", 200, 0, 0);
        ObjectAnimator sellY = ObjectAnimator.ofFloat(sellView, "TranslationY", -200, 0, 0);
        ObjectAnimator sellAlpha = ObjectAnimator.ofFloat(sellView, "alpha", .5f, 1f);
        ObjectAnimator extractX = ObjectAnimator.ofFloat(extractView, "TranslationX", 200, 0, 0);
        // The extract icon only slides in along x; its y stays at 0 throughout.
        ObjectAnimator extractY = ObjectAnimator.ofFloat(extractView, "TranslationY", 0, 0, 0);
        ObjectAnimator extractAlpha = ObjectAnimator.ofFloat(extractView, "alpha", .5f, 1f);
        ObjectAnimator boxX = ObjectAnimator.ofFloat(boxView, "TranslationX", 200, 0, 0);
        ObjectAnimator boxY = ObjectAnimator.ofFloat(boxView, "TranslationY", 150, 0, 0);
        ObjectAnimator boxAlpha = ObjectAnimator.ofFloat(boxView, "alpha", .5f, 1f);
        ObjectAnimator mortgageX = ObjectAnimator.ofFloat(mortgageView, "TranslationX", 190, 0, 0);
        ObjectAnimator mortgageY = ObjectAnimator.ofFloat(mortgageView, "TranslationY", 150, 0, 0);
        ObjectAnimator mortgageAlpha = ObjectAnimator.ofFloat(mortgageView, "alpha", .5f, 1f);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(sellView, "scaleY", .5f, 1.5f, 1f);
        ObjectAnimator sellRotation = ObjectAnimator.ofFloat(sellView, "rotation", 0f, 270f, 90f, 180f, 0f);

        AnimatorSet sellSet = new AnimatorSet();   //组合动画
        sellSet.playTogether(sellX, sellY, sellAlpha);
        sellSet.setDuration(200);
        sellSet.start();
        AnimatorSet extractSet = new AnimatorSet();   //组合动画
        extractSet.playTogether(extractX, extractY, extractAlpha);
        extractSet.setDuration(200);
        extractSet.start();
        AnimatorSet boxSet = new AnimatorSet();   //组合动画
        boxSet.playTogether(boxX, boxY, boxAlpha);
        boxSet.setDuration(200);
        boxSet.start();

        AnimatorSet mortgageSet = new AnimatorSet();   //组合动画
        mortgageSet.playTogether(mortgageX, mortgageY, mortgageAlpha);
        mortgageSet.setDuration(200);
        mortgageSet.start();
    }

    /**
     * Lookups happen once, guarded only by TuozhuanView2. The id suffixes do not follow the field
     * order: iv3, iv5, iv4 and iv2 fill fields 2, 3, 4 and 5.
     */
    private void initViews() {
        if (TuozhuanView2 == null) {
            TuozhuanView2 = findViewById(R.id.frag_one_dfl_iv3);
            TuozhuanView3 = findViewById(R.id.frag_one_dfl_iv5);
            TuozhuanView4 = findViewById(R.id.frag_one_dfl_iv4);
            TuozhuanView5 = findViewById(R.id.frag_one_dfl_iv2);
        }
    }
}
