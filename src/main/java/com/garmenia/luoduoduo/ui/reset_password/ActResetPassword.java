/*
 * Shows the password-reset screen inside a titled frame. The base activity is given
 * FraResetPassword as its default fragment, with a null tag, to place in frag_content. This class
 * sets up the title bar so that its left button finishes the activity and its right button stays
 * hidden.
 */
package com.garmenia.luoduoduo.ui.reset_password;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garmenia.luoduoduo.R;
import com.garmenia.luoduoduo.ui.base.BaseFragment;
import com.garmenia.luoduoduo.ui.base.BaseFragmentActivity;
import com.garmenia.views.TitleBarView;

public class ActResetPassword extends BaseFragmentActivity{


    private TitleBarView mHeader;
    private RelativeLayout rela_hela;

    @Override
    public BaseFragment getDefaultFragment() {
        return new FraResetPassword();
    }

    @Override
    public String getDefaultFragmentTag() {
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base_title);
        // Runs after setContentView, because the header is looked up in the layout just inflated.
        setupView();
    }
    private void  setupView(){
        mHeader=(TitleBarView)findViewById(R.id.header);
        mHeader.getRightBtn().setVisibility(View.INVISIBLE);
        mHeader.getCenterTitle().setText("重置密码");
        mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActResetPassword.this.finish();
            }
        });

    }
    @Override
    public int getFragContainerId() {
        return R.id.frag_content;
    }
}
