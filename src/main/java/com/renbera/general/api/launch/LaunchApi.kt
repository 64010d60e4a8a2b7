/*
 * Declares an empty interface that the launch service receives through injection.
 */
package com.renbera.general.api.launch

interface LaunchApi {
}
