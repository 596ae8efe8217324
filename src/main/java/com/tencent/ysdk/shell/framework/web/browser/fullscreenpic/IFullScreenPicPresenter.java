/*
 * Presenter contract for the full-screen picture viewer: show(view, urls, index) and onDestroy().
 */
package com.tencent.ysdk.shell.framework.web.browser.fullscreenpic;

import java.util.ArrayList;

public interface IFullScreenPicPresenter {
    void onDestroy();

    void show(IFullScreenPicView view, ArrayList urls, int index);
}
