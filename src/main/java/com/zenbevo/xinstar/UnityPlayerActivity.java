/*
 * Hands the app's launcher activity straight to Unity's player activity, unchanged.
 */
package com.zenbevo.xinstar;

public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity {
}
