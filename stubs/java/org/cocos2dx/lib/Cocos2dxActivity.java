package org.cocos2dx.lib;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine and its renderer are not part of this
 * build): a FragmentActivity that hands itself to Cocos2dxHelper.
 */
public class Cocos2dxActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }
}
