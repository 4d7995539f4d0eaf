// Stand-in for the RuStore SDK core (ru.rustore.sdk.core), written from its callers (the in-tree
// install-referrer client): the installed RuStore app lacks the service asked for.
package ru.rustore.sdk.core.exception

class RuStoreOutdatedException : RuStoreException("RuStore is outdated")
