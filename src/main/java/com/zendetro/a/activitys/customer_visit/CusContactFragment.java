/*
 * Lists the contacts of the customer shown by the host CustomerDetailActivity2, fetching them from
 * mobileContact_getContactList.do into a ListView. loadData runs when the view is built, whenever
 * the fragment becomes visible, and on resume after a local broadcast reports a successful edit.
 * Tapping a row opens ContactDetailActivity for that contact. Each row's call button collects the
 * contact's mobile and landline numbers and hands them to CallUtil. The receiver registered in
 * initView is unregistered in onDestroy.
 */
package com.zendetro.a.activitys.customer_visit;

import com.zendetro.a.beans.contacts.WorkstationContact;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendetro.a.activitys.contact.ContactDetailActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CusContactFragment extends LazyLoadFragment implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private Context mContext;
    private List<WorkstationContact> mAllContacts;
    /**
     * Only page 1 is requested, so at most 200 contacts are listed.
     */
    private int PAGE_SIZE = 200;
    /**
     * Set by EditSuccessReceiver and cleared only by a successful load, so a failed reload is
     * tried again on the next onResume.
     */
    private boolean editSuccess;
    private LocalBroadcastManager manager;
    private EditSuccessReceiver receiver;
    private ContactAdapter adapter;

    @Override
    protected void initView(View v) {
        mContext = getActivity();
        mAllContacts = new ArrayList<>();
        mListView = (ListView) v.findViewById(R.id.listview);
        new LinearLayoutManager(mContext).setOrientation(LinearLayoutManager.VERTICAL);
        manager = LocalBroadcastManager.getInstance(getContext());
        receiver = new EditSuccessReceiver();
        // Listens for the local editcontact_action broadcast; the matching unregister call is in
        // onDestroy.
        manager.registerReceiver(receiver, new IntentFilter("editcontact_action"));
        loadData();

        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(mContext, ContactDetailActivity.class);
        // Position i indexes mAllContacts directly, in the same order ContactAdapter renders;
        // getItem returns null, so it cannot serve here.
        intent.putExtra("contactId", mAllContacts.get(i).getId());
        startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_cus_contact;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Every time the fragment becomes visible it fetches again, so returning to it shows
        // current data.
        if(isVisible){
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only after an edit broadcast, not on every resume.
        if (editSuccess) {
            loadData();
        }
    }

    private void loadData() {
        Parameter parameter = new Parameter(mContext);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("userId", MapApplication.getInstance().getUserInfo().getUserId());
        data.put("type", "1");
        // The host must be CustomerDetailActivity2; with any other host this cast throws
        // ClassCastException.
        data.put("customerId", ((CustomerDetailActivity2) getActivity()).getCustomerId());
        data.put("pageNum", "1");
        data.put("pageSize", "" + PAGE_SIZE);
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobileContact_getContactList.do", parameter, new NetworkCallBack() {

            @Override
            public void onStart() {
                showProgressDialog("正在获取数据...", false);
            }

            @Override
            public void onSuccess(String result) {
                // loadEver, from the base class, is set on both success and failure.
                loadEver = true;
                editSuccess = false;
                dismissProgressDialog();
                // Clearing first makes the response replace the earlier rows instead of adding to
                // them.
                mAllContacts.clear();
                Gson gson = new GsonBuilder().create();
                JSONObject object;
                JSONArray array;
                try {
                    object = new JSONObject(result);
                    // Rows come only from the "item" array; optJSONArray returns null when it is
                    // absent, and the list then stays empty.
                    array = object.optJSONArray("item");
                    if (array != null) {
                        // Gson maps each array element to a WorkstationContact, and every
                        // successful load sets a fresh adapter.
                        List<WorkstationContact> list = gson.fromJson(array.toString(), new TypeToken<List<WorkstationContact>>() {
                        }.getType());
                        if (list != null) {
                            mAllContacts.addAll(list);
                            adapter = new ContactAdapter();
                            mListView.setAdapter(adapter);
                        } else {
                            showShortToast(getString(R.string.no_data_string));
                        }
                    }
                } catch (JSONException e) {
                    // A response that does not parse as a JSON object ends here with the no-data
                    // toast.
                    e.printStackTrace();
                    showShortToast(getString(R.string.no_data_string));
                }
            }

            @Override
            public void onFail(String errorCode, String strMsg, String result) {
                loadEver = true;
                // On failure the rows are emptied and the list redrawn, reusing the adapter if one
                // exists; editSuccess is left unchanged.
                mAllContacts.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new ContactAdapter();
                    mListView.setAdapter(adapter);
                }
                dismissProgressDialog();
            }
        });
    }

    class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAllContacts == null ? 0 : mAllContacts.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row is inflated and its ViewHolder stored as the tag only when no recycled view is
            // passed in; a recycled row reuses its holder.
            if (view == null) {
                view = View.inflate(mContext, R.layout.contact_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final WorkstationContact contact = mAllContacts.get(i);
            holder.mConName.setText(contact.getName());
            holder.mConDuty.setText(contact.getJob());
            holder.mConCorp.setText(contact.getCustomerName());
            // Without a mobile number the field is left blank rather than showing a bare label.
            holder.mConTelNum.setText(TextUtils.isEmpty(contact.getPhoneNum()) ? "" : "手机：" + contact.getPhoneNum());

            holder.mConCall.setOnClickListener(view1 -> {
                // Example: the mobile "138 0000 0000" is added as "13800000000", a landline of
                // only spaces is skipped, and "010 1234" is added unchanged.
                List<String> callNos = new ArrayList();
                if (!TextUtils.isEmpty(contact.getPhoneNum())) {  //拨打手机号码
                    callNos.add(contact.getPhoneNum().replace(" ", ""));
                }
                // The spaces are removed from getTelephone() only for this test, and the stored
                // number is passed on as it is.
                if (!TextUtils.isEmpty(contact.getTelephone()) && !TextUtils.isEmpty(contact.getTelephone().replace(" ", ""))) { //拨打固定号码
                    callNos.add(contact.getTelephone());
                }
                // CallUtil receives an empty customer name and id and a fixed contact label. With
                // two numbers the user picks one; with none, nothing is dialed.
                new CallUtil(getActivity(), "", "", "客户", callNos).checkPermissionAndDoCall();
            });
            return view;
        }
    }

    /**
     * Holds a row's child views so recycled rows skip repeated findViewById lookups.
     */
    public class ViewHolder {
        public TextView mConName, mConDuty, mConCorp, mConTelNum;
        public LinearLayout mConSms, mConCall;
        public View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            mConName = (TextView) itemView.findViewById(R.id.con_name);
            mConDuty = (TextView) itemView.findViewById(R.id.con_duty);
            mConCorp = (TextView) itemView.findViewById(R.id.con_corp);
            mConTelNum = (TextView) itemView.findViewById(R.id.con_tel_num);
            mConSms = (LinearLayout) itemView.findViewById(R.id.con_sms);
            mConCall = (LinearLayout) itemView.findViewById(R.id.con_call);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initView ran.
        if (manager != null) {
            manager.unregisterReceiver(receiver);
        }
    }

    private class EditSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to false, so a broadcast without it cancels a pending reload.
            editSuccess = intent.getBooleanExtra("edit_success", false);
        }
    }
}
