/*
 * Walks the Hilt component chain by hand. The application's entry point gives an activity-retained
 * component, which gives an activity component bound to a Robolectric activity. That in turn gives
 * a view-model component whose factory map yields the instance. await pairs with it by pumping the
 * main looper between polls.
 */
package com.renmeza.app.data

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import host.AppHost
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app's own Hilt graph (KaliApplication's component) for tests without hilt-android-testing:
 * @HiltViewModel instances made the way hiltViewModel() makes them (activity-retained, activity and
 * view-model components of that graph).
 */
object HiltJoin {
    /**
     * Each call builds a new activity and new components, so objects scoped to them are never
     * shared between calls; the app's singletons still are.
     */
    fun <T : ViewModel> viewModel(cls: Class<T>): T {
        // The created activity supplies the creation extras and the instance that the activity
        // component is bound to.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        // The retained-component builder also sits behind a package-private Hilt entry point.
        val retainedEntry = Class.forName("dagger.hilt.android.internal.managers.ActivityRetainedComponentManager\$ActivityRetainedComponentBuilderEntryPoint")
        val retained = (retainedEntry.getMethod("retainedComponentBuilder").also { it.isAccessible = true }
            .invoke(EntryPoints.get(AppHost.app, retainedEntry)) as ActivityRetainedComponentBuilder)
            .savedStateHandleHolder(SavedStateHandleHolder(activity.defaultViewModelCreationExtras))
            .build()
        val activityComponent = EntryPoints.get(retained, ActivityComponentManager.ActivityComponentBuilderEntryPoint::class.java)
            .activityComponentBuilder().activity(activity).build()
        // The activity component's view-model builder sits behind a package-private Hilt entry point.
        val builder = activityComponent.javaClass.getMethod("getViewModelComponentBuilder")
            .also { it.isAccessible = true }.invoke(activityComponent) as ViewModelComponentBuilder
        val component = builder.savedStateHandle(SavedStateHandle()).viewModelLifecycle(RetainedLifecycleImpl()).build()
        val provider = EntryPoints.get(component, HiltViewModelFactory.ViewModelFactoriesEntryPoint::class.java)
            .hiltViewModelMap[cls] ?: error("${cls.simpleName} is not a @HiltViewModel")
        return cls.cast(provider.get())!!
    }

    /** Runs the main looper (viewModelScope) until [value] gives non-null, for up to 15 s. */
    fun <T : Any> await(value: () -> T?): T {
        // A wall-clock deadline, so the sleeps between polls count toward it.
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // The value is polled once more after the deadline passes, before check throws
            // IllegalStateException.
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            // The pause lets work on other threads progress between looper runs.
            Thread.sleep(20)
        }
    }
}
