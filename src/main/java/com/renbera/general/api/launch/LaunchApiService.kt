/*
 * Holds a LaunchApi received through constructor injection and defines no members of its own.
 */
package com.renbera.general.api.launch

import javax.inject.Inject

class LaunchApiService @Inject constructor(private val launchApi: LaunchApi) {
}
