package com.syranix.free.favorisActivity;

public enum FavorisAction {
    /**
     * Father activity should be completely stopped
     */
    FINALIZE,
    /**
     * Let the possibility to create a new route exist
     */
    CREATE_NEW,
    /**
     * onResume acts on neither NONE nor LicenceStop; NONE is the reset value.
     */
    NONE, LicenceStop
}
