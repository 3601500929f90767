/*
 * Builds a navigation drawer whose header and rows come from a serializable Builder. Builder.build
 * stores the builder in the fragment arguments under DRAWER_BUILDER_KEY. onAttach reads it back
 * into drawerConfig, onViewCreated fills the header (background, circle image, username, account),
 * and onResume adds one NavigationDrawerItem per ItemInfo. A click on a row passes that row's
 * identifier to the presenter, which must be set through setPresenter before the first click.
 */
package com.obsatro.business.commons.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatro.business.commons.R;
import com.obsatro.business.commons.tools.StringUtils;
import com.obsatro.business.commons.tools.Theme;
import com.obsatro.business.commons.tools.ViewTool;

import java.io.Serializable;
import java.util.ArrayList;

public class NavigationDrawerFragment extends ViewFragment<NavigationDrawerFragment.NavigationDrawerPresenter> {

    /**
     * Receives the identifier enum of the tapped row; the fragment does no navigation itself.
     */
    public static interface NavigationDrawerPresenter {
        void onItemSelected(Enum<?> identifier);
    }


    /**
     * Describes one drawer row and is serialized with the builder's list, so the identifier enum
     * and the resource ids travel through the arguments Bundle. Only the four-argument constructor
     * can turn the divider on; the three-argument one leaves it off.
     */
    public static class ItemInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private final int imageResId;
        private final int nameResId;
        private final Enum<?> identifier;
        private final boolean divider;

        public ItemInfo(Enum<?> identifier, int nameResId, int imageResId) {
            this.identifier = identifier;
            this.nameResId = nameResId;
            this.imageResId = imageResId;
            this.divider = false;
        }

        public ItemInfo(Enum<?> identifier, int nameResId, int imageResId, boolean divider) {
            this.identifier = identifier;
            this.nameResId = nameResId;
            this.imageResId = imageResId;
            this.divider = divider;
        }
    }


    /**
     * Holds the drawer configuration and is itself the fragment argument, so every field must stay
     * serializable. username and items are fixed at construction; account is null and both
     * resource ids are 0 until their setters are called.
     */
    public static class Builder implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String username;
        private final ArrayList<ItemInfo> items;
        private String account;
        private int headerBackgroundResId = 0;
        private int circleImageResId = 0;


        public Builder(String username, ArrayList<ItemInfo> items) {
            this.username = username;
            this.items = items;
        }

        public Builder account(String account) {
            this.account = account;
            return this;
        }

        public Builder identityBackgroundResId(int headerBackgroundResId) {
            this.headerBackgroundResId = headerBackgroundResId;
            return this;
        }

        public Builder circleImageResId(int resId) {
            this.circleImageResId = resId;
            return this;
        }

        public NavigationDrawerFragment build() {
            NavigationDrawerFragment fragment = new NavigationDrawerFragment();

            Bundle bundle = new Bundle();
            // Keeping the configuration in the arguments rather than in plain fields lets it come
            // back when the system recreates the fragment.
            bundle.putSerializable(DRAWER_BUILDER_KEY, this);

            fragment.setArguments(bundle);

            return fragment;
        }
    }


    private LinearLayout itemList;

    private static final String DRAWER_BUILDER_KEY = Builder.class.getName();

    private Builder drawerConfig;
    private ViewTool vt;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read here so that drawerConfig is set before onViewCreated and onResume use it.
        drawerConfig = (Builder) getArguments().getSerializable(DRAWER_BUILDER_KEY);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.navigation_drawer_with_identity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        vt = new ViewTool(view);

        itemList = vt.byId(R.id.drawer_itemList);

        applyBackground();
        applyCircleImage();
        applyUsername();
        applyAccount();
    }

    private void applyBackground() {
        // With the default of 0, the header keeps the layout's own background unless
        // Theme.isValidResId accepts the id.
        if (Theme.isValidResId(drawerConfig.headerBackgroundResId)) {
            View topPanel = vt.byId(R.id.drawer_identityBackground);
            topPanel.setBackgroundResource(drawerConfig.headerBackgroundResId);
        }
    }

    private void applyCircleImage() {
        if (Theme.isValidResId(drawerConfig.circleImageResId)) {
            ImageView image = vt.byId(R.id.drawer_circleImage);
            image.setImageResource(drawerConfig.circleImageResId);
        }
    }

    private void applyUsername() {
        TextView usernameTv = vt.byId(R.id.drawer_username);
        usernameTv.setText(drawerConfig.username);
    }

    private void applyAccount() {
        TextView accountTv = vt.byId(R.id.drawer_account);
        // When StringUtils.hasText rejects the account, the line is set to GONE so it takes no
        // space in the header.
        if (StringUtils.hasText(drawerConfig.account)) {
            accountTv.setText(drawerConfig.account);
        }
        else {
            accountTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The child count check fills the list once per created view, so resuming again does not
        // add the rows a second time.
        if (itemList.getChildCount() == 0) {
            addNavigationItems();
        }
    }

    private void addNavigationItems() {
        for (final ItemInfo itemInfo : drawerConfig.items) {
            NavigationDrawerItem navigationDrawerItem = new NavigationDrawerItem(getActivity());

            navigationDrawerItem.setLabel(itemInfo.nameResId);
            navigationDrawerItem.setIcon(itemInfo.imageResId);
            navigationDrawerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each listener captures its own ItemInfo, so each row reports its own
                    // identifier.
                    presenter.onItemSelected(itemInfo.identifier);
                }
            });

            View view = navigationDrawerItem.getView();
            // GONE rather than INVISIBLE, so rows without a divider reserve no space for it.
            view.findViewById(R.id.navigation_drawer_list_item_divider).setVisibility(itemInfo.divider ? View.VISIBLE : View.GONE);

            // Rows take the list's full width and their own height.
            itemList.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

}
