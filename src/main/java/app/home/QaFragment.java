/*
 * Runs the customer-service question screen. When the view is created, it fetches the question
 * categories for the current language, shows them in a horizontal list and loads the questions of
 * the first category. Choosing a category reloads the question list. Tapping a question appends
 * that entry to the conversation list, and the send button appends the typed text with a fixed
 * reply. Callback results are applied on the UI thread only while the fragment is attached, and
 * each addition scrolls the container to the bottom.
 */
package app.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.QaAdapter;
import app.adapter.QaClassAdapter;
import app.adapter.QaMsgAdapter;

import app.binding.CustomerServiceBinding;
import app.util2.AppState;

import com.android.shenyin.R;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.QaBean;
import com.android.shenyin.http.entity.QaClassBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class QaFragment extends Fragment implements View.OnClickListener {

    public CustomerServiceBinding binding;
    public QaAdapter listAdapter;
    public QaMsgAdapter messageAdapter;
    public QaClassAdapter classAdapter;
    /**
     * Categories from the last successful fetch. Category clicks index into this list by position,
     * in the order given to classAdapter.
     */
    public ArrayList<QaClassBean> classes;
    /**
     * The current category's questions, replaced together with listAdapter's items, so a tapped
     * row's position picks the same entry here.
     */
    public List<QaBean.ListBean> messages;

    public static QaFragment newInstance() {
        return new QaFragment();
    }

    /**
     * 加载问答列表
     */
    public final void loadQaList(QaClassBean bean) {

        OkHttpManager.getInstance().getRequest(HttpConfig.url_get_qa + "1?categoryId=" + bean.getId()+"&languageCode="+ AppState.languageCodes[AppState.retryCount], new BaseCallBack<QaBean>() {
            @Override
            public void onSuccess(QaBean itemBeans) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (itemBeans != null && itemBeans.getList() != null) {
                            messages = itemBeans.getList();
                            listAdapter.setItems(messages);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> Toast.makeText(activity, getString(R.string.view_tv_help_2) + msg, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Response response) {

            }

        });

    }


    @Override
    public void onClick(View view) {
        // Blank or whitespace-only input only shows a hint. Otherwise the field is cleared and the
        // text is added as a message whose content is the fixed reply view_tv_kf_2.
        if (view.getId() == R.id.btn_send) {
            // 获取输入的内容
            String userInput = binding.inputField.getText().toString().trim();

            if (TextUtils.isEmpty(userInput)) {
                Toast.makeText(getContext(),R.string.view_tv_kf_1,Toast.LENGTH_SHORT).show();
            }else{
                binding.inputField.setText("");

                QaBean.ListBean send = new QaBean.ListBean();
                send.setTitle(userInput);
                send.setContent(getString(R.string.view_tv_kf_2));

                // 显示结果
                messageAdapter.addMessage(send);
                // Posted so the scroll runs after the new message has been laid out, which lets it
                // reach the real bottom.
                binding.scrollContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        binding.scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_kf, container, false);
        listAdapter = new QaAdapter(getContext());
        messageAdapter = new QaMsgAdapter(getActivity());

        // List must manager first
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        binding.messageList.setLayoutManager(linearLayout);

        classAdapter = new QaClassAdapter(getContext());

        // The names cross over: messageList shows the categories, questionList the questions and
        // answerList the conversation.
        binding.messageList.setAdapter(classAdapter);
        binding.questionList.setAdapter(listAdapter);
        binding.answerList.setAdapter(messageAdapter);

        //设置默认头像
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = RequestOptions.circleCropTransform();
        Glide.with(getContext()).load(R.drawable.ic_kf_logo).apply(requestOptions).into(binding.sendImage);



        // The category list is stored in classes at once, while the adapter update waits for the
        // UI thread. The first category's questions are requested straight from this callback, and
        // a null or empty result loads nothing.
        OkHttpManager.getInstance().getRequest(HttpConfig.url_get_qa_list+"?languageCode="+AppState.languageCodes[AppState.retryCount], new BaseCallBack<ArrayList<QaClassBean>>() {
            @Override
            public void onSuccess(ArrayList<QaClassBean> qaClassBeans) {
                classes = qaClassBeans;
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        classAdapter.setClasses(qaClassBeans);
                    }
                });

                if (qaClassBeans != null && qaClassBeans.size()>0){
                    loadQaList(qaClassBeans.get(0));
                }
            }

            @Override
            public void onFailure(String msg) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> Toast.makeText(activity, getString(R.string.view_tv_help_2) + msg, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Response response) {

            }

        });

        // A category tap highlights the category, loads its questions and scrolls to the bottom.
        // classes already holds the fetched list by the time the adapter has rows to tap.
        classAdapter.setClickListener(position -> {
            classAdapter.setSelectedPosition(position);
            loadQaList(classes.get(position));
            binding.scrollContainer.post(new Runnable() {
                @Override
                public void run() {
                    binding.scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        });


        // 为ListView设置项点击监听器
        binding.questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Copies the tapped question entry from messages into the conversation, since messages
            // and listAdapter hold the same list.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 在这里处理项点击事件
                // position参数是被点击项的位置
                messageAdapter.addMessage(messages.get(position));
                binding.scrollContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        binding.scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });


        binding.headerImage.setOnClickListener(this);

        return binding.getRoot();
    }
}
