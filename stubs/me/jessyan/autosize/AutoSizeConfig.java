/*
 * Stand-in for AndroidAutoSize's AutoSizeConfig: the one shared setting object; it records
 * whether fragments are sized by their own CustomAdapt.
 */
package me.jessyan.autosize;

public class AutoSizeConfig {
    private static final AutoSizeConfig sInstance = new AutoSizeConfig();
    private boolean mCustomFragment;

    public static AutoSizeConfig getInstance() {
        return sInstance;
    }

    public void setCustomFragment(boolean customFragment) {
        mCustomFragment = customFragment;
    }
}
