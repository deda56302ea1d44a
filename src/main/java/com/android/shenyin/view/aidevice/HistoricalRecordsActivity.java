/*
 * Lists saved records and lets the user open, filter, delete, rename, share or export them. The
 * records list and the adapter are shared with LongPressListener, MenuActionCallback and the
 * callbacks it creates, which change them by position. In multi-select mode, which
 * MenuActionCallback.onMore enters and exitSelectionMode leaves, selectedMap maps list positions
 * to selection flags. onResume reloads the full list on every return to the screen, so changes
 * made elsewhere appear and the filter resets to all.
 */
package com.android.shenyin.view.aidevice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.SyRecordBean;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import app.adapter.RecordAdapter2;
import app.binding.ActivityHistoricalRecordsBinding;

import util.AppStorageManager;
import app.util2.JsonUtils;

import app.popup.PermissionDialog;
import app.popup.RecordFilterPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HistoricalRecordsActivity extends BaseActivity {
    public ActivityHistoricalRecordsBinding binding;
    public RecordAdapter2 adapter;
    public ArrayList<SyRecordBean> records;
    /**
     * Keys are positions in records, so the map only matches the list until the list changes; the
     * delete branch rebuilds it after removing items.
     */
    public HashMap<Integer, Boolean> selectedMap = new HashMap<>();
    /**
     * 0 means all, 1 means collected, 2 record (type 0), 3 call record (type 2), 4 SI (type 1).
     */
    public int filterType = 0;
    /**
     * Select-all toggle state; each tap on the select-all button flips it and applies the new
     * value to every position.
     */
    public boolean isAll=false;
    @Override
    public void initViews() {
        binding = (ActivityHistoricalRecordsBinding) inflateBinding(R.layout.activity_historical_records);
        updateTitleBar("",false);
        setupListView();
        binding.iconFirst.setOnClickListener(this);
        binding.iconSecond.setOnClickListener(this);
        binding.titleFirst.setOnClickListener(this);
        binding.titleSecond.setOnClickListener(this);
        binding.titleFourth.setOnClickListener(this);
        binding.titleThird.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId()==R.id.head_right_ic1){
            startActivity(new Intent(activityContext, RecordSeachActivity.class));
        }else if(view.getId()==R.id.btn_selectall){
            //全选
            isAll=!isAll;
            // With three records, the first tap gives {0:true, 1:true, 2:true} and shows 3
            // selected; the next tap sets all three to false and shows 0.
            for (int i = 0; i < records.size(); i++) {
                selectedMap.put(i,isAll);
            }
            adapter.setSelectedMap(selectedMap);
            binding.textChoseNum.setText(getString(R.string.view_tv_his_1) + (isAll ? records.size() : 0));
            if(isAll){
                binding.titleThird.setText(getString(R.string.dialog_tv_6));
            }else {
                binding.titleThird.setText(getString(R.string.txt_history_1));
            }
        }else if(view.getId()==R.id.btn_out_file){
            //导出文件
            ArrayList<SyRecordBean> list = new ArrayList<>();
            // Selected records are gathered by position and sent as one list with share type 2. A
            // single record shared from the long-press menu uses type 0 and the localData extra
            // instead.
            for (Integer key : selectedMap.keySet()) {
                if (selectedMap.get(key)) {
                    list.add(records.get(key));
                }
            }
            Intent intent = new Intent(activityContext, ShareActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("localDataList", list);
            startActivity(intent);
            exitSelectionMode();
        }else if(view.getId()==R.id.btn_delect_file){
            //删除文件
            Iterator<SyRecordBean> iterator = records.iterator();
            int index = -1;
            while (iterator.hasNext()) {
                index++;
                SyRecordBean record = iterator.next();
                if (selectedMap.containsKey(index) && selectedMap.get(index)) {
                    AppStorageManager.getInstance().removeRecord(record);
                    iterator.remove();
                }
            }
            // The old positions no longer match after removal, so the map is cleared and refilled
            // with false for each remaining row before selection mode ends.
            selectedMap.clear();
            Log.i(tag,"hisList: " + JsonUtils.toJson(records));
            adapter.setRecords(records);
            for (int i = 0; i < records.size(); i++) {
                selectedMap.put(i, false);
            }
            adapter.setSelectedMap(selectedMap);
            exitSelectionMode();
        }else if(view.getId()==R.id.btn_sure){
            //完成
            exitSelectionMode();

        }else if (view.getId()==R.id.head_right_ic2){
            // 弹出筛选菜单
            new RecordFilterPopup(HistoricalRecordsActivity.this, baseBinding.headerLayout, filterType)
                    .setListener(new RecordFilterPopup.OnFilterSelectListener() {
                        @Override
                        public void onFilterSelected(int type) {
                            // Choosing the filter that is already active does nothing. Any other
                            // choice replaces records with a fresh query and, unlike onResume,
                            // shows it without reversing; a type outside 0 to 4 is stored but
                            // keeps the current list.
                            if (filterType!=type){
                                filterType=type;
                                switch (filterType){
                                    case 0:
                                        //全部
                                        records=AppStorageManager.getInstance().getRecordList();
                                        break;
                                    case 1:
                                        records=AppStorageManager.getInstance().getCollectedRecords();
                                        break;
                                    case 2:
                                        records=AppStorageManager.getInstance().getRecordsByType(0);
                                        break;
                                    case 3:
                                        records=AppStorageManager.getInstance().getRecordsByType(2);
                                        break;
                                    case 4:
                                        records=AppStorageManager.getInstance().getRecordsByType(1);
                                        break;
                                    default:
                                        break;
                                }
                                adapter.setRecords(records);
                            }
                        }
                    });
        }
    }

    public final void setupListView() {
        adapter = new RecordAdapter2(this);
        binding.historyListView.setAdapter(adapter);

        // 创建左滑删除菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(HistoricalRecordsActivity.this);
                deleteItem.setIcon(R.drawable.btn_delect);
                // The delete button in each swipe menu is 200 pixels wide.
                deleteItem.setWidth(200);
                menu.addMenuItem(deleteItem);
            }
        };
        binding.historyListView.setMenuCreator(creator);
        binding.historyListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Swipe delete asks for confirmation first; on confirm, the record at the swiped
                // position is taken from the adapter's list, removed from storage and then removed
                // from the adapter.
                new PermissionDialog(getString(R.string.view_tv_his_2), getString(R.string.view_tv_his_3), new PermissionDialog.ResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            AppStorageManager.getInstance().removeRecord(adapter.getRecords().get(position));
                            adapter.removeRecord(position);
                        }
                    }
                }).show(getSupportFragmentManager(), "delect");
                // Returning false lets the list close the swipe menu while the dialog stays open.
                return false;
            }
        });
        //长按列表item
        binding.historyListView.setOnItemLongClickListener(new LongPressListener(this));
        // 点击查看详情 或者选择
        binding.historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In selection mode a tap toggles that position and recounts the true entries; for
                // example, {0:true, 1:false, 2:true} shows 2. Outside selection mode the tapped
                // record opens in the detail screen under the "data" extra.
                if (adapter.isSelectionEnabled()) {
                    // 选择模式
                    selectedMap.put(position, !selectedMap.get(position));
                    adapter.setSelectedMap(selectedMap);
                    int num = 0;
                    for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
                        int key = entry.getKey();
                        if (entry.getValue()) {
                            num++;
                        }
                    }
                    binding.textChoseNum.setText(getString(R.string.view_tv_his_1) + num);
                }else {
                    // 非选择模式
                    Intent intent = new Intent(activityContext, RecordDetailActivity.class);
                    intent.putExtra("data", records.get(position));
                    startActivity(intent);
                }
            }
        });
    }


    // 恢复默认模式
    public final void exitSelectionMode() {
        // Undoes MenuActionCallback.onMore: it turns off the adapter's selection mode, starts an
        // empty selection map and swaps the multi-select header and toolbar back to the normal
        // header and tip.
        adapter.setSelectionMode(false);
        selectedMap = new HashMap<>();
        binding.layoutHead.setVisibility(View.VISIBLE);
        binding.layoutMoreHead.setVisibility(View.GONE);
        binding.layoutTip.setVisibility(View.VISIBLE);
        binding.layoutTool.setVisibility(View.GONE);
    }



    @Override
    public void onResume() {
        super.onResume();

        // 获取记录列表
        filterType = 0;
        records = AppStorageManager.getInstance().getRecordList();
        Log.i(tag, "hisList--" + records.size());
        Collections.reverse(records);
        adapter.setRecords(records);
    }
}
