/*
 * Callbacks for a failure at a location, or a close with an id and a state.
 */
package org.cocos2dx.javascript.utils.ad;

public interface RewardCallBack {

    void onFail(String location);

    void onClose(String id, boolean state);
}
