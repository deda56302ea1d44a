/*
 * Runs on the UI thread to wire the fetched banners into the fragment's carousel. The adapter and
 * the click listener both keep this task to reach the fragment and the shared list.
 */
package app.home;

import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;

  public class BannerSetupTask implements Runnable {
    public final BannerCallback callback;
    public final ArrayList banners;
   public BannerSetupTask(BannerCallback callback, ArrayList banners) {
      this.callback = callback;
      this.banners = banners;
    }
   @Override
   public void run() {
      callback.fragment.binding.banner.setAdapter(new BannerAdapter(this, banners)).addBannerLifecycleObserver(callback.fragment).setIndicator(new CircleIndicator(callback.fragment.getContext())).setOnBannerListener(new BannerClickListener(this));
    }
  }
