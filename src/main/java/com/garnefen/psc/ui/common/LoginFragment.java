/*
 * Gives BaseFragment the fragment_login layout; the view and data setup hooks it requires are left
 * empty.
 */
package com.garnefen.psc.ui.common;

import com.garnefen.psc.R;

import app.ui.base.BaseFragment;

public class LoginFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
