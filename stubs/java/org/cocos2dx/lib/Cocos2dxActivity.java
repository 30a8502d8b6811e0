package org.cocos2dx.lib;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine and its renderer are not part of this
 * build): a plain FragmentActivity.
 */
public class Cocos2dxActivity extends FragmentActivity {
}
