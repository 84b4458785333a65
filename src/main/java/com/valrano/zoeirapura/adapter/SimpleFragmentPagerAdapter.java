/*
 * Supplies the four pager tabs. getItem builds a new fragment for each position, and getPageTitle
 * returns the matching tabTitles entry.
 */
package com.valrano.zoeirapura.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valrano.zoeirapura.fragment.ImagensRecentesFragment;
import com.valrano.zoeirapura.fragment.MaisCompartilhadosFragment;
import com.valrano.zoeirapura.fragment.RecentesFragment;
import com.valrano.zoeirapura.fragment.VideosRecentesFragment;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {


    private Context context;

    /**
     * Must match the length of tabTitles, since getPageTitle indexes that array by position.
     */
    final int PAGE_COUNT = 4;

    /**
     * The order follows getItem: 0 recent, 1 most shared, 2 recent videos, 3 recent images.
     */
    private String tabTitles[] = new String[]{"Mais Recentes", "Mais Compartilhados", "Vídeos Recentes", "Imagens Recentes"};

    public SimpleFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        if (position == 0) {
            fragment = new RecentesFragment();
        } else if (position == 1) {
            fragment = new MaisCompartilhadosFragment();
        } else if (position == 2) {
            fragment = new VideosRecentesFragment();
        } else if (position == 3) {
            fragment = new ImagensRecentesFragment();
        } else {
            // Any position outside 0–3 falls back to the recent-posts fragment.
            fragment = new RecentesFragment();
        }

        return fragment;
    }


    @Override
    public int getCount() {
        return PAGE_COUNT;
    }


    // Returns the title of the page at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike getItem, this throws ArrayIndexOutOfBoundsException for positions outside 0–3.
        return tabTitles[position];
    }
}
