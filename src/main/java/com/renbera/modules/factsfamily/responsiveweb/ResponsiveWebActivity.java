/*
 * Hosts the responsive web feature. onCreate takes the first entry of the ParcelableUrlList extra,
 * converts its link with JsonUrlParser and posts the result into ResponsiveWebViewModel, whose
 * feature URL LiveData ResponsiveWebFragment observes to load the page. The view model must exist
 * before setFeatureURL runs. The factory intent carries only the title, so a caller has to add the
 * URL list extra for a page to load.
 */
package com.renbera.modules.factsfamily.responsiveweb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;

import com.renbera.di.scopes.PerActivity;
import com.renbera.general.Constants;
import com.renbera.general.ParcelableUrlList;
import com.renbera.general.R;
import com.renbera.general.base.FeatureActivity;
import com.renbera.general.databinding.ActivityResponsiveWebBinding;
import com.renbera.helpers.JsonUrlParser;
import com.renbera.modules.factsfamily.responsiveweb.viewmodel.ResponsiveWebViewModel;

import javax.inject.Inject;

@PerActivity
public class ResponsiveWebActivity extends FeatureActivity<ActivityResponsiveWebBinding> {

    ResponsiveWebViewModel responsiveWebViewModel;

    @Inject
    public ResponsiveWebActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        responsiveWebViewModel = ViewModelProviders.of(this, getViewModelFactory()).get(ResponsiveWebViewModel.class);
        setFeatureURL();
    }

    private void setFeatureURL() {
        ParcelableUrlList urlList = getIntent().getParcelableExtra(Constants.CONFIG_RESPONSIVEWEB_URL);
        // Only the first URL is used; an absent or empty list leaves the feature URL unset.
        if (!isURLListNullOrEmpty(urlList)) {
            String featureURL = JsonUrlParser.uriFromJsonString(urlList.getUrlList().get(0).getUrlLink());
            responsiveWebViewModel.getFeatureURL().setValue(featureURL);
        }
    }

    private boolean isURLListNullOrEmpty(ParcelableUrlList urlList) {
        // Checks each level in turn so the get(0) call in setFeatureURL cannot run on a null or
        // empty list.
        return (urlList == null || urlList.getUrlList() == null || urlList.getUrlList().size() < 1);
    }

    /**
     * Returns the DrawerLayout root view
     *
     * @return DrawerLayout
     */
    @Override
    public DrawerLayout getNavigationDrawer() {
        return getDataBinding().navigationDrawer;
    }

    /**
     * Returns the top level ExpandableListView where feature items will be shown
     *
     * @return ExpandableListView
     */
    @Override
    public ExpandableListView getNavigationList() {
        return getDataBinding().navigationContent.rightDrawer;
    }


    public static Intent getActivityIntent(Context context, String title) {
        Intent intent = new Intent(context, ResponsiveWebActivity.class);
        intent.putExtra(Constants.CONFIG_TITLE, title);
        return intent;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_responsive_web;
    }
}
