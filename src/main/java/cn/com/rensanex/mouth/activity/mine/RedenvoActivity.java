/*
 * Shows the user's red envelopes, fetched page by page from the "S_BonusList" web service, and
 * lets the user add one by its serial code through "S_AddBonus". initView binds the adapter to an
 * empty list, uses myredtext as the list's empty view and runs the first fetch. onResume clears
 * the adapter and fetches again, so the adapter is reloaded at each resume as well as at creation.
 * A successful add also clears the adapter and fetches again. pageIndex and pageSize go with every
 * fetch; onRefresh sets pageIndex back to 1 and onLoadMore raises it.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.adapter.RedenvoAdapter;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.RedenvoInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.view.pullview.AbPullListView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedenvoActivity extends BaseActivity {


    @ViewInject(R.id.redenvoListView)
    private AbPullListView redListView;

    private RedenvoAdapter mAdapter;

    /**
     * One-based page number sent as Page_Index; only onRefresh resets it and only onLoadMore
     * raises it, so it keeps its value across resumes and adds.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Empty list given to the adapter during setup; fetched pages go to the adapter as a separate
     * list, so this field is only read afterwards for its size in a log line.
     */
    private List<RedenvoInfo> list;

    @ViewInject(R.id.addRedBtn)
    private Button addRed_button;
    @ViewInject(R.id.myredtext)
    private TextView myredtext;
    @ViewInject(R.id.edredcode)
    private EditText edredcode;

    @Override
    protected void onPause() {
        // The statistics call is wrapped so an exception from it is only printed and super.onPause
        // is still reached.
        try {
            StatService.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(this, R.layout.activity_redenvelope);
        // initView must run after the layout is set, because it looks up myredtext and uses the
        // view fields.
        initView();
    }

    private void initView() {
        // myredtext is the empty view while the adapter has no rows, and the fetch callback writes
        // its no-match text into this same view.
        redListView.setEmptyView(findViewById(R.id.myredtext));
        mAdapter = new RedenvoAdapter(mContext);
        list = new ArrayList<RedenvoInfo>();
        mAdapter.setList(list);
        redListView.setAdapter(mAdapter);
        // Both pull gestures are switched off, so on this screen the list is reloaded by onResume
        // and by a successful add.
        redListView.setPullLoadEnable(false);
        redListView.setPullRefreshEnable(false);
        // The Activity lifecycle calls onResume right after onCreate, so opening the screen issues
        // this fetch and another from onResume.
        getredenvo();
    }

    /*
     * 添加红包序号按钮
     */
    @OnClick(R.id.addRedBtn)
    public void onClick_rightBtn(View v) {
        // The code is not trimmed, so a code made only of spaces passes the empty check and is
        // sent as typed.
        String redcode = edredcode.getText().toString();
        if (TextUtils.isEmpty(redcode)) {
            showToast(R.string.error_redcode_redenvo);
            edredcode.setFocusable(true);
            edredcode.requestFocus();
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("User_ID", application.getUserInfo().getUser_id());
            params.put("Bonus_SN", redcode);
            showProgress("正在加载中...");
            WebServiceUtils.callWebService("S_AddBonus", params,
                    new WebServiceUtils.WebServiceCallBack() {
                        @Override
                        public void callBack(Object result) {
                            dismissProgress();
                            Log.i("info", String.valueOf(result));
                            if (result != null) {
                                Bean bean = JSON.parseObject(result.toString(), Bean.class);
                                int state = bean.getState();
                                // State 1 counts as a successful add: the adapter is cleared and
                                // the current page fetched again. Any other state empties the
                                // input and focuses it. A null result only dismisses the progress.
                                if (state == 1) {
                                    mAdapter.removeAll();
                                    getredenvo();
                                } else {
                                    showToast("请输入正确的红包序号");
                                    edredcode.setFocusable(true);
                                    edredcode.requestFocus();
                                    edredcode.setText("");
                                }
                            }
                        }

                    });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps rows from the previous load off the screen while the new request
        // runs.
        mAdapter.removeAll();
        getredenvo();
        try {
            StatService.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getredenvo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("User_ID", application.getUserInfo().getUser_id());
        params.put("Page_Size", pageSize);
        params.put("Page_Index", pageIndex);

        Log.e("img", "--=----" + list.size());
        showProgress("正在加载中");
        WebServiceUtils.callWebService("S_BonusList", params,
                new WebServiceUtils.WebServiceCallBack() {
                    @Override
                    public void callBack(Object result) {
                        dismissProgress();
                        Log.i("info", String.valueOf(result));
                        if (null != result) {
                            Bean bean = JSON.parseObject(result.toString(), Bean.class);
                            int state = bean.getState();
                            // Outcomes: state 1 with non-empty data fills the adapter; state 1
                            // with null or empty data, or any other state, writes the no-match
                            // text into the empty view; a null result changes nothing but the
                            // progress.
                            if (state == 1) {
                                if (bean.getData() == null || bean.getData().equals("")) {
                                    dismissProgress();
                                    myredtext.setText("暂无匹配红包");
                                } else {
                                    // This local list hides the field of the same name, so only
                                    // the adapter gets the parsed page.
                                    List<RedenvoInfo> list = JSON.parseArray(bean.getData(), RedenvoInfo.class);
                                    mAdapter.setList(list);
                                }

                            } else {
                                dismissProgress();
                                myredtext.setText("暂无匹配红包");
                            }
                        }
                    }
                });
    }

    public void onRefresh() {
        // 这里的pageindex == 1的参数和下面onloadmore中的++是有一定关系
        this.pageIndex = 1;
        mAdapter.removeAll();
        getredenvo();
        // stopRefresh runs as soon as the request is issued, before its response arrives.
        redListView.stopRefresh();
    }

    public void onLoadMore() {
        // From page 1 this asks for Page_Index 2 with Page_Size 10; stopLoadMore likewise runs
        // before the response.
        this.pageIndex++;
        getredenvo();
        redListView.stopLoadMore();
    }
}
