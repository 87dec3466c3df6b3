package com.garmenia.luoduoduo.ui.find;

import android.os.Bundle;

import com.garmenia.luoduoduo.ui.FindPeopleFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;

/**
 * Returns 0 and nulls, so no container id or default fragment is supplied; it shows
 * FindPeopleFragment with the intent's extras ("type" the keyword, "flag" "ren" for people).
 */
public class ActFindPersonAndGroup extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            FindPeopleFragment fragment = new FindPeopleFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public int getFragContainerId() {
        return 0;
    }

    @Override
    public BaseFragment getDefaultFragment() {
        return null;
    }

    @Override
    public String getDefaultFragmentTag() {
        return null;
    }

}
