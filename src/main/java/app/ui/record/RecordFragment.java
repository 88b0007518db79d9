/*
 * Shows one type of search records as a paged list with pull-to-refresh and load-more. initData
 * wires the list, adapter and refresh layout, then loads page one. loadData sends the paged
 * request, and its callback replaces or extends dataList and signals handler, which switches
 * between the list and the no-data text. pageNo and totalPages are shared by the listeners and the
 * callback: load-more advances pageNo only while pages remain, and a failed load-more takes it
 * back. Tapping a record opens a detail screen chosen by the record's type.
 */
package app.ui.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garnefen.psc.R;
import com.garnefen.psc.activity.DetaiListActivity;
import com.garnefen.psc.activity.PersonActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.RecordAdapter;
import app.api.ApiClient;
import app.api.ResponseCallback;
import app.model.EntRecord;
import app.net.response.DetailMsgResult;
import app.ui.base.BaseFragment;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class RecordFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public RecordAdapter adapter;
    public LinearLayoutManager layoutManager;
    public int type;
    /**
     * One-based. Reset to 1 on refresh and on each view creation, and incremented before each
     * load-more request (taken back if that request fails).
     */
    public int pageNo = 1;
    public int pageSize = 10;
    public List<EntRecord> dataList = new ArrayList<EntRecord>();
    public Integer totalPages;
    public RefreshLayout refreshLayout;
    public ConstraintLayout container;
    public TextView noDataText;

    /**
     * Message 0 shows the list and hands dataList to the adapter; message 1 hides the list and
     * shows the no-data text. Other codes are ignored.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    container.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    adapter.setItems(dataList);
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    container.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    break;

            }

            return false;
        }
    });

    /**
     * type is kept in the arguments as well as in the field, and onCreate reads it back from the
     * arguments.
     */
    public static RecordFragment newInstance(Integer type) {
        RecordFragment f = new RecordFragment();
        f.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void initData() {
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecordAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Serializable item) {
                EntRecord search = (EntRecord) item;
                    String entUid = search.getEntUid();
                // Type "0" opens the enterprise detail with the entity uid and name; any other
                // type opens the person detail with the person id and name. Both pass a relative
                // path with a query string as the keyword extra.
                if (search.getType().equals("0")) {
                    String keyword = "/entDetail?id=" + entUid + "&entName=" + search.getName();
                    openActivityWithKeyword(DetaiListActivity.class, keyword);
                } else {
                    String keyword = "/personDetail?personId=" + search.getPersonId() + "&personName=" + search.getName();
                    openActivityWithKeyword(PersonActivity.class, keyword);
                }

            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Pull-to-refresh restarts at page one and replaces the list.
                pageNo = 1;
                loadData(true);

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // totalPages is null until a successful response, so a load-more before then only
                // ends the indicator. Example: with 3 pages and pageNo 3, the toast shows and no
                // request is sent; with pageNo 2, page 3 is requested.
                if (totalPages != null && pageNo < totalPages) {
                    pageNo++;
                    loadData(false);

                } else {
                    layout.finishLoadMore(true);
                    showToast("无更多的数据");
                }
            }
        });
        pageNo = 1;
        loadData(true);

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_ent_record;
    }

    @Override
    public void initViews() {
        findViews();
        this.layoutManager = new LinearLayoutManager(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments outlive a recreation by the system, where a plain field would not.
        type = getArguments().getInt("type");
    }


    /**
     * Not an override; refresh selects which indicator to stop and whether results replace or
     * extend dataList. pageNo is copied into the parameters now, so later changes to it do not
     * affect this request. Needs an attached activity.
     */
    public void loadData(Boolean refresh) {
        HashMap<String, Object> searchParams = new HashMap<String, Object>();
        searchParams.put("pageNo", pageNo);
        searchParams.put("pageSize", pageSize);
        searchParams.put("type", type);
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApiClient
                        .initWithParams("/api/data/searchLog/getSearchLog", searchParams)
                        .postJsonWithToken(getContext(), new ResponseCallback() {
                            @Override
                            public void onSuccess(String result) {

                                // The indicator stops on any successful response, before parsing,
                                // even when the response code is not the success code.
                                if (refresh) {
                                    refreshLayout.finishRefresh(true);

                                } else {
                                    refreshLayout.finishLoadMore(true);
                                }
                                DetailMsgResult msg = (new Gson()).fromJson(result, DetailMsgResult.class);

                                // Only code C00000 changes state; any other code leaves the list
                                // and totalPages as they were.
                                if (msg != null && msg.getCode().equals("C00000")) {
                                    List<EntRecord> list = msg.getData().getList();
                                    totalPages = msg.getData().getPages();
                                    if (list != null && list.size() > 0) {

                                        if (refresh) {
                                            // Refresh takes the returned list itself as dataList,
                                            // so a later load-more appends into that same list.
                                            dataList = list;
                                        } else {
                                            dataList.addAll(list);

                                        }

                                        handler.sendEmptyMessage(0);

                                    } else {
                                        // An empty or missing page shows the no-data text.
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // Stops the indicator and gives back the page that load-more took.
                                if (refresh) {
                                    refreshLayout.finishRefresh(false);
                                } else {
                                    refreshLayout.finishLoadMore(false);
                                    pageNo--;
                                }
                            }
                        });
            }
        });
    }

    public void findViews() {
        // Called from initViews, so these lookups happen once, on the first inflation, against the
        // cached rootView.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.RecordRefreshLayout);
        container = (ConstraintLayout) rootView.findViewById(R.id.recordContainer);
        noDataText = (TextView) rootView.findViewById(R.id.no_data_text);
    }
}
