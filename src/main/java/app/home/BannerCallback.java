/*
 * Receives the banner list from the request that MineFragment.loadBanners starts, and hands it to
 * a BannerSetupTask on the UI thread. Failures and raw responses are ignored.
 */
package app.home;

import android.app.Activity;
import android.util.Log;

import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.entity.MineBanner;

import app.util2.JsonUtils;

import java.util.ArrayList;

import okhttp3.Response;

 public class BannerCallback extends BaseCallBack<ArrayList<MineBanner>> {
   public final MineFragment fragment;
   public BannerCallback(MineFragment fragment) {
     this.fragment = fragment;
   }
   @Override
   public void onSuccess(final ArrayList<MineBanner> banners) {
     Log.i("TAG", JsonUtils.toJson(banners));
     Activity activity = fragment.getActivity();
     // A detached fragment has no activity, so the banners are dropped instead of being posted.
     if (activity == null) {
       return;
     }
     activity.runOnUiThread(new BannerSetupTask(this, banners));
   }
   @Override public void onFailure(String msg) {}
   @Override public void onResponse(Response response) {}
 }
