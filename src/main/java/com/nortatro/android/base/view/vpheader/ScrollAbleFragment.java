package com.nortatro.android.base.view.vpheader;

import android.support.v4.app.Fragment;

/**
 * Description: Fragment that needs to assisted by {@link ScrollableHelper}
 */
public abstract class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
}
