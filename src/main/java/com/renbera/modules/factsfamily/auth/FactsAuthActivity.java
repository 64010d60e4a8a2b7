/*
 * Hosts the FACTS sign-in and implements FactsActivityCallback so FactsAuthViewModel can start the
 * authorization Intent for a result, show the login error, finish, or open the destination.
 * onCreate ties the view model's progress LiveData to the progress bar and then hands this
 * activity to the view model. Activity results and back presses are forwarded to the view model.
 */
package com.renbera.modules.factsfamily.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renbera.general.Constants;
import com.renbera.general.R;
import com.renbera.general.base.BaseActivity;
import com.renbera.general.databinding.ActivityFactsAuthBinding;
import com.renbera.modules.factsfamily.auth.viewmodel.FactsAuthViewModel;

/**
 * The FACTS sign-in screen: FactsAuthViewModel drives the AppAuth flow, then the Intent given as
 * Constants.FACTS_DESTINATION_INTENT is started.
 */
public class FactsAuthActivity extends BaseActivity<FactsAuthViewModel, ActivityFactsAuthBinding>
        implements FactsActivityCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getViewModel().getProgressVisible().observe(this, visible ->
                getDataBinding().progressBar.setVisibility(Boolean.TRUE.equals(visible) ? View.VISIBLE : View.GONE));
        getViewModel().onActivityCreate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code.
        getViewModel().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back no longer finishes the screen by itself; leaving is up to
        // the view model.
        getViewModel().onBackClicked();
    }

    @Override
    public void startDestinationActivity() {
        Intent destination = getIntent().getParcelableExtra(Constants.FACTS_DESTINATION_INTENT);
        // Without a destination extra the screen just finishes.
        if (destination != null) {
            startActivity(destination);
        }
        finish();
    }

    @Override
    public void startAuthActivity(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void showLoginError() {
        getDataBinding().loginError.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    protected Class<? extends FactsAuthViewModel> getViewModelType() {
        return FactsAuthViewModel.class;
    }

    @Override
    protected void setViewModelType(Class<? extends FactsAuthViewModel> type) {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_facts_auth;
    }
}
