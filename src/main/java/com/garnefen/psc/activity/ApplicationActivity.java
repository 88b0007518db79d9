/*
 * Lists parks page by page from a remote search endpoint, filtered by a city, a county and a typed
 * key. initView finds the views and puts an empty-code placeholder at the head of each spinner
 * list. initData then wires the listeners, starts the city request and asks for page one. Each
 * filter change resets pageNo to 1 and reloads with refresh true, while load-more raises pageNo
 * only while it is below totalPages. Network callbacks write to the shared lists and fields, then
 * send a numbered message to messageHandler, which rebuilds a spinner adapter or switches between
 * the list and the no-data text.
 */
package com.garnefen.psc.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnefen.psc.R;
import app.adapter.ParkAdapter;
import app.base.BaseActivity;
import com.garnefen.psc.entity.AreaInfo;
import app.model.ParkInfo;
import app.model.ParkPage;
import app.api.ApiClient;
import app.api.ResponseCallback;
import com.garnefen.psc.model.response.AreaResponse;
import com.garnefen.psc.model.response.ParkPageResponse;
import app.util.broadcast.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class ApplicationActivity extends BaseActivity {
    public Toolbar toolbar;
    public SearchView searchView;
    public Spinner citySpinner;
    public Spinner countySpinner;
    public TextView noDataText;
    public RecyclerView parkListView;
    public LinearLayoutManager layoutManager;
    public ParkAdapter parkAdapter;
    public RefreshLayout refreshLayout;
    /**
     * pageNo counts from 1. pageSize is sent with each request and also divides the total count
     * when totalPages is worked out.
     */
    public Integer pageNo = 1,pageSize = 10;
    /**
     * Stays 0 until the first successful response, so a load-more before then only ends the
     * loading indicator.
     */
    public Integer totalPages = 0;
    /**
     * A null or empty value here means that filter is left out of the request. city and area hold
     * display names, not codes.
     */
    public String city,area,key;
    /**
     * Null until a refresh returns rows. A load-more appends to this list, which depends on an
     * earlier refresh having set it.
     */
    public List<ParkInfo> parkList;
    public List<HashMap<String, Object>> cityList = new ArrayList<>();
    public List<HashMap<String, Object>> countyList = new ArrayList<>();
    /**
     * Index 0 is the code and index 1 is the shown name. An entry with an empty code is a
     * placeholder that means no filter. spinnerIds pairs these keys with the text views of the
     * spinner item layout.
     */
    public String[] spinnerKeys = {"areaCode", "areaName"};
    public int[] spinnerIds = {R.id.AreaCode_Text, R.id.AreaName_Text};

    @Override
    public void initData() {

        // The request is asynchronous. The city spinner gets its adapter only when message 1
        // arrives, after the city list is filled.
        loadCities();
        //创建recycleview的layoutmanager布局管理器，并加载列表
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // initData uses views found in initViews, so initView must already have run.
        parkListView.setLayoutManager(layoutManager);
        parkAdapter = new ParkAdapter(this);
        parkListView.setAdapter(parkAdapter);

        //对列表项点击事件的监听
        parkAdapter.setOnItemClickListener(new ParkAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Serializable item) {
                ParkInfo park = (ParkInfo) item;
                int id = park.getId();
                // The park id is sent as a string extra under "key".
                launchActivityWithExtra(ParkDetailActivity.class, "key", "" + id);
            }
        });

        //刷新控件，刷新发生后会从第一页调用接口刷新数据
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;
                loadParkList(true);
            }
        });

        //刷新控件，加载发生后会下一页调用接口刷新数据
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Log.i("onLoadMore", "" + totalPages);
                // Example: 25 parks at a page size of 10 give totalPages 3. Load-more then fetches
                // pages 2 and 3, and at page 3 it only ends the indicator.
                if (pageNo < totalPages) {
                    pageNo++;
                    loadParkList(false);
                }else{
                    refreshLayout.finishLoadMore(true);
                }
            }
        });


        //城市下拉列表监听
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The position lines up with cityList because the adapter in message 1 is built on
                // this same list.
                HashMap<String, Object> selected = cityList.get(position);
                String areaCode = selected.get(spinnerKeys[0]).toString();
                if(!StringUtils.isEmpty(areaCode)){
                    city = selected.get(spinnerKeys[1]).toString();
                    // The county list restarts with a single placeholder, so counties of the
                    // previous city do not stay. loadCounties appends to it, and message 2 rebinds
                    // the spinner.
                    countyList.clear();
                    // The old county may not belong to the new city, so its filter is dropped.
                    area = null;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put(spinnerKeys[0],"");
                    map.put(spinnerKeys[1],"全部");
                    countyList.add(map);
                    //通过城市编码获取下属县区列表
                    loadCounties(areaCode);
                }else{
                    // Choosing the city placeholder, which has an empty code, removes the city
                    // filter and the county filter without loading counties.
                    city = null;
                    area = null;
                    countySpinner.setSelection(0);
                }
                // Every city choice, the placeholder included, reloads from page 1 with the
                // filters it has just set.
                pageNo = 1;
                loadParkList(true);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //县区下拉列表监听
        countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                HashMap<String, Object> map = countyList.get(position);
                String areaCode = map.get(spinnerKeys[0]).toString();
                if(!StringUtils.isEmpty(areaCode)){
                    // The county's name, not its code, becomes the area filter.
                    area = map.get(spinnerKeys[1]).toString();
                }else{
                    area = null;
                }
                pageNo = 1;
                loadParkList(true);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //搜索文本框监听事件
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //输入完成按键后出发
                key = query;
                // Submitting reloads from page 1. onQueryTextChange only stores the text, so
                // edited text also applies on the next refresh, load-more or spinner change.
                pageNo = 1;
                loadParkList(true);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //输入内容变化的时候触发
                key = newText;
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        //首次加载场站列表
        loadParkList(true);
    }

    @Override
    public void initView() {
        //初始化控件，获取id
        this.initViews();

        //左侧返回键
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search view asked for focus when the screen opened, so the keyboard may
                // still be showing when the screen is closed.
                hideKeyboard();
                ApplicationActivity.this.finish();
            }
        });

        // These steps make the search view start expanded with focus, ready for input.
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

        // Until a city is chosen, the county spinner shows only this placeholder. The adapter
        // wraps the same countyList object that the city listener later clears and fills.
        HashMap<String, Object> map = new HashMap<>();
        map.put(spinnerKeys[0],"");
        map.put(spinnerKeys[1],"县市");
        countyList.add(map);

        SimpleAdapter adapter=new SimpleAdapter(getApplicationContext(), countyList, R.layout.spinner_tem,spinnerKeys,spinnerIds);
        countySpinner.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_application;
    }

    //隐藏软键盘
    public void hideKeyboard(){
        InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView can return null before the window's decor exists. In that case nothing is
        // hidden.
        View v = this.getWindow().peekDecorView();
        if(null!=v){
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    //初始化定义的控件
    public void initViews() {
        // Added before loadCities appends its entries, so the city placeholder stays at position
        // 0.
        HashMap<String, Object> map = new HashMap<>();
        map.put(spinnerKeys[0],"");
        map.put(spinnerKeys[1],"地区");
        cityList.add(map);
        toolbar = findViewById(R.id.park_toolBar);
        searchView = findViewById(R.id.park_search);
        citySpinner = findViewById(R.id.spinner);
        countySpinner = findViewById(R.id.spinner2);
        parkListView = findViewById(R.id.parkListView);
        refreshLayout = findViewById(R.id.RecordRefreshLayout);
        noDataText = findViewById(R.id.text_noData);
    }

    //加载场站列表 refresh为true时刷新数据，为false时加载数据
    public void loadParkList(Boolean refresh){
        // pageNo and pageSize are always sent. key, city and area are sent only when they are
        // non-empty.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        if(!StringUtils.isEmpty(key))
            params.put("key", key);
        if(!StringUtils.isEmpty(city))
            params.put("city", city);
        if(!StringUtils.isEmpty(area))
            params.put("area", area);
        Log.i("getParkInfo", "" + params);
        // The request starts from the main thread. The callbacks read refresh and the fields at
        // the time they run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApiClient.initWithParams("/api/data/territoryQuery/searchParkInfo", params)
                        .postJsonNoToken(getApplicationContext(), new ResponseCallback() {

                            @Override
                            public void onSuccess(String resp) {
                                //结束刷新或加载状态
                                if (refresh) {
                                    // The indicator is ended before parsing, so it stops whatever
                                    // the response holds.
                                    refreshLayout.finishRefresh(true);
                                } else {
                                    refreshLayout.finishLoadMore(true);
                                }

                                Gson gson = new Gson();
                                ParkPageResponse singleResult = gson.fromJson(resp, ParkPageResponse.class);
                                // If the parse gives null or the code does not match, the list,
                                // totalPages and the views are left unchanged, and a next page's
                                // number is taken back so that the next load-more asks for it again.
                                if(singleResult != null && singleResult.getCode().equals("C00000")){
                                    ParkPage parkPage = singleResult.getData();
                                    //根据总站数和页面容量计算总页数
                                    totalPages = (int) Math.ceil(((double)parkPage.getCounts() / (double)pageSize));
                                    List<ParkInfo> list = parkPage.getResult();
                                    // An empty page on refresh shows the no-data text through
                                    // message 3 and leaves parkList unchanged. On load-more it
                                    // only shows a toast.
                                    if(list != null && list.size() > 0){
                                        if(refresh){
                                            // A refresh replaces the whole list with page one,
                                            // which drops the rows of earlier pages.
                                            parkList = list;
                                        }else{
                                            parkList.addAll(list);
                                        }
                                        // The views are changed only inside messageHandler, never
                                        // directly in this callback.
                                        messageHandler.sendEmptyMessage(0);
                                    }else{
                                        if(refresh){
                                            messageHandler.sendEmptyMessage(3);
                                        }else{
                                            showToastInThread("没有更多数据");
                                        }
                                    }
                                }else if(!refresh){
                                    pageNo--;
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                //结束刷新或加载状态
                                if (refresh) {
                                    refreshLayout.finishRefresh(true);
                                } else {
                                    refreshLayout.finishLoadMore(true);
                                    // The page number raised by load-more is taken back, so the
                                    // same page is asked for on the next load-more.
                                    pageNo--;
                                }
                            }
                        });
            }
        });
    }

    //加载省级城市列表
    public final void loadCities(){
        // The path holds a fixed area code. The children it returns become the city entries.
        ApiClient.initWithBase("/api/data/areaCode//getArea/350000").getWithoutToken(getApplicationContext(), new ResponseCallback() {

            @Override
            public void onSuccess(String resp) {
                Gson gson = new Gson();
                AreaResponse singleResult = gson.fromJson(resp, AreaResponse.class);
                if(singleResult.getCode().equals("C00000")){
                    //处理请求结果
                    for (AreaInfo item : singleResult.getData()) {
                        HashMap<String, Object> map = new HashMap<>();
                        // Each area becomes a two-key map that matches spinnerKeys, the form
                        // SimpleAdapter needs.
                        map.put(spinnerKeys[0], item.getAreaCode().toString());
                        map.put(spinnerKeys[1], item.getAreaName().toString());
                        cityList.add(map);
                    }
                    // Message 1 builds a new adapter over the whole cityList, placeholder
                    // included.
                    messageHandler.sendEmptyMessage(1);
                }else{
                    Log.e("BindCitySpinner", singleResult.getMsg());
                }
            }
            @Override
            public void onFailure(Exception e) {
                Log.e("BindCitySpinner",String.valueOf(e.getMessage()));
            }
        });
    }

    //加载县区列表
    public final void loadCounties(String code){
        // code is the areaCode of the chosen city. The returned counties are appended after the
        // placeholder that the city listener added.
        ApiClient.initWithBase("/api/data/areaCode//getArea/" +code).getWithoutToken(getApplicationContext(), new ResponseCallback() {

            @Override
            public void onSuccess(String resp) {
                Gson gson = new Gson();
                AreaResponse singleResult = gson.fromJson(resp, AreaResponse.class);
                if(singleResult.getCode().equals("C00000")){
                    for (AreaInfo item : singleResult.getData()) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put(spinnerKeys[0], item.getAreaCode().toString());
                        map.put(spinnerKeys[1], item.getAreaName().toString());
                        countyList.add(map);
                    }
                    // Message 2 rebinds the county spinner to the refilled countyList.
                    messageHandler.sendEmptyMessage(2);
                }else{
                    Log.e("BindCitySpinner", singleResult.getMsg());
                }
            }
            @Override
            public void onFailure(Exception e) {
                Log.e("BindCitySpinner",String.valueOf(e.getMessage()));
            }
        });
    }

    //接收子线程发送的Message对象，处理界面UI内容的变化
    public Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    //城市列表数据发生变化 刷新下拉列表内部内容
                    SimpleAdapter cityAdapter=new SimpleAdapter(getApplicationContext(), cityList, R.layout.spinner_tem,spinnerKeys,spinnerIds);
                    citySpinner.setAdapter(cityAdapter);
                    break;
                case 2:
                    //县区列表数据发生变化 刷新下拉列表内部内容
                    SimpleAdapter countyAdapter=new SimpleAdapter(getApplicationContext(), countyList, R.layout.spinner_tem,spinnerKeys,spinnerIds);
                    countySpinner.setAdapter(countyAdapter);
                    break;
                case 0:
                    //场站列表内容发生变化 刷新列表
                    parkListView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    // The adapter takes the current parkList, which is either replaced or
                    // appended, and redraws all items.
                    parkAdapter.setItems(parkList);
                    parkAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    //没有场站列表数据
                    noDataText.setVisibility(View.VISIBLE);
                    // The list is hidden rather than cleared, so the old rows come back when
                    // message 0 shows it again.
                    parkListView.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
