/*
 * Requests a verification code for the phone number passed in the fragment's arguments, then
 * checks the code the user types before passing it to the hosting activity. onActivityCreated
 * sends the first request. A successful reply stores the code id and an optional code, then starts
 * a 120-second countdown on a Handler that keeps the request label disabled. The Next button
 * checks these stored values against the input, in order, before calling onVFCodeVerified.
 */
package com.zendetro.a.activitys.start;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVFCodeFragment extends BaseFragment {


    public GetVFCodeFragment() {
        // Required empty public constructor
    }

    /**
     * Key under which newInstance stores the number and onCreate reads it back.
     */
    private static final String ARG_PARAM_PHONE_NUMBER = "phoneNumber";

    private String phoneNumber;


    private EditText mETVFCode;

    private TextView mTVGetVFCode;

    /**
     * Value of the reply's "random" field; when it is empty, Next skips the local comparison.
     */
    private String vfCodeFromServer;

    /**
     * Empty until a request succeeds; Next refuses to continue while it is empty.
     */
    private String vfCodeId;

    /**
     * Seconds left in the countdown; the runnable lowers it and the handler shows it.
     */
    private int timeCount;

    public static GetVFCodeFragment newInstance(String phoneNumber) {
        GetVFCodeFragment fragment = new GetVFCodeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_PHONE_NUMBER, phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments and an empty number both fail here, since getVFCode sends the number
        // as loginName.
        if (getArguments() == null) {
            throw new RuntimeException("the phone number to get vfCode is null");
        }
        phoneNumber = getArguments().getString(ARG_PARAM_PHONE_NUMBER);
        if (TextUtils.isEmpty(phoneNumber)) {
            throw new RuntimeException("the phone number to get vfCode is null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.n_fragment_get_vf_code, container, false);

        mETVFCode = (EditText) view.findViewById(R.id.getVFCodeFragment_et_vfCode);
        TextView tvPhoneNumber = (TextView) view.findViewById(R.id.getVFCodeFragment_tv_phoneNumber);
        tvPhoneNumber.setText("发送验证码至: " + phoneNumber);

        mTVGetVFCode = (TextView) view.findViewById(R.id.getVFCodeFragment_tv_getVFCode);
        // Starts blank and clickable; the countdown fills in the text after the first successful
        // request.
        mTVGetVFCode.setText("");
        mTVGetVFCode.setEnabled(true);
        mTVGetVFCode.setOnClickListener(this);

        Button btnNext = (Button) view.findViewById(R.id.getVFCodeFragment_btn_next);
        btnNext.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mTVGetVFCode already exists when a reply starts the
        // countdown.
        getVFCode();
    }

    private ForgetPasswordFragmentHandler mFragmentHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ForgetPasswordFragmentHandler, or attaching throws.
        if (context instanceof ForgetPasswordFragmentHandler) {
            mFragmentHandler = (ForgetPasswordFragmentHandler) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.getVFCodeFragment_tv_getVFCode:
                getVFCode();
                break;

            // The checks run in order: a code id exists, the input is not blank, and the input
            // matches the server's code when one was sent. Only then is the handler given the
            // trimmed code and the id, and each failed check shows its own toast.
            case R.id.getVFCodeFragment_btn_next:
                try {
                    if (TextUtils.isEmpty(vfCodeId)) {
                        showShortToast("请先获取短信验证码");
                    } else if (TextUtils.isEmpty(mETVFCode.getText().toString().trim())) {
                        showShortToast("请输入您收到的短信验证码");
                    } else if (!TextUtils.isEmpty(vfCodeFromServer) && !vfCodeFromServer.equals(mETVFCode.getText().toString().trim())) {
                        showShortToast("您输入的验证码错误,请重新输入");
                    } else if (mFragmentHandler != null) {
                        mFragmentHandler.onVFCodeVerified(true, mETVFCode.getText().toString().trim(),vfCodeId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Each message redraws the label from timeCount; at zero it shows the retry text and makes the
     * label clickable again.
     */
    private Handler mVFCodeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (timeCount == 0) {
                mTVGetVFCode.setText("重新获取验证码");
                mTVGetVFCode.setEnabled(true);//使可以点击
            } else {
                mTVGetVFCode.setText(timeCount + "s后重新获取验证码");
            }
        }

    };

    public void getVFCode() {
        Parameter parameter = new Parameter(getActivity().getApplicationContext());

        Map<String, String> map = new HashMap<>();
        map.put("loginName", phoneNumber);

        parameter.setData(map);

        NetworkUtil.getInstance().post("mobileFindPassword_getCheckCode.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在请求验证码...", false);
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    vfCodeFromServer = jsonObject.optString("random");
                    // getString throws if "id" is absent; the catch below then only logs, so no
                    // countdown or toast follows.
                    vfCodeId = jsonObject.getString("id");
                    if (!TextUtils.isEmpty(vfCodeId)) {
                        waitingVFCode();
                    } else {
                        showShortToast("获取验证码失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String data) {
                dismissProgressDialog();
                // Error "1000" opens the login-conflict dialog; any other error shows the server's
                // message.
                if ("1000".equals(errorNo)) {
                    showLoginConflictDialog(strMsg);
                } else {
                    showShortToast(strMsg);
                }
            }
        });
    }

    private void waitingVFCode() {

        // Worked trace: 120 is shown at once. One second later the runnable lowers it to 119,
        // posts a message and reschedules itself. When it reaches 0, the handler re-enables the
        // label. The next run takes it to -1 and stops rescheduling, so the lock lasts about 120
        // seconds.
        timeCount = 120;
        // A disabled view gets no click events, so no new request can start until the countdown
        // ends.
        mTVGetVFCode.setEnabled(false);
        mTVGetVFCode.setText(timeCount + "s后重新获取验证码");
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                timeCount--;
                if (timeCount >= 0) {
                    mVFCodeHandler.obtainMessage().sendToTarget();
                    mVFCodeHandler.postDelayed(this, 1000);
                }
            }
        };
        mVFCodeHandler.postDelayed(runnable, 1000);
    }
}
