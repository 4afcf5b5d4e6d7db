/*
 * Lets the user choose who can see a blog post (public, private, or one saved department and/or
 * one saved contact) and returns that choice to the caller. Saved departments and contacts are
 * read from CommonPreference and drawn as tagged checkbox rows by buildHistoryList and
 * generateItemView. onCheckedChanged keeps the selection consistent: it tracks the checked boxes
 * in three fields and the result in itemType and the id fields. Picking new entries opens
 * DeptListActivity or CheckAndSelectContactActivity; onActivityResult saves them, rebuilds the
 * rows and clicks the new boxes so the same listener records them. The confirm button packs the
 * state into a result Intent and finishes.
 */
package com.zendetro.a.activitys.blog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpContactList;
import com.zendetro.a.beans.contact.CorpDept;
import com.zendetro.a.fragments.CheckAndSelectContactActivity;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The activity listens to every checkbox on the screen, both the two fixed ones and each generated
 * row, through its single onCheckedChanged.
 */
public class ChooseVisibleActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * currentCheckedBox is the checked public or private box, or null when a department or contact
     * row is selected instead. The dept and person fields each hold at most one checked row, and
     * together they may both be set.
     */
    private CheckBox currentCheckedBox, currentCheckedBox_dept, currentCheckedBox_person;

    /**
     * TYPE_DEPARTMENT and TYPE_PERSON double as request codes for the two pickers, and their
     * values come back as requestCode in onActivityResult. TYPE_PUBLIC and TYPE_PRIVATE match the
     * "17" and "18" tags set on the fixed checkboxes.
     */
    public static final int TYPE_PUBLIC = 17, TYPE_PRIVATE = 18,
            TYPE_DEPARTMENT = 19, TYPE_PERSON = 20, TYPE_DEPARTMENT_AND_PERSON = 21;

    private CheckBox mCBPublic, mCBPrivate;
    private LinearLayout mLLPerson, mLLDepartment;
    private TextView mTVConfirm;

    /**
     * itemType says which kind of selection is active. itemId holds "public" or "private" for the
     * fixed choices and is empty when rows are selected.
     */
    private int itemType;
    private String itemId, itemId_dept, itemId_person;
    // 从联系人和部门列表返回需要展示
    private int newItemType;
    /**
     * newItemId is the tag of the row to select after a picker returns. For several picks it is
     * their ids joined by commas.
     */
    private String newItemId;
    /**
     * newItemId_another holds the id of the other kind of row that was already selected before the
     * picker opened, so it can be checked again after the rows are rebuilt.
     */
    private String newItemId_another;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_visible);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("谁可以看");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight1.setVisibility(View.GONE);
        mIVTopRight2.setVisibility(View.GONE);

        mTVConfirm = (TextView) findViewById(R.id.chooseVisibleActivity_tv_confirm);
        mLLDepartment = (LinearLayout) findViewById(R.id.chooseVisibleActivity_ll_chooseDepartment);
        mLLPerson = (LinearLayout) findViewById(R.id.chooseVisibleActivity_ll_choosePerson);
        mCBPublic = (CheckBox) findViewById(R.id.chooseVisibleActivity_cb_public);
        // Confirm returns this tag as the result "id", so the tag must stay the string form of
        // TYPE_PUBLIC.
        mCBPublic.setTag("17");
        mCBPrivate = (CheckBox) findViewById(R.id.chooseVisibleActivity_cb_private);
        mCBPrivate.setTag("18");

        // Confirm and the two "choose" texts go to onClick, which the base class presumably routes
        // here because the activity is passed as the listener.
        mTVConfirm.setOnClickListener(this);
        findViewById(R.id.chooseVisibleActivity_tv_chooseDepartment).setOnClickListener(this);
        findViewById(R.id.chooseVisibleActivity_tv_choosePerson).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The rows must exist before the switch below, because it finds the rows for the incoming
        // ids by their tags.
        buildHistoryList();
        itemId = getIntent().getStringExtra("historyId");
        itemId_dept = getIntent().getStringExtra("deptId");
        itemId_person = getIntent().getStringExtra("personId");
        // With no "historyType" extra the screen starts as public.
        itemType = getIntent().getIntExtra("historyType", TYPE_PUBLIC);
        switch (itemType) {
            case TYPE_PUBLIC:
                currentCheckedBox = mCBPublic;
                // Each programmatic setChecked is wrapped by removing and re-adding the listener,
                // so restoring the state does not run onCheckedChanged and undo other selections.
                currentCheckedBox.setOnCheckedChangeListener(null);
                currentCheckedBox.setChecked(true);
                currentCheckedBox.setOnCheckedChangeListener(this);
                break;
            case TYPE_PRIVATE:
                currentCheckedBox = mCBPrivate;
                currentCheckedBox.setOnCheckedChangeListener(null);
                currentCheckedBox.setChecked(true);
                currentCheckedBox.setOnCheckedChangeListener(this);
                break;
            case TYPE_DEPARTMENT:
                // A row is tagged with its id plus "rl" and its checkbox with the bare id, so the
                // row is found first and the checkbox is then found inside it.
                View itemDept = mLLDepartment.findViewWithTag(itemId_dept + "rl");
                currentCheckedBox_dept = (CheckBox) itemDept.findViewWithTag(itemId_dept);
                currentCheckedBox_dept.setOnCheckedChangeListener(null);
                currentCheckedBox_dept.setChecked(true);
                currentCheckedBox_dept.setOnCheckedChangeListener(this);
                break;
            case TYPE_PERSON:
                View itemPerson = mLLPerson.findViewWithTag(itemId_person + "rl");
                currentCheckedBox_person = (CheckBox) itemPerson.findViewWithTag(itemId_person);
                currentCheckedBox_person.setOnCheckedChangeListener(null);
                currentCheckedBox_person.setChecked(true);
                currentCheckedBox_person.setOnCheckedChangeListener(this);
                break;
            // Both a department and a contact can be active at once, so both rows are checked.
            case TYPE_DEPARTMENT_AND_PERSON:
                View itemDept2 = mLLDepartment.findViewWithTag(itemId_dept + "rl");
                currentCheckedBox_dept = (CheckBox) itemDept2.findViewWithTag(itemId_dept);
                currentCheckedBox_dept.setOnCheckedChangeListener(null);
                currentCheckedBox_dept.setChecked(true);
                currentCheckedBox_dept.setOnCheckedChangeListener(this);

                View itemPerson2 = mLLPerson.findViewWithTag(itemId_person + "rl");
                currentCheckedBox_person = (CheckBox) itemPerson2.findViewWithTag(itemId_person);
                currentCheckedBox_person.setOnCheckedChangeListener(null);
                currentCheckedBox_person.setChecked(true);
                currentCheckedBox_person.setOnCheckedChangeListener(this);
                break;
            default:
                currentCheckedBox = mCBPublic;
                break;
        }

        // The fixed boxes get their listener here in every case, including the cases above that
        // did not touch them.
        mCBPrivate.setOnCheckedChangeListener(this);
        mCBPublic.setOnCheckedChangeListener(this);

    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // These keys differ from the incoming Intent keys ("historyId", "historyType") and must
        // match the ones read in initSavedInstanceState.
        outState.putString("id", itemId);
        outState.putString("deptId", itemId_dept);
        outState.putString("personId", itemId_person);
        outState.putInt("type", itemType);
    }

    @Override
    public void initSavedInstanceState(Bundle savedInstanceState) {
        super.initSavedInstanceState(savedInstanceState);
        // On a fresh start the state comes from the launching Intent; after recreation it comes
        // from the saved Bundle.
        if (savedInstanceState == null) {
            itemId = getIntent().getStringExtra("historyId");
            itemId_dept = getIntent().getStringExtra("deptId");
            itemId_person = getIntent().getStringExtra("personId");
            itemType = getIntent().getIntExtra("historyType", TYPE_PUBLIC);
        } else {
            itemType = savedInstanceState.getInt("type");
            itemId = savedInstanceState.getString("id");
            itemId_dept = savedInstanceState.getString("deptId");
            itemId_person = savedInstanceState.getString("personId");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.chooseVisibleActivity_tv_confirm:
                // 回传数据
                String currentId = "";
                String currentName = "";
                if (currentCheckedBox != null) {
                    currentId = currentCheckedBox.getTag().toString();
                    currentName = currentCheckedBox.getText().toString();
                } else {
                    if (currentCheckedBox_dept != null) {
                        currentName = currentCheckedBox_dept.getText().toString();
                    }
                    if (currentCheckedBox_person != null) {
                        if (TextUtils.isEmpty(currentName)) {
                            currentName = currentCheckedBox_person.getText().toString();
                        } else {
                            currentName += ("," + currentCheckedBox_person.getText().toString());
                        }
                    }
                }
                Intent data = new Intent();
                data.putExtra("id", currentId);
                // The department and contact ids are always sent. After public or private they are
                // the empty strings set by onCheckedChanged.
                data.putExtra("deptId", itemId_dept);
                data.putExtra("personId", itemId_person);
                data.putExtra("name", currentName);
                data.putExtra("historyType", itemType);
                setResult(RESULT_OK, data);
                finish();
                break;

            case R.id.chooseVisibleActivity_tv_chooseDepartment:
                // 选择部门
                intent = new Intent(this, DeptListActivity.class);
                intent.putExtra("mode", 3);
                // Passing the type constant as the request code is how onActivityResult tells
                // which picker answered.
                startActivityForResult(intent, TYPE_DEPARTMENT);
                break;

            case R.id.chooseVisibleActivity_tv_choosePerson:
                // 选择联系人
                intent = new Intent(this, CheckAndSelectContactActivity.class);
                intent.putExtra("mode", 3);
                startActivityForResult(intent, TYPE_PERSON);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checked branch keeps the choices exclusive. Public and private clear each other and
        // both row kinds. A row clears public and private and replaces any earlier row of its own
        // kind, but it keeps the other kind.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.chooseVisibleActivity_cb_public:
                    //公开
                    itemType = TYPE_PUBLIC;
                    itemId = "public";
                    itemId_dept = "";
                    itemId_person = "";
                    // The previous fixed box, which may be this same box or the other one, is
                    // unchecked silently, and then this box becomes current.
                    if (currentCheckedBox != null) {
                        currentCheckedBox.setOnCheckedChangeListener(null);
                        currentCheckedBox.setChecked(false);
                        currentCheckedBox.setOnCheckedChangeListener(this);
                    }
                    currentCheckedBox = (CheckBox) buttonView;
                    // Choosing public drops any department and contact selection, and the
                    // references are nulled so confirm reports only the fixed choice.
                    if (currentCheckedBox_dept != null) {
                        currentCheckedBox_dept.setOnCheckedChangeListener(null);
                        currentCheckedBox_dept.setChecked(false);
                        currentCheckedBox_dept.setOnCheckedChangeListener(this);
                        currentCheckedBox_dept = null;
                    }
                    if (currentCheckedBox_person != null) {
                        currentCheckedBox_person.setOnCheckedChangeListener(null);
                        currentCheckedBox_person.setChecked(false);
                        currentCheckedBox_person.setOnCheckedChangeListener(this);
                        currentCheckedBox_person = null;
                    }
                    break;

                case R.id.chooseVisibleActivity_cb_private:
                    //私有
                    itemType = TYPE_PRIVATE;
                    itemId = "private";
                    itemId_dept = "";
                    itemId_person = "";
                    if (currentCheckedBox != null) {
                        currentCheckedBox.setOnCheckedChangeListener(null);
                        currentCheckedBox.setChecked(false);
                        currentCheckedBox.setOnCheckedChangeListener(this);
                    }
                    currentCheckedBox = (CheckBox) buttonView;
                    if (currentCheckedBox_dept != null) {
                        currentCheckedBox_dept.setOnCheckedChangeListener(null);
                        currentCheckedBox_dept.setChecked(false);
                        currentCheckedBox_dept.setOnCheckedChangeListener(this);
                        currentCheckedBox_dept = null;
                    }
                    if (currentCheckedBox_person != null) {
                        currentCheckedBox_person.setOnCheckedChangeListener(null);
                        currentCheckedBox_person.setChecked(false);
                        currentCheckedBox_person.setOnCheckedChangeListener(this);
                        currentCheckedBox_person = null;
                    }
                    break;

                // Generated row checkboxes have no view id, so they land here. Their kind is found
                // from the grandparent (checkbox, then its RelativeLayout row, then the department
                // or person LinearLayout).
                default:
                    //部门
                    if (buttonView.getParent().getParent() == mLLDepartment) {
                        if (currentCheckedBox != null) {
                            currentCheckedBox.setOnCheckedChangeListener(null);
                            currentCheckedBox.setChecked(false);
                            currentCheckedBox.setOnCheckedChangeListener(this);
                            currentCheckedBox = null;
                        }
                        if (currentCheckedBox_dept != null) {
                            currentCheckedBox_dept.setOnCheckedChangeListener(null);
                            currentCheckedBox_dept.setChecked(false);
                            currentCheckedBox_dept.setOnCheckedChangeListener(this);
                        }
                        currentCheckedBox_dept = (CheckBox) buttonView;
                        // The type depends on whether a contact is still held. For example,
                        // department chosen with no contact gives TYPE_DEPARTMENT (19), and with a
                        // contact it gives TYPE_DEPARTMENT_AND_PERSON (21).
                        if (currentCheckedBox_person == null) {
                            itemType = TYPE_DEPARTMENT;
                        } else {
                            itemType = TYPE_DEPARTMENT_AND_PERSON;
                        }
                        itemId = "";
                        // The row's tag is its id, and confirm returns it as "deptId".
                        itemId_dept = (String) buttonView.getTag();
                        break;
                    }
                    //成员
                    if (buttonView.getParent().getParent() == mLLPerson) {
                        if (currentCheckedBox != null) {
                            currentCheckedBox.setOnCheckedChangeListener(null);
                            currentCheckedBox.setChecked(false);
                            currentCheckedBox.setOnCheckedChangeListener(this);
                            currentCheckedBox = null;
                        }
                        if (currentCheckedBox_person != null) {
                            currentCheckedBox_person.setOnCheckedChangeListener(null);
                            currentCheckedBox_person.setChecked(false);
                            currentCheckedBox_person.setOnCheckedChangeListener(this);
                        }
                        currentCheckedBox_person = (CheckBox) buttonView;
                        if (currentCheckedBox_dept == null) {
                            itemType = TYPE_PERSON;
                        } else {
                            itemType = TYPE_DEPARTMENT_AND_PERSON;
                        }
                        itemId = "";
                        itemId_person = (String) buttonView.getTag();
                        break;
                    }
                    break;
            }
        } else {
            //若当前选中的再次变成非选中状态，需要和对应的公开、私有、部门、成员一一配对
            switch (buttonView.getId()) {
                //公开和私有不允许直接变为非选状态，点击其他选项之后会被释放
                case R.id.chooseVisibleActivity_cb_public:
                case R.id.chooseVisibleActivity_cb_private:
                    // The box is forced back on only when it is the current choice. When a
                    // different box cleared it, currentCheckedBox has already moved on, so the
                    // uncheck stands.
                    if (currentCheckedBox == buttonView) {
                        currentCheckedBox.setOnCheckedChangeListener(null);
                        currentCheckedBox.setChecked(true);
                        currentCheckedBox.setOnCheckedChangeListener(this);
                    }
                    break;

                default:
                    //部门
                    if (buttonView.getParent().getParent() == mLLDepartment) {
                        currentCheckedBox_dept = null;
                        itemId_dept = "";
                        // 部门取消选择，若人员为空，公开其会选中
                        if (currentCheckedBox_person == null) {
                            // performClick checks the public box, which runs the checked branch
                            // above and resets the ids. In this case no fixed box was current, so
                            // public was unchecked before the click.
                            mCBPublic.performClick();
                            itemType = TYPE_PUBLIC;
                        } else {
                            // A contact is still held, so the selection narrows from
                            // department-and-contact to contact only.
                            itemType = TYPE_PERSON;
                        }
                    }
                    //人员
                    if (buttonView.getParent().getParent() == mLLPerson) {
                        currentCheckedBox_person = null;
                        itemId_person = "";
                        // 人员取消选择，若部门为空，公开其会选中
                        if (currentCheckedBox_dept == null) {
                            mCBPublic.performClick();
                            itemType = TYPE_PUBLIC;
                        } else {
                            itemType = TYPE_DEPARTMENT;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing. When the request code or data does not match either
        // branch, newItemType keeps the value from a previous result.
        if (resultCode == RESULT_OK) {
            newItemId_another = null;
            if (requestCode == TYPE_PERSON && data != null) {
                newItemType = TYPE_PERSON;
                // The picker answers either with one CorpContact or with a CorpContactList, and
                // both are handled the same way: build the row id, then save it if no such row
                // exists yet.
                if (data.getSerializableExtra("data") instanceof CorpContact) {
                    // 单选联系人
                    CorpContact newContact = (CorpContact) data.getSerializableExtra("data");
                    newItemId = newContact.getId();
                    // An existing row with this tag means the contact is already saved, so it is
                    // not stored twice.
                    if (mLLPerson.findViewWithTag(newItemId + "rl") == null) {
                        List<CorpContact> contactList = new ArrayList<>();
                        contactList.add(newContact);
                        CommonPreference.saveBlogFilterContact(contactList);
                    }
                } else if (data.getSerializableExtra("data") instanceof CorpContactList) {
                    //多选联系人
                    List<CorpContact> newContactList = ((CorpContactList) data.getSerializableExtra("data")).getContacts();
                    StringBuilder tempIds = new StringBuilder();
                    // The ids are joined with commas and none is placed after the last. For
                    // example, contacts with ids a, b and c give "a,b,c", which then looks for the
                    // row tagged "a,b,crl".
                    for (CorpContact corpContact : newContactList) {
                        tempIds.append(corpContact.getId());
                        if (newContactList.indexOf(corpContact) != newContactList.size() - 1) {
                            tempIds.append(",");
                        }
                    }
                    newItemId = tempIds.toString();
                    if (mLLPerson.findViewWithTag(newItemId + "rl") == null) {
                        //列表中不存在
                        CommonPreference.saveBlogFilterContact(newContactList);
                    }
                }
                // A department selected earlier is remembered here, because buildHistoryList will
                // replace its row and it must be reselected.
                if (!TextUtils.isEmpty(itemId_dept)) {
                    // 此时之前已选中部门
                    newItemId_another = itemId_dept;
                }
            } else if (requestCode == TYPE_DEPARTMENT && data != null) {
                newItemType = TYPE_DEPARTMENT;
                // The department picker's "data" extra is read as a list of CorpDept, and its ids
                // are joined with commas in the same way as for contacts.
                List<CorpDept> newDeptList = (List<CorpDept>) data.getSerializableExtra("data");
                StringBuilder tempIds = new StringBuilder();
                for (CorpDept corpDept : newDeptList) {
                    tempIds.append(corpDept.getDeptId());
                    if (newDeptList.indexOf(corpDept) != newDeptList.size() - 1) {
                        tempIds.append(",");
                    }
                }
                newItemId = tempIds.toString();
                if (mLLDepartment.findViewWithTag(newItemId + "rl") == null) {
                    CommonPreference.saveBlogFilterDept(newDeptList);
                }
                if (!TextUtils.isEmpty(itemId_person)) {
                    // 此时之前已选中人员
                    newItemId_another = itemId_person;
                }
            }
            // Rebuilding replaces every row, so the old checked boxes still held in the fields are
            // detached views. The clicks below check fresh rows, and the listener unchecks and
            // replaces those stale references.
            buildHistoryList();
            if (newItemType == TYPE_PERSON) {
                View newItemPerson = mLLPerson.findViewWithTag(newItemId + "rl");
                ((CheckBox) newItemPerson.findViewWithTag(newItemId)).performClick();
                // When a row of the other kind was selected before, it is clicked again so the
                // result stays a department-and-contact combination.
                if (!TextUtils.isEmpty(newItemId_another)) {
                    View dept2 = mLLDepartment.findViewWithTag(newItemId_another + "rl");
                    ((CheckBox) dept2.findViewWithTag(newItemId_another)).performClick();
                }
            } else if (newItemType == TYPE_DEPARTMENT) {
                View newItemDept = mLLDepartment.findViewWithTag(newItemId + "rl");
                ((CheckBox) newItemDept.findViewWithTag(newItemId)).performClick();
                if (!TextUtils.isEmpty(newItemId_another)) {
                    View person2 = mLLPerson.findViewWithTag(newItemId_another + "rl");
                    ((CheckBox) person2.findViewWithTag(newItemId_another)).performClick();
                }
            }
        }
    }

    private void buildHistoryList() {
        // The rows are cleared first so that repeated calls, such as from initData and after each
        // picker result, do not duplicate entries.
        mLLDepartment.removeAllViews();
        mLLPerson.removeAllViews();
        // Each stored entry is keyed by a string that is passed on for deletion, and its value map
        // supplies the "name" and "id" used for the row's label and tags.
        Map<String, Map<String, String>> departmentMap = CommonPreference.getBlogFilterDept();
        if (departmentMap != null) {
            Set<Map.Entry<String, Map<String, String>>> deptEntrySet = departmentMap.entrySet();
            for (Iterator<Map.Entry<String, Map<String, String>>> it = deptEntrySet.iterator(); it.hasNext(); ) {
                Map.Entry<String, Map<String, String>> deptEntry = it.next();
                Map<String, String> deptValue = deptEntry.getValue();
                RelativeLayout dept = generateItemView(TYPE_DEPARTMENT, deptValue.get("name"), deptValue.get("id"), deptEntry.getKey());
                mLLDepartment.addView(dept);
            }
        }

        Map<String, Map<String, String>> personMap = CommonPreference.getBlogFilterContact();
        if (personMap != null) {
            Set<Map.Entry<String, Map<String, String>>> personEntrySet = personMap.entrySet();
            for (Iterator<Map.Entry<String, Map<String, String>>> it = personEntrySet.iterator(); it.hasNext(); ) {
                Map.Entry<String, Map<String, String>> personEntry = it.next();
                Map<String, String> personValue = personEntry.getValue();
                RelativeLayout person = generateItemView(TYPE_PERSON, personValue.get("name"), personValue.get("id"), personEntry.getKey());
                mLLPerson.addView(person);
            }
        }
    }

    /**
     * Builds one 44dp row holding a checkbox tagged with id, a delete icon, and a top divider. The
     * row itself is tagged id plus "rl", which is the pair of tags that initData and
     * onActivityResult search for.
     */
    private RelativeLayout generateItemView(final int type, String name, String id, final String uuidStr) {
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtil.dip2px(this, 44));
        final RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        relativeLayout.setLayoutParams(rlParams);
        relativeLayout.setTag(id + "rl");

        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtil.dip2px(this, 1));
        dividerParams.setMargins(AppUtil.dip2px(this, 12), 0, 0, 0);
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        View divider = new View(this);
        divider.setBackgroundColor(ContextCompat.getColor(this, R.color.commonBackground));
        divider.setLayoutParams(dividerParams);

        RelativeLayout.LayoutParams cbParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        cbParams.setMargins(AppUtil.dip2px(this, 12), 0, AppUtil.dip2px(this, 30), 0);
        cbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        final CheckBox checkBox = new CheckBox(this);
        checkBox.setButtonDrawable(R.drawable.ic_checkbox_selector);
        checkBox.setText(name);
        checkBox.setSingleLine();
        checkBox.setEllipsize(TextUtils.TruncateAt.END);
        checkBox.setTag(id);
        checkBox.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        checkBox.setPadding(AppUtil.dip2px(this, 12), AppUtil.dip2px(this, 12), AppUtil.dip2px(this, 12),
                AppUtil.dip2px(this, 12));
        // Sharing the activity as listener is what makes row checkboxes take part in the exclusive
        // selection logic.
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setLayoutParams(cbParams);

        RelativeLayout.LayoutParams ivDeleteParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivDeleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivDeleteParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        final AppCompatImageView ivDelete = new AppCompatImageView(this);
        ivDelete.setImageResource(R.mipmap.ic_delete_record);
        ivDelete.setPadding(AppUtil.dip2px(this, 12), AppUtil.dip2px(this, 12), AppUtil.dip2px(this, 20),
                AppUtil.dip2px(this, 12));
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked row cannot be deleted, so the current selection never points at a
                // removed row.
                if (checkBox.isChecked()) {
                    showShortToast("当前项已被选中，无法删除");
                    return;
                }
                // Deletion removes the stored entry by its map key (uuidStr), not by the displayed
                // id, and then drops the row from its container without a full rebuild.
                if (type == TYPE_DEPARTMENT) {
                    CommonPreference.removeBlogFilterDept(uuidStr);
                    mLLDepartment.removeView(relativeLayout);
                } else if (type == TYPE_PERSON) {
                    CommonPreference.removeBlogFilterContact(uuidStr);
                    mLLPerson.removeView(relativeLayout);
                }
            }
        });
        ivDelete.setLayoutParams(ivDeleteParams);

        // The divider is added last. Its ALIGN_PARENT_TOP rule, not the order of addView, places
        // it at the top edge of the row.
        relativeLayout.addView(checkBox);
        relativeLayout.addView(ivDelete);
        relativeLayout.addView(divider);
        return relativeLayout;
    }

}
