/*
 * Reads the selection settings from the intent extras and hands them all to a new
 * ContactListFragment placed in the layout's container. The activity does nothing else itself.
 */
package com.zendetro.a.activitys.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zendetro.a.fragments.ContactListFragment;
import com.zendetro.wqzs.R;

import java.util.ArrayList;

/**
 * 联系人选择.
 *
 */

public class ContactChooseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.n_activity_contact_choose);

        // Defaults when extras are absent: type 2, mode 2, no practical limit (Integer.MAX_VALUE)
        // and canZero false. Either id list is null if its extra is missing.
        int contactType = getIntent().getIntExtra("contactType", 2);
        int choiceMode = getIntent().getIntExtra("choiceMode", 2);
        int maxChoiceNum = getIntent().getIntExtra("maxChoiceNum", Integer.MAX_VALUE);
        String titleName = getIntent().getStringExtra("titleName");
        boolean canZero = getIntent().getBooleanExtra("canZero", false);
        ArrayList<String> choiceCorpList = getIntent().getStringArrayListExtra("choosedCorpContactIds");
        ArrayList<String> choiceCusList = getIntent().getStringArrayListExtra("choosedCusContactIds");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // replace, not add, so the container holds just this one fragment.
        fragmentTransaction.replace(R.id.contactChooseActivity_layout_fragment, ContactListFragment.newInstance(contactType, choiceMode, choiceCorpList, choiceCusList, maxChoiceNum, titleName, canZero));
        fragmentTransaction.commit();

    }
}
