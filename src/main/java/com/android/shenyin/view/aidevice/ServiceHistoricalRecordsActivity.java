/*
 * Shows the user's voice-service history as a swipeable list fetched from the server and lets the
 * user open, favorite, filter, rename, share and delete records. records, adapter and selectedMap
 * are shared with the long-press helper classes. Each fetch replaces records, taps and menus index
 * into it by row position, and selectedMap maps row positions to checked flags while multi-select
 * mode is on. Deletions go to the server first, and rows are removed locally only in the success
 * callbacks. The whole list is refetched unfiltered each time the screen resumes.
 */
package com.android.shenyin.view.aidevice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.adapter.VoiceRecordAdapter;
import app.binding.BaseBinding;
import app.binding.ActivityHistoricalRecordsBinding;
import app.popup.PermissionDialog;
import app.popup.RecordFilterPopup;
import util.AppStorageManager;
import app.util2.JsonUtils;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.VocieRecordList;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

/**
 * 历史记录
 */
public class ServiceHistoricalRecordsActivity extends BaseActivity {
    public ActivityHistoricalRecordsBinding recordsBinding;
    /**
     * Null until the first fetch succeeds, then replaced wholesale by each fetch; row positions
     * from the list index straight into it.
     */
    public List<VocieRecordList.ListBean> records;
    public VoiceRecordAdapter adapter;
    /**
     * Row position to checked flag, used only in selection mode. exitSelectionMode swaps in an
     * empty map, so onMore must seed it again before taps read it.
     */
    public HashMap<Integer, Boolean> selectedMap = new HashMap<>();
    /**
     * 0 all, 1 favorites, 2 to 4 by record type. It must match the list last requested, because
     * picking the current value again skips the reload.
     */
    public int filterType = 0;
    /**
     * Flips on each select-all press and drives both the flag written to every row and the button
     * label.
     */
    public boolean allSelected = false;

    // 供长按菜单相关类访问继承的受保护成员
    public static Context getActivityContext(ServiceHistoricalRecordsActivity activity) {
        return activity.activityContext;
    }

    public static BaseBinding getBaseBinding(ServiceHistoricalRecordsActivity activity) {
        return activity.binding;
    }

    public static void toast(ServiceHistoricalRecordsActivity activity, String message) {
        activity.showToast(message);
    }

    @Override
    public void initViews() {
        // The layout must be inflated first, since initRecordList and the listeners below all go
        // through recordsBinding.
        recordsBinding = (ActivityHistoricalRecordsBinding) inflateBinding(R.layout.activity_historical_records);
        updateTitleBar("", false);
        recordsBinding.marqueeTitle.setText(R.string.view_tv_record_service_1);
        initRecordList();
        // All six route to onClick, which tells them apart by view id.
        recordsBinding.iconFirst.setOnClickListener(this);
        recordsBinding.iconSecond.setOnClickListener(this);
        recordsBinding.titleFirst.setOnClickListener(this);
        recordsBinding.titleSecond.setOnClickListener(this);
        recordsBinding.titleFourth.setOnClickListener(this);
        recordsBinding.titleThird.setOnClickListener(this);
    }

