package com.veldevik.games.DragonVillageTCG;

public final class BuildConfig {
    public final static boolean DEBUG = true;  //	Debug
}
