/*
 * Immutable value holder for install referrer data: five nullable fields set once in the
 * constructor, read through getters, and compared field by field so instances with equal values
 * are equal and hash alike.
 */
package ru.vk.store.sdk.lib.install.referrer.aidl.model;

import java.util.Objects;

/**
 * Представляет информацию о реферрере установки.
 */
public final class InstallReferrer {
    /**
     * Имя пакета приложения.
     */
    private final String packageName;
    /**
     * Идентификатор реферрера.
     */
    private final String referrerId;
    /**
     * Время получения информации о реферрере.
     */
    private final Long receivedTimestamp;
    /**
     * Время установки приложения.
     */
    private final Long installAppTimestamp;
    /**
     * Код версии установленного приложения.
     */
    private final Long versionCode;

    /**
     * Stores the arguments as given, with no checks, so any of them may be null; the boxed Long
     * fields let a missing timestamp or version stay null rather than zero.
     */
    public InstallReferrer(
            String packageName,
            String referrerId,
            Long receivedTimestamp,
            Long installAppTimestamp,
            Long versionCode
    ) {
        this.packageName = packageName;
        this.referrerId = referrerId;
        this.receivedTimestamp = receivedTimestamp;
        this.installAppTimestamp = installAppTimestamp;
        this.versionCode = versionCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof is false for null, so equals(null) returns false; the class is final, so no
        // subclass can break symmetry.
        if (!(obj instanceof InstallReferrer)) return false;
        InstallReferrer that = (InstallReferrer) obj;
        // Objects.equals treats two nulls as equal, so records missing the same fields still
        // match.
        return Objects.equals(getPackageName(), that.getPackageName())
                && Objects.equals(getReferrerId(), that.getReferrerId())
                && Objects.equals(getReceivedTimestamp(), that.getReceivedTimestamp())
                && Objects.equals(getInstallAppTimestamp(), that.getInstallAppTimestamp())
                && Objects.equals(getVersionCode(), that.getVersionCode());
    }

    public Long getInstallAppTimestamp() {
        return installAppTimestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public Long getReceivedTimestamp() {
        return receivedTimestamp;
    }

    public String getReferrerId() {
        return referrerId;
    }

    public Long getVersionCode() {
        return versionCode;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, which keeps the equals/hashCode
        // contract; Objects.hash accepts null values.
        return Objects.hash(
                getPackageName(),
                getReferrerId(),
                getReceivedTimestamp(),
                getInstallAppTimestamp(),
                getVersionCode()
        );
    }
}
