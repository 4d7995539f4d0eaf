package ru.rustore.sdk.install.referrer.model

/**
 * Данные об установке приложения через RuStore.
 *
 * @property packageName имя пакета приложения
 * @property referrerId идентификатор реферрера
 * @property receivedTimestamp время получения информации о реферрере
 * @property installAppTimestamp время установки приложения
 * @property versionCode код версии установленного приложения
 */
public class InstallReferrer(
    public val packageName: String,
    public val referrerId: String,
    public val receivedTimestamp: Long,
    public val installAppTimestamp: Long,
    public val versionCode: Long,
)
