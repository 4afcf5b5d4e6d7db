/*
 * Hosts a check screen: it inflates a layout, looks up its views and binds a SimpleAdapter to the
 * list of maps held in the list field, while a CheckActivityLogic built with this activity is kept
 * for later calls. When a launched activity returns, the result handler sets a shared application
 * flag, calls the logic's startThead, and for some request codes calls restAdpter depending on
 * network or location state. Getters and setters expose the views, adapter and list to other code.
 */
package com.zendetro.onekeydisclose.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.onekeydisclose.logic.CheckActivityLogic;
import com.zendetro.onekeydisclose.util.AllkeyApplication;
import com.zendetro.onekeydisclose.util.OtherUtil;
import com.zendetro.a.widget.RoundProgressBar;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckActivity extends GeneralFragmentActivity{

    private static final long serialVersionUID = -265393260632779154L;

    private RoundProgressBar mRoundProgressBar;
    private ProgressBar progressBar;
    private Button cxjc;
    private Button yjxf;
    private TextView nowcheck;
    private TextView nowcheck_xm;
    private ListView listview;
    private TextView xmsm;
    private SimpleAdapter adapter = null;
    /**
     * The adapter keeps a reference to this list object, so setList after setlistview leaves the
     * adapter showing the old list; changes must go into this same list and be followed by
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private CheckActivityLogic mainActivityLogic = null;
    private LinearLayout jcxf;
    private TextView btn_black_key;

    /**
     * Set in initUI to the current instance, so each new CheckActivity overwrites the value left
     * by the previous one.
     */
    public static Context context;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_old);
        context = this;
        mRoundProgressBar = findViewById(R.id.roundProgressBar);
        progressBar = findViewById(R.id.progressBar);
        cxjc = findViewById(R.id.cxjc);
        yjxf = findViewById(R.id.yjxf);
        nowcheck = findViewById(R.id.nowcheck);
        nowcheck_xm = findViewById(R.id.nowcheck_xm);
        xmsm = findViewById(R.id.xmsm);
        listview = findViewById(R.id.listview);
        jcxf = findViewById(R.id.jcxf);
        btn_black_key = findViewById(R.id.btn_black_key);
        // Must follow the findViewById calls, since setlistview calls setAdapter on listview.
        setlistview();
    }

    @Override
    protected void initActivity() {
        mainActivityLogic = new CheckActivityLogic(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These two steps run for every result, whatever the request or result code, before the
        // switch.
        AllkeyApplication.taskflag = true;
        mainActivityLogic.startThead();
        switch (requestCode) {
            // Request code 1 and unknown codes get only the common steps above.
            case 1:
                break;
            case 2:
                // For code 2, a connection leads to restAdpter; without one startThead is called a
                // second time.
                if (OtherUtil.getInstance().isConn(this)) {
                    mainActivityLogic.restAdpter();
                } else {
                    mainActivityLogic.startThead();
                }
                break;
            case 3:
                // For code 3, restAdpter runs only when islocationManager returns true; otherwise
                // nothing more happens.
                if (OtherUtil.getInstance().islocationManager(this)) {
                    mainActivityLogic.restAdpter();
                }
                break;

            default:
                break;
        }
    }


    public void setlistview() {
        // Each map in list gives values under the keys sm, xmmc and wtbj, bound in that order to
        // the views R.id.sm, R.id.xmmc and R.id.wtbj in each row.
        adapter = new SimpleAdapter(this, list, R.layout.list_itme, new String[]{
                "sm", "xmmc", "wtbj"}, new int[]{
                R.id.sm, R.id.xmmc, R.id.wtbj});
        // Puts a Bitmap value into an ImageView and returns true; any other view and value pair
        // returns false so SimpleAdapter applies its own binding.
        adapter.setViewBinder((view, data, textRepresentation) -> {
            if (view instanceof ImageView && data instanceof Bitmap) {
                ImageView i = (ImageView) view;
                i.setImageBitmap((Bitmap) data);
                return true;
            }
            return false;
        });
        listview.setAdapter(adapter);
        // At this point the list is still empty unless it was filled before initUI ran.
        adapter.notifyDataSetChanged();
    }

    /**
     * The setters here only replace the field; the view in the inflated layout stays unchanged.
     */
    public RoundProgressBar getmRoundProgressBar() {
        return mRoundProgressBar;
    }

    public void setmRoundProgressBar(RoundProgressBar mRoundProgressBar) {
        this.mRoundProgressBar = mRoundProgressBar;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public Button getCxjc() {
        return cxjc;
    }

    public void setCxjc(Button cxjc) {
        this.cxjc = cxjc;
    }

    public Button getYjxf() {
        return yjxf;
    }

    public void setYjxf(Button yjxf) {
        this.yjxf = yjxf;
    }

    public TextView getNowcheck() {
        return nowcheck;
    }

    public void setNowcheck(TextView nowcheck) {
        this.nowcheck = nowcheck;
    }

    public TextView getNowcheck_xm() {
        return nowcheck_xm;
    }

    public void setNowcheck_xm(TextView nowcheck_xm) {
        this.nowcheck_xm = nowcheck_xm;
    }

    public ListView getListview() {
        return listview;
    }

    public void setListview(ListView listview) {
        this.listview = listview;
    }

    public TextView getXmsm() {
        return xmsm;
    }

    public void setXmsm(TextView xmsm) {
        this.xmsm = xmsm;
    }

    public SimpleAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(SimpleAdapter adapter) {
        this.adapter = adapter;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    public LinearLayout getJcxf() {
        return jcxf;
    }

    public void setJcxf(LinearLayout jcxf) {
        this.jcxf = jcxf;
    }

    public TextView getBtn_black_key() {
        return btn_black_key;
    }

    public void setBtn_black_key(TextView btn_black_key) {
        this.btn_black_key = btn_black_key;
    }
}
