/*
 * Runs the onboarding try-it step: the user takes a food photo with the back camera or picks one
 * from the gallery, the picture goes to FoodViewModel for recognition, and a short animated demo
 * shows the recognised items and their calorie total. A Stage value switches the content between
 * the start view, the live camera and the demo, while a DemoPhase value moves the demo animation
 * forward on timers and on the view model's state. Camera binding follows a PreviewView held in
 * state: creating the view binds CameraX, and clearing it unbinds. The single scaffold button
 * changes its text, enablement and action with the stage, and leaving the step resets the view
 * model.
 */
package com.renmeza.app.ui.onboarding.screens

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.renmeza.app.data.network.FoodItemResponse
import com.renmeza.app.ui.onboarding.components.EyebrowLabel
import com.renmeza.app.ui.onboarding.components.InfoCard
import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliType
import com.renmeza.app.ui.viewmodels.FoodRecognitionState
import com.renmeza.app.ui.viewmodels.FoodViewModel
import java.io.File
import java.util.concurrent.Executors
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/**
 * Private, so these values are visible only inside TryNowScreen.kt.
 */
private enum class Stage { IDLE, CAMERA, DEMO }

/**
 * Private at top level, so only this file can use these phases.
 */
private enum class DemoPhase { PHOTO_IN, SCANNING, CARD_UP, COUNTING, DONE }

// Length of the photo-in and card-up moves, and of the calorie count-up, in milliseconds.
private const val PHASE_MS = 400
/**
 * With PHASE_MS these set the shortest run from photo to an enabled Continue: 400 ms photo-in, 400
 * ms card-up and 900 ms counting, 1700 ms in all when the answer is already there.
 */
private const val COUNT_MS = 900

// 18 — «Попробуйте сами»: снимок блюда, распознавание, карточка с калориями.
/**
 * currentStep is the step position the graph gives this screen (16, between results and
 * calculating), shown in the scaffold's counter like the neighbouring steps.
 */
