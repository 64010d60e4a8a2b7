/*
 * Holds the live values that a feature screen's header binds to, and exposes each one as a
 * MutableLiveData that screens both observe and write. Only homeInfo and showUnreadMessageIcon
 * come from the injected repositories, each read once at construction; the other fields start with
 * fixed values. setTitle is the only setter, so every other change goes through the LiveData that
 * a getter returns.
 */
package com.renbera.general.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renbera.configuration.ConfigurationRepository;
import com.renbera.configuration.HomeInfo;
import com.renbera.modules.chat.ChatRepository;

import javax.inject.Inject;

/**
 * State of a feature screen's header: title, colours from the home info, header image and search bar.
 * The boolean values always hold true or false, so observers may read them without null checks.
 */
public class FeatureViewModel extends ViewModel {
    /**
     * Starts as an empty string rather than null, so a bound title shows nothing until it is set.
     */
    private final MutableLiveData<String> title = new MutableLiveData<>("");
    private final MutableLiveData<HomeInfo> homeInfo;
    // Unset (null) until a screen picks its own header colour; the home info colour applies meanwhile.
    private final MutableLiveData<Integer> darkAccentColor = new MutableLiveData<>();
    /**
     * Stays null until a screen sets it; HomeActivity sets it from the home info's header image.
     */
    private final MutableLiveData<String> headerImageUri = new MutableLiveData<>();
    /**
     * The navigation button starts shown; the search bar, cancel button, calendar filter and
     * search focus all start false.
     */
    private final MutableLiveData<Boolean> showNavigationButton = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> showSearchBar = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> showCancelButton = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> showCalendarFilter = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> showUnreadMessageIcon;
    private final MutableLiveData<Boolean> searchBarIsFocused = new MutableLiveData<>(false);
    /**
     * The hint and the query text start null, unlike the title.
     */
    private final MutableLiveData<String> searchQueryHint = new MutableLiveData<>();
    private final MutableLiveData<String> searchQueryText = new MutableLiveData<>();

    @Inject
    public FeatureViewModel(ConfigurationRepository configRepository, ChatRepository chatRepository) {
        // The configuration is read once here; after that the value changes only when a screen
        // sets it.
        homeInfo = new MutableLiveData<>(configRepository.getHomeInfo());
        // Reflects the chat repository's unread state at construction only; later changes must be
        // written through getShowUnreadMessageIcon.
        showUnreadMessageIcon = new MutableLiveData<>(chatRepository.hasUnread());
    }

    public MutableLiveData<String> getTitle() {
        return title;
    }

    /**
     * LiveData.setValue must run on the main thread; a caller on another thread would need
     * postValue on the getter's result.
     */
    public void setTitle(String title) {
        this.title.setValue(title);
    }

    public MutableLiveData<HomeInfo> getHomeInfo() {
        return homeInfo;
    }

    public MutableLiveData<Integer> getDarkAccentColor() {
        return darkAccentColor;
    }

    public MutableLiveData<String> getHeaderImageUri() {
        return headerImageUri;
    }

    public MutableLiveData<Boolean> getShowNavigationButton() {
        return showNavigationButton;
    }

    public MutableLiveData<Boolean> getShowSearchBar() {
        return showSearchBar;
    }

    public MutableLiveData<Boolean> getShowCancelButton() {
        return showCancelButton;
    }

    public MutableLiveData<Boolean> getShowCalendarFilter() {
        return showCalendarFilter;
    }

    public MutableLiveData<Boolean> getShowUnreadMessageIcon() {
        return showUnreadMessageIcon;
    }

    public MutableLiveData<Boolean> getSearchBarIsFocused() {
        return searchBarIsFocused;
    }

    public MutableLiveData<String> getSearchQueryHint() {
        return searchQueryHint;
    }

    public MutableLiveData<String> getSearchQueryText() {
        return searchQueryText;
    }
}
