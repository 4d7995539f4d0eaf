/*
 * An immutable holder for the gaid read from the store; the gaid may be null.
 */
package ru.vk.store.sdk.lib.install.referrer.aidl.model;

/**
 * Рекламная информация устройства, полученная из RuStore.
 */
public final class AdvInfo {
    /**
     * Рекламный идентификатор устройства (GAID).
     */
    private final String gaid;

    public AdvInfo(String gaid) {
        this.gaid = gaid;
    }

    public String getGaid() {
        return gaid;
    }
}
