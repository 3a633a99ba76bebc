package com.lorbevo.music;

/**
 * Status listener that holds the activity and overrides nothing, so the class is abstract.
 */
abstract class MainActivity$12 implements ServerStatusChecker.ServerStatusCheckerListener {
    public final MainActivity outer;
    public MainActivity$12(final MainActivity mainActivity) {
        outer = mainActivity;
    }



}
