/*
 * Hosts contact-list fragments in one of three modes chosen by the "mode" extra: 1 browses a
 * department, 2 picks one contact, 3 picks several. Fragments report back through
 * ContactSelectHandler; choosing a department replaces the shown fragment and pushes a back-stack
 * entry, while multi-choice edits selectedContactIds and refreshes the count bar. The confirm
 * button looks up the chosen ids in DBManager and returns them as a CorpContactList under "data";
 * single choice returns one CorpContact at once. initFragment writes to views bound in initUI, so
 * initUI must run before initData.
 */
package com.zendetro.a.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpContactList;
import com.zendetro.a.beans.contact.CorpDept;
import com.zendetro.a.database.DBManager;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.List;

/** 
 * 员工列表及从员工列表中选择人员
 */

public class CheckAndSelectContactActivity extends BaseActivity implements ContactSelectHandler{
    private FragmentManager mFragmentManager;
    private int mode;   //当前模式：1.查看部门人员，2.单选，3.多选
    private CorpDept currentDept;
    private String selectedContactId;   //single choice
    /**
     * Set only in mode 3; in other modes it stays null, which the confirm button treats like an
     * empty selection.
     */
    private ArrayList<String> selectedContactIds; //multi choice
    /**
     * Defaults to Integer.MAX_VALUE when the caller passes no "maxNum".
     */
    private int maxSelectedNum; //最多可选的

    private LinearLayout mLLSelectInfo;
    private AppCompatTextView mTVSelectedCount;
    private AppCompatButton mBtnSelectConfirm;

