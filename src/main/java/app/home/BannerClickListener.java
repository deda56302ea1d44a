/*
 * Routes a tap on a banner page to MineFragment.handleBanner.
 */
package app.home;

import android.util.Log;

import com.android.shenyin.http.entity.MineBanner;
import com.youth.banner.listener.OnBannerListener;

  public class BannerClickListener implements OnBannerListener {
    public final BannerSetupTask task;
   public BannerClickListener(BannerSetupTask task) {
      this.task = task;
    }
   @Override
   public void OnBannerClick(Object data, int position) {
      Log.i("OnBannerClick", "position: " + position);
      // The position indexes the same list the adapter was built from, so it matches the tapped
      // page. The list is raw, so the cast is needed.
      task.callback.fragment.handleBanner((MineBanner) task.banners.get(position));
    }
  }
