// Stand-in for Facebook's SDK: the share dialog, declared by the app and not used.
package com.facebook.share.widget;

public class ShareDialog {
}
