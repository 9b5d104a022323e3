/*
 * A floating vote panel for a DynamicAdInfo. setContent re-adds the view to the container given to
 * attachTo, builds a horizontal list of vote items, shows the close icon for error code 1 and
 * fills the group name bar and two images. It then plays a scale animation and calls the
 * listener's onDismiss. A vote rebuilds the adapter in result mode and sends a request to the
 * chosen item's image URL. handleResult decides how the panel reports completion: with touch
 * enabled a rightward fling calls onDone, and otherwise a click does.
 */
package com.renvivel.dynamicview;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.anim.AnimationBuilder;
import com.renvivel.anim.AnimationType;
import com.renvivel.mgutil.UrlUtil;
import com.renvivel.mgutil.ViewUtils;
import com.renvivel.netlib.http.HttpClient;
import com.teltenix.R;
import com.teltenix.model.AdGroup2;
import com.teltenix.model.AdPercentItem;
import com.teltenix.model.DynamicAdInfo;
import com.teltenix.net.request.HttpRequest;

import java.util.List;

public class VoteFloatView extends RelativeLayout implements GestureDetector.OnGestureListener, View.OnTouchListener,
        AlignedFloatView<DynamicAdInfo>, ActionHandler{
    private ImageView mainBg;
    private TextView logBar;
    private boolean  shown = false;
    /**
     * Assigned in setContent; onItemSelected uses it, so a vote can only come after setContent.
     */
    private RecyclerView listView;
    private FrameLayout.LayoutParams layoutParams;
    private ViewGroup container;
    private ImageView closeButton;
    private FloatView.FloatViewListener eventListener;

    public VoteFloatView(@NonNull Context context) {
        super(context);
        // The view is its own touch listener; onTouch passes events to the gesture detector only
        // when touchEnabled is set.
        setOnTouchListener(this);
        initView(context);
    }

    public VoteFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        initView(context);
    }

    public VoteFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
        initView(context);
    }

    /**
     * Created once by setupAdapter and replaced by onItemSelected after a vote.
     */
    private VoteAdapter adapter;
    private void initView(Context context){
    }
    /**
     * Built during construction with this view as listener, so the onDown, onScroll and onFling
     * methods below receive its gestures.
     */
    GestureDetector gestureDetector=new GestureDetector(this);


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to the detector first and then through normal dispatch. Returning true
        // claims the whole gesture for this view, whatever the children did with it.
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public VoteFloatView getSchemeView() {
        return this;
    }

    @Override
    public FloatView setAnimations(Animation enterAnimation, Animation exitAnimation) {
        // The animations passed here are not stored; the panel appears through playScaleAnimation
        // instead.
        return null;
    }


    @Override
    public void setEventListener(FloatView.FloatViewListener callback) {
        this.eventListener=callback;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Set by handleResult and false until then; it selects between fling handling and plain
     * clicks.
     */
    private boolean touchEnabled;
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if(touchEnabled){
            return gestureDetector.onTouchEvent(ev);
        }
        // With touch disabled, the layout's own onTouchEvent handles the event, and that is what
        // fires the click listener set by handleResult.
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // With touch enabled, the view stops being clickable so the gesture ends as a fling rather
        // than a click. Returning true lets the detector go on to deliver the rest of the gesture,
        // including onFling.
        if(touchEnabled){
            setClickable(false);
        } else {
            setClickable(true);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {

    }

    private void onAppear(){
    }

    private void onAnimationFinished(){
    }
    private boolean fullScreen=false;
    /**
     * Selects the adapter mode, so it must be set before the first setContent, since the adapter
     * is built only once.
     */
    public void setFullSreen(boolean enter){
        fullScreen=enter;
    }
    /**
     * Runs a 500 ms middle-scale animation on the target and calls onAnimationFinished when it
     * ends.
     */
    private void playScaleAnimation(final View target){
        new AnimationBuilder().setTarget(target).setType(AnimationType.SCALEMIDDLE).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimationFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).build().start();
    }

    @Override
    public void setCancelable(boolean animate) {
        // Removing first puts the view last among the container's children and avoids adding a
        // view that already has a parent, which the framework rejects.
        ViewUtils.removeViewSafely(container,this);
        ViewUtils.addViewSafely(container,this,layoutParams);
        shown = true;
        // Only the animated path plays the scale animation.
        if(animate){
            onAppear();
            playScaleAnimation(this);
        }
    }

    @Override
    public void setDraggable(boolean animate) {
        // The view is removed at once whatever the animate flag says; there is no exit animation
        // here.
        ViewUtils.removeViewSafely(container,this);
        shown=false;
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    @Override
    public AlignedFloatView attachTo(ViewGroup container, FrameLayout.LayoutParams layoutParams) {
        this.container=container;
        this.layoutParams = layoutParams;
        return this;
    }

    private void setupAdapter(final AdGroup2 data){
        // The adapter is built only while none exists, so later setContent calls reuse the first
        // one. An already-voted group gets mode 4 in full screen or 6 otherwise. An unvoted group
        // gets mode 3 or 5 and a vote listener.
        final List<AdPercentItem> items=data.getSections();
        if(adapter==null) {
            if (data.isEnabled()) {
                if (fullScreen) {
                    adapter = new VoteAdapter(items, getContext(), 4);
                } else {
                    adapter = new VoteAdapter(items, getContext(), 6);
                }
            } else {
                if (fullScreen) {
                    adapter = new VoteAdapter(items, getContext(), 3);
                } else {
                    adapter = new VoteAdapter(items, getContext(), 5);
                }
                adapter.setVoteClickListener(new VoteAdapter.VoteClickListener() {
                    @Override
                    public void onVoteClick(AdPercentItem item) {
                        onItemSelected(data, item, items);
                    }
                });
            }
        }
    }
    /**
     * Marks the group as voted (data may be null) and normalizes the weights across the whole
     * list. It then swaps in a result-mode adapter (4 in full screen, 6 otherwise) and, when the
     * chosen item has an image URL, sends a type-1 request to it with no callback.
     */
    private void onItemSelected(@Nullable AdGroup2 data, AdPercentItem item, List<AdPercentItem> items){
        if(data!=null) {
            data.setEnabled(true);
        }
        AdPercentItem.normalizeWeights(items);
        if(fullScreen) {
            adapter = new VoteAdapter(items, getContext(), 4);
        } else {
            adapter = new VoteAdapter(items, getContext(), 6);
        }
        listView.setAdapter(adapter);
        if(!TextUtils.isEmpty(item.getImageUrl())){
            HttpClient.execute(new HttpRequest().setType(1).setUrl(item.getImageUrl()),null);
        }
    }
    @Override
    public void setContent(DynamicAdInfo data) {
        // Re-adds the view the same way setCancelable does; attachTo must have run first.
        ViewUtils.removeViewSafely(container,this);
        ViewUtils.addViewSafely(container,this,layoutParams);
        // data and its AdGroup2 must both be non-null, since setupAdapter reads the sections
        // straight away.
        AdGroup2 adData=data.getAdGroup();
        setupAdapter(adData);
        listView = (RecyclerView) findViewById(R.id.listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        shown=true;
        closeButton=(ImageView)findViewById(R.id.closeAdIcon);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the close icon only notifies the listener through onShow; the view does
                // not remove itself here.
                if(eventListener!=null){
                    eventListener.onShow();
                }
            }
        });
        // Error code 1 shows the close icon; any other value hides it.
        if(data.getErrorCode()==1){
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        adData=data.getAdGroup();

        if(!TextUtils.isEmpty(adData.getGroupName())) {
            logBar=(TextView)findViewById(R.id.logbar);
            logBar.setText(adData.getGroupName());
            // The cast requires the bar's background to be a GradientDrawable. Its color comes
            // from the start tag, with alpha 204 of 255, about 80% opaque.
            GradientDrawable backGround=(GradientDrawable)logBar.getBackground();
            if(backGround!=null){
                backGround.setColor(UrlUtil.parseColor(adData.getStartTag()));
                backGround.setAlpha(204);
            }
        }
        mainBg=(ImageView)findViewById(R.id.mainBg);
        // The main background loads from the source tag and the logo from the target tag; neither
        // is checked for emptiness, unlike the group name.
        ImageUtil.loadUri(mainBg, Uri.parse(adData.getSourceTag()), ImageOptions.toBuilder(adData.getSourceTag(), ImageOptions.DEFAULT_OPTIONS)
                .build(), null);
        ImageUtil.loadUri((ImageView)findViewById(R.id.logIcon), Uri.parse(adData.getTargetTag()), ImageOptions.toBuilder(adData.getTargetTag(), ImageOptions.DEFAULT_OPTIONS)
                .setScaleType(0).build(), null);
        // The scale animation plays on every call, and onDismiss is sent right away rather than
        // when the animation ends.
        playScaleAnimation(this);
        if(eventListener!=null){
            eventListener.onDismiss();
        }
    }

    private ActionHandler.ActionCallback listener;

    @Override
    public void handleResult(boolean e,final ActionHandler.ActionCallback callback) {
        // Stores the callback for onFling and sets touchEnabled. When e is false, a click anywhere
        // on the panel calls onDone instead.
        this.listener = callback;
        this.touchEnabled = e;
        if(!e){
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            });
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling counts only when it moves right by more than 20 pixels and its horizontal speed
        // exceeds 200 pixels per second in either sign. For example, x from 100 to 130 at a
        // velocity of 350 calls onDone.
        if (e2.getX() - e1.getX() > 20 && Math.abs(velocityX) > 200) {
            if (listener != null) {
                listener.onDone();
            }
        }
        return false;
    }
}
