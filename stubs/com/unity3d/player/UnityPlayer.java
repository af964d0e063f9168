/*
 * Stand-in for the Unity engine, which is not rebuilt here: only the activity that the game runs
 * in, which the host sets before it calls the SDK.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
