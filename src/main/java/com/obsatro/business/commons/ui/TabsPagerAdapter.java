/*
 * Keeps action bar tabs and a ViewPager in step. Each added tab gets a TabInfo entry, and its
 * index in the list is stored as the tab's tag; pages are built from that entry. Selecting a tab
 * moves the pager to the matching page, and swiping the pager selects the matching navigation
 * item, so both directions rely on the same index. Tabs must be added in the order their pages
 * should appear, because position and list index are the same.
 */
package com.obsatro.business.commons.ui;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class TabsPagerAdapter extends FragmentPagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener{
       
    private AppCompatActivity activity;
    private final ViewPager viewPager;
    
    private final ArrayList<TabInfo> tabInfoList = new ArrayList<TabInfo>();
    
    public TabsPagerAdapter(AppCompatActivity activity, ViewPager viewPager) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);       
    }

	public void addTab(ActionBar.Tab tab, Class<?> fragmentClass, Bundle args, String tag) {
		TabInfo info = new TabInfo(fragmentClass, args, tag);
		tabInfoList.add(info);
		tab.setTabListener(this);
		// The tag is the new entry's index, so the third tab added gets tag 2; onTabSelected
		// relies on this value.
		tab.setTag(tabInfoList.size()-1);
		
        activity.getSupportActionBar().addTab(tab);
        
        notifyDataSetChanged();
	}
 
    @Override
    public int getCount() {
        return tabInfoList.size();
    }
 
    @Override
    public Fragment getItem(int position) {
    	TabInfo info = tabInfoList.get(position);
    	// Builds a new fragment from the stored class name and arguments.
    	return Fragment.instantiate(activity, info.cls.getName(), info.args);
    }

	@Override
	public void onPageScrollStateChanged(int position) {
		// do nothing
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// do nothing
	}

	@Override
	public void onPageSelected(int position) {
        activity.getSupportActionBar().setSelectedNavigationItem(position);
	}

	@Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// do nothing
    }
 
	@Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Integer tag = (Integer)tab.getTag();
		
		// Looks for the index equal to the tag; a tag outside the list leaves the current page
		// unchanged.
		for(int i=0;i<tabInfoList.size();++i) {
			if(tag.equals(i)) {
				viewPager.setCurrentItem(i);
				break;
			}
		}
    }
 
	@Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// do nothing
    }
	
	@Override
	public String getTag(int position) {
		return tabInfoList.get(position).tag;
	}
	
    static final class TabInfo {
        private final Class<?> cls;
        private final Bundle args;
        private String tag;
 
        TabInfo(Class<?> cls, Bundle args, String tag) {
            this.cls = cls;
            this.args = args;
            this.tag = tag;
        }
    }
}
