package com.zendetro.a.activitys.patrol;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.wqzs.R;

/**
 * Waits for an NFC tag and returns its UID as upper-case hex (e.g. "04A1...") under "NFC_ID"
 * with RESULT_OK, the form the patrol point list compares tags in. Title from "activityTitle".
 */
public class NFCScanActivity extends BaseActivity {

    private NfcAdapter mNFCAdapter;
    private PendingIntent pendingIntent;
    private TextView mTVTip;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_nfc_scan);
    }

    @Override
    protected void initUI() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTip = (TextView) findViewById(R.id.nfcScan_tv_tip);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("activityTitle");
        mTVTopTitle.setText(TextUtils.isEmpty(title) ? "NFC刷卡" : title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // checked on every resume, so returning from the NFC settings picks the adapter up
        mNFCAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNFCAdapter == null) {
            mTVTip.setText("设备不支持NFC功能");
        } else if (!mNFCAdapter.isEnabled()) {
            mTVTip.setText("当前设备未开启NFC功能");
            showChooseDialog("提示", "当前设备未开启NFC功能\n是否开启?", "取消", "设置", false, false,
                    new DialogBtnClickedListener() {
                        @Override
                        public void onClick(Button button) {
                            finish();
                        }
                    }, new DialogBtnClickedListener() {
                        @Override
                        public void onClick(Button button) {
                            startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                        }
                    });
        } else {
            mTVTip.setText("请将手机背面靠近NFC标签");
            // SINGLE_TOP: a tag read while this screen is in front comes to onNewIntent
            pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            mNFCAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        if (mNFCAdapter != null && mNFCAdapter.isEnabled()) {
            mNFCAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        String id = tag == null ? "" : toHexString(tag.getId());
        if (TextUtils.isEmpty(id)) {
            showShortToast("扫描失败,请重试");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("NFC_ID", id));
        finish();
    }

    /** Tag UID as upper-case hex, two characters per byte, no separators. */
    private static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
