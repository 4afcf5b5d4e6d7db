/*
 * Shows the about screen: sets the top bar title and back icon, then fills one text view with the
 * app version from AppUtil and another with a fixed product description.
 */
package com.zendetro.a.activitys.settings;

import android.view.View;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.wqzs.R;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity {
    private TextView versionTv;
    private TextView introductionTv;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initUI() {
        versionTv = (TextView) findViewById(R.id.aboutActivity_tv_version);
        introductionTv = (TextView) findViewById(R.id.aboutActivity_tv_description);
    }

    @Override
    protected void initData() {
        mTVTopTitle.setText("关于我们");
        mIVTopLeft.setVisibility(View.VISIBLE);

        // The version text is the value AppUtil returns for this context, shown after a "v: "
        // prefix.
        versionTv.setText("v: " + AppUtil.getAppVersion(this));
        // The description is fixed text; the lone newline strings between sentences leave blank
        // lines between paragraphs.
        introductionTv.setText("外勤助手是为外销、外巡、外送、外修类中小企业提供的基于位置服务的外勤管理信息化产品。\n"
                + "\n"
                + "它依托中国电信CDMA网络及定位、GIS、短信等能力，通过联网PC和移动终端，满足企业对外勤人员的定位调度、考勤管理、工作协同及信息沟通等需求，提高外勤人员工作效率，节约企业运营管理成本。\n"
                + "\n"
                + "外勤助手产品形态包括Web管理门户和外勤人员手机客户端软件两种。企业管理人员通过联网PC登录Web管理门户，可以对外勤人员进行位置管理、任务调度、工作管理、考勤管理、客户管理、报表查看及系统设置等；\n"
                + "\n"
                + "企业外勤人员则通过手机客户端软件与PC侧的管理人员进行信息交互，如用手机进行签到考勤、客户拜访、数据采集、上报工作、上传位置与照片、地图定位和日程管理等。");
    }
}
