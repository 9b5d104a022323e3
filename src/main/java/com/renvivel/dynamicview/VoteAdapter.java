/*
 * Renders AdPercentItem vote options in one of seven styles, 0 to 6, chosen at construction.
 * voteStyle alone picks the layout in getLayoutResId, except in style 2, where primary items (view
 * type 1 from getDataViewType) get their own layout. bindItem then fills only the views held by
 * that style's layout. Styles 2, 4 and 6 show each item's weight, as a progress bar or a percent
 * label, and a marker shown for fallback items. Every row passes taps to the VoteClickListener
 * with its item.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.mgutil.UrlUtil;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.model.AdPercentItem;

import java.util.List;

public class VoteAdapter extends BaseRecyclerAdapter<AdPercentItem> {
    /**
     * Read in both getLayoutResId and bindItem, whose branches must stay aligned so that each
     * style binds only view ids its layout contains.
     */
    private int voteStyle=0;
    private VoteClickListener voteClickListener;

    public VoteAdapter(List<AdPercentItem> list, Context mCtx,int voteStyle) {
        super(list, mCtx);
        this.voteStyle=voteStyle;
    }
    @Override
    public int getLayoutResId(int viewType) {
        if (voteStyle== 1){

            return R.layout.vote_sheme_icon_item;
        }else if (voteStyle== 0){
            return R.layout.vote_sheme_noicon_item;
        }else if (voteStyle== 2){
            // Only style 2 varies by view type: primary items, reported as type 1, get the first
            // layout and all others the second.
            if(viewType==1){
                return R.layout.vote_sheme_result_item;

            }else{
                return R.layout.vote_sheme_result_item02;

            }
        }
       else if (voteStyle== 3){
            return R.layout.vote_float_item;
        }
        else if (voteStyle== 4){
            return R.layout.vote_float_item_result;
        }else if (voteStyle== 5){
            return R.layout.vote_float_item_harscreen;
        }else if (voteStyle== 6){
            return R.layout.vote_float_item_result_harscreen;
        }
        // Other style values use the no-icon layout, but bindItem has no branch for them, so only
        // the click listener is set.
        return R.layout.vote_sheme_noicon_item;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, AdPercentItem item) {
            if (voteStyle== 1){
                ImageView imageView =holder.findView(R.id.votecontacticon);
                if (imageView!=null){
                    // In the icon styles, item.getContent() supplies the icon URI.
                    ImageUtil.loadUri(imageView,Uri.parse(item.getContent()), ImageOptions.toBuilder(item.getContent(),ImageOptions.DEFAULT_OPTIONS).setScaleType(0).setCircleCrop(true).build(),null);
                }
                TextView textView=holder.findView(R.id.name);
                if (textView!=null){
                    textView.setText(item.getTitle());
                }
            }else if (voteStyle== 0){
                TextView textView=holder.findView(R.id.name);
                if (textView!=null){
                    textView.setText(item.getTitle());
                }
            }else if (voteStyle== 2){
                TextView textView=holder.findView(R.id.name);
                // An empty title leaves whatever text the view already had.
                if(textView!=null&&!TextUtils.isEmpty(item.getTitle())){
                    textView.setText(item.getTitle());
                }
                ImageView imageView =holder.findView(R.id.good_best);
                // The marker is shown for fallback items and hidden for all others, so recycled
                // rows do not keep a stale state.
                if (item.isFallback()){
                    ViewUtils.setVisibilitySafely(imageView,View.VISIBLE);
                }else {
                    ViewUtils.setVisibilitySafely(imageView,View.GONE);
                }
                VoteProgressBar progressBar=holder.findView(R.id.voteprogressbar);
                // getWeight goes to the bar unchanged; no scaling is done here.
                progressBar.setProgress(item.getWeight());
            }else if (voteStyle== 3||voteStyle== 5){
                ImageView imageView =holder.findView(R.id.contactIcon);
                if (imageView!=null){
                    ImageUtil.loadUri(imageView,Uri.parse(item.getContent()), ImageOptions.toBuilder(item.getContent(),ImageOptions.DEFAULT_OPTIONS).setRoundedCorners(true).setRoundedRadius(15).build(),null);
                }
                TextView textView=holder.findView(R.id.contactname);
                if (textView!=null){
                    textView.setText(item.getTitle());
                }

                // In styles 3 and 5, getLinkUrl is passed to UrlUtil.parseColor and the result is
                // painted onto the bottom label's GradientDrawable background.
                if (!TextUtils.isEmpty(item.getLinkUrl())){
                    TextView bottomView = holder.findView(R.id.vote_item_bottom);
                    GradientDrawable background = (GradientDrawable)bottomView.getBackground();
                    if (null != background){
                        int backgroundColor = UrlUtil.parseColor(item.getLinkUrl());
                        background.setColor(backgroundColor);
                        // Alpha 230 of 255 leaves the colour about 90% opaque.
                        background.setAlpha(230);
                    }
                }
            }else if (voteStyle== 4||voteStyle== 6){
                ImageView imageView =holder.findView(R.id.contactIcon);

                if (imageView!=null){
                    ImageUtil.loadUri(imageView,Uri.parse(item.getContent()), ImageOptions.toBuilder(item.getContent(),ImageOptions.DEFAULT_OPTIONS).setRoundedCorners(true).setRoundedRadius(15).build(),null);
                }
                TextView textView=holder.findView(R.id.contactcount);
                if (textView!=null){
                    // The weight is shown with a percent sign, so 35 becomes "35%".
                    textView.setText(item.getWeight()+"%");
                }

                // Looked up outside the colour check because it also receives the title below.
                TextView bottomView = holder.findView(R.id.vote_item_bottom);
                if (!TextUtils.isEmpty(item.getLinkUrl())){
                    GradientDrawable background = (GradientDrawable)bottomView.getBackground();
                    if (null != background){
                        background.setColor(UrlUtil.parseColor(item.getLinkUrl()));
                        background.setAlpha(230);
                    }
                }
                if (!TextUtils.isEmpty(item.getTitle())){
                    bottomView.setText(item.getTitle());
                }

                ImageView imageViewGood =holder.findView(R.id.good_best);
                if (item.isFallback()){
                    ViewUtils.setVisibilitySafely(imageViewGood,View.VISIBLE);
                }else {
                    ViewUtils.setVisibilitySafely(imageViewGood,View.GONE);
                }
            }

        View itemClickedView =holder.getItemView();
        if (null != itemClickedView){
            // item is captured at each bind, so a tap reports the item last bound to this row;
            // voteClickListener is read at click time, so setting it after binding still takes
            // effect.
            itemClickedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击了，点击者为item，点击内容为item里面的内容
                    if (voteClickListener!=null){
                        voteClickListener.onVoteClick(item);
                    }
                }
            });
        }
    }

    @Override
    public int getDataViewType(int position) {
        // Primary items get view type 1, which only changes the layout choice in style 2; all
        // others use the base type 0.
        if (items.get(position).isPrimary()){
            return 1;
        }
        return super.getDataViewType(position);
    }

    @Override
    public int getHeaderCount() {
        // No header rows, so in the base class adapter positions equal data indices throughout.
        return 0;
    }

    @Override
    public int getHeaderViewType(int position) {
        return super.getHeaderViewType(position);
    }

    /**
     * 给投票item设置监听器
     */
    public void setVoteClickListener(VoteClickListener voteClickListener) {
        this.voteClickListener = voteClickListener;
    }

    public  interface VoteClickListener {
        //设置投票项目的点击事件
        void onVoteClick(AdPercentItem adPercentItem);

    }

}
