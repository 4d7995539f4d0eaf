// Stand-in for the RuStore SDK core (ru.rustore.sdk.core), written from its callers (the in-tree
// install-referrer client): the RuStore app is not on the device.
package ru.rustore.sdk.core.exception

class RuStoreNotInstalledException : RuStoreException("RuStore is not installed")
