/*
 * Builds a two-option bubble from a sequence of calls. The first addText sets the root's left
 * option and the second its right option. Views added after the first text go to firstViews, and
 * views added after the second go to secondViews. stage counts the addText calls and drives this
 * routing.
 */
package com.teltenix.model;

import com.renvivel.dynamicview.BubbleItem;

import java.util.ArrayList;
import java.util.List;

public class ViewCollector {


    private BubbleItem rootView;

    private String headerText;
    private String footerText;

    private List<BubbleItem> firstViews;
    private List<BubbleItem> secondViews;

    private int stage = 0;

    public ViewCollector() {
        rootView = new BubbleItem("");
    }


    public void addText(String text) {
        // Header and footer are copied into the root on every addText call, so they take effect
        // only if they are set before the text. The footer is stored as the icon URL.
        rootView.setTitle(headerText);
        rootView.setIconUrl(footerText);
        if (stage == 0) {
            rootView.setOptionLeft(text);
        } else if (stage == 1) {
            rootView.setOptionRight(text);
        }

        stage++;
    }

    public void addView(BubbleItem view) {
        // Views added before any text (stage 0), or after a third addText, are dropped.
        if (stage == 1) {
            if (firstViews == null) {
                firstViews = new ArrayList<>();
            }
            firstViews.add(view);
        } else if (stage == 2) {
            if (secondViews == null) {
                secondViews = new ArrayList<>();
            }
            secondViews.add(view);
        }
    }


    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }


    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }


    public List<BubbleItem> getFirstViews() {
        return firstViews;
    }

    public List<BubbleItem> getSecondViews() {
        return secondViews;
    }

    public BubbleItem getRootView() {
        return rootView;
    }

}
