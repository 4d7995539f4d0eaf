/*
 * Builds the app's top-level navigation graph and decides where a launch begins. It pulls the
 * token manager, preferences DataStore and telemetry from the Hilt application graph, reads the
 * onboarding flag once, and renders nothing until that read ends. The start route follows from
 * sign-in and onboarding state; after that, screens move only through callbacks that call
 * navController. Logout events and the settings and profile logout buttons all clear the back
 * stack. Screens pass data forward by writing to the new destination's SavedStateHandle right
 * after navigate. A one-time notification-permission dialog may sit on top of the NavHost.
 */
package com.renmeza.app.ui.navigation

import android.content.pm.PackageManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.edit
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navigation
import com.renmeza.app.KaliApplication
import com.renmeza.app.ui.onboarding.onboardingGraph
import com.renmeza.app.ui.screens.MainScreen
import com.renmeza.app.ui.screens.NotificationPermissionDialog
import com.renmeza.app.ui.screens.SubscribeScreen
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@Composable
fun KaliNavHost(navController: NavHostController = rememberNavController()) {
    val context = navController.context
    // Each dependency is resolved once per composition through a Hilt entry point; the cast fails
    // with ClassCastException if the application object is not a KaliApplication.
    val tokenManager = remember {
        EntryPointAccessors.fromApplication(
            context.applicationContext as KaliApplication,
            TokenManagerEntryPoint::class.java
        ).tokenManager()
    }
    val dataStore = remember {
        EntryPointAccessors.fromApplication(
            context.applicationContext as KaliApplication,
            DataStoreEntryPoint::class.java
        ).dataStore()
    }
    val telemetry = remember {
        EntryPointAccessors.fromApplication(
            context.applicationContext as KaliApplication,
            TelemetryEntryPoint::class.java
        ).telemetry()
    }

    // Report each screen transition to telemetry
    LaunchedEffect(navController) {
        // The flow emits whenever the top entry changes; destination.route is the registered
        // pattern, so opening an entry logs "Screen -> edit_entry/{entryId}", not the concrete id.
        navController.currentBackStackEntryFlow.collect { entry ->
            telemetry.addBreadcrumb("Screen -> ${entry.destination.route}")
            RouteTelemetryCollector(telemetry).emit(entry)
        }
    }

    // derivedStateOf recomputes only when snapshot state read inside it changes, and the value
    // keys the onboarding check below.
    val isLoggedIn by remember { derivedStateOf { tokenManager.isLoggedIn } }

    // Handle logout events
    LaunchedEffect(Unit) {
        // Every logout event sends the user to the auth graph; popUpTo(0) with inclusive is the
        // common idiom to drop the whole back stack so Back cannot reach signed-in screens.
        tokenManager.logoutEvent.collect {
            navController.navigate("auth") {
                popUpTo(0) { inclusive = true }
            }
        }
    }

    // onboardingChecked gates the whole composable; isOnboardingCompleted stays false unless the
    // preference read succeeds.
    var isOnboardingCompleted by remember { mutableStateOf(false) }
    var onboardingChecked by remember { mutableStateOf(false) }

    LaunchedEffect(isLoggedIn) {
        // Read signed in or not: a signed-out user who finished onboarding starts at "auth" below.
        try {
            // first() takes a single snapshot of the preferences instead of observing them; a
            // missing key counts as not completed.
            isOnboardingCompleted = dataStore.data.map { prefs ->
                prefs[OnboardingPrefs.COMPLETED] ?: false
            }.first()
        } catch (e: Exception) {
            android.util.Log.e("KaliNavHost", "Onboarding check failed", e)
        }
        // Set even after a failed read, so a DataStore error starts the user as if onboarding were
        // unfinished rather than leaving the screen empty.
        onboardingChecked = true
    }

    // Returning early means no NavHost exists until the flag is known, so the start destination is
    // never chosen from the default false.
    if (!onboardingChecked) return // wait for check

    // remember has no keys, so the start route is fixed on the first pass after the check; later
    // sign-in changes move the user by navigate calls, not by this value. Example: logged in with
    // onboarding unfinished falls to the else branch and gives "onboarding".
    val startDestination = remember {
        when {
            !isLoggedIn && !isOnboardingCompleted -> "onboarding"
            !isLoggedIn -> "auth"
            isOnboardingCompleted -> "main"
            else -> "onboarding"
        }
    }

    // Show notification permission dialog after onboarding (once)
    var showNotificationPermission by remember { mutableStateOf(false) }
    var notificationPermissionChecked by remember { mutableStateOf(false) }

    // The dialog can only be offered when the app opens straight into "main"; starting from auth
    // or onboarding skips it for that launch.
    LaunchedEffect(startDestination) {
        // notificationPermissionChecked keeps the check to one run per composition even if the
        // effect restarts.
        if (startDestination == "main" && !notificationPermissionChecked) {
            try {
                val alreadyAsked = dataStore.data.map { prefs ->
                    prefs[NotifPermPrefs.ASKED] ?: false
                }.first()
                // Example: on API 32 hasPermission is true, so the dialog never appears there; on
                // API 33+ it shows only if the permission is missing and the ASKED flag is unset.
                val hasPermission = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                } else {
                    true // No runtime permission needed before Android 13
                }
                if (!alreadyAsked && !hasPermission) {
                    showNotificationPermission = true
                }
            } catch (e: Exception) {
                android.util.Log.e("KaliNavHost", "Notification permission check failed", e)
            }
            // Marked checked even when the read throws, so a failing DataStore does not retry on
            // every restart of this effect.
            notificationPermissionChecked = true
        }
    }

    // Graph order does not matter for lookup, but every route used by navigate calls in this file
    // must be registered inside this builder.
    NavHost(navController = navController, startDestination = startDestination) {
        authGraph(navController)
        // The trailing lambda passed to onboardingGraph moves to main and pops the whole
        // onboarding graph, so Back from main cannot reopen onboarding.
        onboardingGraph(navController) {
            android.util.Log.d("KaliNavHost", "onOnboardingComplete: current=${navController.currentDestination?.route}")
            try {
                navController.navigate("main") {
                    popUpTo("onboarding") { inclusive = true }
                }
                android.util.Log.d("KaliNavHost", "onOnboardingComplete: navigated to main")
            } catch (e: Exception) {
                // A navigate failure is logged and reported with a long Toast instead of crashing
                // the app.
                android.util.Log.e("KaliNavHost", "Navigation failed", e)
                android.widget.Toast.makeText(
                    context,
                    "Ошибка навигации. Попробуйте ещё раз.",
                    android.widget.Toast.LENGTH_LONG
                ).show()
            }
        }
        // dataStore is threaded into the main graph because the camera screen there writes to the
        // same store.
        mainGraph(navController, dataStore)
        // Subscribe screen shared by all entry points
        composable("subscribe") { backStackEntry ->
            SubscribeScreen(
                onBack = { navController.popBackStack() }
            )
        }
    }

    // Notification permission dialog (after NavHost for overlay)
    if (showNotificationPermission) {
        // Drawn after NavHost so it sits above the current screen. Both callbacks hide the dialog
        // first, then save in a standalone IO scope that is not tied to composition, so the write
        // can finish after the dialog leaves.
        NotificationPermissionDialog(
            onPermissionGranted = {
                showNotificationPermission = false
                kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                    NotificationGrantedSaver(dataStore).save()
                }
            },
            onDismiss = {
                showNotificationPermission = false
                kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                    NotificationDismissedSaver(dataStore).save()
                }
            }
        )
    }
}

