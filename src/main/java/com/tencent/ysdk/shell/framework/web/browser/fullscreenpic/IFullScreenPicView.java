/*
 * View contract the presenter drives: it gives a Context, takes a pager adapter and page, and
 * closes.
 */
package com.tencent.ysdk.shell.framework.web.browser.fullscreenpic;

import android.content.Context;

public interface IFullScreenPicView {
    Context getContext();

    void setPage(int index);

    void setPagerAdapter(FullScreenPicPresenter.PicPagerAdapter adapter);

    void bindPresenter(Object presenter);

    void close();
}
