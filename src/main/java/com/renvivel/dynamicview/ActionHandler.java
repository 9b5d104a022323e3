/*
 * Callback contract: report whether an action is present, then signal completion.
 */
package com.renvivel.dynamicview;

public interface ActionHandler
{
    void handleResult(boolean isContainAction, ActionCallback callback);


    interface ActionCallback{
        void onDone();
    }
}