/**
 * Nested graph under route "auth" with "login" as its entry; navigating to "auth" lands on the
 * login screen.
 */
fun NavGraphBuilder.authGraph(navController: NavHostController) {
    navigation(startDestination = "login", route = "auth") {
        composable("login") {
            com.renmeza.app.ui.screens.auth.LoginScreen(
                onNavigateToRegister = { navController.navigate("register") },
                onNavigateToForgotPassword = { navController.navigate("forgot") },
                onLoginSuccess = {
                    navController.navigate("main") {
                        // Popping "auth" inclusive removes login, register and forgot, so Back
                        // from main leaves the app instead of returning to login.
                        popUpTo("auth") { inclusive = true }
                    }
                }
            )
        }
        composable("register") {
            com.renmeza.app.ui.screens.auth.RegisterScreen(
                onNavigateToLogin = { navController.popBackStack() },
                onRegisterSuccess = {
                    navController.navigate("onboarding") {
                        // A fresh registration goes to onboarding, not main, and also clears the
                        // auth screens from the stack.
                        popUpTo("auth") { inclusive = true }
                    }
                }
            )
        }
        // Both register and forgot return with popBackStack, which relies on login being below
        // them in the stack.
        composable("forgot") {
            com.renmeza.app.ui.screens.auth.ForgotPasswordScreen(
                onNavigateToLogin = { navController.popBackStack() }
            )
        }
    }
}

