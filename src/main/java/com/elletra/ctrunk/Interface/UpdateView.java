package com.elletra.ctrunk.Interface;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Host callbacks letting fragments set the title, swap fragments, and toggle list, search and
 * keyboard visibility; distinct from com.elletra.ctrunk.updateView.
 */
public interface UpdateView {
    public void changeTitle(String title);
    public void changeFragment(Fragment fragment, String tag);
    public void clickOnListView(Fragment fragment, String tag);
    public void clickOnSearchView();
    public void closeSearchView();
    public void hideShowListView(int i);
    public void hideShowSearchView(int i);
    public void hideShowKeyBoard(Context context, View view, boolean visibility);
}