@Composable
fun TryNowScreen(
    currentStep: Int,
    onContinue: () -> Unit,
    onBack: () -> Unit,
    viewModel: FoodViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val state by viewModel.state.collectAsState()
    // stage picks the content and the button behaviour; phase only matters while stage is DEMO.
    var stage by remember { mutableStateOf(Stage.IDLE) }
    var phase by remember { mutableStateOf(DemoPhase.PHOTO_IN) }
    var photoUri by remember { mutableStateOf<Uri?>(null) }
    var cameraUnavailable by remember { mutableStateOf(false) }
    // Set while a picture is being written, so repeated taps cannot start a second capture and the
    // shutter button stays disabled.
    var isCapturing by remember { mutableStateOf(false) }
    // The PreviewView currently on screen; its value is the key of the camera-binding effect
    // below.
    var previewRef by remember { mutableStateOf<PreviewView?>(null) }
    var capture by remember { mutableStateOf<ImageCapture?>(null) }
    // Held as a State object and read through .value inside onDispose, which sees whatever
    // provider the async listener stored last.
    val cameraProviderState = remember { mutableStateOf<ProcessCameraProvider?>(null) }

    // Leaving the step clears the recognition, so the diary's photo screen starts from Idle.
    // onDispose runs when the effect leaves composition, or when its keys change and it restarts.
    DisposableEffect(viewModel) { onDispose { viewModel.resetState() } }

    // Starts a demo for a new picture: phase is reset to PHOTO_IN before the stage changes, so a
    // second attempt replays the animation from the beginning rather than from DONE.
    fun recognize(uri: Uri) {
        photoUri = uri
        phase = DemoPhase.PHOTO_IN
        stage = Stage.DEMO
        viewModel.recognizeImage(uri)
    }

    // Returns to the start of the step; phase is left as it was because recognize resets it before
    // the next demo.
    fun restart() {
        viewModel.resetState()
        photoUri = null
        stage = Stage.IDLE
    }

    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        // A null uri means the picker was cancelled, and the step stays where it was.
        if (uri != null) recognize(uri)
    }
    // A denied permission keeps the stage at IDLE and shows the notice that points the user to the
    // gallery.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) stage = Stage.CAMERA else cameraUnavailable = true
    }

    // Goes straight to the camera when the permission is already held; otherwise it asks first and
    // lets the launcher callback choose the stage.
    fun openCamera() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            stage = Stage.CAMERA
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    // The preview view belongs to the camera stage only; dropping it unbinds the camera below.
    LaunchedEffect(stage) { if (stage != Stage.CAMERA) previewRef = null }

    // Keyed on previewRef, so each new PreviewView binds preview and capture to the back camera.
    // Where CameraX cannot start (no camera on the device) the step falls back to the gallery.
    DisposableEffect(previewRef) {
        // Without a preview view nothing is bound, so there is nothing to release.
        val view = previewRef ?: return@DisposableEffect onDispose {}
        // A fresh single-thread executor for each binding only runs the provider listener; the
        // main executor does the binding itself.
        val executor = Executors.newSingleThreadExecutor()
        val mainExecutor = ContextCompat.getMainExecutor(context)
        // Failures may come from the listener thread, so fail posts its state changes to the main
        // thread; returning to IDLE also clears previewRef, which disposes this effect.
        val fail = { mainExecutor.execute { cameraUnavailable = true; stage = Stage.IDLE } }
        runCatching {
            // getInstance returns a future, and the listener runs on executor once the provider is
            // ready or has failed.
            val providerFuture = ProcessCameraProvider.getInstance(context)
            providerFuture.addListener({
                // CameraX requires bindToLifecycle on the main thread.
                runCatching { providerFuture.get() }.onFailure { fail() }.onSuccess { provider ->
                    mainExecutor.execute {
                        runCatching {
                            val preview = Preview.Builder().build().apply { setSurfaceProvider(view.surfaceProvider) }
                            val newCapture = ImageCapture.Builder()
                                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                                .build()
                            // unbindAll first drops any use cases left from an earlier binding, so
                            // only the new preview and capture stay bound to the lifecycle.
                            provider.unbindAll()
                            provider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, newCapture)
                            // These two stores happen only after a successful bind, which is what
                            // enables the shutter button and lets onDispose unbind later.
                            cameraProviderState.value = provider
                            capture = newCapture
                        }.onFailure { fail() }
                    }
                }
            }, executor)
        }.onFailure { fail() }
        // Unbinds all CameraX use cases and shuts down the camera executor.
        onDispose {
            // The provider stays null until obtained; the safe call then skips unbinding.
            cameraProviderState.value?.unbindAll()
            // shutdown() refuses new tasks but lets already queued ones finish.
            executor.shutdown()
        }
    }

    // Saves the shot to the cache dir and sends it for recognition.
    fun takePhoto() {
        // With no capture use case yet, or with one capture already running, the tap is ignored.
        val ic = capture ?: return
        if (isCapturing) return
        isCapturing = true
        val file = File(context.cacheDir, "try_now_${System.currentTimeMillis()}.jpg")
        // Callbacks are delivered on the main executor, so they can write Compose state directly.
        ic.takePicture(ImageCapture.OutputFileOptions.Builder(file).build(), ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    isCapturing = false
                    recognize(Uri.fromFile(file))
                }
                // On error only the flag is cleared; the stage stays CAMERA so the user can shoot
                // again.
                override fun onError(exc: ImageCaptureException) { isCapturing = false }
            })
    }

    // Demo phases: the photo comes in, it is scanned until the answer arrives, then the card
    // comes up and its calorie total counts up.
    LaunchedEffect(stage, phase, state) {
        // Each change of stage, phase or state restarts this effect and cancels any pending delay,
        // so one step runs per launch and the next phase assignment triggers the following step.
        if (stage != Stage.DEMO) return@LaunchedEffect
        when (phase) {
            DemoPhase.PHOTO_IN -> { delay(PHASE_MS.toLong()); phase = DemoPhase.SCANNING }
            // SCANNING waits without a timer: the effect reruns when state changes, and only
            // Success moves on. An Error leaves the phase at SCANNING while DemoContent shows the
            // message.
            DemoPhase.SCANNING -> if (state is FoodRecognitionState.Success) phase = DemoPhase.CARD_UP
            DemoPhase.CARD_UP -> { delay(PHASE_MS.toLong()); phase = DemoPhase.COUNTING }
            DemoPhase.COUNTING -> { delay(COUNT_MS.toLong()); phase = DemoPhase.DONE }
            DemoPhase.DONE -> Unit
        }
    }

    // Any state other than Success gives an empty list, and any state other than Error gives a
    // null error.
    val items = (state as? FoodRecognitionState.Success)?.response?.items.orEmpty()
    val error = (state as? FoodRecognitionState.Error)?.message

    // The skip action is passed in every state except a finished demo, when the main button itself
    // continues.
    OnboardingScaffold(
        currentStep = currentStep,
        ctaText = when {
            stage == Stage.IDLE -> "Сфотографировать блюдо"
            stage == Stage.CAMERA -> "Сделать снимок"
            // error is checked only after the IDLE and CAMERA cases, so it changes the label only
            // during the demo.
            error != null -> "Попробовать ещё"
            else -> "Продолжить"
        },
        ctaEnabled = when (stage) {
            Stage.IDLE -> true
            // The shutter stays disabled until binding has stored an ImageCapture, and again while
            // a shot is being saved.
            Stage.CAMERA -> capture != null && !isCapturing
            // In the demo the button works either as retry after an error or as Continue once
            // counting has finished.
            Stage.DEMO -> error != null || phase == DemoPhase.DONE
        },
        onCta = {
            when {
                stage == Stage.IDLE -> openCamera()
                stage == Stage.CAMERA -> takePhoto()
                // Retry after a failed recognition goes back to IDLE rather than resending the
                // same photo.
                error != null -> restart()
                else -> onContinue()
            }
        },
        // Back leaves the camera or the demo for the start of this step first.
        onBack = { if (stage == Stage.IDLE) onBack() else restart() },
        onSkip = if (stage == Stage.DEMO && phase == DemoPhase.DONE) null else onContinue,
    ) {
        when (stage) {
            Stage.IDLE -> {
                EyebrowLabel("Попробуйте сами")
                Spacer(Modifier.height(12.dp))
                Text("Сфотографируйте любое блюдо", style = KaliType.H1)
                Spacer(Modifier.height(8.dp))
                Text("Kali распознает его и посчитает калории и БЖУ за пару секунд", style = KaliType.Body)
                Spacer(Modifier.height(28.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .background(KaliColors.OrangeLight),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Filled.PhotoCamera, null, modifier = Modifier.size(56.dp), tint = KaliColors.Orange)
                }
                // Shown after a denied permission or a failed camera start; the flag is never
                // cleared, so the notice stays for the rest of this screen's life.
                if (cameraUnavailable) {
                    Spacer(Modifier.height(16.dp))
                    InfoCard("Камера недоступна — выберите фото из галереи")
                }
                Spacer(Modifier.height(16.dp))
                // The gallery stays available in both IDLE and CAMERA, and a picked image goes
                // straight to recognize.
                GalleryLink { galleryLauncher.launch("image/*") }
            }

            Stage.CAMERA -> {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(3f / 4f)
                        .clip(RoundedCornerShape(20.dp))
                        .background(KaliColors.InkBottom),
                ) {
                    // The factory runs when the view is first created, not on every recomposition,
                    // so previewRef is set once each time the camera stage appears.
                    AndroidView(
                        factory = { ctx ->
                            PreviewView(ctx).apply {
                                scaleType = PreviewView.ScaleType.FILL_CENTER
                                // Publishing the view starts the binding effect keyed on previewRef.
                                previewRef = this
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                Spacer(Modifier.height(16.dp))
                GalleryLink { galleryLauncher.launch("image/*") }
            }

            Stage.DEMO -> DemoContent(photoUri, phase, items, error)
        }
    }
}

@Composable
private fun GalleryLink(onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
        Text(
            "Выбрать из галереи",
            style = KaliType.Caption.copy(color = KaliColors.Orange, fontWeight = FontWeight.Bold),
            modifier = Modifier.clickable { onClick() },
        )
    }
}

/**
 * Shows the picture, the scanning line, and then either the error or the animated result card, all
 * driven by the phase passed in.
 */
@Composable
private fun DemoContent(photoUri: Uri?, phase: DemoPhase, items: List<FoodItemResponse>, error: String?) {
    // The photo grows into place during PHOTO_IN.
    val photoScale by animateFloatAsState(if (phase == DemoPhase.PHOTO_IN) 0.9f else 1f, tween(PHASE_MS), label = "try-now-photo")
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp)
            .scale(photoScale)
            .clip(RoundedCornerShape(20.dp))
            .background(KaliColors.Surface2),
    ) {
        AsyncImage(photoUri, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // The scan line runs only while waiting for a result and disappears as soon as an error
        // arrives.
        if (phase == DemoPhase.SCANNING && error == null) ScanLine()
    }
    Spacer(Modifier.height(16.dp))

    // An error replaces everything below the photo, so the waiting text and the result card never
    // appear together with it.
    if (error != null) {
        InfoCard(error)
        return
    }
    // These comparisons follow the declaration order of DemoPhase, so reordering its constants
    // would change when the text and the card show.
    if (phase <= DemoPhase.SCANNING) {
        Text("Распознаём блюдо…", style = KaliType.Caption.copy(color = KaliColors.TextSecondary))
    }

    // slideInVertically { it } starts the card one full card height below its place, so it rises
    // into view while fading in.
    AnimatedVisibility(visible = phase >= DemoPhase.CARD_UP, enter = slideInVertically { it } + fadeIn()) {
        // The total counts up from zero once the card is in place.
        val total = items.sumOf { it.calories }
        // Example: items of 350 and 120 kcal give a total of 470; the number stays at 0 during
        // CARD_UP and climbs to 470 over 900 ms once COUNTING begins.
        val shownKcal by animateIntAsState(if (phase >= DemoPhase.COUNTING) total else 0, tween(COUNT_MS), label = "try-now-kcal")
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(KaliColors.Surface)
                .padding(horizontal = 18.dp, vertical = 16.dp),
        ) {
            EyebrowLabel("Распознано")
            Spacer(Modifier.height(10.dp))
            items.forEach { item ->
                Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(item.name, style = KaliType.Label, modifier = Modifier.weight(1f))
                    // Portions are rounded to whole grams, so 152.6 shows as 153 г.
                    Text("${item.portionGrams.roundToInt()} г · ${item.calories} ккал", style = KaliType.Caption)
                }
            }
            Spacer(Modifier.height(10.dp))
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Итого", style = KaliType.Label, modifier = Modifier.weight(1f))
                Text("$shownKcal ккал", style = KaliType.H2.copy(color = KaliColors.Orange))
            }
        }
    }
}

/**
 * Draws a 3dp horizontal line that sweeps down and back up over the box, 1200 ms each way, for as
 * long as it is composed.
 */
@Composable
private fun ScanLine() {
    val transition = rememberInfiniteTransition(label = "try-now-scan")
    val y by transition.animateFloat(0f, 1f, infiniteRepeatable(tween(1200), RepeatMode.Reverse), label = "scan-line")
    Canvas(Modifier.fillMaxSize()) {
        val top = size.height * y
        drawLine(KaliColors.Orange, Offset(0f, top), Offset(size.width, top), strokeWidth = 3.dp.toPx())
    }
}
