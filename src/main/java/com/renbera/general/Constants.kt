package com.renbera.general

import android.content.Context

/**
 * Global constants.
 */
object Constants {

    /**
     * The context parameter is not read; every caller gets the same base URL.
     */
    @JvmStatic
    fun getBaseUrl(context: Context): String {
        return "https://aware3.net/"
    }

    /**
     * Api call constants
     */
    const val FACTS_API_BASEURL = "https://nbsmobileapi.renweb.com"

    /**
     * Authentication calls go to a different host from the data API above.
     */
    const val FACTS_AUTH_BASEURL = "https://accounts.renweb.com"

    /**
     * Name of the HTTP header that carries the product token on web requests.
     */
    const val AUTH_TOKEN_HEADER_KEY = "X-A3-Web-Product-Token"

    /**
     * Simple push constants
     */
    const val URL = "Url"

    /**
     * Simple push constants
     */
    const val IMAGE_RES_ID = "imageResId"

    /**
     * Simple push constants
     */
    const val TEXT_RES_ID = "textResId"

    /**
     * SharedPrefs constants
     */
    const val USER_PREFS = "UserPrefs"

    /**
     * SharedPrefs constants
     */
    const val HOME_TYPE_KEY = "home_type_key"

    /**
     * SharedPrefs constants
     */
    const val USER_NAME = "UserName"

    /**
     * SharedPrefs constants
     */
    const val COURSE_ID = "CourseId"

    /**
     * SharedPrefs constants
     */
    const val ACCESS_TOKEN = "accessToken"

    /**
     * SharedPrefs constants
     */
    const val REFRESH_TOKEN = "refreshToken"

    /**
     * SharedPrefs constants
     */
    const val LOGIN_TIME = "loginTime"

    /**
     * SharedPrefs constants
     */
    const val LOGIN_TYPE = "loginType"

    /**
     * SharedPrefs constants
     */
    const val TOKEN_ID = "tokenId"

    /**
     * SharedPrefs constants
     */
    const val STUDENT_ID = "StudentId"

    /**
     * SharedPrefs constants
     */
    const val SCHOOL_CODE = "SchoolId"

    /**
     * SharedPrefs constants
     */
    const val ASSIGNMENT_ID = "assignmentId"

    /**
     * SharedPrefs constants
     */
    const val FACTS_DESTINATION = "factsDestination"

    /**
     * Intent Extra Key constants
     */
    const val FACTS_DESTINATION_INTENT = "factsDestinationIntent"


    /**
     * SharedPrefs constants
     */
    const val YEAR_ID = "yearId"

    /**
     * SharedPrefs constants
     */
    const val TERM_ID = "termId"

    /**
     * SharedPrefs constants
     */
    const val SHOW_ONBOARDING = "showOnboarding"

    /**
     * SharedPrefs constants
     */
    const val PARENTS_WEB_CODE = "parentsWebCode"
    /**
     * SharedPrefs constants
     */
    const val DISTRICT_CODE = "districtCode"

    /**
     * Key under which the authorization state is stored.
     */
    const val AUTH_STATE = "authState"

    const val AUTHORIZATION_CODE = "authCode"

    /**
     * Key for the code verifier; it is stored so the matching code challenge can be checked once
     * the authorization code comes back.
     */
    const val CODE_VERIFIER = "codeVerifier"

    const val CODE_CHALLENGE = "codeChallenge"

    /**
     * Config variable constants
     */
    const val CONFIG_HEADER = "com.aware3.module.header"

    /**
     * Config variable constants
     */
    const val CONFIG_TITLE = "com.aware3.module.title"

    /**
     * Config variable constants
     */
    const val CONFIG_MODULE_ID = "com.aware3.module.module_id"

    /**
     * Config variable constants
     */
    const val CONFIG_CALENDAR_LIST = "com.aware3.module.calendar.list"

    /**
     * Config variable constants
     */
    const val CONFIG_RESPONSIVEWEB_URL = "FACTSResponsiveWebURL"

    /**
     * Announcement Types
     */
    const val ANNOUNCEMENT_TYPE = "announcementType"

    /**
     * Key for the saved groups preference.
     */
    const val SAVED_GROUPS_KEY = "savedGroupsPrefKey"

    /**
     * Package name that other code can compare against the running app's package.
     */
    const val UMCGO_PACKAGE_NAME = "com.aware3.universal.church.umcgo"

    /**
     * Key for the interactive video module id; LaunchActivity reads it from its launch intent
     * extras.
     */
    const val INTERACTIVE_VIDEO_MODULE_ID = "com.renbera.modules.interactivevideo.moduleid"

    const val ASSESSMENT_ID: String = "assessmentId"

    /**
     * Relative path, meant to be joined to a base URL such as getBaseUrl's, which ends in a slash.
     */
    const val REST_INTERACTIVE_VIDEO_PATH: String = "api/v2/interactive-video/"

}
