package com.qmuiteam.qmui.arch;

import android.app.Application;

/**
 * Stands in for QMUI arch's QMUISwipeBackActivityManager. It tracks activities for drag-back,
 * which this host does not do, so init has nothing to set up.
 */
public class QMUISwipeBackActivityManager {

    public static void init(Application application) {
    }
}
