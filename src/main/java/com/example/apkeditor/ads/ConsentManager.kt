/*
 * Wraps the User Messaging Platform consent API in a process-wide singleton built from the
 * application context. canRequestAds and isPrivacyOptionsRequired query the shared
 * ConsentInformation on each read, so they reflect the latest gatherConsent or privacy-form
 * result. Each flow reports completion through a callback: null on success, or an Exception built
 * from the form error's code and message.
 */
package com.example.apkeditor.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ConsentManager private constructor(context: Context) {

    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: Exception?)
    }

    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context.applicationContext)
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    val isPrivacyOptionsRequired: Boolean
        get() = consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    private val _privacyOptionsRequired = MutableStateFlow(false)

    /** isPrivacyOptionsRequired for the UI to observe: refreshed whenever a consent flow completes. */
    val privacyOptionsRequired: StateFlow<Boolean> = _privacyOptionsRequired.asStateFlow()

    fun gatherConsent(activity: Activity, onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener) {
        // No debug geography or test device ids are set, so these are the builder's default debug
        // settings.
        val debugSettings = ConsentDebugSettings.Builder(activity)
            .build()

        val consentParams = ConsentRequestParameters.Builder()
            .setConsentDebugSettings(debugSettings)
            .setTagForUnderAgeOfConsent(false)
            .build()

        // The success lambda runs after consent info refreshes and chains into the form step. The
        // failure lambda ends the flow without showing any form.
        consentInformation.requestConsentInfoUpdate(
            activity,
            consentParams,
            {
                // Shows the consent form only when the updated consent status requires it
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { loadAndShowError: FormError? ->
                    if (loadAndShowError != null) {
                        Log.w(
                            TAG,
                            "UMP Consent form error [${loadAndShowError.errorCode}]: ${loadAndShowError.message}",
                        )
                        _privacyOptionsRequired.value = isPrivacyOptionsRequired
                        onConsentGatheringCompleteListener.consentGatheringComplete(
                            Exception("${loadAndShowError.errorCode}: ${loadAndShowError.message}")
                        )
                        // Returning here stops the listener from also being called with null after
                        // the error.
                        return@loadAndShowConsentFormIfRequired
                    }

                    Log.d(TAG, "UMP Consent gathering finished. Can request ads: $canRequestAds")
                    // Null is passed even when no form was needed, so null does not mean ads may
                    // be requested; canRequestAds tells that.
                    _privacyOptionsRequired.value = isPrivacyOptionsRequired
                    onConsentGatheringCompleteListener.consentGatheringComplete(null)
                }
            },
            { requestConsentError: FormError ->
                Log.w(
                    TAG,
                    "UMP Consent info update failed [${requestConsentError.errorCode}]: ${requestConsentError.message}",
                )
                _privacyOptionsRequired.value = isPrivacyOptionsRequired
                onConsentGatheringCompleteListener.consentGatheringComplete(
                    Exception("${requestConsentError.errorCode}: ${requestConsentError.message}")
                )
            },
        )
    }

    fun showPrivacyOptionsForm(activity: Activity, onDismissListener: (Exception?) -> Unit) {
        // Uses the same error-then-return pattern as gatherConsent, so onDismissListener is
        // invoked only once.
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { formError ->
            _privacyOptionsRequired.value = isPrivacyOptionsRequired
            if (formError != null) {
                Log.w(TAG, "UMP Privacy options error [${formError.errorCode}]: ${formError.message}")
                onDismissListener(Exception("${formError.errorCode}: ${formError.message}"))
                return@showPrivacyOptionsForm
            }
            Log.d(TAG, "UMP Privacy options updated. Can request ads: $canRequestAds")
            onDismissListener(null)
        }
    }

    fun resetConsent() {
        // Clears the stored consent state, so the next gatherConsent starts as if no choice had
        // been made.
        consentInformation.reset()
    }

    companion object {
        private const val TAG = "ConsentManager"

        @Volatile
        private var instance: ConsentManager? = null

        /**
         * The volatile read skips the lock once an instance is set. The second check inside
         * synchronized stops two threads from each building one. Context arguments in later calls
         * are ignored.
         */
        fun getInstance(context: Context): ConsentManager {
            return instance ?: synchronized(this) {
                instance ?: ConsentManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
