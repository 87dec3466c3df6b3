package com.garmenia.luoduoduo.ui.find;

import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;

/**
 * Returns 0 and nulls, so no container id or default fragment is supplied.
 */
public class ActFindPersonAndGroup extends BaseFragmentActivity {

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
