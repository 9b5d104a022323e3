/*
 * Data for one bubble row, whose display kind is fixed at construction from a type name. "text"
 * maps to type 1, "image" to 2, and any other name, including null or empty, keeps the default 3,
 * the option bubble. setBody then sends its string to content or imageUrl according to that type.
 */
package com.renvivel.dynamicview;

import android.text.TextUtils;

public class BubbleItem {
    private int type = 3;
    private String title;
    private String iconUrl;
    private String imageUrl;
    private String content;
    private String typeName;
    private String optionLeft;
    private String optionRight;


    public String getContent() {
        return content;
    }



    public BubbleItem(String typeName) {
        this.typeName=typeName;
        if (!TextUtils.isEmpty(typeName)){
            if (typeName.equals("text")){
                type=1;
            }else if (typeName.equals("image")){
                type=2;
            }
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters return this so an item can be built in one chain.
     */
    public BubbleItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public BubbleItem setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }


    public String getImageUrl() {
        return imageUrl;
    }



    public int getType() {
        return type;
    }

    public String getOptionLeft() {
        return optionLeft;
    }

    public BubbleItem setOptionLeft(String optionLeft) {
        this.optionLeft = optionLeft;
        return this;
    }

    public String getOptionRight() {
        return optionRight;
    }

    public BubbleItem setOptionRight(String optionRight) {
        this.optionRight = optionRight;
        return this;
    }

    /**
     * For type 3 the body is dropped; option text comes only from setOptionLeft and
     * setOptionRight.
     */
    public BubbleItem setBody(String body) {
        if (type==1){
            content=body;
        }else if (type==2){
            imageUrl=body;
        }
        return this;
    }

}
