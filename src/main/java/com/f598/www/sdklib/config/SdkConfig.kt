package com.f598.www.sdklib.config

import com.qiyukf.unicorn.api.UICustomization
import com.qiyukf.unicorn.api.YSFOptions

/** The customer-service SDK's settings for the signed-in user: the chat shows the user's picture. */
object SdkConfig {

    fun buildOptions(avatarUrl: String): YSFOptions = YSFOptions().apply {
        uiCustomization = UICustomization().apply { rightAvatar = avatarUrl }
    }

    object ConsultOptionsFactory {
        fun buildOptions(avatarUrl: String): YSFOptions = SdkConfig.buildOptions(avatarUrl)
    }
}
