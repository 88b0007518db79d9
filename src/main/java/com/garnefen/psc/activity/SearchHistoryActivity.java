/*
 * Shows the user's recent searches and starts a new enterprise search from typed text. initData
 * calls loadSearchLog, which requests the first five log entries; on a success code it stores them
 * in historyList and sends message 1 to messageHandler, which hands the list to the adapter.
 * Pressing the keyboard's search action opens SearchActivity with an encoded keyword path, and
 * tapping a history row opens DetaiListActivity for that enterprise. The clear button asks the
 * server to delete the log and empties the adapter only when the server reports success.
 */
package com.garnefen.psc.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SearchHistoryAdapter;
import app.api.ApiClient;
import app.api.ResponseCallback;
import app.base.BaseActivity;
import app.model.EnterpriseRecord;
import app.net.response.BaseResponse;
import app.net.response.SearchLogResponse;

import com.google.gson.Gson;
import com.garnefen.psc.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SearchHistoryActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView historyView;
    public Button cancelButton, clearButton;
    public EditText searchInput;
    public LinearLayoutManager layoutManager;
    public SearchHistoryAdapter adapter;

    public List<EnterpriseRecord> historyList;

    /**
     * Bound to the looper of the thread that builds the activity, so network callbacks can post
     * here instead of touching the adapter from their own thread.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 is sent only by loadSearchLog, and only after historyList has been set, so
            // the handler always reads the newly assigned list.
            if (msg.what == 1) {
                adapter.setItems(historyList);
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_history;
    }

    @Override
    public void initData() {
        loadSearchLog();
    }

    @Override
    public void initView() {
        findViews();
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        //请求获取焦点
        searchInput.setFocusableInTouchMode(true);
        searchInput.setFocusable(true);
        searchInput.requestFocus();

        //点击软键盘的搜索键
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, with true; any other action returns false so
                // the default editor handling still runs.
                if (searchInput.getVisibility() == View.VISIBLE && actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = v.getText().toString();
                    if (search.length() > 0) {
                        Log.i("查企业", search);
                        // Uri.encode keeps the input as a single query value, e.g. "abc def"
                        // becomes "/entSearch?keyword=abc%20def".
                        String keyword = "/entSearch?keyword="+Uri.encode(search);
                        launchActivityWithKeyword(SearchActivity.class, keyword);
                    } else {
                        showToast("请输入关键字");
                    }
                    return true;
                }
                return false;
            }
        });

        //文本变化
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text puts the clear icon on the right, at compound-drawable index 2,
                // which the touch listener looks for; empty text puts the search icon on the left
                // and leaves no right icon.
                if (s.length() > 0) {
                    Drawable dx = getResources().getDrawable(R.drawable.ic_clear);
                    searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null, dx, null);
                } else {
                    Drawable dx = getResources().getDrawable(R.drawable.ic_home_search);
                    searchInput.setCompoundDrawablesWithIntrinsicBounds(dx, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //搜索文本编辑框中的清除图标监听
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand drawable, present only while the field has text.
                Drawable drawable = searchInput.getCompoundDrawables()[2];
                // 如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;

                // Hit zone for the clear icon, e.g. width 600, left padding 20 and icon width 48
                // give 532, so a release with x above 532 empties the field; returning false lets
                // the EditText still handle the touch.
                int x = searchInput.getWidth() - searchInput.getPaddingLeft() - drawable.getIntrinsicWidth();
                if (event.getX() > x) {
                    searchInput.setText("");
                }
                return false;
            }
        });

        // Vertical scrolling is turned off, so the list never scrolls by itself and relies on its
        // short five-item page.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        historyView.setLayoutManager(layoutManager);
        adapter = new SearchHistoryAdapter(this);
        historyView.setAdapter(adapter);
        adapter.setmOnItemClickListener((Serializable result) -> {
            // The adapter hands back the tapped item as Serializable; it is cast back to build the
            // detail path from its UID and name.
            EnterpriseRecord detailBean = (EnterpriseRecord) result;
            String keyword = "/entDetail?id=" + detailBean.getEntUid() + "&entName=" + detailBean.getName();
            launchActivityWithExtra(DetaiListActivity.class, "keyword", keyword);
            hideKeyboard(this);
        });
    }

    /**
     * Hides the keyboard if it is showing, and leaves it hidden otherwise.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token refers to the whole window, so the keyboard is hidden whichever
        // view holds focus.
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public void loadSearchLog() {
        // Nothing is requested when isTokenExpired is true, and the list stays empty.
        if (!isTokenExpired()) {
            HashMap<String, Object> params = new HashMap<>();
            // First page, five entries.
            params.put("pageNo", 1);
            params.put("pageSize", 5);
            params.put("type", 0);

            ApiClient.initWithParams("/api/data/searchLog/getSearchLogIndex", params)
                    .postJsonWithToken(this, new ResponseCallback() {
                        @Override
                        public void onSuccess(String result) {
                            SearchLogResponse response = new Gson().fromJson(result,
                                    SearchLogResponse.class);
                            // Any other code, a null parse result or onFailure leaves the list
                            // unchanged, with no message to the user.
                            if(response != null && response.getCode().equals("C00000")) {
                                historyList = response.getData().getList();
                                messageHandler.sendEmptyMessage(1);
                            }
                        }
                        @Override
                        public void onFailure(Exception e) {

                        }
                    });

        }
    }

    public void findViews() {
        historyView = findViewById(R.id.HistoryView);
        searchInput = findViewById(R.id.home_search_text);
        cancelButton = findViewById(R.id.cancel_btn);
        clearButton = findViewById(R.id.clear_btn);
    }

    public void clearHistoryList() {
        // Called from a network callback, so the adapter change is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(null);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                hideKeyboard(this);
                finish();
                break;
            case R.id.clear_btn:
                // The local list is cleared only after the server answers "C00000"; a failure
                // shows a toast from the worker thread, and any other code does nothing.
                ApiClient.initWithBase("/api/data/searchLog/deleteAllIndex/0")
                        .postWithToken(this, new ResponseCallback() {
                            @Override
                            public void onSuccess(String result) {
                                BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
                                if (response != null && response.getCode().equals("C00000")) {
                                    clearHistoryList();
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                showToastInThread("清空失败");
                            }
                        });
        }
    }
}
