/*
 * Base fragment that keeps the root view inflated by its subclasses.
 */
package com.velretia.news.tuku.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    protected View rootView;
}
