package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import ru.vk.store.sdk.lib.install.referrer.aidl.AdvInfoSerializer

/**
 * What BindReferrerServiceLambda needs to bind to the store and read its adv info answer.
 */
internal class AdvInfoBinder(
    val context: Context,
    val serializer: AdvInfoSerializer,
)
