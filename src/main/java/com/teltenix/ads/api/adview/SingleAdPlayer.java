/*
 * Shows one ad item in the player. It picks the item's first non-null media file as adItem and
 * records whether that file has a click-through. It sets the renderer's visibility from
 * orientation, then either refreshes the player view or updates the renderer's container, and
 * requests show. setAdItem returns true only when a usable media file was found.
 */
package com.teltenix.ads.api.adview;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.renvivel.mgutil.PeriodicTicker;
import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.container.PlayerBaseContainer;
import com.teltenix.model.AdInfo;
import com.teltenix.model.MediaFile;

import java.math.BigInteger;
import java.util.List;

public class SingleAdPlayer extends PlayerAdView {

    /**
     * The caller sets this field; landscape hides the renderer and any other value shows it. Left
     * at 0, the renderer is set visible.
     */
    public int orientation;

    public SingleAdPlayer(Context context, PlayerBaseContainer parent, AdViewCallback callback, PeriodicTicker ticker, final String placeHolderName, @NonNull List<AdInfo> adList) {
        super(context, parent, callback, ticker, placeHolderName, adList);
    }

    @Override
    public boolean setAdItem(AdInfo item) {
        // The current ad is set before the null check, so a null item is passed on as well before
        // false is returned.
        setCurrentAd(item);
        if (item == null) {
            return false;
        }
        List<MediaFile> mediaFiles = item.getMediaFiles();
        boolean found = false;
        // The first non-null media file is used; a list with no non-null entries returns false and
        // shows nothing.
        for (MediaFile mediaFile : mediaFiles) {
            if (mediaFile!=null) {
                adItem = mediaFile;
                found = true;
                break;
            }
        }
        if(found){
            setCurrentAd(item);
            // hasLinkUrl is true only when the chosen file's extension has a click-through.
            if (adItem.getExtension() != null && adItem.getExtension().getClickThrough() != null){
                hasLinkUrl = true;
            } else {
                hasLinkUrl = false;
            }
            SourceKitLogger.d("mgadlog","playSigleAd");
            if(renderer != null && null != adItem){
                BigInteger adWidth = adItem.getWidth();
                BigInteger adHeight = adItem.getHeight();
                SourceKitLogger.d("mgadlog","playSigleAd width="+adWidth+"height = "+adHeight+"@@orientation = "+orientation);
                new BigInteger("0");
                if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                    renderer.setVisible(false);
                }else{
                    renderer.setVisible(true);
                }
            }
            // A hidden view is rebuilt through refreshPlayerView; a view already showing only has
            // its renderer container updated.
            if(isShowing() == false) {
                refreshPlayerView();
            } else {
                if (renderer != null) {
                    renderer.updateContainer();
                }
            }
            if(renderer != null) {
                // The renderer learns of the new item before show is requested, so show works with
                // the updated item.
                renderer.onAdItemChanged(item);
            }
            requestShow();
            return true;
        }
        return  false;

    }

}