/**
 * Registers the signed-in destinations. Data travels between screens either as route arguments or
 * through the destination entry's SavedStateHandle, written right after navigate.
 */
fun NavGraphBuilder.mainGraph(navController: NavHostController, dataStore: androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>) {
    composable("main") {
        // Keyed on Unit, this runs each time the main destination enters composition, for example
        // when the user comes back from another screen.
        LaunchedEffect(Unit) {
            val entry = navController.currentBackStackEntry
            // Reset refresh flags when returning to main screen after edit/delete
            val refreshAfterEditLd = entry?.savedStateHandle?.getLiveData<Boolean>("refresh_after_edit")
            // Each flag is read once and reset to false only when true, so a single true value is
            // consumed and not seen again on the next return to main.
            if (refreshAfterEditLd?.value == true) {
                entry.savedStateHandle["refresh_after_edit"] = false
            }
            val refreshAfterDeleteLd = entry?.savedStateHandle?.getLiveData<Boolean>("refresh_after_delete")
            if (refreshAfterDeleteLd?.value == true) {
                entry.savedStateHandle["refresh_after_delete"] = false
            }

            val savedMealLd = entry?.savedStateHandle?.getLiveData<Boolean>("saved_meal_added")
            if (savedMealLd?.value == true) {
                // Consume flag so it doesn't loop
                entry.savedStateHandle["saved_meal_added"] = false
            }
        }
        // The entry handed to the edit callback is written after navigate, when
        // currentBackStackEntry is already the new edit_entry entry; writing before navigate would
        // put it on main's entry, where the editor never reads it.
        MainScreen(
            onAddFood = {
                navController.navigate("food_recognition")
            },
            onAddPhotoToMeal = {
                navController.navigate("food_recognition_camera")
            },
            onBarcodeScan = {
                navController.navigate("barcode_scanner")
            },
            onFoodSearch = {
                navController.navigate("text_recognition")
            },
            onVoiceInput = {
                navController.navigate("voice_input")
            },
            onCustomRecipe = { navController.navigate("recipe_library?picker=true") },
            onEditEntry = { entry ->
                navController.navigate("edit_entry/${entry.id}")
                navController.currentBackStackEntry?.savedStateHandle?.set("entry", entry)
            },
            onNavigateToSettings = {
                navController.navigate("settings")
            },
            onRecipeLibrary = { navController.navigate("recipe_library") },
            onProfile = { navController.navigate("profile") },
            onNavigateToSubscribe = { navController.navigate("subscribe") },
            onNavigateToStreakHistory = { navController.navigate("streak_history") }
        )
    }
    composable("streak_history") {
        com.renmeza.app.ui.screens.StreakHistoryScreen(
            onBack = { navController.popBackStack() }
        )
    }

    composable("subscribe") {
        com.renmeza.app.ui.screens.SubscribeScreen(
            onBack = { navController.popBackStack() }
        )
    }
    composable("settings") {
        com.renmeza.app.ui.screens.SettingsScreen(
            onSubscribe = {
                navController.navigate("subscribe")
            },
            onProfile = {
                navController.navigate("profile")
            },
            onUnits = {
                navController.navigate("units")
            },
            onFaq = {
                navController.navigate("faq")
            },
            onLogout = {
                navController.navigate("onb/22_login") {
                    // Logout from settings clears the whole stack like the logout-event handler,
                    // but lands on "onb/22_login" instead of "auth".
                    popUpTo(0) { inclusive = true }
                }
            }
        )
    }
    composable("faq") {
        com.renmeza.app.ui.screens.FaqScreen(
            onBack = { navController.popBackStack() }
        )
    }
    composable("units") {
        com.renmeza.app.ui.screens.UnitsScreen(
            onBack = { navController.popBackStack() }
        )
    }
    // The route carries only the id; the full entry object comes from this entry's
    // SavedStateHandle, written by the main screen's edit callback.
    composable("edit_entry/{entryId}") { backStackEntry ->
        // Get entry data from SavedStateHandle
        val entryId = backStackEntry.arguments?.getString("entryId")?.toIntOrNull() ?: 0
        val entryData = backStackEntry.savedStateHandle.get<com.renmeza.app.data.network.DiaryEntryResponse>("entry")

        // Only show the editor when entry data is present
        if (entryData != null) {
            com.renmeza.app.ui.screens.EditEntryScreen(
                entryId = entryId,
                entryData = entryData,
                onBack = { navController.popBackStack() }
            )
        }
    }
    // Recognized food values are written to the recipe_create entry just pushed, under the keys
    // that destination reads as pre-fill values.
    composable("food_recognition") {
        com.renmeza.app.ui.screens.FoodRecognitionScreen(
            onBack = { navController.popBackStack() },
            onNavigateToDiary = { navController.popBackStack() },
            onLogFoodToRecipes = { foodName, calories, protein, fat, carbs, portionGrams ->
                navController.navigate("recipe_create")
                // Store recognized food data in the recipe form's savedStateHandle to pre-fill it
                navController.currentBackStackEntry?.savedStateHandle?.set("prefilledName", foodName)
                navController.currentBackStackEntry?.savedStateHandle?.set("prefilledCalories", calories)
                navController.currentBackStackEntry?.savedStateHandle?.set("prefilledProtein", protein)
                navController.currentBackStackEntry?.savedStateHandle?.set("prefilledFat", fat)
                navController.currentBackStackEntry?.savedStateHandle?.set("prefilledCarbs", carbs)
                navController.currentBackStackEntry?.savedStateHandle?.set("prefilledPortion", portionGrams)
            }
        )
    }
    // Both callbacks simply return to the previous screen; the screen receives the shared
    // DataStore directly.
    composable("food_recognition_camera") {
        com.renmeza.app.ui.screens.AddFoodCameraScreen(
            onAdded = { navController.popBackStack() },
            onBack = { navController.popBackStack() },
            store = dataStore
        )
    }
    // Scanned product fields are written to the add_product_to_diary entry just pushed; the
    // barcode value itself is not stored.
    composable("barcode_scanner") {
        com.renmeza.app.ui.screens.BarcodeScannerScreen(
            onBack = { navController.popBackStack() },
            onFoodLogged = { barcode, name, calories, protein, fat, carbs ->
                navController.navigate("add_product_to_diary")
                // Store product data in the new screen's savedStateHandle to show food selection dialog
                navController.currentBackStackEntry?.savedStateHandle?.set("product_name", name)
                navController.currentBackStackEntry?.savedStateHandle?.set("product_calories", calories)
                navController.currentBackStackEntry?.savedStateHandle?.set("product_protein", protein)
                navController.currentBackStackEntry?.savedStateHandle?.set("product_fat", fat)
                navController.currentBackStackEntry?.savedStateHandle?.set("product_carbs", carbs)
            }
        )
    }
    composable("text_recognition") {
        com.renmeza.app.ui.screens.TextRecognitionScreen(
            onBack = { navController.popBackStack() },
            onComplete = { navController.popBackStack() }
        )
    }
    composable("voice_input") {
        com.renmeza.app.ui.screens.VoiceInputScreen(
            onBack = { navController.popBackStack() },
            onComplete = { navController.popBackStack() }
        )
    }
    // Missing values fall back to "Unknown" and 0f, so opening this route without the scanner's
    // data shows an empty product rather than failing.
    composable("add_product_to_diary") { backStackEntry ->
        val productName = backStackEntry.savedStateHandle.get<String>("product_name") ?: "Unknown"
        val calories = backStackEntry.savedStateHandle.get<Float>("product_calories") ?: 0f
        val protein = backStackEntry.savedStateHandle.get<Float>("product_protein") ?: 0f
        val fat = backStackEntry.savedStateHandle.get<Float>("product_fat") ?: 0f
        val carbs = backStackEntry.savedStateHandle.get<Float>("product_carbs") ?: 0f

        com.renmeza.app.ui.screens.AddProductToDiaryScreen(
            onBack = { navController.popBackStack() },
            productName = productName,
            calories = calories,
            protein = protein,
            fat = fat,
            carbs = carbs
        )
    }
    // The optional query argument defaults to false: "recipe_library" gives isPicker false and
    // "recipe_library?picker=true" gives true.
    composable(
        "recipe_library?picker={picker}",
        arguments = listOf(androidx.navigation.navArgument("picker") {
            type = androidx.navigation.NavType.BoolType
            defaultValue = false
        })
    ) { backStackEntry ->
        val isPicker = backStackEntry.arguments?.getBoolean("picker") ?: false
        com.renmeza.app.ui.screens.RecipeLibraryScreen(
            onBack = { navController.popBackStack() },
            onRecipeClick = { id -> navController.navigate("recipe_edit/$id") },
            onCreateNew = {
                navController.navigate("recipe_create")
            },
            isPickerMode = isPicker,
            onRecipePicked = {
                navController.popBackStack("main", false)
            }
        )
    }
    // A non-numeric id yields a null recipeId, the same value the create route passes implicitly.
    composable("recipe_edit/{recipeId}") { backStackEntry ->
        val recipeId = backStackEntry.arguments?.getString("recipeId")?.toIntOrNull()
        com.renmeza.app.ui.screens.RecipeEditScreen(
            onBack = { navController.popBackStack() },
            onSaveSuccess = { navController.popBackStack() },
            recipeId = recipeId
        )
    }
    // Each pre-fill key is null unless the food recognition screen wrote it; the same edit screen
    // serves create and edit depending on which values arrive.
    composable("recipe_create") { backStackEntry ->
        val prefilledName = backStackEntry.savedStateHandle.get<String>("prefilledName")
        // Calories is read as Int while the other nutrients are read as Float; the stored value
        // must match these types for get to return it.
        val prefilledCalories = backStackEntry.savedStateHandle.get<Int>("prefilledCalories")
        val prefilledProtein = backStackEntry.savedStateHandle.get<Float>("prefilledProtein")
        val prefilledFat = backStackEntry.savedStateHandle.get<Float>("prefilledFat")
        val prefilledCarbs = backStackEntry.savedStateHandle.get<Float>("prefilledCarbs")
        val prefilledPortion = backStackEntry.savedStateHandle.get<Float>("prefilledPortion")

        com.renmeza.app.ui.screens.RecipeEditScreen(
            onBack = { navController.popBackStack() },
            onSaveSuccess = { navController.popBackStack() },
            prefilledName = prefilledName,
            prefilledCalories = prefilledCalories,
            prefilledProtein = prefilledProtein,
            prefilledFat = prefilledFat,
            prefilledCarbs = prefilledCarbs,
            prefilledPortion = prefilledPortion
        )
    }
    // Logout from the profile repeats the settings logout: clear the whole stack and open
    // "onb/22_login".
    composable("profile") {
        com.renmeza.app.ui.screens.ProfileScreen(
            onLogout = {
                navController.navigate("onb/22_login") {
                    popUpTo(0) { inclusive = true }
                }
            }
        )
    }
}
