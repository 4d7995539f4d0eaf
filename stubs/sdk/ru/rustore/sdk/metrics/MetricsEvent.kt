// Stand-in for the RuStore metrics library (ru.rustore.sdk.metrics), which no registry serves here.
// Written from its caller (the in-tree install-referrer SDK's ReferrerMetricsReporter).
package ru.rustore.sdk.metrics

class MetricsEvent(val eventName: String, val data: Map<String, String>?)
