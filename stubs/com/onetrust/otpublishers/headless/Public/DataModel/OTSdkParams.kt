// Stand-in for the consent SDK's start parameters (not served by any registry).
package com.onetrust.otpublishers.headless.Public.DataModel

class OTSdkParams private constructor(val createProfile: String?) {

    class SdkParamsBuilder private constructor() {
        private var createProfile: String? = null

        fun shouldCreateProfile(create: String) = apply { createProfile = create }

        fun build() = OTSdkParams(createProfile)

        companion object {
            fun newInstance() = SdkParamsBuilder()
        }
    }
}
