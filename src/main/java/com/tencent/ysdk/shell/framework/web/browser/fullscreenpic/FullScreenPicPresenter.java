/*
 * Drives a swipeable full-screen gallery of remote images. show stores the URL list, inflates one
 * page layout per URL up front, and hands a PicPagerAdapter to the view, which uses it as both the
 * pager's adapter and its page-change listener. The adapter reads the presenter's pictureUrls and
 * pageViews and writes currentIndex, so show must run before the pager asks the adapter for
 * anything. Each time a page is instantiated, a background thread downloads and decodes its image
 * and then posts the bitmap back to that page's views.
 */
package com.tencent.ysdk.shell.framework.web.browser.fullscreenpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.sdk.internal.core.common.util.res.ResourceLookup;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class FullScreenPicPresenter implements IFullScreenPicPresenter {

    /**
     * The two lists are index-aligned: entry i of pageViews displays the image at entry i of
     * pictureUrls.
     */
    private ArrayList pictureUrls;
    private ArrayList pageViews;
    private IFullScreenPicView pictureViews;
    private PicPagerAdapter adapter;
    private int startIndex;
    private int currentIndex;

    @Override
    public void onDestroy() {
    }

    /**
     * Pages are never re-inflated; the adapter only attaches and detaches the layouts prebuilt in
     * show.
     */
    public class PicPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        @Override
        public int getCount() {
            return pictureUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The identity check works because instantiateItem returns the page layout itself as
            // the key object.
            return o == view;
        }

        /**
         * Detaches the prebuilt layout so that a later instantiateItem for the same position can
         * add it again without it still having a parent.
         */
        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewGroup) view).removeView((View) pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View view, final int position) {
            RelativeLayout screenLayout = (RelativeLayout) pageViews.get(position);
            ((ViewGroup) view).addView(screenLayout);
            final ImageView imageView = (ImageView) screenLayout.findViewById(ResourceLookup.getId("com_tencent_ysdk_fullscreenpic_imageView"));
            final ImageView iconView = (ImageView) screenLayout.findViewById(ResourceLookup.getId("com_tencent_ysdk_fullscreenpic_icon"));
            final TextView loadingView = (TextView) screenLayout.findViewById(ResourceLookup.getId("com_tencent_ysdk_fullscreenpic_loading"));
            TextView indexView = (TextView) screenLayout.findViewById(ResourceLookup.getId("com_tencent_ysdk_fullscreenpic_textView"));

            // Each page shows its own position, so a page created off-screen is already labelled.
            indexView.setText((position + 1) + "/" + pageViews.size());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            // A new download thread starts on every instantiation, so a page that is destroyed and
            // then recreated fetches its image again.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new java.net.URL((String) pictureUrls.get(position));
                        InputStream in = url.openStream();
                        // A null bitmap, from data that cannot be decoded, leaves the loading icon
                        // and text in place; URL or stream errors do the same through the catch.
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        if (null != bitmap) {
                            // Posting moves the view updates onto the UI thread, because views
                            // must not be touched from this worker thread.
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                    iconView.setImageBitmap(null);
                                    loadingView.setText("");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return screenLayout;
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // currentIndex is written only here. Refreshing the label keeps the selected page's
            // "n/total" text in step with the pager.
            currentIndex = position;
            TextView textView = (TextView) ((RelativeLayout) pageViews.get(currentIndex))
                    .findViewById(ResourceLookup.getId("com_tencent_ysdk_fullscreenpic_textView"));
            textView.setText((currentIndex + 1) + "/" + pageViews.size());
        }
    }

    @Override
    public void show(IFullScreenPicView view, ArrayList urls, int index) {
        // The list is kept by reference, so getCount reports the size of whatever list the caller
        // passed.
        pictureUrls = urls;

        pageViews = new ArrayList<View>();

        RelativeLayout screenLayout;

        for (int i = 0; i < pictureUrls.size(); i++) {
            screenLayout = (RelativeLayout) LayoutInflater.from(view.getContext())
                    .inflate(ResourceLookup.getLayoutId("com_tencent_ysdk_fuscreenpic_image"), null);
            pageViews.add(screenLayout);
        }

        startIndex = index;
        pictureViews = view;

        adapter = new PicPagerAdapter();

        pictureViews.setPagerAdapter(adapter);
        // Calling setPage after the adapter is set makes the pager open on the requested picture
        // instead of the first.
        pictureViews.setPage(startIndex);
    }

    /**
     * Closing is delegated to the view, which hides itself and detaches from the window.
     */
    public void close() {
        pictureViews.close();
    }

}
