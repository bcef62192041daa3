/*
 * Stand-in for AndroidAutoSize's CustomAdapt: a screen (or part) that names the design size it
 * is laid out for, in dp, along its width or its height.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
