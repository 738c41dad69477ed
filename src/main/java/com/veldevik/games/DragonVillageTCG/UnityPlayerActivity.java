/*
 * Adds nothing, so it behaves exactly as UnityPlayerNativeActivity.
 */
package com.veldevik.games.DragonVillageTCG;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {

}
