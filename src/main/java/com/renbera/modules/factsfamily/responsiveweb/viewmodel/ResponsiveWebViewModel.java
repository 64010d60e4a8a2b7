/*
 * Holds a string LiveData for a feature URL on top of the shared feature view-model base, which
 * receives the configuration and chat repositories.
 */
package com.renbera.modules.factsfamily.responsiveweb.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.renbera.configuration.ConfigurationRepository;
import com.renbera.general.viewmodels.FeatureViewModel;
import com.renbera.modules.chat.ChatRepository;

import javax.inject.Inject;

public class ResponsiveWebViewModel extends FeatureViewModel {

    private MutableLiveData<String> featureURL;

    @Inject
    public ResponsiveWebViewModel(ConfigurationRepository configRepository, ChatRepository chatRepository) {
        super(configRepository, chatRepository);
        // Starts with no value, so observers see nothing until a caller sets one on the object
        // that the getter returns.
        featureURL = new MutableLiveData<>();
    }

    public MutableLiveData<String> getFeatureURL() {
        return featureURL;
    }
}
