package com.zendetro.a.activitys.start;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.wqzs.R;

/**
 * 忘记密码第一步：填写手机号码
 */
public class FillInPhoneNumFragment extends BaseFragment {

    private static final String ARG_PARAM_PHONE_NUMBER = "phoneNumber";

    private EditText mETPhoneNumber;

    private ForgetPasswordFragmentHandler mFragmentHandler;

    public static FillInPhoneNumFragment newInstance(String phoneNumber) {
        FillInPhoneNumFragment fragment = new FillInPhoneNumFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_PHONE_NUMBER, phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.n_fragment_fill_in_phone_num, container, false);
        mETPhoneNumber = (EditText) view.findViewById(R.id.fillInPhoneNumFragment_et_phoneNumber);
        if (getArguments() != null) {
            mETPhoneNumber.setText(getArguments().getString(ARG_PARAM_PHONE_NUMBER));
        }
        Button btnNext = (Button) view.findViewById(R.id.fillInPhoneNumFragment_btn_next);
        btnNext.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        if (v.getId() == R.id.fillInPhoneNumFragment_btn_next) {
            String phoneNumber = mETPhoneNumber.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                showShortToast("请输入手机号码");
            } else if (!StringUtil.isMobilePhone(phoneNumber)) {
                showShortToast("请输入正确的手机号码");
            } else {
                mFragmentHandler.getVFCode(phoneNumber);
            }
        }
    }
}
