/*
 * Holds a numeric type defaulting to 0 and text defaulting to empty.
 */
package com.calbedor.scga;

final class ShareParams {
    final ShareActivity activity;
    public int type = 0;
    public String text = "";

    ShareParams(ShareActivity shareActivity) {
        activity = shareActivity;
    }
}
