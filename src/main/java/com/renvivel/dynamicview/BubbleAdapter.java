/*
 * Chat-style RecyclerView adapter showing a growing list of bubbles: text bubbles, image bubbles
 * and a two-choice option bubble. addItem appends an item and notifies both RecyclerView and the
 * listener. Each item's getType value doubles as the view type, so createBubbleViewHolder inflates
 * a layout per type and BubbleViewHolder.bind fills it. The answered flag is shared by all option
 * bubbles in the adapter: once either choice is tapped, every option bubble bound afterwards is
 * drawn dimmed and unclickable. Content taps, option choices and the binding of the last row are
 * reported through BubbleListener.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvivel.Imagework.ImageOptions;
import com.renvivel.Imagework.ImageUtil;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;

import java.util.ArrayList;
import java.util.List;

public class BubbleAdapter extends RecyclerView.Adapter<BubbleAdapter.BubbleViewHolder> {

    private Context context;
    private List<BubbleItem> items;
    /**
     * Adapter-wide rather than per item; it is set to true only in the option click handlers and
     * is never reset in this class.
     */
    private boolean answered;
    private BubbleListener listener;

    public BubbleAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.answered = false;
    }

    public void addItem(BubbleItem item) {
        items.add(item);
        // The new item sits at index size()-1; RecyclerView is notified of the insert before the
        // listener receives that same index.
        notifyItemInserted(items.size()-1);
        if(listener != null) {
            listener.onItemAdded(items.size()-1);
        }

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(@NonNull BubbleViewHolder holder) {

        recycleViewHolder(holder);
    }

    /**
     * Runs only the base recycle behaviour; per-holder state such as click listeners is not
     * cleared here.
     */
    public void recycleViewHolder(BubbleViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setListener(BubbleListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for list growth, last-row binding, the left or right option choice, and taps on
     * text or image content.
     */
    public interface BubbleListener {
        void onItemAdded(int position);
        void onLastItemBound();
        void onLeftSelected();
        void onRightSelected();
        void onContentClick(BubbleItem bubbleItem);
    }

    @Override
    public int getItemViewType(int position) {
        // items is created in the constructor, so the null branches only guard; the type comes
        // straight from BubbleItem and is 1, 2 or 3.
        if (items != null) {
            return items.get(position).getType();
        } else {
            return -1;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions; since addItem only appends, existing rows keep their ids.
        return position;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public BubbleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBubbleViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BubbleViewHolder holder, int position) {
        bindBubbleViewHolder(holder,position);


    }

    public BubbleViewHolder createBubbleViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is the text bubble, 2 the image bubble and 3 the option bubble, matching
        // BubbleItem's type codes.
        if(viewType == 1) {
            View messageView= LayoutInflater.from(this.context).inflate(R.layout.mgmi_bubble_corner_item, parent, false);
            return new BubbleViewHolder(messageView);
        } else if(viewType == 2) {
            View messageView= LayoutInflater.from(this.context).inflate(R.layout.mgmi_image_bubble_corner_item, parent, false);
            return new BubbleViewHolder(messageView);
        } else if(viewType == 3) {
            View messageView= LayoutInflater.from(this.context).inflate(R.layout.mgmi_option_bubble_item, parent, false);
            return new BubbleViewHolder(messageView);
        }
        return null;
    }



    public void bindBubbleViewHolder(@NonNull BubbleViewHolder holder, int position) {
        holder.bind(position);
        // Fires every time the final row is bound, including rebinds after scrolling, not just
        // once.
        if(this.listener != null && !items.isEmpty()) {
            if(position == items.size()-1) {
                listener.onLastItemBound();
            }
        }

    }



    /**
     * Non-static so bind can read the adapter's items, answered flag, listener and context
     * directly.
     */
    class BubbleViewHolder extends RecyclerView.ViewHolder {

        private View contentView;

        public BubbleViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
        }
        /**
         * position is captured by the click listeners below, so a click reports the item that was
         * at this position when the row was bound.
         */
        public void bind(int position) {
            // Text bubble: body text, title and a circle-cropped icon loaded from iconUrl; the
            // whole bubble takes clicks.
            if (items.get(position).getType()== 1){
                if (null!=contentView){
                    ((TextView)contentView.findViewById(R.id.content)).setText(items.get(position).getContent());
                    ((TextView)contentView.findViewById(R.id.contactTitle)).setText(items.get(position).getTitle());
                    ImageOptions options =  ImageOptions.toBuilder(items.get(position).getIconUrl(), ImageOptions.DEFAULT_OPTIONS)
                            .setCircleCrop(true).setScaleType(1).build();
                    ImageUtil.loadUri(((ImageView)contentView.findViewById(R.id.contactIcon)), Uri.parse(items.get(position).getIconUrl()), options, null);
                    // For text items the whole bubble reports the tap, while image items listen
                    // only on the picture view.
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null) {
                                listener.onContentClick(items.get(position));
                            }
                        }
                    });

                }
            }else if (items.get(position).getType()==2){
                ((TextView)contentView.findViewById(R.id.contactTitle)).setText(items.get(position).getTitle());
                ImageOptions options =  ImageOptions.toBuilder(items.get(position).getIconUrl(), ImageOptions.DEFAULT_OPTIONS)
                        .setCircleCrop(true).setScaleType(1).build();
                ImageUtil.loadUri(((ImageView)contentView.findViewById(R.id.contactIcon)), Uri.parse(items.get(position).getIconUrl()), options, null);
                // In the image layout R.id.content is an ImageView, whereas in the text layout the
                // same id is a TextView.
                ImageView imageView = contentView.findViewById(R.id.content);
                // The main picture uses rounded corners of radius 30 and scale type 0, while the
                // icon uses a circle crop.
                ImageOptions imageUrlOptions =  ImageOptions.toBuilder(items.get(position).getImageUrl(), ImageOptions.DEFAULT_OPTIONS).setRoundedRadius(30).setRoundedCorners(true).setScaleType(0).build();
                ImageUtil.loadUri(imageView, Uri.parse(items.get(position).getImageUrl()), imageUrlOptions, null);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null) {
                            listener.onContentClick(items.get(position));
                        }
                    }
                });
            }else if (items.get(position).getType()== 3){
                // Option bubble: the left and right areas show the two option strings, and each
                // area can be tapped to choose.
                View left = contentView.findViewById(R.id.leftArea);
                TextView leftText = contentView.findViewById(R.id.leftText);
                leftText.setText(items.get(position).getOptionLeft());

                View right = contentView.findViewById(R.id.rightArea);
                TextView rightText = contentView.findViewById(R.id.rightText);
                rightText.setText(items.get(position).getOptionRight());
                View itemView = contentView.findViewById(R.id.bubble_option_item);
                // Once any option in the adapter is answered, this bubble binds at 0.6 alpha and
                // neither area takes clicks.
                if (answered){
                    ViewUtils.setAlphaSafely(itemView, 0.6f);
                    left.setClickable(false);
                    right.setClickable(false);
                }else {

                    left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Setting answered first makes later binds of any option bubble take
                            // the dimmed branch. No rebind is requested here, so this bubble is
                            // updated by hand below.
                            answered = true;
                            ((ImageView)contentView.findViewById(R.id.leftImage)).setImageResource(R.drawable.mgmi_radio_checked);
                            // Highlights only the chosen side's radio image and text; the other
                            // side is left unchanged.
                            leftText.setTextColor(context.getResources().getColor(R.color.mgmi_bubble_yellow_color));
                            ViewUtils.setAlphaSafely(itemView, 0.6f);
                            left.setClickable(false);
                            right.setClickable(false);
                            if (listener!=null){
                                listener.onLeftSelected();
                            }
                        }
                    });
                    right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mirror of the left handler: it marks the right side and reports
                            // onRightSelected.
                            answered = true;
                            ((ImageView)contentView.findViewById(R.id.rightImage)).setImageResource(R.drawable.mgmi_radio_checked);
                            rightText.setTextColor(context.getResources().getColor(R.color.mgmi_bubble_yellow_color));
                            ViewUtils.setAlphaSafely(itemView, 0.6f);
                            right.setClickable(false);
                            left.setClickable(false);
                            if (listener!=null){
                                listener.onRightSelected();
                            }
                        }
                    });
                }

            }
        }
    }
}
