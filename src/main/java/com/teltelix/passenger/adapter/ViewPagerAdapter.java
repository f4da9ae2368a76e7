/*
 * Supplies one wallet history tab page per pager position. Positions 0, 1 and 2 each get a new
 * WalletHistoryTabFragment whose arguments carry the all, incoming or outgoing list. The page
 * count comes from the constructor value, not from the lists.
 */
package com.teltelix.passenger.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teltelix.passenger.main.WalletHistoryTabFragment;
import com.teltelix.passenger.pojo.WalletList;
import com.dalvetra.utilities.Utility;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private int tabCount;
    /**
     * The lists are held by reference and serialized into arguments only when a page is created.
     */
    private ArrayList<WalletList> all_list, out_list, in_list;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<WalletList> all_wall_list,
                            ArrayList<WalletList> in_wall_list, ArrayList<WalletList> out_wall_list, int tabCount) {
        super(fm);
        all_list = all_wall_list;
        in_list = in_wall_list;
        out_list = out_wall_list;
        this.tabCount = tabCount;
        Utility.printLog("list sixxe in adpater "+all_wall_list.size());
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0, 1 or 2 leaves this null and returns it.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new WalletHistoryTabFragment();
                Bundle bundle = new Bundle();
                // All three tabs use the key "ALL_LIST", so the one fragment class reads whichever
                // list it was given.
                bundle.putSerializable("ALL_LIST", all_list);
                fragment.setArguments(bundle);
                break;
            case 1:
                fragment = new WalletHistoryTabFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("ALL_LIST", in_list);
                fragment.setArguments(bundle1);
                break;
            case 2:
                fragment = new WalletHistoryTabFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("ALL_LIST", out_list);
                fragment.setArguments(bundle2);
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Returns the constructor's tabCount unchanged.
        return tabCount;
    }
}
