/*
 * A help menu whose six entries are routed by one onClick switch on view id. Entries open the FAQ,
 * consultation, check-tool or feedback screens, show a toast, or open a customer service dialog.
 * The dialog lists two service lines. Tapping a line runs callPhone, which validates the number
 * and asks for confirmation. On confirmation, phoneCount reports the number to the server and the
 * app then tries to place a direct call.
 */
package com.zendetro.a.activitys.help;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkConfig;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.onekeydisclose.activity.CheckActivity;
import com.zendetro.wqzs.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 作用说明：帮助反馈页面
 */
public class HelpActivity extends BaseActivity {

    /**
     * Kept as a field so the cancel listener can dismiss it. A new dialog replaces it on each
     * showServiceDialog call.
     */
    private Dialog serviceDialog;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_help_feedback);
    }

    /**
     * Nothing to look up here; every view is reached in initData.
     */
    @Override
    protected void initUI() {

    }

    @Override
    protected void initData() {
        mTVTopTitle.setText("帮助反馈");
        mIVTopLeft.setVisibility(View.VISIBLE);
        // Registers the activity itself, so all six entries go through onClick below.
        findViewById(R.id.helpActivity_tv_question).setOnClickListener(this);
        findViewById(R.id.helpActivity_tv_onlineService).setOnClickListener(
                this);
        findViewById(R.id.helpActivity_tv_onlineConsult).setOnClickListener(
                this);
        findViewById(R.id.helpActivity_tv_checkTools)
                .setOnClickListener(this);
        findViewById(R.id.helpActivity_tv_showVedio).setOnClickListener(this);
        findViewById(R.id.helpActivity_tv_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class's click handling runs first. Ids not listed in this switch fall through
        // to default and do nothing more.
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.helpActivity_tv_question: // 常见问题
                intent = new Intent(this, CommonQuestionActivity.class);
                startActivity(intent);
                break;
            case R.id.helpActivity_tv_onlineService: // 在线客服
                showServiceDialog();
                break;
            case R.id.helpActivity_tv_onlineConsult:// 在线咨询
                intent = new Intent(this, OnlineConsultActivity.class);
                startActivity(intent);
                break;
            case R.id.helpActivity_tv_checkTools: // 检查工具
                intent = new Intent(this, CheckActivity.class);
                startActivity(intent);
                break;
            case R.id.helpActivity_tv_showVedio: // 查看视频
                showShortToast("功能正在建设中....");
                break;
            case R.id.helpActivity_tv_feedback: // 意见反馈
                intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void showServiceDialog() {
        serviceDialog = new Dialog(this);
        serviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        serviceDialog.setContentView(R.layout.n_dialog_help_service);
        // Touching outside does not close the dialog; the cancel entry dismisses it explicitly.
        serviceDialog.setCanceledOnTouchOutside(false);
        TextView next1_tv_content = (TextView) serviceDialog
                .findViewById(R.id.serviceDialog_tv_app);
        TextView next2_tv_content = (TextView) serviceDialog
                .findViewById(R.id.serviceDialog_tv_fee);

        // The text is HTML rendered by Html.fromHtml: a title line, a blank line, then a smaller
        // grey note.
        next1_tv_content.setText(Html
                .fromHtml("APP应用客服(4000000000)" +
                        "<br>" +
                        "<br>" +
                        "<small>" +
                        "<font color='#bbbbbb'>" +
                        "客服工作时间：周一至周五 8:30 - 17:30" +
                        "</font>" +
                        "</small>"));
        next2_tv_content.setText(Html
                .fromHtml("资费客服(10000-9)" +
                        "<br>" +
                        "<br>" +
                        "<small>" +
                        "<font color='#bbbbbb'>" +
                        "如果您要了解最新资费套餐，请您拨打10000转9。" +
                        "</font>" +
                        "</small>"));
        // The number dialed is a literal separate from the one in the displayed text, so changing
        // one does not change the other.
        serviceDialog.findViewById(R.id.serviceDialog_tv_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone("02500000000");
            }
        });
        serviceDialog.findViewById(R.id.serviceDialog_tv_fee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone("10000");
            }
        });
        serviceDialog.findViewById(R.id.serviceDialog_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serviceDialog.dismiss();

            }
        });
        serviceDialog.show();
    }

    private void callPhone(final String phoneNum) {
        try {
            // A number that fails isGlobalPhoneNumber gets a toast and no confirmation dialog.
            if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNum)) {
                new AlertDialog.Builder(HelpActivity.this)
                        .setTitle("呼叫")
                        .setIcon(R.drawable.ic_call)
                        .setMessage(String.format("是否呼叫%s?", phoneNum))
                        .setPositiveButton("呼叫",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        // The number is reported before the call is attempted, so
                                        // the server is told even if dialing then fails or the
                                        // permission is refused.
                                        phoneCount(phoneNum);
                                        // ACTION_CALL dials directly and needs CALL_PHONE
                                        // permission; if it is refused, the exception is caught
                                        // here and shows a toast.
                                        try {
                                            Intent phoneIntent = new Intent(
                                                    "android.intent.action.CALL",
                                                    Uri.parse("tel:" + phoneNum));
                                            startActivity(phoneIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showShortToast("拨号程序异常");
                                        }
                                    }
                                })
                        .setNegativeButton("取消", null).show();
            } else {
                showShortToast("手机号码不正确");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast("拨号程序异常");
        }
    }

    /**
     * 调用该接口告知后台所拨打的号码
     */
    private void phoneCount(String phoneType) {
        Parameter parameter = new Parameter(this);
        Map<String, Object> data = new HashMap<>();
        // Although the parameter is named phoneType, it carries the dialed number under
        // "byCallPhone".
        data.put("byCallPhone", phoneType);
        parameter.setData(data);
        NetworkUtil.getInstance().post(
                NetworkConfig.ACTION_PHONESTATE_COUNT, parameter,
                new NetworkCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFail(String statusCode, String msg,
                                       String errorMsg) {

                    }
                });
    }
}
