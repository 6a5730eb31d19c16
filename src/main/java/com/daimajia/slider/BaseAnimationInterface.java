package com.daimajia.slider;

import android.view.View;

/**
 * 文件描述：动画接口
 */
public interface BaseAnimationInterface {

    /**
     * When the user will see the next item, provide the view
     * @param view
     */
    public void onPrepareNextItemShowInScreen(View view);

    /**
     * When the user is about to leave the current item.
     * @param view
     */
    public void onPrepareCurrentItemLeaveScreen(View view);

    /**
     * When the new item has shown in the screen, the old item is disappear.
     * On this situation, the view holder would be recycled. So you should go the origin state.
     * If you have changed something of the view.
     * @param view
     */
    public void onCurrentItemDisappear(View view);

    /**
     * Called once the next item has fully appeared. It is the counterpart of
     * onCurrentItemDisappear for the incoming view.
     */
    public void onNextItemAppear(View view);
}
