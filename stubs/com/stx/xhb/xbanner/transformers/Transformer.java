/*
 * Stand-in for com.stx.xhb.xbanner's Transformer: the page-change animations XBanner can use; the
 * app uses only Default, the pager's own slide.
 */
package com.stx.xhb.xbanner.transformers;

public enum Transformer {
    Default
}