    public final void initRecordList() {
        // The adapter is attached before any data arrives; loadRecordList later hands it the
        // fetched records.
        adapter = new VoiceRecordAdapter(this);
        recordsBinding.listView.setAdapter(adapter);
        // 1. 设置按钮、图标
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem item = new SwipeMenuItem(ServiceHistoricalRecordsActivity.this);
            item.setIcon(R.drawable.btn_delect);
            item.setWidth(200);
            menu.addMenuItem(item);
        };
        recordsBinding.listView.setMenuCreator(creator);
        // 菜单点击事件
        recordsBinding.listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                new PermissionDialog(getString(R.string.view_tv_record_service_4), getString(R.string.view_tv_record_service_5), new PermissionDialog.ResultCallback() {
                    @Override
                    public void onResult(boolean callback) {
                        if (callback) {
                            // position is captured when the swipe button is tapped and is used
                            // unchanged once the dialog is confirmed.
                            deleteRecord(position);
                        }
                    }
                }).show(getSupportFragmentManager(), "delect");
                // Returning false lets the swipe menu close after the tap.
                return false;
            }
        });
        recordsBinding.listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        recordsBinding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In selection mode a tap flips that row's flag, relying on onMore having seeded
                // an entry for every row.
                if (adapter.isSelectionEnabled()) {
                    selectedMap.put(position, !selectedMap.get(position));
                    adapter.setSelectedMap(selectedMap);
                    // Recounts by scanning the whole map instead of keeping a running total; for
                    // example, flags {0:true, 1:false, 2:true} give a count of 2.
                    Iterator<Map.Entry<Integer, Boolean>> iterator = selectedMap.entrySet().iterator();
                    int count = 0;
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, Boolean> next = iterator.next();
                        Integer key = next.getKey();
                        Boolean value = next.getValue();
                        if (value) {
                            count++;
                        }
                    }
                    recordsBinding.textChoseNum.setText(getString(R.string.view_tv_record_service_2) + count);
                } else {
                    // Outside selection mode the tapped record goes to the detail screen as a
                    // Serializable extra.
                    Intent intent = new Intent(activityContext, ServiceRecordDetailActivity.class);
                    intent.putExtra("data", (Serializable) records.get(position));
                    startActivity(intent);
                }
            }
        });
        // This callback toggles the favorite flag. The flag is flipped locally
        // before the request and is changed back on failure.
        adapter.setListener(new VoiceRecordAdapter.OnVoiceRecordActionListener() {
            @Override
            public void onFavoriteToggle(int position) {
                showLoading(getString(R.string.view_tv_record_service_8));
                VocieRecordList.ListBean listBean = records.get(position);
                // 0 means not favorited; any other value counts as favorited and becomes 0.
                if (listBean.getFavorite() == 0) { //收藏
                    listBean.setFavorite(1);
                } else { //取消收藏
                    listBean.setFavorite(0);
                }
                // The new flag travels in the query string with an empty body; a record going from
                // 0 to 1 sends ?favorite=1.
                OkHttpManager.getInstance().putRequest(HttpConfig.url_favprite_record + listBean.getId() + "?favorite=" + listBean.getFavorite(), "", new BaseCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        dismissLoading();
                        showToast(getString(R.string.view_tv_record_service_9));
                    }

                    @Override
                    public void onFailure(String error) {
                        dismissLoading();
                        showToast(error);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Restores the earlier value by flipping again with the same 0
                                // versus non-zero rule.
                                listBean.setFavorite(listBean.getFavorite() == 0 ? 1 : 0);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) {

                    }
                });
                // Redraws at once so the row shows the new flag before the server answers.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemAction(int position, View anchorView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.head_right_ic1) {// 搜索
            startActivity(new Intent(activityContext, ServiceRecordSeachActivity.class));
        } else if (v.getId() == R.id.btn_selectall) {// 全选
            // Writes the same flag to every row, so a second press clears them all; the count
            // shown is then either records.size() or 0.
            allSelected = !allSelected;
            for (int i = 0; i < records.size(); i++) {
                selectedMap.put(i, allSelected);
            }
            adapter.setSelectedMap(selectedMap);
            recordsBinding.textChoseNum.setText(getString(R.string.view_tv_record_service_2) + (allSelected ? records.size() : 0));
            if (allSelected) {
                recordsBinding.titleThird.setText(getString(R.string.dialog_tv_6));
            } else {
                recordsBinding.titleThird.setText(getString(R.string.txt_history_1));
            }
        } else if (v.getId() == R.id.btn_out_file) {// 导出文件
            // Gathers every checked row into the export list. selection mode is then left right
            // after the share screen starts, which discards the flags.
            ArrayList<VocieRecordList.ListBean> serviceDataList = new ArrayList<>();
            Iterator<Integer> iterator = selectedMap.keySet().iterator();
            while (iterator.hasNext()) {
                Integer next = iterator.next();
                if (selectedMap.get(next)) {
                    serviceDataList.add(records.get(next));
                }
            }
            Intent intent = new Intent(activityContext, ShareActivity.class);
            // Type 3 goes with the serviceDataList extra holding several records, unlike type 1
            // from the long-press share.
            intent.putExtra("type", 3);
            intent.putExtra("serviceDataList", serviceDataList);
            startActivity(intent);
            exitSelectionMode();
        } else if (v.getId() == R.id.btn_delect_file) {// 删除
            // The loading indicator stays up until deleteSelectedRecords reaches its final pass.
            showLoading(getString(R.string.view_tv_record_service_3));
            deleteSelectedRecords();
        } else if (v.getId() == R.id.btn_sure) {// 退出多选
            exitSelectionMode();
        } else if (v.getId() == R.id.head_right_ic2) {// 筛选
            new RecordFilterPopup(this, binding.headerLayout, filterType).setListener(new RecordFilterPopup.OnFilterSelectListener() {
                @Override
                public void onFilterSelected(int type) {
                    // Choosing the filter already shown returns early, so nothing is refetched.
                    if (filterType == type) {
                        return;
                    }
                    filterType = type;
                    // Each choice maps to a type query and a favorite value, where an empty type
                    // and -1 mean no constraint; choice 1, for example, loads with favorite=1
                    // only.
                    switch (type) {
                        case 0:// 全部
                            loadRecordList("", -1);
                            break;
                        case 1:// 收藏
                            loadRecordList("", 1);
                            break;
                        case 2:
                            loadRecordList("present", -1);
                            break;
                        case 3:// 通话录音
                            loadRecordList("phone", -1);
                            break;
                        case 4:// 翻译录音
                            loadRecordList("translate", -1);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Cursor shared by every step of the batch-delete chain. Only one batch can run at a time,
     * because each callback reads this field rather than its own copy.
     */
    public int deleteIndex = -1;

    /**
     * Deletes one record on the server. On success it clears that id in AppStorageManager and
     * removes the row on the UI thread. The callback reads records.get(position) again, so the row
     * must still sit at that position when the answer arrives.
     */
    public final void deleteRecord(int position) {
        OkHttpManager.getInstance().deleteRequest(HttpConfig.url_delete_voice_record + records.get(position).getId(), "", new BaseCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                showToast(getString(R.string.view_tv_record_service_10));
                AppStorageManager.getInstance().clearServiceRecordId(records.get(position).getId());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        records.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }

            @Override
            public void onResponse(Response response) {
            }
        });
    }

    /**
     * Deletes selected records one request at a time. Each callback calls this again, which moves
     * to the next index. A failure clears that row's flag and moves on. The final pass removes
     * every row still selected from the list.
     */
    public final void deleteSelectedRecords() {
        deleteIndex++;
        Log.i(tag, "deleteRecordList--" + deleteIndex);
        // Trace with 3 rows and only row 1 checked: index 0 is skipped, index 1 sends a request,
        // its callback moves on to 2, which is skipped, and index 3 reaches the final pass.
        if (deleteIndex < records.size()) {
            if (selectedMap.get(deleteIndex)) {
                OkHttpManager.getInstance().deleteRequest(HttpConfig.url_delete_voice_record + records.get(deleteIndex).getId(), "", new BaseCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // deleteIndex still names the row just deleted, because the next step only
                        // starts from this callback.
                        AppStorageManager.getInstance().clearServiceRecordId(records.get(deleteIndex).getId());
                        showToast(getString(R.string.view_tv_record_service_10));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The next step is posted to the UI thread, while the failure path
                                // below calls it directly.
                                deleteSelectedRecords();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(error);
                        selectedMap.put(deleteIndex, false);
                        deleteSelectedRecords();
                    }

                    @Override
                    public void onResponse(Response response) {
                    }
                });
            } else {
                deleteSelectedRecords();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removing by object from a snapshot keeps the map keys valid. Removing by
                    // index would shift later rows: deleting keys 0 and 1 in order would drop
                    // original rows 0 and 2.
                    List<VocieRecordList.ListBean> hisList = new ArrayList<>();
                    hisList.addAll(records);
                    Iterator<Integer> iterator = selectedMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        Integer key = iterator.next();
                        if (selectedMap.get(key)) {
                            Log.i(tag, "deleteRecordList-remove-" + key);
                            records.remove(hisList.get(key));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    Log.i(tag, "deleteRecordList-hisList-" + records.size());
                    // Clears one flag per pre-delete row just before exitSelectionMode replaces
                    // the map anyway.
                    for (int i = 0; i < hisList.size(); i++) {
                        selectedMap.put(i, false);
                    }
                    adapter.setSelectedMap(selectedMap);
                    exitSelectionMode();
                }
            });
            // Runs on the calling thread right after the final pass is posted, not inside it.
            dismissLoading();
        }
    }

    /**
     * Builds the page-1 list URL with optional type and favorite filters plus an empty date
     * parameter, then hands the result to the adapter.
     */
    public final void loadRecordList(String type, int favorite) {
        String url = HttpConfig.url_get_voice_record_list + "/1";
        if (!TextUtils.isEmpty(type)) {
            url += "?type=" + type;
        }
        // Shown callers pass a type or a favorite but not both; ("phone", -1) gives
        // .../1?type=phone&date= and ("", -1) gives .../1?date=.
        if (favorite != -1) {
            url += "?favorite=" + favorite;
        }
        if (url.contains("?")) {
            url += "&date=";
        } else {
            url += "?date=";
        }
        OkHttpManager.getInstance().getRequest(url, new BaseCallBack<VocieRecordList>() {
            @Override
            public void onSuccess(VocieRecordList data) {
                // records is replaced and handed to the adapter on the UI thread.
                Log.i(tag, JsonUtils.toJson(data));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        records = data.getList();
                        adapter.setRecords(records);
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                // On failure the previously shown records stay in place.
                showToast(error);
            }

            @Override
            public void onResponse(Response response) {
            }
        });
    }

    /**
     * Turns selection off and swaps the multi-select header and toolbar back to the normal ones.
     * The fresh empty map drops every flag, so a new selection needs onMore to seed it again.
     */
    public final void exitSelectionMode() {
        adapter.setSelectionMode(false);
        selectedMap = new HashMap<>();
        recordsBinding.layoutHead.setVisibility(View.VISIBLE);
        recordsBinding.layoutMoreHead.setVisibility(View.GONE);
        recordsBinding.layoutTip.setVisibility(View.VISIBLE);
        recordsBinding.layoutTool.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the unfiltered list on every resume, including a return from detail, search or
        // share. filterType is reset to match.
        filterType = 0;
        loadRecordList("", -1);
    }
}
