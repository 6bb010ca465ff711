package com.ixletec.client.fragment;

import android.support.v4.app.Fragment;

/**
 * 空白页，替换掉不需要显示的图片页
 */
public class NullFragment extends Fragment {
}
