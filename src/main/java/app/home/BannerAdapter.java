/*
 * Feeds banner entries to the carousel. Each page is bound by loading the entry's cover image with
 * Glide into the page's image view, using the fragment's activity as the context.
 */
package app.home;

import com.android.shenyin.http.entity.MineBanner;
import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

  public class BannerAdapter extends BannerImageAdapter<MineBanner> {
    public final BannerSetupTask task;
   public BannerAdapter(BannerSetupTask task, List list) {
      super(list);
      this.task = task;
    }
   @Override
   public void onBindView(BannerImageHolder holder, MineBanner data, int position, int size) {
      Glide.with(task.callback.fragment.getActivity()).load(data.getCover()).into(holder.imageView);
    }
  }
