package com.renbera.helpers

import android.app.Activity
import com.renbera.general.CommonUtilities
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class AssetsUtils {
    companion object {
        @JvmStatic
        fun getHtmlFromAsset(activity: Activity, fileName: String? = ""): String? {
            try {
                // A null fileName fails here with a NullPointerException, which the IOException
                // catch does not handle.
                val inputStream = activity.assets!!.open(fileName!!)
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                val stringBuilder = StringBuilder()

                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    // readLine drops line breaks, so each line gets its own back.
                    stringBuilder.append(line).append('\n')
                }
                bufferedReader.close()

                return stringBuilder.toString()
            } catch (e: IOException) {
                CommonUtilities.logException(e)
            }
            return null;
        }
    }
}