    private boolean showSelectAllMenu = false;  //是否显示“全选/反选”菜单,if true,->多选

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_check_and_select_contact);
    }

    @Override
    protected void initUI() {
        mLLSelectInfo = (LinearLayout) findViewById(R.id.checkAndSelectContactActivity_ll_selectInfo);
        mTVSelectedCount = (AppCompatTextView) findViewById(R.id.checkAndSelectContactActivity_tv_selectedNum);
        mBtnSelectConfirm = (AppCompatButton) findViewById(R.id.checkAndSelectContactActivity_btn_selectConfirm);

        mBtnSelectConfirm.setOnClickListener(v -> {
            // With nothing selected the activity finishes without setResult, so the caller gets
            // Android's default RESULT_CANCELED.
            if(selectedContactIds == null || selectedContactIds.size() == 0){
                finish();
            }else{
                DBManager mDBManager = DBManager.getInstance();
                // The database is opened only for this lookup and closed right after it.
                mDBManager.openDB();
                // Contacts are looked up by id within the logged-in user's login name.
                List<CorpContact> selectedContact = mDBManager.getCorpContactByIds(MapApplication.getInstance().getUserInfo().getLoginName(), selectedContactIds);
                mDBManager.closeDB();
                // If none of the ids is found, no result is set and the activity stays open.
                if(selectedContact != null && selectedContact.size() > 0){
                    Intent data = new Intent();
                    CorpContactList selectResult = new CorpContactList();
                    selectResult.setContacts(selectedContact);
                    // Multi-choice puts a CorpContactList wrapper under "data", whereas single
                    // choice puts a bare CorpContact under the same key.
                    data.putExtra("data", selectResult);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        // The count bar stays hidden unless initFragment enters mode 3.
        mLLSelectInfo.setVisibility(View.GONE);
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("选择人员");
    }

    @Override
    protected void initData() {
        // The manager must be set before initFragment and before any handler callback replaces
        // fragments.
        mFragmentManager = getSupportFragmentManager();
        initFragment();
    }

    private void initFragment(){
        // A missing "mode" extra falls back to 1, browsing a department.
        mode = getIntent().getIntExtra("mode", 1);
        switch (mode){
            case 1:
                // currentDept is read from the intent only in mode 1; in modes 2 and 3 it starts
                // as null here.
                currentDept = (CorpDept) getIntent().getSerializableExtra("dept");
                break;
            case 2:
                selectedContactId = getIntent().getStringExtra("id");
                break;
            case 3:
                selectedContactIds = getIntent().getStringArrayListExtra("ids");
                // A missing list becomes an empty one so size, contains and add below never hit
                // null.
                if(selectedContactIds == null)
                    selectedContactIds = new ArrayList<>();
                maxSelectedNum = getIntent().getIntExtra("maxNum", Integer.MAX_VALUE);
                break;
            default:
                break;
        }

        Log.e(TAG, "initFragment: " + mode);
        if(mode == 1){       //普通员工信息展示
            DeptContactsFragment fragment = DeptContactsFragment.newNormalInstance(currentDept);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.checkAndSelectContactActivity_frameLayout, fragment);
            transaction.commit();
        }else if(mode == 2){       //点选人员----单选
            // A null currentDept means the whole company list is shown rather than one department.
            if(currentDept == null){ //打开所有人
                AllContactsFragment fragment = AllContactsFragment.newSingleChoiceInstance(selectedContactId);
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.replace(R.id.checkAndSelectContactActivity_frameLayout, fragment);
                transaction.commit();
            }else{    //单个部门
                DeptContactsFragment fragment = DeptContactsFragment.newSingleChoiceInstance(currentDept,selectedContactId);
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.replace(R.id.checkAndSelectContactActivity_frameLayout, fragment);
                transaction.commit();
                transaction.addToBackStack(null);
                invalidateOptionsMenu();
            }
        }else if(mode == 3){    //点选人员--多选
            if(currentDept == null){  //打开所有人
                AllContactsFragment fragment = AllContactsFragment.newMultiChoiceInstance(selectedContactIds, maxSelectedNum);
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.replace(R.id.checkAndSelectContactActivity_frameLayout, fragment);
                transaction.commit();
            }else{        //单个部门
                DeptContactsFragment fragment = DeptContactsFragment.newMultiChoiceInstance(currentDept, selectedContactIds, maxSelectedNum);
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.replace(R.id.checkAndSelectContactActivity_frameLayout, fragment);
                transaction.commit();
                transaction.addToBackStack(null);
                // Set only when the multi-choice list shows a single department;
                // invalidateOptionsMenu below asks for the menu to be rebuilt with it.
                showSelectAllMenu = true;
            }
            invalidateOptionsMenu();
            mLLSelectInfo.setVisibility(View.VISIBLE);
            // Shows the preselected count; two ids passed in "ids" display "已选择:2人".
            mTVSelectedCount.setText("已选择:" + selectedContactIds.size() + "人");
        }
    }

    /*************************接口实现*********************************/

    @Override
    public void updateContactByDept(CorpDept dept) {
        // The chosen department is kept so later fragments and the back handler know the current
        // scope.
        currentDept = dept;
        Fragment fragment = null;
        // Each mode gets the department fragment variant matching it, carrying the current single
        // or multi selection.
        if(mode == 1) {
            fragment = DeptContactsFragment.newNormalInstance(currentDept);
        }else if(mode == 2){
            fragment = DeptContactsFragment.newSingleChoiceInstance(currentDept,selectedContactId);
        }else if(mode == 3){
            fragment = DeptContactsFragment.newMultiChoiceInstance(currentDept, selectedContactIds, maxSelectedNum);
            showSelectAllMenu = true;
        }

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.checkAndSelectContactActivity_frameLayout, fragment);
        transaction.commit();
        // The new fragment is pushed as a back-stack entry, so back returns to the previous list.
        transaction.addToBackStack(null);
        invalidateOptionsMenu();
    }

    @Override
    public void onContactAddInMultiChoice(String... contactIds) {
        // Null or empty calls are ignored and the count label is not touched.
        if(contactIds != null && contactIds.length > 0){
            // Duplicate ids are skipped; with [a, b] selected, adding b and c gives [a, b, c] and
            // the label shows 3.
            for(String id : contactIds)
                if(!selectedContactIds.contains(id))
                    selectedContactIds.add(id);
            mTVSelectedCount.setText("已选择:" + selectedContactIds.size() + "人");
        }
    }

    @Override
    public void onContactReduceInMultiChoice(String... contactIds) {
        if(contactIds != null && contactIds.length > 0){
            // Only present ids are removed; with [a, b, c], removing b and x gives [a, c] and the
            // label shows 2.
            for(String id : contactIds)
                if(selectedContactIds.contains(id))
                    selectedContactIds.remove(id);
            mTVSelectedCount.setText("已选择:" + selectedContactIds.size() + "人");
        }
    }
    //--> 单选,立即提交人员并退出

    @Override
    public void onContactSelectedInSingleChoiceMode(String contactId) {
        DBManager mDBManager = DBManager.getInstance();
        mDBManager.openDB();
        List<String> list = new ArrayList<>();
        list.add(contactId);
        CorpContact selectedContact = new CorpContact();
        // A one-element list reuses the same by-id query as the multi-choice confirm button.
        List<CorpContact> corpContacts = mDBManager.getCorpContactByIds(MapApplication.getInstance().getUserInfo().getLoginName(), list);
        if(corpContacts != null && corpContacts.size() > 0)
            selectedContact = corpContacts.get(0);
        else
            selectedContact = null;
        mDBManager.closeDB();

        // If the id is not found, nothing is returned and the activity stays open.
        if(selectedContact != null){
            Intent data = new Intent();
            data.putExtra("data", selectedContact);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onTopBackClicked() {
        // Routing the title-bar back button through onBackPressed gives it the same pop-and-reset
        // behaviour.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super runs first so the back stack is popped, or the activity finishes when the stack is
        // empty; the check below then sees the fragment left on screen.
        super.onBackPressed();
        Fragment mCurrentFragment = mFragmentManager.findFragmentById(R.id.checkAndSelectContactActivity_frameLayout);
        if(mCurrentFragment != null){
            // Returning to the all-contacts list clears the department scope and hides the
            // select-all menu.
            if(mCurrentFragment instanceof AllContactsFragment){
                showSelectAllMenu = false;
                currentDept = null;
                invalidateOptionsMenu();
            }
        }
    }
}
