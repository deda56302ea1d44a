/*
 * Pages through a fixed array of drawable resource ids. A fresh ImageView is built for each page
 * when the ViewPager asks for it and removed again when the page is dropped. The ImageView itself
 * is the key object returned by instantiateItem, which is why isViewFromObject is a plain identity
 * check.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

public class ImagePagerAdapter extends PagerAdapter {
    public Context context;
    public int[] imageResIds;
    public ImagePagerAdapter(Context context, int[] imageResIdsm) {
        this.context  = context;
        this.imageResIds = imageResIdsm;
    }

    @Override
    public int getCount() {
        return this.imageResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view ==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the ImageView that instantiateItem returned, so the cast holds for
        // this adapter.
        container.removeView((ImageView)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(this.imageResIds[position]);
        container.addView(imageView);
        return imageView;
    }
}
