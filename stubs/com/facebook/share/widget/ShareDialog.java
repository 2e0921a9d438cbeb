// Stand-in for the Facebook SDK's ShareDialog: it can show link content, and keeps what it showed.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    /** Every content shown, oldest first. */
    public static final List<ShareLinkContent> shown = new ArrayList<ShareLinkContent>();

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    /**
     * This only records the content; the SDK opens a share dialog.
     */
    public void show(ShareLinkContent content) {
        shown.add(content);
    }
}
